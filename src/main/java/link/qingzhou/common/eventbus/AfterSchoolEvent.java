/*
 * Carries one qzId, given at construction and replaceable later through setQzId.
 */
package link.qingzhou.common.eventbus;

public class AfterSchoolEvent {
    long qzId;

    public AfterSchoolEvent(long qzId) {
        this.qzId = qzId;
    }

    public long getQzId() {
        return qzId;
    }

    public void setQzId(long qzId) {
        this.qzId = qzId;
    }
}
