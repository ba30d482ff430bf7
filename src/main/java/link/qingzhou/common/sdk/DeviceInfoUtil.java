/*
 * Picks one device SDK singleton from a flavor string stored by init, which also initializes the
 * chosen SDK; every later getDeviceSDK call returns that same implementation.
 */
package link.qingzhou.common.sdk;

import android.content.Context;

public class DeviceInfoUtil {

    private static String padFlavor;

    public static DeviceSDKInterface getDeviceSDK() {
        // A switch on a null String throws NullPointerException, so init must run first; unknown
        // flavors fall through to ZC328SDK.
        switch (padFlavor) {
            case "lz328":
                return LZ328SDK.getInstance();
            case "zc328":
            default:
                return ZC328SDK.getInstance();
        }
    }

    public static void init(Context context, String padFlavor) {
        DeviceInfoUtil.padFlavor = padFlavor;
        getDeviceSDK().init(context);
    }
}
