/*
 * Carries one dismissal record between the t_after_school_history table and its callers through
 * plain getters and setters.
 */
package link.qingzhou.after_school.model;

import java.util.Date;

/**
 * One dismissal of a class: a row of t_after_school_history.
 */
public class AfterSchoolHistory {
    private long id;
    private String clazz;
    /**
     * id and clazzId are primitives, in line with the NOT NULL INTEGER columns id and clazz_id,
     * whereas clazz, grade and afterTime can be null, like their TEXT columns.
     */
    private long clazzId;
    private String grade;
    private Date afterTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public long getClazzId() {
        return clazzId;
    }

    public void setClazzId(long clazzId) {
        this.clazzId = clazzId;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public Date getAfterTime() {
        return afterTime;
    }

    public void setAfterTime(Date afterTime) {
        this.afterTime = afterTime;
    }
}
