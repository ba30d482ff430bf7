/*
 * Maps numeric error codes to user-facing messages. getErrMsg reads the static map, which is
 * filled once when the class loads, and falls back to a generic "unknown error" text that includes
 * the code.
 */
package link.qingzhou.common;

import java.util.HashMap;
import java.util.Map;

public class QzErrorCode {
    public static final int QZ_ERR_NOT_720P = 0x01;
    public static final int QZ_ERR_FR_SERVER_ERR = 0x02;
    public static final int QZ_ERR_NO_ACTIVE_CODE = 0x03;
    public static final int QZ_ERR_ENGINE_CREATE_FAIL = 0x04;
    public static final int QZ_ERR_ACTIVE_INVALID = 0x05;
    /**
     * Keyed by the QZ_ERR_* constants above; it is filled only in the static block below.
     */
    public static final Map<Integer, String> errorCodes;

    static {
        errorCodes = new HashMap<>();
        errorCodes.put(QZ_ERR_NOT_720P, "摄像机未设置为720p");
        errorCodes.put(QZ_ERR_FR_SERVER_ERR, "解析服务器异常");
        errorCodes.put(QZ_ERR_NO_ACTIVE_CODE, "未设置激活码");
        errorCodes.put(QZ_ERR_ENGINE_CREATE_FAIL, "引擎初始化失败");
        errorCodes.put(QZ_ERR_ACTIVE_INVALID, "激活失败");
    }

    public static String getErrMsg(int code) {
        if (errorCodes.containsKey(code)) {
            return errorCodes.get(code);
        } else {
            // For example, code 9 is not in the map and yields "未知错误：9".
            return "未知错误：" + code;
        }
    }
}
