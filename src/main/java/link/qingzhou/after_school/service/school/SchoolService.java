/*
 * Declares the school-level operations the app exposes. These include reading school info, looking
 * up coordinates for a city and address, and searching K12 schools by province and name. It also
 * covers updating settings such as site URL, host, base API, work mode, master/slave mode and
 * repeat-read. Renaming the school, deleting, and a paged history query round it out.
 */
package link.qingzhou.after_school.service.school;

import link.qingzhou.after_school.model.AfterSchoolPageRequest;
import link.qingzhou.after_school.model.School;
import link.qingzhou.after_school.model.SchoolConfig;
import link.qingzhou.after_school.util.PageResult;

/**
 * The setters take plain values and return nothing, except updateSchoolName, which returns the
 * updated School. history takes an AfterSchoolPageRequest and returns a PageResult.
 */
public interface SchoolService {
    /**
     * 获取学校信息
     *
     * @return
     */
    School info();

    /**
     * 获取经纬度
     *
     * @return
     */
    String getLocation(String city,  String address);

    /**
     * 获取K12学校
     *
     * @return
     */
    String getK12School(String province,  String name);


    /**
     * 更新系统设置
     */
    void updateSystemConfig(String key, SchoolConfig config);

    /**
     * 更新网址
     */
    void updateWebsiteUrl(String websiteUrl);

    /**
     * 更新Host
     */
    void updateHost(String host);

    /**
     * 更新BaseApi
     *
     */
    void updateBaseApi(String baseApi);


    /**
     * 更新工作模式
     * @param workMode
     */
    void updateWorkMode(int workMode);

    /**
     * 更新主从模式
     * @param masterSlaveMode
     */
    void updateMasterSlaveMode(int masterSlaveMode);

    /**
     * 更新学校名称
     * @param schoolName
     */
    School updateSchoolName(String schoolName);

    /**
     * 更新删除
     */
    void delete();

    /**
     * 历史记录
     */
    PageResult history(AfterSchoolPageRequest param);

    /**
     * 更新重复读取设置
     *
     * @param repeatRead
     */
    void updateRepeatRead(int repeatRead);

}
