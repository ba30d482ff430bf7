/*
 * Exposes school settings and lookups, each method delegating to one SchoolService and wrapping
 * the outcome in CommonReturnType. Query methods wrap the service's return value with create.
 * Update methods call the service and answer with a plain success. The service is held in a static
 * field, so once created it is shared by every SchoolController object.
 */
package link.qingzhou.after_school.controller;

import com.alibaba.fastjson.JSON;

import link.qingzhou.after_school.error.EmBussinessError;
import link.qingzhou.after_school.model.AfterSchoolPageRequest;
import link.qingzhou.after_school.model.SchoolConfig;
import link.qingzhou.after_school.response.CommonReturnType;
import link.qingzhou.after_school.service.school.SchoolService;
import link.qingzhou.after_school.service.school.impl.SchoolServiceImpl;

import org.apache.commons.lang3.StringUtils;

public class SchoolController {

    private static String TAG = "SchoolController";
    private static SchoolService schoolService = null;

    /**
     * Creates a SchoolServiceImpl on first use and reuses it afterwards for all instances.
     */
    private SchoolService getSchoolService() {
        if (schoolService == null) {
            schoolService = new SchoolServiceImpl();
        }
        return schoolService;
    }

    public CommonReturnType info() {
        return CommonReturnType.create(getSchoolService().info());
    }

    public CommonReturnType updateSchoolName(String schoolName) {
        // StringUtils.isEmpty treats null and "" as empty; either returns SCHOOL_NAME_IS_NULL
        // without calling the service, while a blank name such as " " passes through.
        if (StringUtils.isEmpty(schoolName))
            return CommonReturnType.failWith(EmBussinessError.SCHOOL_NAME_IS_NULL);

        return CommonReturnType.create(getSchoolService().updateSchoolName(schoolName));
    }

    public CommonReturnType updateMasterSlaveMode(int masterSlaveMode) {
        getSchoolService().updateMasterSlaveMode(masterSlaveMode);
        return CommonReturnType.success();
    }

    public CommonReturnType updateHost(String host) {
        getSchoolService().updateHost(host);
        return CommonReturnType.success();
    }

    public CommonReturnType updateWorkMode(int workMode) {
        getSchoolService().updateWorkMode(workMode);
        return CommonReturnType.success();
    }

    public CommonReturnType updateWebsiteUrl(String websiteUrl) {
        getSchoolService().updateWebsiteUrl(websiteUrl);
        return CommonReturnType.success();
    }

    public CommonReturnType delete() {
        getSchoolService().delete();
        return CommonReturnType.success();
    }

    public CommonReturnType getK12Api() {
        // Fixed value; no service call.
        return CommonReturnType.create("api.k12.example/api3");
    }

    public CommonReturnType getLocation(String lng, String lat) {
        // The service returns JSON text; parsing it lets the response carry the structured object
        // rather than a quoted string.
        String response = getSchoolService().getLocation(lng, lat);
        return CommonReturnType.create(JSON.parse(response));
    }

    public CommonReturnType getK12School(String name, String city) {
        String response = getSchoolService().getK12School(name, city);
        // Parsed the same way as in getLocation, for the K12 school search result.
        return CommonReturnType.create(JSON.parse(response));
    }

    public CommonReturnType updateSystemConfig(String host, SchoolConfig schoolConfig) {
        getSchoolService().updateSystemConfig(host, schoolConfig);
        return CommonReturnType.success();
    }

    public CommonReturnType schoolOverHistory(AfterSchoolPageRequest request) {
        return CommonReturnType.create(getSchoolService().history(request));
    }

    public CommonReturnType exportSchoolOverHistory(AfterSchoolPageRequest request) {
        // Returns the same history data as schoolOverHistory for the same request.
        return CommonReturnType.create(getSchoolService().history(request));
    }

    public CommonReturnType updateRepeatRead(int repeatRead) {
        getSchoolService().updateRepeatRead(repeatRead);
        return CommonReturnType.success();
    }
}
