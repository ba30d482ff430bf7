package link.qingzhou.common.eventbus;

/**
 * 同步数据
 */
public class SyncDataEvent {
}
