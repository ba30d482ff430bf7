package link.qingzhou.after_school.service.classs;

import java.io.IOException;
import java.util.List;

import link.qingzhou.after_school.model.BatchClass;
import link.qingzhou.after_school.model.ClassVO;
import link.qingzhou.after_school.model.Grade;
import link.qingzhou.after_school.model.Period;

/**
 * The model type Class is written fully qualified because a bare Class would mean java.lang.Class.
 * AfterSchoolService calls syncClass and syncConfig off the main thread and afterSchoolByQzId on
 * it.
 */
public interface ClassService {
    /**
     * 获取班级列表
     *
     * @return
     */
    List<ClassVO> get(int grade);

    /**
     * 获取组织
     *
     * @return
     */
    List<Grade> org();


    /**
     * 保存班级
     *
     * @param classVO
     */
    long save(ClassVO classVO);

    /**
     * 保存班级时间段
     *
     * @param classVO
     */
    void savePeriod(ClassVO classVO);

    /**
     * 保存班级名称
     *
     * @param clazz
     */
    void saveName(ClassVO clazz);

    /**
     * 保存班级排序
     *
     * @param clazzs
     */
    void saveOrderNum(List<ClassVO> clazzs);

    /**
     * 更新班级的禁用状态
     *
     * @param id
     * @param enable
     */
    void updateClassDisableStatus(long id, int enable);

    /**
     * 更新设备刷卡信息
     *
     * @param cardId
     * @return
     */
    link.qingzhou.after_school.model.Class afterSchoolByCard(String cardId);

    /**
     * 更新设备班级状态
     *
     * @param id
     */
    void afterSchoolById(long id);

    /**
     * 更新设备班级状态
     *
     * @param qzId
     */
    void afterSchoolByQzId(long qzId);

    /**
     * 更新状态
     */
    void updateStatus();


    /**
     * 重置状态
     */
    void resetStatus();

    /**
     * 同步课程
     *
     * @throws IOException
     */
    int syncClass() throws IOException;

    /**
     * 同步配置
     *
     * @throws IOException
     */
    void syncConfig() throws IOException;

    /**
     * 批量保存部门班级
     *
     * @param classes
     */
    int saveBatch(List<BatchClass> classes);

    /**
     * 是否为临时时间段
     *
     * @return
     */
    boolean isTmpPeriod();

    /**
     * 删除班级
     */
    int delete(String classId);

    /**
     * 删除所有
     */
    int deleteAll();

    /**
     * Takes the periods as an explicit list. inPeriods takes a class instead.
     */
    boolean inPeriod(long currentTime, List<Period> periods);

    /**
     * Fully qualified for the same reason as afterSchoolByCard.
     */
    boolean inPeriods(link.qingzhou.after_school.model.Class clazz, long currentTime);
}
