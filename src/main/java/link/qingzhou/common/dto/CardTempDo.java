/*
 * Groups one user's list of temperature readings with the user id and an isReasonable flag; each
 * accessor reads or writes its field directly.
 */
package link.qingzhou.common.dto;

import java.util.List;

//体温上报
public class CardTempDo {
    boolean isReasonable;
    List<UserTempDo> temps;
    long userId;

    public List<UserTempDo> getTemps() {
        return temps;
    }

    public void setTemps(List<UserTempDo> temps) {
        this.temps = temps;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isReasonable() {
        return isReasonable;
    }

    public void setReasonable(boolean reasonable) {
        isReasonable = reasonable;
    }
}
