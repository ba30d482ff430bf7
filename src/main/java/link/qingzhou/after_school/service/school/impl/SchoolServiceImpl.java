/*
 * Keeps the single school record and its JSON-encoded SchoolConfig in the local database, and
 * mirrors selected values into DeviceConfigV2 and the network. Most update methods follow one
 * pattern: info() loads the row and parses its config, one field is changed, the config is
 * serialized back into jsonConfig, and the row is saved with schoolDao.insert. updateSystemConfig
 * starts a chain of callbacks: cloud config is loaded, the device is registered or updated via
 * updateDeviceCloud, and on success loadConfigInit reloads the config and then starts the Ali IoT
 * client. updateWebsiteUrl downloads a zip, unpacks it into files/www and moves that folder into a
 * system directory with shell commands.
 */
package link.qingzhou.after_school.service.school.impl;

import android.os.Build;
import android.util.Log;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import link.qingzhou.after_school.dao.ClassDao;
import link.qingzhou.after_school.dao.DeviceDao;
import link.qingzhou.after_school.dao.SchoolDao;
import link.qingzhou.after_school.database.SchoolDataBase;
import link.qingzhou.after_school.enums.Keys;
import link.qingzhou.after_school.model.AfterSchoolHistory;
import link.qingzhou.after_school.model.AfterSchoolPageRequest;
import link.qingzhou.after_school.model.DeviceDo;
import link.qingzhou.after_school.model.School;
import link.qingzhou.after_school.model.SchoolConfig;
import link.qingzhou.after_school.service.AfterSchoolService;
import link.qingzhou.after_school.service.school.SchoolService;
import link.qingzhou.after_school.util.DeviceUtils;
import link.qingzhou.after_school.util.HttpUtil;
import link.qingzhou.after_school.util.ListFormUtils;
import link.qingzhou.after_school.util.PageResult;
import link.qingzhou.after_school.util.ShellUtils;
import link.qingzhou.common.config.DeviceConfigV2;
import link.qingzhou.common.iot.AliIotUtils;
import link.qingzhou.common.sdk.DeviceInfoUtil;
import link.qingzhou.common.utils.ACache;
import link.qingzhou.common.utils.PackageUtil;

import org.apache.commons.lang3.StringUtils;
import org.zeroturnaround.zip.NameMapper;
import org.zeroturnaround.zip.ZipUtil;

public class SchoolServiceImpl implements SchoolService{
    /**
     * Log tag taken from the class's simple name.
     */
    private static String TAG = SchoolServiceImpl.class.getSimpleName();

    /**
     * Created on first call to getInstance and then returned for every later call.
     */
    private static SchoolService instance;

    /**
     * The three DAOs are fetched once, when the class loads, from the SchoolDataBase singleton.
     */
    private static final SchoolDao schoolDao = SchoolDataBase.getInstance().schoolDao();
    private static final ClassDao classDao = SchoolDataBase.getInstance().classDao();
    private static final DeviceDao deviceDao = SchoolDataBase.getInstance().deviceDao();

    public static SchoolService getInstance() {
        if (instance == null) {
            instance = new SchoolServiceImpl();
        }
        return instance;
    }


    @Override
    public School info() {
        // checkSchool guarantees a row exists, so the queryOne result below is non-null.
        checkSchool();
        School one = schoolDao.queryOne();
        // A row with empty jsonConfig gets a default SchoolConfig, and that default is saved at
        // once, so later calls take the parse branch.
        if (!StringUtils.isEmpty(one.getJsonConfig())) {
            SchoolConfig schoolConfig = JSON.parseObject(one.getJsonConfig(), SchoolConfig.class);
            one.setSchoolConfig(schoolConfig);
        } else {
            SchoolConfig schoolConfig = new SchoolConfig();
            one.setSchoolConfig(schoolConfig);
            one.setJsonConfig(JSON.toJSONString(schoolConfig));
            schoolDao.insert(one);
        }
        return one;
    }

    @Override
    public School updateSchoolName(String schoolName) {
        // Only the name changes; jsonConfig is saved as it was read, without being parsed.
        School one = checkSchool();
        one.setSchoolName(schoolName);
        schoolDao.insert(one);
        return one;
    }

