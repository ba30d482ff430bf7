/*
 * Plain data holder for a location: its own id, the id of the school it belongs to, and a
 * free-text description.
 */
package link.qingzhou.common.dto;

/**
 * A location of a school: where a device stands (/locationCode/{id}/detail, /device/get_locations).
 */
public class LocationInfo {
    private int id;
    /**
     * As an int, this is 0 when the parsed reply leaves it out.
     */
    private int schoolId;
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
