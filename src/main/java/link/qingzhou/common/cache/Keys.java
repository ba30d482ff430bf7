/*
 * String constants that name cached items. CacheManager uses the same string both as an enabled
 * item in its list and as the ACache key that holds the item's JSON, so changing a value leaves
 * data already stored under the old key unreachable.
 */
package link.qingzhou.common.cache;

public class Keys {
    public static final String KEY_ALI_DS = "ali_ds";
    public static final String KEY_FACE = "face";
    public static final String KEY_USER = "user";
    public static final String KEY_CONFIG = "config";
    public static final String KEY_SCHOOL = "schoolInfo";
    public static final String KEY_DEVICE = "deviceDo";
    public static final String schoolId = "schoolId";
    public static final String KEY_GUARD_RULES = "guard_roles";
    public static final String KEY_TEMP_REPORTS = "temperatureReports";
    public static final String KEY_ENTRY_REPORTS = "entryReports";
    public static final String KEY_HANW_ENTRY_REPORTS = "hanwEntryReports";
    public static final String KEY_LEAVE = "leave";
    public static final String frpFilename = "frpc_0.34.3_linux_arm";
    public static final String KEY_BLACK_LIST = "black_list";
}
