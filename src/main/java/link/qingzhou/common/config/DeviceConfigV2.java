/*
 * Keeps device settings in one static map of ValueWrapper values and fills it in layers: built-in
 * defaults, then values passed to init, then the locally cached "config" entry, then values
 * fetched from the cloud. init must run first, because it registers with EventBus and sets the
 * context and ACache that later methods use. The cloud load runs as a chain of async requests:
 * device record, config merge, location, then school. Each step caches its result in ACache and
 * posts EventConfigChanged or EventSchoolIdDeviceIdValid. Every write through setConfig saves the
 * whole map and posts a change event.
 */
package link.qingzhou.common.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.payload.ValueWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import link.qingzhou.common.dto.DeviceDo;
import link.qingzhou.common.dto.LocationInfo;
import link.qingzhou.common.dto.SchoolInfo;
import link.qingzhou.common.eventbus.EventConfigChanged;
import link.qingzhou.common.eventbus.EventIotOnlineState;
import link.qingzhou.common.eventbus.EventSchoolIdDeviceIdValid;
import link.qingzhou.common.net.HttpWorker;
import link.qingzhou.common.utils.ACache;
import link.qingzhou.common.utils.ArrayUtils;
import link.qingzhou.common.utils.DeviceUtils;
import link.qingzhou.common.utils.PackageUtil;
import link.qingzhou.common.utils.StringUtils;
import link.qingzhou.common.web.QzVersion;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceConfigV2 {
    public static final String TAG = "DeviceConfigV2";
    // 配置区域
    // 先赋一组默认的配置，如果本地配置和云端配置都获取不到，则启用这组默认配置
    public static Map<String, ValueWrapper> configs = new HashMap<>();
    /**
     * getRuntimeConfigs hands out this same map object, so callers share one copy of its contents.
     */
    public static Map<String, ValueWrapper> runtimeConfigs = new HashMap<>();
    static {
        configs.put("servier", new ValueWrapper<>("api.example/api3"));
        configs.put("detailServer", new ValueWrapper<>("api.example/api3"));
        configs.put("gpioDuration", new ValueWrapper<>(500));

        configs.put("showFaceTime", new ValueWrapper<>(5));
        configs.put("faceSimilar", new ValueWrapper<>(85));
        configs.put("faceMaybeSimilar", new ValueWrapper<>(85));
        configs.put("secPerFrame", new ValueWrapper<>(100));
        configs.put("faceScale", new ValueWrapper<>(10));
        configs.put("maxFaceNum", new ValueWrapper<>(8));

        configs.put("cameraPort", new ValueWrapper<>(8000));
        configs.put("liveness", new ValueWrapper<>(0.5f));
        configs.put("guardWhiteLedMode", new ValueWrapper<>(3));
        configs.put("faceSearchMode", new ValueWrapper<>("dorm"));
        configs.put("dataSyncDuration", new ValueWrapper<>(43200000));
        configs.put("checkTemp", new ValueWrapper<>(true));
        configs.put("validTempDistance", new ValueWrapper<>(0.9));
        configs.put("debugMode", new ValueWrapper<>(false));
    }
    // 配置区域


    private static DeviceConfigV2 instance = null;
    /**
     * Creates the single instance on first call. The network callbacks below reach it both through
     * get() and through DeviceConfigV2.this, which are the same object when the instance was made
     * here.
     */
    public static DeviceConfigV2 get() {
        if (instance == null) {
            instance = new DeviceConfigV2();
        }
        return instance;
    }
    private ACache aCache;

    private Context context;

    private String[] validConfig = null;
    /**
     * The layers apply in this order, so cached values override the passed newConfig, and cloud
     * values arriving later override both.
     */
    public void init(Context context, String[] validConfig, Map<String, ValueWrapper> newConfig) {
        EventBus.getDefault().register(this);
        this.context = context;
        this.validConfig = validConfig;
        // 先加载传入的配置
        if (newConfig != null && newConfig.size() > 0) {
            configs.putAll(newConfig);
        }
        aCache = ACache.get(context);

        // If no cached device record exists or it fails to parse, the field keeps the empty
        // DeviceDo it was given at declaration, so its ids read as 0.
        String deviceDoJson = aCache.getAsString("deviceDo");
        if (!StringUtils.isEmpty(deviceDoJson)) {
            DeviceDo deviceDo = JSON.parseObject(deviceDoJson, DeviceDo.class);
            if (deviceDo != null) {
                this.deviceDo = deviceDo;
                Log.i(TAG, "deviceDo: " + JSON.toJSONString(this.deviceDo));
            } else {
                Log.e(TAG, "deviceDo init fail1: " +deviceDo);
            }
        } else {
            Log.e(TAG, "deviceDo init fail2: " +deviceDoJson);
        }

        String schoolInfoJson = aCache.getAsString("schoolInfo");
        if (!StringUtils.isEmpty(schoolInfoJson)) {
            SchoolInfo schoolInfo = JSON.parseObject(schoolInfoJson, SchoolInfo.class);
            if (schoolInfo != null) {
                this.schoolInfo = schoolInfo;
                Log.i(TAG, "schoolInfo: " + JSON.toJSONString(this.schoolInfo));
            } else {
                Log.e(TAG, "schoolInfo init fail: " +schoolInfo);
            }
        } else {
            Log.e(TAG, "schoolInfo init fail: " +schoolInfoJson);
        }

        // 读取本地配置
        String localConfig = aCache.getAsString("config");
        if (!TextUtils.isEmpty(localConfig)) {
            JSONObject localConfigObject = JSON.parseObject(localConfig);
            if (localConfigObject != null) {
                Set<Map.Entry<String, Object>> entrySet = localConfigObject.entrySet();
                for (Map.Entry<String, Object> entry : entrySet) {
                    // Each cached entry is expected to be an object holding a "value" field, which
                    // is the shape syncToDisk writes when it serializes a ValueWrapper. Only that
                    // field survives, and it is always rewrapped as a String, so a cached 500
                    // comes back as "500".
                    String value = ((JSONObject) entry.getValue()).getString("value");
                    configs.put(entry.getKey(), new ValueWrapper<String>(value));
                }
            } else {
                Log.e(TAG, "parse local config fail: " +localConfig);
            }
        } else {
            Log.e(TAG, "load local config fail: " +localConfig);
        }
        Log.i(TAG, "init local config done, start load config from cloud!");
        // Listeners get the local values at once, because the cloud load that follows answers
        // asynchronously.
        notifyChanged();
        loadConfigFromCloud(context);
    }

    public void syncToDisk() {
        // Writes the whole map, defaults included, so on the next init these values override
        // whatever newConfig passes in.
        aCache.put("config", JSON.toJSONString(configs));
        notifyChanged();
    }

    public void setConfig(String key, Object value) {
        configs.put(key,  new ValueWrapper<>(value));
        syncToDisk();
    }

    public void setConfig(Map<String, ValueWrapper> config) {
        if (config == null) {
            Log.e(TAG, "setConfig to null");
            return;
        }
        // The early exit only happens when the incoming map serializes exactly like the whole
        // current map. For example, with 20 stored keys and 3 incoming keys that all match, the
        // two strings still differ, so the merge and the disk write run anyway.
        String targetConfig = JSON.toJSONString(config);
        String currentConfig = JSON.toJSONString(configs);
        if (!currentConfig.equals(targetConfig)) {
            configs.putAll(config);
            syncToDisk();
        }
    }

    public boolean isValidConfig() {
        // A device id, school id and location id of 0 are treated as not yet assigned. They start
        // at 0 until the cache or the cloud fills in the records.
        if (deviceDo.getDeviceId() == 0 || schoolInfo.getId() == 0) {
            return false;
        }
        if (deviceDo.getLocationId() == 0) {
            return false;
        }
        // A key is checked only when it appears both here and in validConfig. Values that are
        // missing, Float, Boolean or any type other than String or Integer pass. An Integer
        // cameraPort of 0 fails, but the same value reloaded from the cache is the String "0",
        // which passes.
        for (String config : mustConfig) {
            if (ArrayUtils.contain(validConfig, config)) {
                ValueWrapper valueWrapper = configs.get(config);
                Object valueObject = valueWrapper == null ? null : valueWrapper.getValue();
                if ((valueObject instanceof String) && StringUtils.isEmpty((String)valueObject)) {
                    return false;
                }
                if ((valueObject instanceof Integer) && ((Integer) valueObject) == 0) {
                    return false;
                }
            }

        }
        return true;
    }

    String[] mustConfig = new String[]{"servier", "detailServer", "extractServer", "cameraIp" ,"cameraPort" , "cameraUser","cameraPw"};


    public String getString(String name) {
        ValueWrapper valueWrapper = configs.get(name);
        if (valueWrapper == null) {
            return null;
        }
        // The cast throws ClassCastException for values that are not Strings, such as Integers
        // merged from the cloud.
        return ((String)valueWrapper.getValue());
    }

    public Map<String, ValueWrapper> getAll() {
        Map<String, ValueWrapper> valueWrapperMap = new HashMap<>();
        // Only keys listed in validConfig are returned. A listed key that is missing from configs
        // maps to null.
        if (ArrayUtils.isEmpty(validConfig)) {
            return valueWrapperMap;
        }
        for (String key : validConfig) {
            valueWrapperMap.put(key, configs.get(key));
        }
        return valueWrapperMap;
    }

    public int getInt(String name) {
        ValueWrapper valueWrapper = configs.get(name);
        if (valueWrapper == null) {
            return 0;
        }
        // Going through the text form accepts both 500 and "500". Text such as "0.5", or a null
        // value (which becomes "null"), makes parseInt throw NumberFormatException.
        String value = valueWrapper.getValue() + "";
        return Integer.parseInt(value);
    }

    public float getFloat(String name) {
        ValueWrapper valueWrapper = configs.get(name);
        if (valueWrapper == null) {
            return 0;
        }
        // The same text route as getInt applies, so "85" gives 85.0, and a null value becomes
        // "null" and throws NumberFormatException.
        String value = valueWrapper.getValue() + "";
        return Float.parseFloat(value);
    }

    public boolean getBoolean(String name) {
        ValueWrapper valueWrapper = configs.get(name);
        if (valueWrapper == null) {
            return false;
        }
        String value = valueWrapper.getValue() + "";
        // Only the exact, case-sensitive text "true" counts, which covers both Boolean true and
        // the cached String "true". A missing key, "TRUE" or "1" all give false.
        return "true".equals(value);
    }

    public String jsonString() {
        Map<String, ValueWrapper> all = getAll();
        Map<String, Object> values = new HashMap<>();
        for (Map.Entry<String, ValueWrapper> entry : all.entrySet()) {
            // Listed keys with no stored wrapper are left out of the JSON instead of being written
            // as null.
            if (entry.getValue() != null) {
                values.put(entry.getKey(), entry.getValue().getValue());
            }
        }
        return JSON.toJSONString(values);
    }

    private void notifyChanged() {
        // 通知配置已更新
        EventBus.getDefault().post(new EventConfigChanged());
    }

    /**
     * In BACKGROUND mode, EventBus delivers a post made from the main thread on a background
     * thread, so the network call does not run on the UI thread. Every online=true event starts a
     * full reload.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(EventIotOnlineState eventIotOnlineState) {
        // 上线，同步设配信息
        Log.i(TAG, "start load config from cloud, EventIotOnlineState, state：" + eventIotOnlineState.online);
        if (eventIotOnlineState.online) {
            loadConfigFromCloud(context);
        }
    }

    /**
     * Starts as an empty object, so getDevice and isValidConfig can be called before any record
     * loads.
     */
    private DeviceDo deviceDo = new DeviceDo();

    public DeviceDo getDevice() {
        return deviceDo;
    }

    private SchoolInfo schoolInfo = new SchoolInfo();

    public SchoolInfo getSchoolInfo() {
        return schoolInfo;
    }
    /**
     * A null argument is ignored. aCache is set in init, so this must not run before init.
     */
    public void setSchoolInfo(SchoolInfo schoolInfo) {
        if (schoolInfo != null) {
            this.schoolInfo = schoolInfo;
            aCache.put("schoolInfo", JSON.toJSONString(schoolInfo));
        }
    }

    public interface LoadConfigCallback {
        void onLoad();
        void onFail(String message);
    }
    public void loadConfigFromCloud(final Context context, LoadConfigCallback loadConfigCallback) {
        Log.d(TAG,"start load DeviceConfig from cloud");
        // The device is looked up by its MAC address.
        HttpWorker.getInstance().loadDeviceConfig(DeviceUtils.getMac(), new HttpWorker.HttpCallback() {
            @Override
            public void onSuccess(String body) {
                Log.d(TAG,"load form net, config: " +body);

                DeviceDo device = JSON.parseObject(body,DeviceDo.class);
                if (device != null) {
                    // 获取到设配的id，后续请求都需用此参数
                    DeviceConfigV2.get().setConfig("deviceId", device.getId());
                    deviceDo = device;
                    ACache.get(context).put("deviceDo", JSON.toJSONString(deviceDo));
                    String config = device.getConfig();
                    JSONObject object = JSON.parseObject(config);
                    // a device without config still loads its location and school
                    if (object == null) object = new JSONObject();
                    Set<Map.Entry<String, Object>> entries = object.entrySet();
                    Map<String, ValueWrapper> configs = new HashMap<>();
                    for (Map.Entry<String, Object> entry : entries) {
                        // Cloud values keep their JSON types (Integer, String, Boolean and so on),
                        // unlike values reloaded from the cache, which are all Strings.
                        configs.put(entry.getKey(), new ValueWrapper<>(entry.getValue()));
                    }
                    DeviceConfigV2.this.setConfig(configs);
                    loadLocationInfo(deviceDo.getLocationId());
                    if (loadConfigCallback != null) {
                        // onLoad fires before the location and school requests answer, so
                        // schoolInfo may still be the old value when it runs.
                        loadConfigCallback.onLoad();
                    }
                    // 上传设备基本信息
                    updateDeviceInfoToCloud(context);
                } else {
                    if (loadConfigCallback != null) {
                        loadConfigCallback.onFail("设备未注册或获取设备信息失败");
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                Log.d(TAG,"loadDeviceConfig fail: " +message);
            }
        });
    }

    private void loadLocationInfo(int locationId) {

        // Runs only when the device has a positive location id. Otherwise the school lookup never
        // starts, and schoolInfo keeps its cached or empty value.
        if (deviceDo.getLocationId() > 0) {
            HttpWorker.getInstance().loadLocationInfo(deviceDo.getLocationId(), new HttpWorker.HttpCallback() {
                @Override
                public void onFailure(int code, String message) {
                    super.onFailure(code, message);
                }

                @Override
                public void onSuccess(String body) {
                    super.onSuccess(body);
                    LocationInfo locationInfo = JSON.parseObject(body,LocationInfo.class);
                    if (locationInfo != null) {
                        loadSchoolInfo(locationInfo.getSchoolId());
                    }
                }
            });
        }
    }

    public void loadConfigFromCloud(final Context context) {
        loadConfigFromCloud(context, null);
    }

    private void loadSchoolInfo(int schoolId) {
        HttpWorker.getInstance().loadSchoolInfo(schoolId, new HttpWorker.HttpCallback() {
            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
            }

            @Override
            public void onSuccess(String body) {
                super.onSuccess(body);
                SchoolInfo schoolInfo1 = JSON.parseObject(body,SchoolInfo.class);
                if (schoolInfo1 != null) {
                    // Once this runs, schoolInfo.getId() in isValidConfig can be non-zero. The
                    // school id is also stored as a String in configs and in the cache.
                    schoolInfo = schoolInfo1;
                    aCache.put("schoolInfo", JSON.toJSONString(schoolInfo));
                    aCache.put("schoolId", String.valueOf(schoolId));
                    DeviceConfigV2.get().setConfig("schoolId", String.valueOf(schoolId));

                    // Posted only after a successful school lookup, which comes after a successful
                    // device load.
                    EventBus.getDefault().post(new EventSchoolIdDeviceIdValid());
                }
            }
        });
    }

    // 将本设备的一些属性上报服务器
    private void updateDeviceInfoToCloud(Context context) {
        // Sends a partial record with only the id, IP, package name and version name, so the
        // server receives just these fields for the device.
        DeviceDo device = new DeviceDo();
        // Without a device id there is nothing to report, so neither this update nor
        // uploadVersions runs.
        if (deviceDo.getDeviceId() == 0) {
            Log.e(TAG, "deviceId is null: " +JSON.toJSONString(deviceDo));
            return;
        }
        device.setId(deviceDo.getDeviceId());
        device.setIp(DeviceUtils.getActiveIpAddress(context));
        device.setBasePackageName(context.getPackageName());
        device.setBasePackageVersion(PackageUtil.getVersionName(context));
        HttpWorker.getInstance().updateDeviceInfo(ConfigUtil.getSchoolId(), device, new HttpWorker.HttpCallback() {
            @Override
            public void onSuccess(String body) {
                Log.d(TAG,"updateDeviceInfo success: " +body);
            }

            @Override
            public void onFailure(int code, String message) {
                Log.e(TAG, String.format("updateDeviceInfo fail: %d, %s", code, message));
            }
        });
        // Runs right away without waiting, because updateDeviceInfo returns before its callback
        // fires.
        uploadVersions();
    }

    public void uploadVersions() {
        JSONObject jsonObject = new JSONObject();
        // 统计各个应用的版本
        List<QzVersion> installedQzAppVers = PackageUtil.getInstalledQzAppVers(context);
        JSONObject version = new JSONObject();
        // The version list is encoded twice: it is first turned into a JSON string under
        // qzVersions, and that object is turned into a string again under "config".
        version.put("qzVersions", JSON.toJSONString(installedQzAppVers));

        jsonObject.put("config", JSON.toJSONString(version));
        // Reads getId(), while updateDeviceInfoToCloud checks getDeviceId(). Both come from the
        // same cloud record.
        jsonObject.put("deviceId", getDevice().getId());

        Log.i(TAG, "updateDeviceConfig jsonObject: " + JSON.toJSONString(jsonObject));

        HttpWorker.getInstance().updateDeviceConfig(jsonObject, new HttpWorker.HttpCallback() {
            @Override
            public void onSuccess(String body) {
                Log.d(TAG,"updateDeviceConfig success: " +body);
            }
            @Override
            public void onFailure(int code, String message) {
                Log.e(TAG, String.format("updateDeviceConfig fail: %d, %s", code, message));
            }
        });
    }

    /**
     * Returns the shared map itself, not a copy.
     */
    public static Map<String, ValueWrapper> getRuntimeConfigs() {
        return runtimeConfigs;
    }
}
