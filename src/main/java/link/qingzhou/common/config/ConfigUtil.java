/*
 * Static shortcuts that read whatever DeviceConfigV2.get() holds and return the school name,
 * school id or device id, falling back to null or 0 when that record is absent.
 */
package link.qingzhou.common.config;

import link.qingzhou.common.dto.DeviceDo;
import link.qingzhou.common.dto.SchoolInfo;

public class ConfigUtil {

    public static String getSchoolName() {
        SchoolInfo school = DeviceConfigV2.get().getSchoolInfo();
        return school != null ? school.getDeptName() : null;
    }

    /**
     * The fallback 0 cannot be told apart from a device whose id really is 0.
     */
    public static int getDeviceId() {
        DeviceDo deviceDo = DeviceConfigV2.get().getDevice();
        return deviceDo != null ? deviceDo.getDeviceId() : 0;
    }

    public static int getSchoolId() {
        SchoolInfo school = DeviceConfigV2.get().getSchoolInfo();
        return school != null ? school.getId() : 0;
    }
}
