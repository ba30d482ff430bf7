package link.qingzhou.after_school.model;

/**
 * count classes, numbered 1 to count, to create in one grade with one period config.
 */
public class BatchClass {
    private String grade;
    private int count;
    private PeriodConfig periodConfig;

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public PeriodConfig getPeriodConfig() {
        return periodConfig;
    }

    public void setPeriodConfig(PeriodConfig periodConfig) {
        this.periodConfig = periodConfig;
    }
}
