/*
 * Holds the call names and payload shapes passed between the native side and the embedded web
 * page. JAVACALL_ constants name calls handled on the native side, and JSCALL_ constants name
 * functions invoked in the page. Each is a plain string, so both sides must use the exact same
 * text. The nested classes are getter-and-setter holders for the data that travels with some of
 * these calls, built either through a constructor or field by field.
 */
package link.qingzhou.common.web;

import link.qingzhou.common.dto.DeviceDo;
import link.qingzhou.common.dto.SchoolInfo;
import link.qingzhou.common.dto.UserInfoCache;

/**
 * 交换协议数据
 */
public class JJProtocol {
    public static final String JAVACALL_JS_INIT_DONE = "jsInitDone";
    public static final String JAVACALL_CAPTURE = "capture";

    /**
     * OnUserReq below is the request shape for this user verification call.
     */
    public static final String JAVACALL_VERIFY_USER = "verifyUser";

    //用户验证，请求
    public static class OnUserReq{
        /**
         * The two type values defined here; the constructor does not check that type is one of
         * them.
         */
        public static final String TYPE_FACE = "face";
        public static final String TYPE_RFID = "rfid";

        String type;
        UserInfoCache userInfo;

        public OnUserReq(String type, UserInfoCache userInfo) {
            this.type = type;
            this.userInfo = userInfo;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public UserInfoCache getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoCache userInfo) {
            this.userInfo = userInfo;
        }
    }

    /**
     * OnEntryReport below carries the data for this gate passage report.
     */
    public static final String JAVACALL_ENTRY_REPORT = "entryReport";

    //校门通行事件请求
    public static class OnEntryReport{
        /**
         * No constructor is declared, so an instance starts with every id at 0 and a null comment
         * until the setters fill them in.
         */
        int userId;
        int deviceId;
        int stateDictId;
        String comment;

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public int getStateDictId() {
            return stateDictId;
        }

        public void setStateDictId(int stateDictId) {
            this.stateDictId = stateDictId;
        }

        public int getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }

    /**
     * Call names with no payload class in this file; any data they carry has no fixed shape here.
     */
    public static final String JAVACALL_TTS = "tts";
    public static final String JAVACALL_OPEN_SETTINGS = "openSettings";
    public static final String JAVACALL_SHOW_CHECKIN = "showCheckin";
    public static final String JAVACALL_CAMERA_PRE = "cameraPreviewTemp";
    public static final String JAVACALL_CAMERA_SRC = "cameraPreviewSrc";
    public static final String JAVACALL_VIDEO_PRE = "videoTemp";
    public static final String JAVACALL_VIDEO_SRC = "videoSrc";

    //跳转到内置APP申请
    public static final String JAVACALL_JUMP_APP = "jumpApp";
    /**
     * Target for jumpApp: a package name and a class name, both null until their setters run.
     */
    public static class JumpAppPar{
        String pkgName;
        String clzName;

        public void setClzName(String clzName) {
            this.clzName = clzName;
        }

        public String getClzName() {
            return clzName;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public String getPkgName() {
            return pkgName;
        }
    }

   //调用WEB传递的函数


    public static final String JSCALL_NO_OPERATION = "notifyNoOperation";
    /**
     * Page-side function names, kept as plain strings so a call site can pass them through
     * unchanged.
     */
    public static final String JSCALL_OPERATION = "notifyOperation";
    public static final String JSCALL_VERIFY_RESULT = "verifyResult";
    public static final String JSCALL_CAPTURE_RESULT = "captureResult";

    static public final String JSCALL_LOAD_FINISH = "loadFinish";
    static public final String JSCALL_CHECKIN = "checkin";
    static public final String JSCALL_AFTER_SCHOOL = "afterSchool";

    public static final String JSCALL_CONFIG = "config";
    public static final String JSCALL_CONFIG_CHANGE = "configChange";
    public static final String JSCALL_REFRESH = "refresh";

    public static final String JSCALL_IOT = "iot";
    /**
     * Pairs a command string with its data string for the iot call; the only constructor sets both
     * at once.
     */
    public static class IotPackage{
        String cmd;
        String data;

        public IotPackage(String cmd, String data) {
            this.cmd = cmd;
            this.data = data;
        }

        public String getCmd() {
            return cmd;
        }

        public void setCmd(String cmd) {
            this.cmd = cmd;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }



    /**
     * Bundles a device record, school info and a raw config string; the constructor takes the
     * device first, unlike the field order, so check argument order at call sites.
     */
    public static class ConfigPackage {
        SchoolInfo schoolInfo;
        DeviceDo deviceDo;
        String configStr;

        public ConfigPackage(DeviceDo deviceDo, SchoolInfo schoolInfo,String configStr) {
            this.deviceDo = deviceDo;
            this.schoolInfo = schoolInfo;
            this.configStr = configStr;
        }

        public String getConfigStr() {
            return configStr;
        }

        public void setConfigStr(String configStr) {
            this.configStr = configStr;
        }

        public DeviceDo getDeviceDo() {
            return deviceDo;
        }

        public void setDeviceDo(DeviceDo deviceDo) {
            this.deviceDo = deviceDo;
        }

        public SchoolInfo getSchoolInfo() {
            return schoolInfo;
        }

        public void setSchoolInfo(SchoolInfo schoolInfo) {
            this.schoolInfo = schoolInfo;
        }
    }

}
