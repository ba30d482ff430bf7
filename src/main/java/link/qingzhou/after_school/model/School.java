/*
 * Maps the school row of t_school onto fields and carries the parsed configuration alongside it.
 */
package link.qingzhou.after_school.model;

import androidx.room.Ignore;

/**
 * The single row of t_school; schoolConfig is jsonConfig parsed, not stored.
 */
public class School {
    /**
     * The long fields are primitives in line with the NOT NULL INTEGER columns, while jsonConfig
     * holds the raw TEXT of the configuration.
     */
    private long id;
    private long schoolId;
    private String schoolName;
    private long location;
    private String jsonConfig;
    private long deptId;
    @Ignore
    private SchoolConfig schoolConfig;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public long getLocation() {
        return location;
    }

    public void setLocation(long location) {
        this.location = location;
    }

    public String getJsonConfig() {
        return jsonConfig;
    }

    public void setJsonConfig(String jsonConfig) {
        this.jsonConfig = jsonConfig;
    }

    public long getDeptId() {
        return deptId;
    }

    public void setDeptId(long deptId) {
        this.deptId = deptId;
    }

    public SchoolConfig getSchoolConfig() {
        return schoolConfig;
    }

    public void setSchoolConfig(SchoolConfig schoolConfig) {
        this.schoolConfig = schoolConfig;
    }
}
