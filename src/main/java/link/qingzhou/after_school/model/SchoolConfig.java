/*
 * School and device settings bound from JSON through Jackson. Field initialisers act as defaults
 * for keys the JSON omits.
 */
package link.qingzhou.after_school.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import link.qingzhou.after_school.enums.Keys;

/**
 * Unknown JSON properties are skipped rather than failing deserialisation, so extra server fields
 * do not break loading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SchoolConfig {

    //学校id
    private long schoolId;
    private long deptId;

    /**
     * isRepeatRead starts at 1. masterSlave below also starts at 1, the value of
     * Keys.MASTER_SLAVE_MODE_MASTER. Both keep these values until JSON or a setter replaces them.
     */
    private int isRepeatRead = 1;

    //主从模式
    private int masterSlave = 1;

    //host
    private String host ="127.0.0.1";


    /**
     * Defaults to single mode, 1, while Keys.WORK_MODE_NETWORK is 2; no other value is rejected.
     */
    private int workMode = Keys.WORK_MODE_SINGLE;


    /**
     * No default, so null until provided, unlike baseApi below, which starts as Keys.baseApi.
     */
    private String websiteUrl;

    //请求服务器地址
    private String baseApi = Keys.baseApi;

    /**
     * Primitive int, so an absent locationId reads as 0; the location list has no default and
     * stays null.
     */
    private int locationId;
    private List<Location> location;

    public int getIsRepeatRead() {
        return isRepeatRead;
    }

    public void setIsRepeatRead(int isRepeatRead) {
        this.isRepeatRead = isRepeatRead;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public long getDeptId() {
        return deptId;
    }

    public void setDeptId(long deptId) {
        this.deptId = deptId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public int getMasterSlave() {
        return masterSlave;
    }

    public void setMasterSlave(int masterSlave) {
        this.masterSlave = masterSlave;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getWorkMode() {
        return workMode;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public String getBaseApi() {
        return baseApi;
    }

    public void setBaseApi(String baseApi) {
        this.baseApi = baseApi;
    }


    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public List<Location> getLocation() {
        return location;
    }

    public void setLocation(List<Location> location) {
        this.location = location;
    }
}
