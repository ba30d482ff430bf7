/*
 * Event carrying one public online flag, taken from its only constructor.
 */
package link.qingzhou.after_school.eventbus;

public class EventIotOnlineState {
    public boolean online = false;

    public EventIotOnlineState(boolean online) {
        this.online = online;
    }
}
