/*
 * Plain data holder for one entry record, with primitive fields so every number is 0 until set,
 * and a toString for logging.
 */
package link.qingzhou.common.dto;

import java.util.Date;

/**
 * One record reported to /device/report_record.
 */
public class EntryRecordDO {
    /**
     * A long, the type EventRecognizeUser takes; 0 until set.
     */
    private long userId;
    private int deviceId;
    private int stateDictId;
    private String comment;
    private Date entryTime;
    /**
     * Separate from entryTime and never derived from it here; it stays 0 unless a caller sets it.
     */
    private long ts;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getStateDictId() {
        return stateDictId;
    }

    public void setStateDictId(int stateDictId) {
        this.stateDictId = stateDictId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Date getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(Date entryTime) {
        this.entryTime = entryTime;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    @Override
    public String toString() {
        // Concatenation prints a null comment or entryTime as the text null instead of failing.
        return "EntryRecordDO{userId=" + userId + ", deviceId=" + deviceId + ", stateDictId=" + stateDictId
                + ", comment=" + comment + ", entryTime=" + entryTime + ", ts=" + ts + "}";
    }
}
