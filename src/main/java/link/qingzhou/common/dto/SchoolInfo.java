/*
 * Plain data holder for a school, with its numeric id and its name held as deptName, filled from
 * the cloud's reply.
 */
package link.qingzhou.common.dto;

/**
 * A school as the cloud answers /org/{id}/info.
 */
public class SchoolInfo {
    private int id;
    private String deptName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
}
