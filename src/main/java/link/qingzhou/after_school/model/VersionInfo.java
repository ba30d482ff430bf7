/*
 * Collects the school, network and software details of this device into one plain bean that is
 * sent as the version answer.
 */
package link.qingzhou.after_school.model;

/**
 * What /device/getVersionInfo answers.
 */
public class VersionInfo {
    /**
     * schoolId is a primitive long, so an answer with no school set shows 0.
     */
    private long schoolId;
    private String schoolName;
    private String ip;
    private String mac;
    private String deviceName;
    private String serverVersion;
    /**
     * serverVersion and serverDate are free-form strings, and this class neither formats nor
     * checks them.
     */
    private String serverDate;
    /**
     * deviceFindService and workMode default to false and 0 when they are never set.
     */
    private boolean deviceFindService;
    private int workMode;
    /**
     * deviceId is the only boxed number, so the answer can carry null for it where the other
     * numbers fall back to 0. An int from DeviceUtils.getDeviceId is boxed on assignment.
     */
    private Integer deviceId;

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

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public String getServerDate() {
        return serverDate;
    }

    public void setServerDate(String serverDate) {
        this.serverDate = serverDate;
    }

    public boolean isDeviceFindService() {
        return deviceFindService;
    }

    public void setDeviceFindService(boolean deviceFindService) {
        this.deviceFindService = deviceFindService;
    }

    public int getWorkMode() {
        return workMode;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }
}
