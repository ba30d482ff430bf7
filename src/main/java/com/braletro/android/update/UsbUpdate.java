/*
 * Creates a MediaMount for the given context, which registers the storage receiver at once, and
 * gives it a mount callback with an empty body, so a mount only updates that MediaMount's stored
 * path.
 */
package com.braletro.android.update;

import android.content.Context;

public class UsbUpdate {

    private Context mContext;

    private final String UPDATE_OTA = "braletro_update";
    private final String PANEL_CFG = "braletro_display_cfg.txt";
    private final String PANEL_CFG2 = "display_param.cfg";
    private final String UPDATE_SHELL = "braletro_shell.txt";
    private final String UPDATE_AUTOSTART = "braletro_autostart.txt";
    private final String UPDATE_BOOTANI = "bootanimation.zip";
    private final String UPDATE_BOOTANI_OFF = "bootanimation.off";

    MediaMount.MountedCall mcall = new MediaMount.MountedCall() {
        @Override
        public void onMounted(String path) {

        }
    };

    public UsbUpdate(Context context) {
        mContext = context;
        // The MediaMount is held only in this local, so its getPath result cannot be read from
        // here later.
        MediaMount mediaMount = new MediaMount(context);
        mediaMount.setMountedCall(mcall);
    }
}
