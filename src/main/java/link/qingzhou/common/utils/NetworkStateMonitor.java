/*
 * Tracks a process-wide connectivity level and posts every change as an EventNetworkStateChanged
 * on the default EventBus. Android network callbacks raise the level from NO_NETWORK to
 * NO_INTERNET when a network appears and drop it to NO_NETWORK when one is lost.
 * EventIotOnlineState events set it to OK when online and cap it at NO_INTERNET when offline. init
 * registers both sources and should be called once; get lazily creates the shared instance.
 */
package link.qingzhou.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.util.Log;

import link.qingzhou.common.eventbus.EventIotOnlineState;
import link.qingzhou.common.eventbus.EventNetworkStateChanged;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetworkStateMonitor {
    private static final String TAG = "NetworkStateMonitor";
    private static NetworkStateMonitor monitor;

    /**
     * Written from the connectivity callback and from EventBus background threads, and read
     * through getState; volatile makes each write visible to readers.
     */
    volatile int state = NO_NETWORK;
    NetworkCallbackImpl networkCallback = new NetworkCallbackImpl();

    /**
     * Levels are ordered NO_NETWORK 0 < NO_INTERNET 1 < NETWORK_VALID 10 < OK 99, and the offline
     * handler depends on that ordering.
     */
    public static final int NO_NETWORK = 0;
    public static final int NO_INTERNET = 1;
    public static final int OK = 99;
    public static final int NETWORK_VALID = 10;

    public static NetworkStateMonitor get() {
        if (monitor == null) {
            monitor = new NetworkStateMonitor();
        }

        return monitor;
    }

    public void init(Context context){
        EventBus.getDefault().register(this);
        initNetworkCallback(context);
    }

    public void unInit(Context context) {

    }

    private void notifyChanged() {
        Log.d(TAG, "notifyChanged: " + state);
        EventBus.getDefault().post(new EventNetworkStateChanged(state));
    }

    public int getState() {
        return state;
    }

    private void initNetworkCallback(Context context) {
        Log.d(TAG, "initNetworkCallback");
        NetworkRequest request = new NetworkRequest.Builder().build();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the service no callback is registered, so only IoT online events change the
        // state.
        if (connectivityManager != null) {
            connectivityManager.registerNetworkCallback(request, networkCallback);
        }
    }

    NetState netState;
    public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            Log.e(TAG, "network available, " + network.toString());

            if (netState == null) {
                netState = new NetState(network.toString(), true);
            } else {
                // A repeated onAvailable for the same network while it is still marked connected
                // is ignored, avoiding a duplicate event; a different network, or the same one
                // after a loss, replaces the record.
                if (network.toString().equals(netState.id) && netState.connect) {
                    return;
                }
                netState = new NetState(network.toString(), true);
            }

            // This only raises the level from NO_NETWORK, so a network appearing while the state
            // is OK leaves it OK.
            if (state == NO_NETWORK) {
                state = NO_INTERNET;
            }
            notifyChanged();
        }

        @Override
        public void onLost(Network network) {
            Log.e(TAG, "network lost: " + network.toString());
            // Losing any network sets NO_NETWORK whatever the previous level. The network is
            // recorded as disconnected so that its next onAvailable is not skipped.
            netState = new NetState(network.toString(), false);
            state = NO_NETWORK;
            notifyChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(EventIotOnlineState eventIotOnlineState){
        Log.d(TAG, "onMessageEvent EventIotOnlineState: " + eventIotOnlineState.online);
        if (eventIotOnlineState.online) {
            state = OK;
            notifyChanged();
        } else {
            // Offline caps the level: OK (99) becomes NO_INTERNET (1), while NO_NETWORK (0) stays
            // as it is; a notification is posted even when nothing changed.
            if (state > NO_INTERNET) {
                state = NO_INTERNET;
            }
            notifyChanged();
        }
    }

    class NetState {
        public String id;
        public boolean connect;

        public NetState(String id, boolean connect) {
            this.id = id;
            this.connect = connect;
        }
    }
}
