package link.qingzhou.after_school.model;

import java.util.List;

/**
 * The periods of one day of the week (cycle 1 to 7, as DateUtil.getDayOrWeek counts).
 */
public class Period2 {
    private int cycle;
    private boolean enable;
    private List<Period> periods;

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public List<Period> getPeriods() {
        return periods;
    }

    public void setPeriods(List<Period> periods) {
        this.periods = periods;
    }
}
