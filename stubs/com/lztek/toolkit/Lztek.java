// Stand-in for the LZ328 board toolkit (a device; not served here). Reboot, clock, navigation bar
// and install only log on this machine; there is no HDMI-in signal.
package com.lztek.toolkit;

import android.content.Context;
import android.util.Log;

import java.util.Date;

public class Lztek {
    private static final String TAG = "Lztek";

    public static Lztek create(Context context) {
        return new Lztek();
    }

    public int getHdmiinStatus() {
        return 0;
    }

    public void hardReboot() {
        Log.i(TAG, "hardReboot (not done on this machine)");
    }

    public void setSystemTime(Date date) {
        Log.i(TAG, "setSystemTime " + date + " (not done on this machine)");
    }

    public void showNavigationBar() {
        Log.i(TAG, "showNavigationBar");
    }

    public void hideNavigationBar() {
        Log.i(TAG, "hideNavigationBar");
    }

    public void installApplication(String path) {
        Log.i(TAG, "installApplication " + path + " (not done on this machine)");
    }
}