    @Override
    public void updateMasterSlaveMode(int masterSlave) {
        School school = info();
        SchoolConfig schoolConfig = school.getSchoolConfig();
        schoolConfig.setMasterSlave(masterSlave);
        // In master mode the host is forced to the loopback address, so the master talks to
        // itself; other modes keep whatever host was stored.
        if (masterSlave == Keys.MASTER_SLAVE_MODE_MASTER) {
            schoolConfig.setHost("127.0.0.1");
        }
        school.setJsonConfig(JSON.toJSONString(schoolConfig));
        schoolDao.insert(school);
    }

    @Override
    public void updateHost(String host) {
        School school = info();
        SchoolConfig schoolConfig = school.getSchoolConfig();
        schoolConfig.setHost(host);
        school.setJsonConfig(JSON.toJSONString(schoolConfig));
        schoolDao.insert(school);
    }

    @Override
    public void updateBaseApi(String baseApi) {
        School school = info();
        SchoolConfig schoolConfig = school.getSchoolConfig();
        schoolConfig.setBaseApi(baseApi);
        school.setJsonConfig(JSON.toJSONString(schoolConfig));
        schoolDao.insert(school);
    }

    @Override
    public void updateWorkMode(int workMode) {
        // This School is read before the reset below. Its schoolConfig object still holds the old
        // parsed config, and vaildCache reads baseApi from it.
        final School school = info();
        AliIotUtils aliIotUtils = AliIotUtils.getInstance();
        aliIotUtils.isInit();

        // Network mode drops all local class rows; single mode instead blanks the "ali_ds" device
        // setting.
        if (workMode == Keys.WORK_MODE_NETWORK) {
            DeviceConfigV2.get().setConfig("workMode", Keys.WORK_MODE_NETWORK_STR);
            // 所有旧班级数据清空
            classDao.deleteAll();
        } else {
            DeviceConfigV2.get().setConfig("workMode", Keys.WORK_MODE_SINGLE_STR);
            DeviceConfigV2.get().setConfig("ali_ds", "");
        }

        // Stored device rows are cleared in both modes, so the next updateDeviceCloud call
        // registers a new device instead of updating the old one.
        deviceDao.deleteAll();

        // A fresh SchoolConfig replaces the stored one, so host, baseApi and other settings return
        // to defaults, and only workMode is carried over.
        SchoolConfig config = new SchoolConfig();
        school.setLocation(0L);
        school.setSchoolId(0L);
        config.setWorkMode(workMode);
        school.setJsonConfig(JSON.toJSONString(config));
        schoolDao.insert(school);

        // 初始化一些数据
        vaildCache(school);
    }

    /**
     * Pushes the server address and school id into DeviceConfigV2 and clears deviceId. Because
     * schoolId was just set to 0, that is the value written here.
     */
    private void vaildCache(School school) {
        DeviceConfigV2.get().setConfig("servier", school.getSchoolConfig().getBaseApi());
        DeviceConfigV2.get().setConfig("schoolId", school.getSchoolId());
        DeviceConfigV2.get().setConfig("deviceId", "");
    }

