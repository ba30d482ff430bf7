/*
 * Holds one temperature record for a user: the reading, a creation Date, a timeStamp and the
 * submitter's type and id, each read and written directly through its accessors.
 */
package link.qingzhou.common.dto;

import java.util.Date;

public class TempRecordDo {
    /**
     * Zero until setUserId is called, as are timeStamp, submitterId and tempF; createTime stays
     * null.
     */
    long userId;
    long timeStamp; //自己生成
    Date createTime;
    /**
     * Starts as "DEVICE" for every new instance, but setSubmitterType can still replace it.
     */
    String submitterType = "DEVICE"; //固定值
    long submitterId; //在内存里要记录



    float tempF;


    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getSubmitterType() {
        return submitterType;
    }

    public void setSubmitterType(String submitterType) {
        this.submitterType = submitterType;
    }

    public float getTempF() {
        return tempF;
    }

    public void setTempF(float tempF) {
        this.tempF = tempF;
    }

    public long getSubmitterId() {
        return submitterId;
    }

    public void setSubmitterId(long submitterId) {
        this.submitterId = submitterId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
