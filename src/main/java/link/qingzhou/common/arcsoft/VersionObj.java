/*
 * Holds an SDK version description that fastjson fills from the server config or callers build
 * locally. Equality uses buildDate and sdkVersion alone, so objects with different URLs or
 * arcVersion can be equal.
 */
package link.qingzhou.common.arcsoft;

public class VersionObj {
    String arcVersion;
    String buildDate;
    String sdkVersion;
    String sdkUrl;
    String endTime; // sdk过期时间

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj != null && obj instanceof VersionObj) {
            VersionObj tmp = (VersionObj) obj;
            // This object's buildDate and sdkVersion must be non-null; the other object's may be
            // null and then compare unequal.
            ret = buildDate.equals(tmp.buildDate) && sdkVersion.equals(tmp.sdkVersion);
        }
        return ret;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getArcVersion() {
        return arcVersion;
    }

    public void setArcVersion(String arcVersion) {
        this.arcVersion = arcVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getBuildDate() {
        return buildDate;
    }

    public void setBuildDate(String buildDate) {
        this.buildDate = buildDate;
    }

    public String getSdkUrl() {
        return sdkUrl;
    }

    public void setSdkUrl(String sdkUrl) {
        this.sdkUrl = sdkUrl;
    }
}
