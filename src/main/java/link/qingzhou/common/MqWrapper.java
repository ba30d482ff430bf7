/*
 * Subscribes to server messages over RabbitMQ. subscribe sets up the connection factory, then asks
 * HttpWorker to create a queue. The successful HTTP response is taken as the queue name. A
 * connection is opened and the queue is consumed with manual acknowledgement. Each message body is
 * forwarded as text to the caller's Handler, then acknowledged. destroy tears down whatever
 * connection subscribe last opened.
 */
package link.qingzhou.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.IOException;

import link.qingzhou.common.net.HttpWorker;

public class MqWrapper {
    private static final String TAG = "MqWrapper";
    /**
     * Configured by init on every subscribe call and reused for each new connection opened in the
     * callback.
     */
    ConnectionFactory factory = new ConnectionFactory();

    //队列名称
    String qName = null;
    Thread subscribeThread;
    /**
     * Holds the connection opened by the latest successful callback; both the next callback and
     * destroy abort it.
     */
    Connection connection;

    // 初始化
    private void init() {
        //连接地址
        factory.setHost("mq.example");
        //连接端口
        factory.setPort(15674);
        //虚拟机
        factory.setVirtualHost("dormitory");
        //用户
        factory.setUsername("mquser");
        //密码
        factory.setPassword("CHANGE_ME");
    }

    /**
     * 订阅执行
     */
    void subscribe(final Handler handler) {
        // Runs before the HTTP request, so the factory settings are in place by the time the
        // asynchronous callback opens a connection.
        init();
        HttpWorker.getInstance().createMq(new HttpWorker.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // The whole response body is used as the queue name, with no parsing.
                qName = response;

                // A null or empty name ends the callback early and leaves any earlier connection
                // untouched.
                if (qName == null || qName.length() <= 0) {
                    return;
                }
                // 拉取消息
                try {
                    // A new connection and channel are opened on every successful callback, and the
                    // one before is closed. The consumer below holds on to this channel.
                    if (connection != null) connection.abort();
                    connection = factory.newConnection();
                    // Declared final so the anonymous consumer can capture it and acknowledge on
                    // the same channel that delivered the message.
                    final Channel channel = connection.createChannel();
                    //监听队列 (each delivery is acked below, once it is handed on)
                    channel.basicConsume(qName, false, "android",
                            new DefaultConsumer(channel) {
                                @Override
                                public void handleDelivery(String consumerTag,
                                                           Envelope envelope,
                                                           AMQP.BasicProperties properties,
                                                           byte[] body) throws IOException {
                                    envelope.getRoutingKey();
                                    properties.getContentType();
                                    // The delivery tag is only meaningful on this channel;
                                    // basicAck below passes false for "multiple", so only this one
                                    // message is acknowledged.
                                    long deliveryTag = envelope.getDeliveryTag();
                                    // Decodes the bytes with the platform default charset.
                                    final String event = new String(body);
                                    Log.d("", "[r] " + event);

                                    // The text travels in a Bundle under the key "msg"; the
                                    // receiving Handler must read that same key.
                                    Message message = handler.obtainMessage();
                                    Bundle b = new Bundle();
                                    b.putString("msg", event);
                                    message.setData(b);
                                    handler.sendMessage(message);

                                    // The acknowledgement comes after the message is queued on the
                                    // Handler. If anything above throws, this delivery stays
                                    // unacknowledged.
                                    channel.basicAck(deliveryTag, false);
                                }
                            });

                } catch (Exception e) {
                    // A failure to connect or consume is only printed; no error reaches the
                    // caller.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Queue creation failure is only logged; nothing retries here.
                Log.d(TAG, "创建消息队列失败: " + message);
            }
        });
    }

    /**
     * abort closes the connection without throwing, so destroy can be called even if the
     * connection is already broken.
     */
    protected void destroy() {
        if (subscribeThread != null) {
            subscribeThread.interrupt();
        }
        if (connection != null) {
            connection.abort();
        }
    }
}
