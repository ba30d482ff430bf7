/*
 * Wraps android.util.Log so that debug and info output appears only for the four tags listed in
 * logItems, while error output always passes through. Each method returns what Log returns, or 0
 * when the message is filtered out.
 */
package link.qingzhou.common;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class QLog {
    public static final String TAG_DETECT = "face-detect";
    public static final String TAG_DETECT_FAIL = "face-detect-fail";
    public static final String TAG_ENGINE_ERR = "engine-error";
    public static final String TAG_ENGINE_MAIN = "engine-main";
    private static List<String> logItems = new ArrayList<>();

    static {
        logItems.add(TAG_DETECT);
        logItems.add(TAG_ENGINE_ERR);
        logItems.add(TAG_DETECT_FAIL);
        logItems.add(TAG_ENGINE_MAIN);
    }

    /**
     * A linear lookup over the fixed tag list; any other tag, including null, is rejected.
     */
    private static boolean needLog(String tag) {
        return logItems.contains(tag);
    }

    /**
     * Errors skip the tag filter and are always written.
     */
    public static int e(String tag, String msg) {
        return Log.e(tag, msg);
    }

    public static int d(String tag, String msg) {
        if (needLog(tag)) {
            return Log.d(tag, msg);
        }
        // A value of 0 signals that nothing was written.
        return 0;
    }

    public static int i(String tag, String msg) {
        if (needLog(tag)) {
            return Log.i(tag, msg);
        }
        return 0;
    }
}
