/*
 * Pairs one temperature reading with its creation Date; tempF starts at 0 and createTime at null
 * until set.
 */
package link.qingzhou.common.dto;

import java.util.Date;

public class UserTempDo {
    float tempF;
    Date createTime;

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public float getTempF() {
        return tempF;
    }

    public void setTempF(float tempF) {
        this.tempF = tempF;
    }
}
