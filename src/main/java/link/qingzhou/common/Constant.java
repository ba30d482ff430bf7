package link.qingzhou.common;

import android.util.Log;

import link.qingzhou.common.config.DeviceConfigV2;
import link.qingzhou.common.utils.DeviceUtils;

public class Constant {

    public static final boolean FACE_LIST_MOCK = false;
    public static final String HTTP = "http://";

    public static int cameraW = 640;
    public static int cameraH = 480;

    /**
     * This property and the three below are read once at class initialisation, so later property
     * changes are not seen until the process restarts; the two boolean flags turn on only for the
     * exact value "true".
     */
    public static String ACTIVE_CODE =
            DeviceUtils.getProp("persist.qz.arc_active");
    //串口型号
    public static String SERIAL_PORT_READER
            = DeviceUtils.getProp("persist.qz.serial_reader");

    //开启温度测量
    public static boolean ENABLE_TEMPERATURE
            = "true".equals(DeviceUtils.getProp("ro.qz.enable_temperature"));

    //开启RFID读卡器
    public static boolean ENABLE_RFID
            = "true".equals(DeviceUtils.getProp("ro.qz.enable_rfid"));

    public static class Url {
        public static String build(String path) {
            return HTTP + DeviceConfigV2.get().getString("servier") + path + "?mac=" + DeviceUtils.getMac();
        }
        //获取白名单数据
        public static String loadFaceFeatures() {
            // Unlike build, the fixed-path helpers here add no mac parameter, except pingService
            // and reportEntryRecord.
            return HTTP + DeviceConfigV2.get().getString("servier") + "/auth/loadFaces";
        }
        //获取设备位置
        public static String loadDeviceLocations() {
            return HTTP + DeviceConfigV2.get().getString("servier") + "/device/get_locations";
        }

        //获取学校信息
        public static String getSchoolInfo(int schoolId) {
            return HTTP + DeviceConfigV2.get().getString("servier") +  "/org/"+ schoolId + "/info";
        }

        //服务器ping
        public static String pingService(String serverOrganization){
            // Uses the host passed in instead of the configured server.
            return "http://" + serverOrganization + "/device/ping?mac=" + DeviceUtils.getMac();
        }

        //获取设备信息
        public static String getDeviceInfo() {
            return HTTP + DeviceConfigV2.get().getString("servier") + "/device/get_device_with_mac";
        }
        //上报人脸事件
        public static String reportEntryRecord() {
            // Reads the detailServer key, so entry records can go to a different host from the
            // other calls.
            return HTTP + DeviceConfigV2.get().getString("detailServer") + "/device/report_record?mac=" + DeviceUtils.getMac();
        }

        //同步时间
        public static String syncTime() {
            return HTTP + DeviceConfigV2.get().getString("servier") + "/device/syncTime";
        }

        //提取特征
        public static String extractFeature() {

            // Logs the configured extractServer before building the address from it.
            Log.d("constant", "extractFeature server: " + DeviceConfigV2.get().getString("extractServer"));
            return HTTP + DeviceConfigV2.get().getString("extractServer") + "/auth/extractFeature3";

        }

        public static String getAvatarUrl(String url) {
            if (url != null && url.length() > 0) {
                if (url.startsWith("http")) {
                    return url;
                } else {
                    return HTTP + DeviceConfigV2.get().getString("servier") + "/" + url;
                }
            }

            return null;
        }

        public static String getAvatarUrlScale(String url, int w, int h) {
            if (url != null && url.length() > 0) {
                if (url.startsWith("http")) {
                    return url + "?imageView2/1/w/" + w + "/h/" + h;
                } else {
                    return HTTP + DeviceConfigV2.get().getString("servier") + "/" + url;
                }
            }

            return null;
        }
    }
    // ==============================================================
    //    -- 校园视频监控参数 --
    // ==============================================================

    // 调试时的测试视频
    public static boolean testVideo = false;
    public static String testVideoUrl = "http://192.168.1.152:8087/video/liuzhi01.mp4";
    public static int startIndex = 0;
    public static int endIndex = 1000;

    public static int bufferSize = 4608000;

    public static boolean userWebSocket = false;
    public static int videoWidth = 1280;
    public static int videoHeight = 720;


    //
    // ========================================================================
    //    --  界面重要事件--
    // ========================================================================
    public static class Event {

        public static final String EVENT_SERVICE_START = "SERVICE_START";
        //--发送 人脸检测
        public static final String EVENT_FACE_DETECT = "FACE_FACE_DETECT";
        //--发送 -- 入校记录
        public static final String EVENT_FACE_IN = "FACE_IN";

    }

    // ========================================================================
    //                   TAG
    // ========================================================================

    public static class TAG {
        public static final String ENGINE = "_face_engine_err";
    }


}
