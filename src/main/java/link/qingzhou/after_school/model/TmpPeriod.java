package link.qingzhou.after_school.model;

import java.util.Date;

/**
 * A temporary period: valid for the day that starts at date.
 */
public class TmpPeriod {
    private Date date;
    private Period period;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Period getPeriod() {
        return period;
    }

    public void setPeriod(Period period) {
        this.period = period;
    }
}
