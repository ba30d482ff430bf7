// Stand-in for the ZC328 board SDK (a device; not served here). It lets the app run on this
// machine: MAC and serial come from this machine, reboot, clock, status bar and install only log.
package com;

import android.content.Context;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class zcapi {
    private static final String TAG = "zcapi";

    public void getContext(Context context) {
    }

    public String getEthMacAddress() {
        return read("/sys/class/net/eth0/address").toUpperCase();
    }

    public String getBuildSerial() {
        return read("/etc/machine-id");
    }

    public void reboot() {
        Log.i(TAG, "reboot (not done on this machine)");
    }

    public void setSystemTime(int[] time) {
        Log.i(TAG, "setSystemTime " + Arrays.toString(time) + " (not done on this machine)");
    }

    public void setStatusBar(boolean show) {
        Log.i(TAG, "setStatusBar " + show);
    }

    public void InstallApk(String path, boolean silent) {
        Log.i(TAG, "InstallApk " + path + " (not done on this machine)");
    }

    private static String read(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return "";
        }
    }
}
