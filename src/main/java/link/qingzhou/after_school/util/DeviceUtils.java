package link.qingzhou.after_school.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

import link.qingzhou.after_school.MyApp;
import link.qingzhou.common.config.ConfigUtil;
import link.qingzhou.common.sdk.DeviceInfoUtil;

/**
 * What the routes and services need to know about this device. The network parts come from
 * link.qingzhou.common.utils.DeviceUtils, the board's MAC and serial from its SDK.
 */
public class DeviceUtils {

    /**
     * A licence file's content: the licence type, the MACs it is for and its last day (yyyyMMdd).
     */
    public static class DeviceAccreditBody {
        private Integer type;
        private List<String> mac;
        private String deadline;

        public Integer getType() {
            return type;
        }

        public List<String> getMac() {
            return mac;
        }

        public String getDeadline() {
            return deadline;
        }
    }

    /**
     * Reads a licence file. No licence format is known to this build, so no file is accepted and the
     * result is always null.
     */
    public static DeviceAccreditBody analysis(String content) {
        return null;
    }

    public static String getMac() {
        return link.qingzhou.common.utils.DeviceUtils.getMac();
    }

    public static String getDeviceMac() {
        return DeviceInfoUtil.getDeviceSDK().getMac();
    }

    public static String getDeviceSn() {
        return DeviceInfoUtil.getDeviceSDK().getSn();
    }

    public static String getDeviceIp() {
        return link.qingzhou.common.utils.DeviceUtils.getIp();
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static int getDeviceId() {
        return ConfigUtil.getDeviceId();
    }

    public static boolean ping(String host) {
        return "success".equals(link.qingzhou.common.utils.DeviceUtils.ping(host));
    }

    public static boolean isAppRunning(String packageName) {
        ActivityManager manager = (ActivityManager) MyApp.getMyApp().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
