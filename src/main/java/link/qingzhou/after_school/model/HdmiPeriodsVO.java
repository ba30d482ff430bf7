/*
 * Holds a Period2 list and a status, both null until set. The status is boxed, so an absent value
 * differs from 0.
 */
package link.qingzhou.after_school.model;

import java.util.List;

public class HdmiPeriodsVO {

    private List<Period2> periods2;

    private Integer status;


    public List<Period2> getPeriods2() {
        return periods2;
    }

    public void setPeriods2(List<Period2> periods2) {
        this.periods2 = periods2;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
