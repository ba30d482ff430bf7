/*
 * Runs a WebSocket server on Keys.WS_PORT and broadcasts text to connected clients. getInstance
 * lazily creates a shared instance. startWebSocket skips start() once isRuning is set, and only
 * the onStart callback sets it; stopWebSocket clears it. onOpen adds each client to a concurrent
 * map keyed by its remote address, onClose removes it, and sendMsg sends to every open entry while
 * pruning closed ones.
 */
package link.qingzhou.after_school.config;

import android.util.Log;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import link.qingzhou.after_school.enums.Keys;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class WebSocketManager extends WebSocketServer {
    /**
     * Created on the first getInstance call; the public constructor can still create other
     * instances.
     */
    private static WebSocketManager instance = null;

    private static String TAG = "WebSocketManager";

    /**
     * Set only in onStart and cleared only in stopWebSocket; it is the guard startWebSocket
     * checks.
     */
    private boolean isRuning = false;

    /**
     * Keyed by the remote address string (host and port), so two connections from one host on
     * different ports are separate entries. A concurrent map lets callbacks and sendMsg change it
     * from different threads.
     */
    Map<String, WebSocket> currentConn = new ConcurrentHashMap<>();

    public static WebSocketManager getInstance() {
        if (WebSocketManager.instance == null) {
            instance = new WebSocketManager();
        }
        return instance;
    }

    public WebSocketManager() {
        // An InetSocketAddress built from a port alone binds to the wildcard address, so every
        // interface listens on Keys.WS_PORT.
        super(new InetSocketAddress(Keys.WS_PORT));
        // 设置WebSocket服务器参数
        this.setReuseAddr(true); // 设置端口重用
    }

    // 启动WebSocket服务
    public void startWebSocket() {
        if (isRuning) {
            return;
        }
        // start() returns before the server is up; isRuning becomes true only when onStart runs
        // later.
        start();
    }

    public void stopWebSocket() {
        // Cleared before stop(), so the manager counts as not running even if stop() throws.
        isRuning = false;
        try {
            // Errors from stop(), such as an interrupt, are printed and swallowed.
            stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 定义WebSocket服务的事件回调
    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Log.d(TAG, "New connection opened: " + conn.getRemoteSocketAddress());
        // 在新连接打开时的处理逻辑
        conn.send("Welcome to the server!"); // 发送欢迎信息
        // The client is stored only after the welcome message is sent, under the same key onClose
        // uses to remove it.
        currentConn.put(conn.getRemoteSocketAddress().toString(), conn);
        Log.d(TAG, "Connected Client Size: " + currentConn.size());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        // A null connection is ignored, so nothing is logged or removed.
        if (conn == null) {

        }else {
            Log.d(TAG, "Connection closed: " + conn.getRemoteSocketAddress() + " (" + code + " - " + reason + ")");
            // 在连接关闭时的处理逻辑
            if (conn.getRemoteSocketAddress() != null) {
                // Removal happens only when the address is still known; otherwise the entry is
                // left for sendMsg to prune.
                currentConn.remove(conn.getRemoteSocketAddress().toString());
            }
            Log.d(TAG, "Connected Client Size: " + currentConn.size());
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Log.d(TAG, "Message received from " + conn.getRemoteSocketAddress() + ": " + message);
        // 在接收到消息时的处理逻辑
        conn.send("Server received your message: " + message); // 发送回复消息
        throw new RuntimeException("");
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        // Errors are only logged, and the connection map is not touched here.
        Log.d(TAG, "An error occurred: " + Log.getStackTraceString(ex));
        // 在发生错误时的处理逻辑
    }

    private void tryRestartWebSocket() {
        // 服务未运行时重新执行 startWebSocket() 方法
        if (!isRuning) {
            Log.d(TAG, "尝试重启 WebSocket 服务...");
            startWebSocket();
        }
    }

    @Override
    public void onStart() {
        // Set from the server's start callback, which is what stops a later startWebSocket call
        // from starting it again.
        isRuning = true;
        Log.d(TAG, "WebSocketServer Started ");
        // 在WebSocket服务启动时的处理逻辑
        Log.d(TAG, "WebSocket server started on port " + this.getAddress().getPort());
    }

    public void sendMsg(String msg) {
        // With no clients, the message is neither logged nor sent.
        if (currentConn.isEmpty()) {

        }else {
            Log.d(TAG, msg);
            Log.d(TAG, "currentConn Size:" + currentConn.size());
            // Removing entries from a ConcurrentHashMap while iterating its key set does not throw
            // ConcurrentModificationException.
            for (String webSocketKey : currentConn.keySet()) {
                WebSocket webSocket = currentConn.get(webSocketKey);
                // Missing or closed connections are dropped here. For example, with 3 entries and
                // one closed, 2 sends happen and the map shrinks to 2.
                if (webSocket == null || !webSocket.isOpen()) {
                    currentConn.remove(webSocketKey);
                }else {
                    webSocket.send(msg);
                }
            }
        }
    }
}
