package link.qingzhou.common.eventbus;

/**
 * Asks AppData to show msg as a toast.
 */
public class EventShowToast {
    private String msg;

    public EventShowToast(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
