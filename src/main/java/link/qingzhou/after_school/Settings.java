/*
 * Sets up the shared settings screen for this app: location settings are shown, camera, door and
 * network setup hidden.
 */
package link.qingzhou.after_school;

import link.qingzhou.common.activity.SettingsActvity;

public class Settings extends SettingsActvity {

    @Override
    protected void initSettingConfig() {
        settingConfig.showCamera = false;
        settingConfig.showLocation = true;
        settingConfig.showDoor = false;
        settingConfig.showSetNetwork = false;
    }
}
