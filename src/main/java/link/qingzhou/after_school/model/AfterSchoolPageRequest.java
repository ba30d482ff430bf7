/*
 * Holds the filters and the paging of a history query as a plain bean, with no checks of its own.
 */
package link.qingzhou.after_school.model;

import java.util.Date;
import java.util.List;

/**
 * A page of the dismissal history: a day ("yyyy-MM-dd") or startTime to endTime, optionally only some classes.
 */
public class AfterSchoolPageRequest {
    /**
     * pageNum and pageSize are ints, so a request that leaves them out carries 0 rather than null.
     */
    private int pageNum;
    private int pageSize;
    /**
     * classIds, date, startTime and endTime are objects and stay null when they are not given, so
     * an absent filter can be told apart from a given one by a null check.
     */
    private List<Long> classIds;
    private String date;
    private Date startTime;
    private Date endTime;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<Long> getClassIds() {
        return classIds;
    }

    public void setClassIds(List<Long> classIds) {
        this.classIds = classIds;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
