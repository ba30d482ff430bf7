/*
 * Period setup holding a cycle list and two period lists, with a default for a missing cycle.
 */
package link.qingzhou.after_school.model;

import java.util.List;

import link.qingzhou.after_school.enums.Keys;

public class PeriodConfig {

    private List<Integer> cycle;

    private List<Period> periods;

    private List<Period2> periods2;


    /**
     * Only null triggers the fallback to Keys.AFTER_SCHOOL_DEFAULT_CYCLE, the list 1 to 7; an
     * empty list is returned as it is. The fallback instance is shared, so adding to it alters the
     * default for every config.
     */
    public List<Integer> getCycle() {
        if(cycle == null){
            return Keys.AFTER_SCHOOL_DEFAULT_CYCLE;
        }
        return cycle;
    }

    public void setCycle(List<Integer> cycle) {
        this.cycle = cycle;
    }

    public List<Period> getPeriods() {
        return periods;
    }

    public void setPeriods(List<Period> periods) {
        this.periods = periods;
    }

    public List<Period2> getPeriods2() {
        return periods2;
    }

    public void setPeriods2(List<Period2> periods2) {
        this.periods2 = periods2;
    }
}
