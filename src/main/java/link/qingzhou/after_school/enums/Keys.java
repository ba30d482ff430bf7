/*
 * Holds constants shared across the app: config key names, relative server paths with {0}/{1}
 * placeholders, mode and flag values, display defaults, file names and a default cycle list. Most
 * members are static finals, but EXPIRATION, HTTP_PORT and WS_PORT are plain statics that any code
 * can reassign at run time. The nested Url.build turns a path into a full request URL from the
 * stored server address and the device MAC.
 */
package link.qingzhou.after_school.enums;

import java.util.ArrayList;
import java.util.List;

import link.qingzhou.common.config.DeviceConfigV2;
import link.qingzhou.common.utils.DeviceUtils;

public class Keys {

    public static final String HTTP = "http://";
    public static final String SECRET = "YOUR_SECRET";
    /**
     * Not final: 5 * 60L evaluates to 300, and any caller may overwrite it for all later readers.
     */
    public static Long EXPIRATION = 5 * 60L;



    //定义释放学生初始密码
    public static final int PASSWORD_TYPE = 2;

    //保持最后一次提交的键
    public static final String KEY_CONFIG = "config";
    public static final String KEY_DEVICE = "deviceDo";
    public static final String KEY_ALI_DS = "ali_ds";
    public static final String KEY_USER_NAME = "admin";


    public static final String AUTHORIZATION = "authorization";

    public static final String deviceId = "deviceId";

    public static final String workMode = "workMode";

    public static final String readerConfig = "readerConfig";


    /**
     * Mutable, like WS_PORT below; a value assigned at run time is seen by every later reader.
     */
    public static int HTTP_PORT = 8888;
    public static int WS_PORT = 8000;

    //获取全部放学年级班级
    public static final String getAllClass = "/org/dept/{0}/getAllDeptPeriods?showCycle=true&newPeriods=true";

    //获取屏幕设置
    public static final String getHdmiCfg = "/config/get/device/getHdmiCfg?deviceIds={0}";

    //获取学校信息
    public static final String getSchoolInfo = "/org/{0}/info";

    public static final String AFTER_SCHOOL_TYPE_NORMAL = "afterSchool";
    public static final String AFTER_SCHOOL_TYPE_REMOTE = "afterSchoolRemote";

    public static final String schoolId = "schoolId";

    public static final String servier = "servier";
    public static final String baseApi = "api.vendor.example/api3";

    public static final String getLocation = "/locationCode/get/{0}/locationCode";

    /**
     * {0} fills the schoolId query parameter and {1} the key parameter.
     */
    public static final String getTmpCfg = "/config/get/schoolCfgTmp?schoolId={0}&key={1}";

    /**
     * 链接生成器
     */
    public static class Url {
        public static String build(String url) {
            return HTTP + DeviceConfigV2.get().getString(servier) + url + "?mac=" + DeviceUtils.getMac();
        }
    }

    //模拟键盘关闭时间
    public static final int AFTER_SCHOOL_READ_TIME = 3;
    //单主单从模式
    public static final int MASTER_SLAVE_MODE_MASTER = 1;
    public static final int MASTER_SLAVE_MODE_SLAVE = 2;

    //单机模组
    public static final int WORK_MODE_SINGLE = 1;
    /**
     * The _STR constants repeat the int values as text and must stay equal to them.
     */
    public static final String WORK_MODE_SINGLE_STR = "1";
    public static final int WORK_MODE_NETWORK = 2;
    public static final String WORK_MODE_NETWORK_STR = "2";


    public static final String tmpDeptKey = "AFTER_SCHOOL_DEPT_TMP_CONFIG";
    public static final String tmpHdmiKey = "AFTER_SCHOOL_HDMI_TMP_CONFIG";

    public static final String AFTER_SCHOOL_PAGE_LOCATION = "/system/etc/link.qingzhou.face_display";

    //0 = 不设置 1 = 横向 2 = 纵向
    public static final int AFTER_SCHOOL_SHOW_MODE = 0;

    //0 = 像素 1 = 尺寸
    public static final String AFTER_SCHOOL_SHOW_SIZE = "0";

    //显示的图片的宽(像素密度单位是像素)
    public static final boolean AFTER_SCHOOL_SHOW_PIXEL = false;
    public static final Integer AFTER_SCHOOL_SHOW_PIXEL_X = 0;
    /**
     * Set from the X value, so both are 0.
     */
    public static final Integer AFTER_SCHOOL_SHOW_PIXEL_Y = AFTER_SCHOOL_SHOW_PIXEL_X;

    //显示次数
    public static final int AFTER_SCHOOL_SHOW_TIME = 2;

    public static final String AFTER_SCHOOL_SHOW_TABLE_NUMBER = "";

    public static final String AFTER_SCHOOL_SYSTEM_NAME = "可视化放学系统";

    /**
     * Paired flags: 1 for done and 0 for not.
     */
    public static final int AFTER_SCHOOL_DONE = 1;
    public static final int AFTER_SCHOOL_NOT = 0;

    public static final String DEVICE_FIND_SERVICE_PACKAGE_NAME = "link.qingzhou.device_find_service";

    /**
     * Double-brace initialisation builds an anonymous ArrayList holding 1 through 7. The reference
     * is final but the list is mutable. PeriodConfig.getCycle returns this same instance whenever
     * no cycle is set, so an edit to it changes the default everywhere.
     */
    public static final List<Integer> AFTER_SCHOOL_DEFAULT_CYCLE = new ArrayList<Integer>() {{
        add(1);
        add(2);
        add(3);
        add(4);
        add(5);
        add(6);
        add(7);
    }};

    public static final String frpFilename = "frpc_0.34.3_linux_arm";
    public static final String frpConfigname = "config.ini";
    public static final String frpLogname = "frpc.log";

}
