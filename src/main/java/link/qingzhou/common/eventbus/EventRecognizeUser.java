package link.qingzhou.common.eventbus;

/**
 * A user whose entry record was just queued for the cloud.
 */
public class EventRecognizeUser {
    private String userId;

    public EventRecognizeUser(long userId) {
        this.userId = String.valueOf(userId);
    }

    public String getUserId() {
        return userId;
    }
}
