/*
 * Carries one online flag, set by the constructor and publicly writable afterwards.
 */
package link.qingzhou.common.eventbus;

/**
 * 通知物联网在线状态
 */
public class EventIotOnlineState {

    public EventIotOnlineState(boolean online) {
        this.online = online;
    }

    public boolean online = false;
}
