package link.qingzhou.after_school.model;

import java.util.List;

/**
 * The WebSocket message: type "afterSchool" or "afterSchoolRemote" and the ids of the classes.
 */
public class AfterSchoolModel {
    private String type;
    private List<Long> ids;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }
}