    @Override
    public void updateWebsiteUrl(String websiteUrl) {
        String fileName = websiteUrl.substring(websiteUrl.lastIndexOf('/') + 1);
        String file = AfterSchoolService.context.getFilesDir().getAbsolutePath() + "/" + fileName;
        String www = AfterSchoolService.context.getFilesDir() + "/www";
        HttpUtil.getInstance().downloadFile(websiteUrl, file);
        File zip = new File(file);
        final File wwwDir = new File(www);
        // mkdirs is needed on every call, because a successful earlier call moves www away.
        if (!wwwDir.exists() || !wwwDir.isDirectory()) {
            wwwDir.mkdirs();
        }
        // If the download produced no file, unpacking and the shell steps are skipped, but the URL
        // is still saved below.
        if (zip.exists()) {
            ZipUtil.unpack(zip, wwwDir, new NameMapper() {
                @Override
                public String map(String name) {
                    // Returning null makes ZipUtil skip the entry, so only entries that resolve
                    // under www are written.
                    return isInsideDir(wwwDir, name) ? name : null;
                }
            });
            // The order matters: the old target folder is removed and recreated, www is moved into
            // it, and then its permissions are opened recursively.
            ShellUtils.execCommand("rm -rf /system/etc/link.qingzhou.face_display", true);
            ShellUtils.execCommand("mkdir /system/etc/link.qingzhou.face_display", true);
            ShellUtils.execCommand("mv " + www + " /system/etc/link.qingzhou.face_display", true);
            ShellUtils.execCommand("chmod -R 777 /system/etc/link.qingzhou.face_display/www", true);
        }

        School school = info();
        SchoolConfig schoolConfig = school.getSchoolConfig();
        schoolConfig.setWebsiteUrl(websiteUrl);
        school.setJsonConfig(JSON.toJSONString(schoolConfig));
        schoolDao.insert(school);
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. The added
     * separator keeps a sibling such as "www2" from matching "www". An entry that resolves to the
     * base folder itself, or any IOException, gives false.
     */
    private static boolean isInsideDir(File baseDir, String entryName) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = new File(baseDir, entryName).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private School checkSchool() {
        School one = schoolDao.queryOne();
        if (one == null) {
            one = new School();
            SchoolConfig schoolConfig = new SchoolConfig();
            one.setJsonConfig(JSON.toJSONString(schoolConfig));
            schoolDao.insert(one);
        }
        return one;
    }


    @Override
    public void delete() {

    }

    @Override
    public String getLocation(String locationCode, String baseApi) {
        return HttpUtil.getInstance().sendGet(MessageFormat.format("http://" + baseApi + "/locationCode/get/{0}/locationCode", locationCode));
    }

    @Override
    public String getK12School(String id, String baseApi) {
        // Same GET pattern as getLocation, with the org id placed at {0}.
        return HttpUtil.getInstance().sendGet(MessageFormat.format("http://" + baseApi + "/org/{0}/info", id));
    }

    @Override
    public void updateSystemConfig(String schoolName, SchoolConfig schoolConfig) {
        // Name, schoolId and deptId go on the row, while baseApi, locationId and location are
        // copied into the stored config. workMode and the other config fields keep their stored
        // values.
        School school = info();
        school.setSchoolName(schoolName);
        school.setSchoolId(schoolConfig.getSchoolId());
        school.setDeptId(schoolConfig.getDeptId());
        SchoolConfig cacheConfig = school.getSchoolConfig();
        cacheConfig.setBaseApi(schoolConfig.getBaseApi());
        cacheConfig.setLocationId(schoolConfig.getLocationId());
        cacheConfig.setLocation(schoolConfig.getLocation());
        school.setJsonConfig(JSON.toJSONString(cacheConfig));
        // 保存学校配置
        schoolDao.insert(school);
        // 判断当前是否为二代模式
        if (school.getSchoolId() > 0 && school.getSchoolConfig().getWorkMode() == Keys.WORK_MODE_NETWORK) {
            // 初始化一些数据
            DeviceConfigV2.get().setConfig("servier", school.getSchoolConfig().getBaseApi());
            // Device registration only runs once a positive school id is set and the stored work
            // mode is network mode.
            DeviceConfigV2.get().setConfig("schoolId", school.getSchoolId());
            DeviceConfigV2.get().setConfig("deviceId", "");
            // 注册设备到平台
            String mac = DeviceInfoUtil.getDeviceSDK().getMac();
            Log.i(TAG, "注册设备MAC地址:" + mac);
            // Both callbacks go on to updateDeviceCloud, so the device is registered even if cloud
            // config cannot be loaded.
            DeviceConfigV2.get().loadConfigFromCloud(AfterSchoolService.context, new DeviceConfigV2.LoadConfigCallback() {
                @Override
                public void onLoad() {
                    updateDeviceCloud(school);
                }

                @Override
                public void onFail(String message) {
                    updateDeviceCloud(school);
                }
            });
        }

    }

    /**
     * Builds a DeviceDo from the package, config, network and hardware data and sends it for the
     * school id. The school id is cast from long to int for the call.
     */
    private void updateDeviceCloud(School school) {
        SchoolConfig schoolConfig = school.getSchoolConfig();

        DeviceDo storedDevice = deviceDao.queryOne();
        DeviceDo deviceDo = new DeviceDo();
        if (storedDevice != null) {
            // Reusing the stored id makes this an update of the known device. Without a stored row
            // the id stays null, and the failure log reports a failed registration instead.
            deviceDo.setId(storedDevice.getId());
        }

        DeviceConfigV2 deviceConfigV2 = DeviceConfigV2.get();

        // 在这里填写固定的设备数据
        deviceDo.setBasePackageVersion(PackageUtil.getVersionName(AfterSchoolService.context));
        deviceDo.setBasePackageName(AfterSchoolService.context.getPackageName());
        // The whole current DeviceConfigV2 is sent as JSON, including the values set just before
        // this call.
        deviceDo.setConfig(deviceConfigV2.jsonString());
        deviceDo.setInstallTime(new Date());
        deviceDo.setIp(DeviceUtils.getDeviceIp());
        deviceDo.setMac(DeviceUtils.getDeviceMac());
        deviceDo.setSn(DeviceUtils.getDeviceSn());
        deviceDo.setManufacture(Build.MANUFACTURER);
        deviceDo.setModel(Build.MODEL);
        deviceDo.setLocationCodeId(schoolConfig.getLocationId());
        ACache aCache = ACache.get(AfterSchoolService.context);
        HttpUtil.getInstance().updateDeviceInfo((int) school.getSchoolId(), deviceDo, new HttpUtil.HttpCallback() {
            @Override
            public void onFailure(int code, String error) {
                super.onFailure(code, error);
                if (deviceDo.getId() != null) {
                    Log.e(TAG, "更新设备配置失败");
                } else {
                    Log.e(TAG, "设备注册失败");
                }
            }

            @Override
            public void onSuccess(String responseData) {
                Log.d(getClass().getSimpleName(), "responseData: " + responseData);
                // Network mode is recorded in ACache only after the server accepts the device.
                aCache.put("workMode", Keys.WORK_MODE_NETWORK_STR);
                // 加载基础信息
                loadConfigInit();
            }
        });
    }

    /**
     * Reloads cloud config after registration and starts the Ali IoT client only when that load
     * succeeds. A failed load does nothing.
     */
    private void loadConfigInit() {
        DeviceConfigV2.get().loadConfigFromCloud(AfterSchoolService.context, new DeviceConfigV2.LoadConfigCallback() {
            @Override
            public void onLoad() {
                // 登录阿里平台
                AliIotUtils aliIotUtils = AliIotUtils.getInstance();
                aliIotUtils.qzInit(AfterSchoolService.context);
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    @Override
    public PageResult history(AfterSchoolPageRequest request) {
        int pageNum = request.getPageNum();
        int pageSize = request.getPageSize();
        List<Long> classIds = request.getClassIds();
        // A date in yyyy-MM-dd form becomes a full-day range from 00:00:00 to 23:59:59. If the
        // date is blank, the start and end times already on the request are used.
        if (StringUtils.isNotBlank(request.getDate())) {
            String date = request.getDate();
            String startTime = date + " 00:00:00";
            String endTime = date + " 23:59:59";
            request.setStartTime(cn.hutool.core.date.DateUtil.parse(startTime, "yyyy-MM-dd HH:mm:ss"));
            request.setEndTime(cn.hutool.core.date.DateUtil.parse(endTime, "yyyy-MM-dd HH:mm:ss"));
        }

        List<AfterSchoolHistory> afterSchoolHistories;
        // With class ids the query is limited to those classes; an empty or null list selects
        // history for all classes.
        if (CollectionUtil.isNotEmpty(classIds)) {
            afterSchoolHistories = schoolDao.getHistoryByClassIds(link.qingzhou.common.utils.DateUtil.dateToString(request.getStartTime(), "yyyy-MM-dd HH:mm:ss"), link.qingzhou.common.utils.DateUtil.dateToString(request.getEndTime(), "yyyy-MM-dd HH:mm:ss"), classIds);
        } else {
            afterSchoolHistories = schoolDao.getHistory(link.qingzhou.common.utils.DateUtil.dateToString(request.getStartTime(), "yyyy-MM-dd HH:mm:ss"), link.qingzhou.common.utils.DateUtil.dateToString(request.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
        }
        // All matching rows are loaded and the page is cut from that list in memory.
        List<?> result = ListFormUtils.getPageList(afterSchoolHistories, pageNum, pageSize, afterSchoolHistories.size());

        PageResult pageResult = new PageResult();
        pageResult.setPageNum(request.getPageNum());
        pageResult.setPageSize(request.getPageSize());
        pageResult.setTotalSize(afterSchoolHistories.size());
        // Ceiling division, e.g. 25 rows with pageSize 10 gives (25+9)/10 = 3 pages. pageSize must
        // be positive, since zero throws ArithmeticException.
        pageResult.setTotalPages((afterSchoolHistories.size() + pageSize - 1) / pageSize);
        pageResult.setContent(result);
        return pageResult;
    }

    @Override
    public void updateRepeatRead(int repeatRead) {
        School school = info();
        SchoolConfig schoolConfig = school.getSchoolConfig();
        // Uses the same read, modify and save pattern as the other single-field updates.
        schoolConfig.setIsRepeatRead(repeatRead);
        school.setJsonConfig(JSON.toJSONString(schoolConfig));
        schoolDao.insert(school);
    }
}
