/*
 * Defines Callback, through which ServerManager reports how a request ended: onSuccess with the
 * reply data, or onFail with a message.
 */
package link.qingzhou.common.websocket;

import java.util.HashMap;
import java.util.Map;

public class WsHttpWorker {

    ServerManager serverManager;
    String currentConnectName;

    Map<String, Callback> requestMap = new HashMap<>();

    public static WsHttpWorker getInstance() {
        return null;
    }

    public interface Callback {
        void onSuccess(String rsp);
        void onFail(String msg);
    }
}
