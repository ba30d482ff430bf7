package link.qingzhou.common.eventbus;

/**
 * The network state that NetworkStateMonitor found.
 */
public class EventNetworkStateChanged {
    private int state;

    public EventNetworkStateChanged(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
