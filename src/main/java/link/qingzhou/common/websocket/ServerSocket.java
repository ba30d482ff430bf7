/*
 * Binds a java_websocket server to the given port on all interfaces. Each close and text message
 * is forwarded to the ServerManager it was built with, and open, error and start events are only
 * logged.
 */
package link.qingzhou.common.websocket;

import android.util.Log;

import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class ServerSocket extends WebSocketServer {

    public static final String TAG = "websocket";
    private ServerManager serverManager;

    public ServerSocket(ServerManager mananger, int port) throws UnknownHostException {
        // An InetSocketAddress built from a port alone uses the wildcard address.
        super(new InetSocketAddress(port));
        serverManager = mananger;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Log.i(TAG,"Some one Connected...");
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Log.d(TAG, "onClose, " + code + ", reason: " + reason + ", remote: " + remote);

        // The manager clears its state only if this connection is the current one.
        serverManager.UserLeave(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Log.i(TAG,"OnMessage:" + message.toString());

        serverManager.onMessage(conn, message);

    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        Log.i(TAG,"Socket Exception:" + ex.toString());
        boolean isPortUsed = false;
        if (ex instanceof BindException){
            isPortUsed = true;
        } else {
            isPortUsed = false;
        }
    }

    @Override
    public void onStart() {

        Log.d(TAG, "onStart");
    }
}
