package link.qingzhou.after_school.config;

import link.qingzhou.after_school.model.PeriodConfig;

/**
 * When the HDMI-in picture is shown: enabled, and the periods2 of config. supportHdmi is filled in
 * for the reader from the device SDK.
 */
public class HdmiConfig {
    private boolean enable;
    private PeriodConfig config;
    private boolean supportHdmi;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public PeriodConfig getConfig() {
        return config;
    }

    public void setConfig(PeriodConfig config) {
        this.config = config;
    }

    public boolean isSupportHdmi() {
        return supportHdmi;
    }

    public void setSupportHdmi(boolean supportHdmi) {
        this.supportHdmi = supportHdmi;
    }
}
