/*
 * Serves device-level endpoints: screenshot, device and version info, a license-file check, ping,
 * reboot, exit, clock sync, HDMI switching, and reading or writing display configuration. Most
 * methods answer with a CommonReturnType built by create, success or failWith with an
 * EmBussinessError code. Configuration lives in the app's SharedPreferences. setConfig writes the
 * whole AfterSchoolConfig as JSON under AFTER_SCHOOL_CONFIG, and config reads that JSON back or
 * falls back to individual keys. hdmiConfig and getHdmiConfig share AFTER_SCHOOL_HDMI_CONFIG.
 * School data comes from one shared SchoolService, and hardware actions go through the SDK object
 * returned by DeviceInfoUtil.
 */
package link.qingzhou.after_school.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.andserver.framework.body.FileBody;
import com.yanzhenjie.andserver.http.ResponseBody;
import com.yanzhenjie.andserver.http.multipart.MultipartFile;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.qingzhou.after_school.MyApp;
import link.qingzhou.after_school.config.AfterSchoolConfig;
import link.qingzhou.after_school.config.HdmiConfig;
import link.qingzhou.after_school.config.WebSocketManager;
import link.qingzhou.after_school.enums.Keys;
import link.qingzhou.after_school.error.EmBussinessError;
import link.qingzhou.after_school.model.School;
import link.qingzhou.after_school.model.SchoolConfig;
import link.qingzhou.after_school.model.VersionInfo;
import link.qingzhou.after_school.response.CommonReturnType;
import link.qingzhou.after_school.service.school.SchoolService;
import link.qingzhou.after_school.service.school.impl.SchoolServiceImpl;
import link.qingzhou.after_school.util.DeviceUtils;
import link.qingzhou.after_school.util.FileUtils;
import link.qingzhou.after_school.util.ScreenShotUtil;
import link.qingzhou.common.RebootService;
import link.qingzhou.common.config.DeviceConfigV2;
import link.qingzhou.common.dto.DeviceDo;
import link.qingzhou.common.eventbus.EventASConfigChanged;
import link.qingzhou.common.hardware.SerialPortReaderUtils;
import link.qingzhou.common.sdk.DeviceInfoUtil;
import link.qingzhou.common.utils.SharedPreferencesUtils;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceController  {

    /**
     * Only syncDate logs through this slf4j logger; the other methods use android Log with TAG.
     */
    private final static Logger log = LoggerFactory.getLogger( DeviceController.class);

    /**
     * One SchoolService instance, obtained when the class loads, is shared by every
     * DeviceController instance.
     */
    private static SchoolService schoolService = SchoolServiceImpl.getInstance();

    public static String TAG = "DeviceController";

    /**
     * 截屏
     */
    public ResponseBody getScreen() {

        Log.d(TAG, "进入接口调用====>getScreen");
        ScreenShotUtil.screenShot();
        // The response streams the file found at this fixed path once screenShot has returned.
        File file = new File("/sdcard/screen.png");
        FileBody fileBody = new FileBody(file);
        return fileBody;
    }

    /**
     * 获取设备信息
     */
    public CommonReturnType getDeviceInfo() {
        Log.d(TAG, "进入接口调用====>getDeviceInfo");
        Map<String, Object> deviceInfo = new HashMap<String, Object>();
        try {
            School info = schoolService.info();
            // An empty school name is treated as not logged in and returns LOGIN_1_ERROR before
            // any device data is gathered.
            if (StringUtils.isEmpty(info.getSchoolName())) {
                return CommonReturnType.failWith(EmBussinessError.LOGIN_1_ERROR);
            }

            deviceInfo.put( "mac", DeviceUtils.getMac() );
            deviceInfo.put("schoolName",info.getSchoolName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CommonReturnType.create(deviceInfo);
    }

    /**
     * 检查授权文件
     * @param accreditFile 授权文件
     */
    public CommonReturnType checkDeviceInfo(MultipartFile accreditFile) {
        Log.d(TAG, "进入接口调用====>checkDeviceInfo");
        File file = null;
        try {
            // If the upload cannot be turned into a file, DEVICE_1_ERROR is returned; otherwise
            // the file is read as UTF-8 text and handed to DeviceUtils.analysis.
            file = FileUtils.multipartFileToFile(accreditFile);
        } catch (Exception e) {
            return CommonReturnType.failWith(EmBussinessError.DEVICE_1_ERROR);
        }

        DeviceUtils.DeviceAccreditBody analysis = DeviceUtils.analysis(FileUtil.readUtf8String(file));
        // The license passes only if parsing succeeded, its type equals 2, its MAC list is
        // non-empty and the first MAC matches DeviceUtils.getDeviceMac(); later entries in the
        // list are not examined.
        if( analysis == null || !analysis.getType().equals( 2 ) || CollUtil.isEmpty( analysis.getMac() ) ||
                !analysis.getMac().get(0).equals(DeviceUtils.getDeviceMac() ) ) {

            return CommonReturnType.failWith(EmBussinessError.DEVICE_3_ERROR);
        }

        String deadline = analysis.getDeadline();
        DateTime deadlineDate;
        try {
             // The deadline must match the pattern yyyyMMdd, eight digits with no separators;
             // anything unparseable returns DEVICE_2_ERROR.
             deadlineDate = DateUtil.parse(deadline,"yyyyMMdd");
        } catch (Exception e) {

            return CommonReturnType.failWith(EmBussinessError.DEVICE_2_ERROR);
        }

        // 到期时间
        int result = DateUtil.compare(deadlineDate,  new Date());
        // The parsed deadline falls at midnight starting that day, so compare turns negative as
        // soon as that day begins. For example, at 10:00 on the deadline day the deadline is
        // earlier than now, and DEVICE_4_ERROR is returned.
        if (result < 0) {
            return CommonReturnType.failWith(EmBussinessError.DEVICE_4_ERROR);
        }

        return CommonReturnType.success();
    }

    /**
     * 获取版本信息
     */
    public CommonReturnType getVersionInfo() throws Exception {

        // Nothing here catches exceptions; failures from these calls propagate, as the throws
        // Exception clause allows.
        School info = schoolService.info();
        SchoolConfig schoolConfig = info.getSchoolConfig();

        VersionInfo versionInfo = new VersionInfo();
        versionInfo.setSchoolId(info.getSchoolId());
        versionInfo.setSchoolName(info.getSchoolName());
        versionInfo.setIp(DeviceUtils.getDeviceIp());
        versionInfo.setMac(DeviceUtils.getMac());
        versionInfo.setDeviceName(DeviceUtils.getDeviceName());
        versionInfo.setServerDate("2026-04-09");
        versionInfo.setServerVersion("2.443.2604090913lz328");
        // True when DeviceUtils finds the app with this package name running.
        versionInfo.setDeviceFindService(DeviceUtils.isAppRunning("link.qingzhou.device_find_service"));

        versionInfo.setWorkMode(schoolConfig.getWorkMode());
        DeviceDo device = DeviceConfigV2.get().getDevice();
        // deviceId stays unset when no device record or no id has been stored.
        if (device != null && device.getId() != null) {
            versionInfo.setDeviceId(device.getId());
        }

        return CommonReturnType.create( versionInfo );
    }

    /**
     * 网络检查
     */
    public CommonReturnType ping(String host) {
        // A null or empty host skips the check and reports true; otherwise the result of
        // DeviceUtils.ping is returned.
        boolean canPing = true;
        if (!StringUtils.isEmpty(host)) {
            canPing = DeviceUtils.ping(host);
            return CommonReturnType.create(canPing);
        }
        return CommonReturnType.create(canPing);
    }

    /**
     * 获取基础信息
     */
    public CommonReturnType getBaseApi() {

        School info = schoolService.info();
        Map<String, Object> map = new HashMap<String, Object>();
        // Each address is the configured host, a colon and a port constant from Keys, so both
        // entries share one host and differ only in port.
        map.put( "baseApi", info.getSchoolConfig().getHost() + ":" + Keys.HTTP_PORT );
        map.put( "wsApi", info.getSchoolConfig().getHost() + ":" + Keys.WS_PORT );
        return CommonReturnType.create( map );
    }

    /**
     * 重启
     */
    public CommonReturnType reboot() {

        // The reason string goes to RebootService; "ok" is returned only if reboot() itself
        // returns.
        RebootService.getInstance().reboot("手动重启");
        return CommonReturnType.create( "ok" );
    }

    /**
     * 获取配置
     */
    public CommonReturnType config() {
        String s = SharedPreferencesUtils.get(MyApp.getMyApp()).getString("AFTER_SCHOOL_CONFIG", "");
        AfterSchoolConfig config = null;
        // With no stored JSON, the config is rebuilt from individual keys, each falling back to a
        // default from Keys or a literal. When JSON is present it wins, and those keys are
        // ignored.
        if (StringUtils.isEmpty(s)) {
            config = new AfterSchoolConfig();
            config.setReadTime(SharedPreferencesUtils.get(MyApp.getMyApp()).getInt("AFTER_SCHOOL_READ_TIME", Keys.AFTER_SCHOOL_READ_TIME));
            config.setShowTime(SharedPreferencesUtils.get(MyApp.getMyApp()).getInt("AFTER_SCHOOL_SHOW_TIME", Keys.AFTER_SCHOOL_SHOW_TIME));
            config.setSystemName(SharedPreferencesUtils.get(MyApp.getMyApp()).getString("AFTER_SCHOOL_SYSTEM_NAME", "可视化放学系统"));
            config.setReaderConfig(SharedPreferencesUtils.get(MyApp.getMyApp()).getString("readerConfig", ""));
            config.setShowSize(SharedPreferencesUtils.get(MyApp.getMyApp()).getString("AFTER_SCHOOL_SHOW_SIZE", Keys.AFTER_SCHOOL_SHOW_SIZE));
            config.setMode(SharedPreferencesUtils.get(MyApp.getMyApp()).getInt("AFTER_SCHOOL_SHOW_MODE", Keys.AFTER_SCHOOL_SHOW_MODE));
            config.setTableNumber(SharedPreferencesUtils.get(MyApp.getMyApp()).getString("AFTER_SCHOOL_SHOW_TABLE_NUMBER", ""));
            config.setShowPixel(SharedPreferencesUtils.get(MyApp.getMyApp()).getBoolean("AFTER_SCHOOL_SHOW_PIXEL", Keys.AFTER_SCHOOL_SHOW_PIXEL));
            config.setShowPixelX(SharedPreferencesUtils.get(MyApp.getMyApp()).getInt("AFTER_SCHOOL_SHOW_PIXEL_X", Keys.AFTER_SCHOOL_SHOW_PIXEL_X));
            config.setShowPixelY(SharedPreferencesUtils.get(MyApp.getMyApp()).getInt("AFTER_SCHOOL_SHOW_PIXEL_Y", Keys.AFTER_SCHOOL_SHOW_PIXEL_Y));
        } else {
            config = JSON.parseObject(s, AfterSchoolConfig.class);
        }
        // The date is overwritten on every read, so the returned value is always the device's
        // current time, not anything stored.
        config.setDate(new Date());


        return CommonReturnType.create( config );
    }

    /**
     * 保存HDMI配置
     */
    public CommonReturnType hdmiConfig( HdmiConfig config ) {

        // The whole HDMI config is replaced; apply() updates memory at once and writes to disk in
        // the background.
        SharedPreferencesUtils.get(MyApp.getMyApp()).edit().putString("AFTER_SCHOOL_HDMI_CONFIG", JSON.toJSONString(config)).apply();
        return CommonReturnType.success();
    }

    /**
     * 获取HDMI配置
     */
    public CommonReturnType getHdmiConfig(  ) {
        boolean supportHdmi = DeviceInfoUtil.getDeviceSDK().supportHdmi();
        // The "{}" default yields an HdmiConfig with default field values when nothing was saved;
        // supportHdmi is always taken from the SDK, overriding any stored value.
        String s = SharedPreferencesUtils.get(MyApp.getMyApp()).getString("AFTER_SCHOOL_HDMI_CONFIG",  "{}");
        HdmiConfig hdmiConfig = JSON.parseObject(s, HdmiConfig.class);
        hdmiConfig.setSupportHdmi( supportHdmi );
        return CommonReturnType.create( hdmiConfig );
    }

    /**
     * 设置配置
     */
    public CommonReturnType setConfig( AfterSchoolConfig config ) {
        String jsonString = JSON.toJSONString(config);
        Log.i(TAG, "需要写入的配置:" + jsonString );

        // The reader config must parse as a JSON array of ReaderConfig, and every device path must
        // exist. A missing path returns DEVICE_6_ERROR and a parse or other failure returns
        // DEVICE_5_ERROR, and in both cases nothing is saved.
        if (!TextUtils.isEmpty( config.getReaderConfig() )) {
            try {
                List<SerialPortReaderUtils.ReaderConfig> readerConfigs = JSON.parseArray(config.getReaderConfig(), SerialPortReaderUtils.ReaderConfig.class);
                for (SerialPortReaderUtils.ReaderConfig readerConfig : readerConfigs) {
                    File file = new File(readerConfig.getDevice());
                    if (!file.exists()) {
                        return CommonReturnType.failWith(EmBussinessError.DEVICE_6_ERROR);
                    }
                }
                SharedPreferencesUtils.get(MyApp.getMyApp()).edit().putString("readerConfig", config.getReaderConfig()).apply();
            } catch (Exception e) {
                return CommonReturnType.failWith(EmBussinessError.DEVICE_5_ERROR);
            }
        }
        // An empty readerConfig leaves the earlier "readerConfig" key untouched, while the full
        // JSON under AFTER_SCHOOL_CONFIG is replaced.
        SharedPreferencesUtils.get(MyApp.getMyApp()).edit().putString("AFTER_SCHOOL_CONFIG", jsonString).apply();
        // These apply() calls update memory immediately, so subscribers to the event posted next
        // see the new values when they read these preferences.
        SharedPreferencesUtils.get(MyApp.getMyApp()).edit().putBoolean( "AFTER_SCHOOL_SHOW_ALL_CLASS", config.getShowAllClass() ).apply();

        // 发布配置改变事件
        EventBus.getDefault().post( new EventASConfigChanged() );

        return CommonReturnType.create( "ok" );
    }

    /**
     * 同步时间
     */
    public CommonReturnType syncDate(Long offset) {
        // offset is in milliseconds and added to the device's current time: 5000 sets the clock
        // five seconds ahead and a negative value moves it back. A null offset throws
        // NullPointerException on unboxing.
        Date setDate = new Date(System.currentTimeMillis() + offset);
        log.info("设置时间{}", setDate);
        DeviceInfoUtil.getDeviceSDK().setTime( setDate );
        return CommonReturnType.create( "ok" );
    }

    /**
     * 退出
     */
    public CommonReturnType exit() {

        // The websocket is stopped and both broadcasts are sent first, because killProcess on the
        // app's own pid ends execution.
        WebSocketManager.getInstance().stopWebSocket();

        Intent intent = new Intent("link.qingzhou.action.QUIT");
        intent.addFlags(16777216);
        MyApp.getMyApp().sendBroadcast(intent);

        Intent keepaliveUnsetAllIntent = new Intent( "com.lztek.tools.action.KEEPALIVE_UNSET_ALL" );
        // setPackage limits this broadcast to that single package.
        keepaliveUnsetAllIntent.setPackage( "com.lztek.bootmaster.autoboot7" );
        MyApp.getMyApp().sendBroadcast( keepaliveUnsetAllIntent );

        Log.d(TAG, "responseData: link.qingzhou.action.QUIT");
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(9);
        return CommonReturnType.create( "ok" );
    }

    /**
     * 打开默认HDMI信号
     */
    public CommonReturnType hdmi(  ) {
        // The SDK switches the display to its HDMI input; stopHdmi below reverses it.
        DeviceInfoUtil.getDeviceSDK().showHdmi();
        return CommonReturnType.create( "ok" );
    }

    /**
     * 关闭HDMI信号
     */
    public CommonReturnType stopHdmi(  ) {
        DeviceInfoUtil.getDeviceSDK().stopHdmi();
        return CommonReturnType.create( "ok" );
    }

}
