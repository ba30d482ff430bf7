/*
 * Plain data holder for the version of one app or web bundle, with public fields and matching
 * getters and setters, stored as JSON by fastjson. PackageUtil fills packageName, version and
 * appName from the package manager and keeps the rest from the saved JSON.
 */
package link.qingzhou.common.web;

/**
 * The version of one of our apps, or of a web bundle (its package.json). webVersion holds the
 * bundle's QzVersion as JSON text.
 */
public class QzVersion {
    public String appName;
    public String packageName;
    public String version;
    public String branch;
    public String commitId;
    public String buildTime;
    /**
     * This is nested JSON text, not an object: parse it again to get the bundle's QzVersion.
     */
    public String webVersion;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getCommitId() {
        return commitId;
    }

    public void setCommitId(String commitId) {
        this.commitId = commitId;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    public String getWebVersion() {
        return webVersion;
    }

    public void setWebVersion(String webVersion) {
        this.webVersion = webVersion;
    }
}
