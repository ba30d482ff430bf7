package link.qingzhou.common.eventbus;

/**
 * 系统时间已经改变
 */
public class EventSystemTimeChanged {
}
