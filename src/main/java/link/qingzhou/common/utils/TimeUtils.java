/*
 * Treats the clock as updated when the current time is not earlier than the system build time.
 */
package link.qingzhou.common.utils;

import android.os.Build;

public class TimeUtils {

    /**
     * 判断当前系统时间是否已被自动更新
     */
    public static boolean currentTimeValid(){
        long buildTime = Build.TIME;
        long now = System.currentTimeMillis();
        return now >= buildTime;
    }
}
