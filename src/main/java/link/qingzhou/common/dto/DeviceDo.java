/*
 * Plain data holder for this device's cloud record, read and written through getters and setters,
 * with two int views that turn unset ids into 0 and stay out of JSON output.
 */
package link.qingzhou.common.dto;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.Date;

/**
 * This device as the cloud knows it (/device/get_device_with_mac). deviceId and locationId read id and
 * locationCodeId, 0 while unset.
 */
public class DeviceDo {
    /**
     * Boxed, so a record without an id stays null rather than 0; getDeviceId maps null to 0.
     */
    private Integer id;
    private String name;
    private String config;
    private Date installTime;
    private String manufacture;
    /**
     * Boxed like id; getLocationId reads it with null as 0.
     */
    private Integer locationCodeId;
    private String sn;
    private String mac;
    private String ip;
    private String basePackageName;
    private String basePackageVersion;
    private String model;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public Date getInstallTime() {
        return installTime;
    }

    public void setInstallTime(Date installTime) {
        this.installTime = installTime;
    }

    public String getManufacture() {
        return manufacture;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    public Integer getLocationCodeId() {
        return locationCodeId;
    }

    public void setLocationCodeId(Integer locationCodeId) {
        this.locationCodeId = locationCodeId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getBasePackageName() {
        return basePackageName;
    }

    public void setBasePackageName(String basePackageName) {
        this.basePackageName = basePackageName;
    }

    public String getBasePackageVersion() {
        return basePackageVersion;
    }

    public void setBasePackageVersion(String basePackageVersion) {
        this.basePackageVersion = basePackageVersion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * fastjson's serialize = false keeps this derived value out of written JSON, so it is not sent
     * next to id; a null id reads as 0 and an id of 12 reads as 12.
     */
    @JSONField(serialize = false)
    public int getDeviceId() {
        return id == null ? 0 : id;
    }

    /**
     * Also not serialized; a null locationCodeId gives 0, so callers can compare with 0 instead of
     * checking for null.
     */
    @JSONField(serialize = false)
    public int getLocationId() {
        return locationCodeId == null ? 0 : locationCodeId;
    }
}
