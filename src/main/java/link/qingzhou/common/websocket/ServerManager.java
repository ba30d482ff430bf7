/*
 * Keeps one manager connection and at most one pending request to it on top of a WebSocket server.
 * ServerSocket passes close and text events here, and onMessage parses each text as JSON WsData
 * and branches on optId. A login is accepted only from the configured manager IP, askForPermission
 * settles the pending request, and ping is answered with pong. sendRequest stores the request and
 * its callback, sends it on the current socket and arms a 30-second timeout on a private
 * HandlerThread. A matching reply, a timeout or a newer request ends the pending one and clears
 * both fields together. Stop acts on the server that Start created.
 */
package link.qingzhou.common.websocket;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.net.InetSocketAddress;

import link.qingzhou.common.config.DeviceConfigV2;
import link.qingzhou.common.utils.DeviceUtils;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;

public class ServerManager {

    private static final String TAG = "websocket-manager";

    /**
     * Assigned by Start and used by Stop.
     */
    private ServerSocket serverSocket = null;
    String currentUser;
    /**
     * The accepted manager connection; only a successful login sets it, and it is cleared when
     * that same socket closes.
     */
    WebSocket currentSocket;
    /**
     * The callback and request of the single pending request; they are set together in sendRequest
     * and cleared together.
     */
    WsHttpWorker.Callback currentCallback;
    WsData currentRequest;
    HandlerThread handlerThread;
    /**
     * Runs on its own looper thread, so timeout failures reach callbacks off the caller's thread.
     */
    Handler timeoutHandler;

    private static final int MSG_REQ_TIMEOUT = 0;
    /**
     * Milliseconds between sending a request and failing it if no reply has come.
     */
    private static final int timeoutDelay = 30 * 1000;

    public ServerManager() {
        handlerThread = new HandlerThread("websocket-timeout-handler");
        handlerThread.start();
        timeoutHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // On timeout, any further queued timeout messages are dropped and the pending
                // callback fails; if a reply already cleared the callback, nothing happens.
                if (msg.what == MSG_REQ_TIMEOUT) {
                    timeoutHandler.removeMessages(MSG_REQ_TIMEOUT);
                    if (currentCallback != null) {
                        currentCallback.onFail("授权超时");
                        currentCallback = null;
                        currentRequest = null;
                    }
                }
            }
        };
    }

    public void UserLogin(String user, WebSocket socket){
        if (user == null && socket == null){
            return;
        }

        InetSocketAddress remote = socket.getRemoteSocketAddress();
        String remoteIp = remote.getAddress().getHostAddress();
        Log.d(TAG, "remoteIp: " + remoteIp);

        // only the registered manager host may log in
        if (remoteIp != null && remoteIp.equals(DeviceConfigV2.get().getString("managerDeviceIp"))) {
            Log.i(TAG, "LOGIN:" + user);

            currentUser = user;
            currentSocket = socket;
            WsData data = WsData.create();
            data.optId = "login_success";
            data.data = "连接设备成功：" + DeviceUtils.getIp();
            this.currentSocket.send(JSON.toJSONString(data));
        } else {
            Log.d(TAG, "invalid login, ip: " + remoteIp );
            WsData data = WsData.create();
            data.optId = "login_fail";
            data.data = "登陆失败：非注册门禁管理电脑。 " + DeviceUtils.getIp();
            socket.send(JSON.toJSONString(data));
        }
    }

    public void UserLeave(WebSocket socket){
        // Only the current socket clears the state, so a rejected connection closing leaves the
        // manager link in place.
        if (socket == currentSocket) currentSocket = null;
        Log.i(TAG, "socket disconnect");
    }

    public void sendRequest(String id, String data, WsHttpWorker.Callback callback) {
        Log.d(TAG, "sendRequest, " + id + ", data: " + data);
        if (currentCallback != null || currentRequest != null) {
            Log.d(TAG, "current callback is not null");
            // the earlier request is given up: its caller hears so, and its timeout goes
            timeoutHandler.removeMessages(MSG_REQ_TIMEOUT);
            if (currentCallback != null) currentCallback.onFail("请求已被新请求取代");
            clearRequest();
        }

        if (currentSocket != null) {
            // The timer is armed before sending and is cancelled by any askForPermission reply
            // from the current socket.
            timeoutHandler.sendEmptyMessageDelayed(MSG_REQ_TIMEOUT, timeoutDelay);

            WsData msg = WsData.create();
            msg.optId = id;
            msg.data = data;
            currentRequest = msg;
            currentCallback = callback;
            currentSocket.send(JSON.toJSONString(msg));
        } else {
            // With no manager connected, the callback fails at once and nothing is stored.
            callback.onFail("管理端未连接！");
        }
    }

    public boolean Start(int port) {
        // Port 0 passes this check; any exception while building or starting the server returns
        // false.
        if (port < 0) {
            Log.i(TAG,"Port error...");
            return false;
        }

        Log.i(TAG,"Start ServerSocket...");
        // Turns on the library's static debug logging for every connection.
        WebSocketImpl.DEBUG = true;
        try {
            serverSocket = new ServerSocket(this, port);
            serverSocket.start();
            Log.i(TAG,"Start ServerSocket Success...");
        } catch (Exception e) {
            Log.i(TAG,"Start Failed...");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean Stop() {
        try {
            serverSocket.stop();
            Log.i(TAG,"Stop ServerSocket Success...");
        } catch (Exception e) {
            Log.i(TAG,"Stop ServerSocket Failed...");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void clearRequest() {
        currentRequest = null;
        currentCallback = null;
    }

    public void onMessage(WebSocket socket, String s) {
        if (s == null) {
            return;
        }

        WsData msg = JSON.parseObject(s, WsData.class);
        if (msg == null) {
            return;
        }

        if ("login".equals(msg.optId)) {
            Log.d(TAG, "login: " + msg.data);
            UserLogin(msg.data, socket);
        } else if ("logout".equals(msg.optId)) {
            Log.d(TAG, "logout");
        } else if ("askForPermission".equals(msg.optId)) {
            // Replies are taken only from the logged-in socket.
            if (socket == null || socket != currentSocket) {
                Log.d(TAG, "response from unregistered socket ignored");
                return;
            }
            timeoutHandler.removeMessages(MSG_REQ_TIMEOUT);
            Log.d(TAG, "response");
            // The reply matches only when its uuid equals the stored request's uuid; a mismatch
            // still fails and clears the pending request.
            if (msg.uuid != null
                    && currentRequest != null
                    && msg.uuid.equals(currentRequest.uuid)
                    && currentCallback != null) {
                currentCallback.onSuccess(msg.data);
                clearRequest();
                Log.d(TAG, "response success: " + msg.data);
            } else {
                if (currentCallback != null) {
                    currentCallback.onFail("授权失败或超时");
                }
                clearRequest();
                Log.d(TAG, "response fail: " + JSON.toJSONString(msg) + ", \ncurrentRequest: " + currentRequest);
            }
        } else if ("ping".equals(msg.optId)) {
            // The pong goes to the logged-in socket, not to the sender, and nothing is sent when
            // no one is logged in.
            if (currentSocket != null) {
                WsData rspMsg = WsData.create();
                rspMsg.optId = "pong";
                currentSocket.send(JSON.toJSONString(rspMsg));
            }
        } else {
            Log.d(TAG, "msg optId: " + msg.optId);
        }
    }

    public boolean isConnected() {
        // The socket must be both stored and still open.
        return currentSocket != null && currentSocket.isOpen();
    }
}
