/*
 * Backs class management and after-school dismissal on the device. Classes are stored through the
 * Room-style DAOs, can be pulled from the school server, and carry a JSON period config that
 * decides when a dismissal is accepted. syncConfig stores a temporary period and an HDMI config in
 * SharedPreferences, and isTmpPeriod reads the temporary one back. Each dismissal entry point
 * validates and pushes a WebSocket message first, then records history (and reports it in network
 * mode), then marks the class done. updateStatus later resets classes whose recorded dismissal no
 * longer falls in their current period.
 */
package link.qingzhou.after_school.service.classs.impl;

import android.text.TextUtils;
import android.util.Log;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.date.DateTime;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.yanzhenjie.andserver.util.CollectionUtils;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import link.qingzhou.after_school.MyApp;
import link.qingzhou.after_school.config.HdmiConfig;
import link.qingzhou.after_school.config.WebSocketManager;
import link.qingzhou.after_school.dao.ClassDao;
import link.qingzhou.after_school.dao.SchoolDao;
import link.qingzhou.after_school.database.SchoolDataBase;
import link.qingzhou.after_school.enums.Keys;
import link.qingzhou.after_school.error.BusinessException;
import link.qingzhou.after_school.error.EmBussinessError;
import link.qingzhou.after_school.model.AfterSchoolHistory;
import link.qingzhou.after_school.model.AfterSchoolModel;
import link.qingzhou.after_school.model.BatchClass;
import link.qingzhou.after_school.model.Class;
import link.qingzhou.after_school.model.ClassVO;
import link.qingzhou.after_school.model.DeptPeriodsReturn;
import link.qingzhou.after_school.model.DeptPeriodsVO;
import link.qingzhou.after_school.model.Grade;
import link.qingzhou.after_school.model.HdmiPeriodsReturn;
import link.qingzhou.after_school.model.HdmiPeriodsVO;
import link.qingzhou.after_school.model.Period;
import link.qingzhou.after_school.model.Period2;
import link.qingzhou.after_school.model.PeriodConfig;
import link.qingzhou.after_school.model.School;
import link.qingzhou.after_school.model.SchoolConfig;
import link.qingzhou.after_school.model.TmpPeriod;
import link.qingzhou.after_school.model.TmpPeriodsReturn;
import link.qingzhou.after_school.service.classs.ClassService;
import link.qingzhou.after_school.service.school.SchoolService;
import link.qingzhou.after_school.service.school.impl.SchoolServiceImpl;
import link.qingzhou.after_school.util.DeviceUtils;
import link.qingzhou.after_school.util.HttpUtil;
import link.qingzhou.common.config.ConfigUtil;
import link.qingzhou.common.config.DeviceConfigV2;
import link.qingzhou.common.sdk.DeviceInfoUtil;
import link.qingzhou.common.utils.DateUtil;
import link.qingzhou.common.utils.SharedPreferencesUtils;

import org.apache.commons.lang3.StringUtils;

public class ClassServiceImpl implements ClassService {

    private static ClassServiceImpl instance;

    /**
     * Both DAOs are taken once, when the class loads, from the database singleton, and every call
     * shares them.
     */
    private static final ClassDao classDao = SchoolDataBase.getInstance().classDao();
    private static final SchoolDao schoolDao = SchoolDataBase.getInstance().schoolDao();

    private static final SchoolService schoolService = SchoolServiceImpl.getInstance();
    /**
     * Unknown JSON properties are ignored, so extra fields in server replies do not make readValue
     * fail in syncClass, syncConfig or setTmpPeriod.
     */
    private static final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private String TAG = "ClassServiceImpl";

    /**
     * Created on the first call and returned on every later one.
     */
    public static ClassServiceImpl getInstance() {
        if (instance == null) {
            instance = new ClassServiceImpl();
        }
        return instance;
    }

    @Override
    public boolean isTmpPeriod() {
        //workMode 为 1 时不判断临时时段
        if (Keys.WORK_MODE_SINGLE_STR.equals(DeviceConfigV2.get().getString("workMode"))) {
            return false;
        }
        Date now = new Date();
        // setTmpPeriod writes this value during syncConfig; when it is absent or blank, no
        // temporary period applies.
        String s = SharedPreferencesUtils.get(MyApp.getMyApp()).getString("AFTER_SCHOOL_DEPT_TMP_CONFIG", "");
        if (StringUtils.isNotBlank(s)) {
            TmpPeriod config = JSON.parseObject(s, TmpPeriod.class);
            if (config.getDate() != null) {
                long time = now.getTime() - config.getDate().getTime();
                // The config counts only if its date lies in the past and at most 24*60*60*1000 =
                // 86,400,000 ms ago, and the current time of day falls in its single period. For
                // example, a date 10 hours back gives 36,000,000 ms and passes, while a future
                // date gives a negative value and fails.
                return time > 0 && time <= 24 * 60 * 60 * 1000 && inPeriod(DateUtil.getShortTime(now), Collections.singletonList(config.getPeriod()));
            }
        }
        return false;
    }

    @Override
    public List<ClassVO> get(int all) {
        // all == 1 lists every class with no time filtering; any other value starts from the
        // enabled classes and filters them below.
        List<ClassVO> list = all == 1 ? classDao.queryAll() : classDao.queryEnable();
        Date d = new Date();
        // When this preference is true, enabled classes are listed even outside their periods.
        boolean abAll = SharedPreferencesUtils.get(MyApp.getMyApp()).getBoolean("AFTER_SCHOOL_SHOW_ALL_CLASS", false);

        boolean inTmp = isTmpPeriod();

        List<ClassVO> newList = new ArrayList<>();
        // Today's day value is compared with each Period2 cycle, so only today's periods count.
        int day = DateUtil.getDayOrWeek(d);

        for (ClassVO classVO : list) {
            boolean hasPeriod = false;
            if (classVO.getConfig() != null) {
                // Older week-based configs are converted by getPeriods2, and both the parsed
                // config and the periods2 are attached to the VO for the caller.
                PeriodConfig periodConfig = JSON.parseObject(classVO.getConfig(), PeriodConfig.class);
                List<Period2> periods2 = getPeriods2(periodConfig);
                classVO.setPeriod2(periods2);
                // Only hour and minute are kept, formatted and parsed back without a date, so the
                // value can be compared with the getTime() of period bounds.
                long now = cn.hutool.core.date.DateUtil.parse(DateUtil.dateToString(new Date(), "HH:mm"), "HH:mm").getTime();
                if (periods2 != null) {
                    for (Period2 period2 : periods2) {
                        if (period2 != null && period2.isEnable() && period2.getCycle() == day) {
                            for (Period period : period2.getPeriods()) {
                                if (period == null || period.getStart() == null || period.getEnd() == null) {
                                    continue;
                                }
                                // Both bounds are inclusive, so a class whose period ends at 16:00
                                // still shows at 16:00.
                                boolean afterStart = now >= period.getStart().getTime();
                                boolean beforeEnd = now <= period.getEnd().getTime();
                                //非全部查询时只显示当前时间段内的
                                if (all != 1) {
                                    if (afterStart && beforeEnd) {
                                        hasPeriod = true;
                                    }
                                } else {
                                    // In the full listing, any period today sets hasPeriod. The
                                    // filter below is skipped when all == 1, so hasPeriod only
                                    // matters in the filtered listing.
                                    hasPeriod = true;
                                }
                            }
                        }
                    }
                }
                classVO.setPeriodConfig(periodConfig);
            }
            //判断班级是否显示是否启动
            if (all != 1 && !abAll && !hasPeriod && !inTmp) {
                continue;
            }
            newList.add(classVO);
        }

        return newList;
    }

    @Override
    public long save(ClassVO classVO) {
        // A JSON round trip copies the VO's matching fields into the entity.
        Class cls = JSON.parseObject(JSON.toJSONString(classVO), Class.class);
        Class oldCls = classDao.queryById(classVO.getId());

        //校验卡号不能重复
        Class clsWithDuplicatedCard = classDao.queryByCard(classVO.getCard(), cls.getId());
        // An empty card never throws, even when the lookup returns a class.
        if (clsWithDuplicatedCard != null && StringUtils.isNotEmpty(classVO.getCard())) {
            throw new BusinessException(EmBussinessError.DUPLICATE_CARD_NUMBER);
        }

        // A null periodConfig keeps whatever config the JSON copy brought over.
        if (classVO.getPeriodConfig() != null) {
            cls.setConfig(JSON.toJSONString(classVO.getPeriodConfig()));
        }
        setShowName(cls);
        // Fields the edit form does not own are restored from the stored row, so saving cannot
        // reset order, delete and disable flags, server id, manager or dismissal status.
        if (oldCls != null) {
            cls.setOrderNum(oldCls.getOrderNum());
            cls.setDeleteFlag(oldCls.getDeleteFlag());
            cls.setDisable(oldCls.getDisable());
            cls.setQzId(oldCls.getQzId());
            cls.setClassMangerId(oldCls.getClassMangerId());
            cls.setStatus(oldCls.getStatus());
        }

        // A match can remain here only when the card is empty, since a non-empty duplicate threw
        // above. An edited class keeps its own order.
        if (clsWithDuplicatedCard != null && oldCls == null) {
            cls.setOrderNum(clsWithDuplicatedCard.getOrderNum());
        }

        // A positive id updates the existing row; zero or less inserts a new one. The DAO's result
        // is returned either way.
        if (classVO.getId() > 0) {
            return classDao.update(cls);
        } else {
            return classDao.insert(cls);
        }
    }

    @Override
    public int delete(String ids) {
        if (StringUtils.isNotBlank(ids)) {
            List<Class> classList = new ArrayList<>();
            // Ids are comma-separated, so "3,7" yields two entities with only ids set. A
            // non-numeric or space-padded part throws NumberFormatException before anything is
            // deleted.
            for (String id : ids.split(",")) {
                Class cls = new Class();
                cls.setId(Long.parseLong(id));
                classList.add(cls);
            }
            return classDao.delete(classList);
        }
        // A null or blank id string deletes nothing and returns 0.
        return 0;
    }

    @Override
    public int deleteAll() {
        return classDao.deleteAll();
    }

    @Override
    public int saveBatch(List<BatchClass> batchClasses) {
        int count = 0;
        for (BatchClass batchClass : batchClasses) {
            // Entries with a count of zero or less are skipped. A count of 3 inserts classes named
            // "1", "2" and "3" in that grade, all with the same config JSON. Only inserts whose
            // result is above 0 are counted.
            if (batchClass.getCount() > 0) {
                for (int i = 1; i <= batchClass.getCount(); i++) {
                    Class cls = new Class();
                    cls.setGrade(batchClass.getGrade());
                    cls.setClasss(i + "");
                    cls.setConfig(JSON.toJSONString(batchClass.getPeriodConfig()));
                    if (classDao.insert(cls) > 0) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    @Override
    public int syncClass() throws IOException {
        School school = schoolService.info();

        // A school id of 0 means the school is not set up yet, and syncing stops with an error.
        if (0L == school.getSchoolId()) {
            throw new BusinessException(EmBussinessError.SCHOOL_NOT_INIT);
        }

        String baseUrl = "http://" + school.getSchoolConfig().getBaseApi()
                + "/org/dept/{0}/getAllDeptPeriods?showCycle=true&newPeriods=true";
        // String.valueOf keeps MessageFormat from applying number grouping to the id, which would
        // turn 12345 into "12,345" in the URL.
        String url = MessageFormat.format(baseUrl, String.valueOf(school.getSchoolId()));
        String result = HttpUtil.getInstance().sendGet(url);
        Log.d(TAG, "同步数据返回：" + result);

        DeptPeriodsReturn ret = mapper.readValue(result, DeptPeriodsReturn.class);
        int count = 0;
        // A non-200 code or null data leaves the table untouched and returns 0.
        if (ret.getCode() == 200) {
            List<DeptPeriodsVO> deptPeriodsVOList = ret.getData();
            if (deptPeriodsVOList != null) {
                // Every class is flagged before the loop. Returned classes get setDeleteFlag(0)
                // when updated, and deleteFlagClass runs only after the loop, so the flag
                // separates classes the server still returns from the rest. An empty list still
                // runs both calls.
                classDao.updateDeleteFlag();
                for (DeptPeriodsVO deptPeriodsVO : deptPeriodsVOList) {
                    // Classes are matched by the server's qzId, so the local id, order and disable
                    // flag survive a re-sync.
                    Class oldClass = classDao.queryByQzId(deptPeriodsVO.getQzId());
                    Class cls = new Class();
                    cls.setClasss(deptPeriodsVO.getClazz());
                    cls.setGrade(deptPeriodsVO.getGrade());
                    cls.setCard(deptPeriodsVO.getCardNum());
                    PeriodConfig config = new PeriodConfig();
                    config.setPeriods(deptPeriodsVO.getPeriod());
                    config.setPeriods2(deptPeriodsVO.getPeriod2());
                    config.setCycle(deptPeriodsVO.getCycle());
                    cls.setQzId(deptPeriodsVO.getQzId());
                    cls.setClassMangerId(deptPeriodsVO.getClassMangerId());
                    cls.setConfig(JSON.toJSONString(config));
                    cls.setSection(deptPeriodsVO.getSection());
                    // Names are derived first and replaced by the stored ones only if the grade is
                    // unchanged, so a class moved to another grade gets fresh derived names.
                    setShowName(cls);
                    // update
                    if (oldClass != null) {
                        cls.setId(oldClass.getId());
                        cls.setDeleteFlag(0);
                        cls.setDisable(oldClass.getDisable());
                        cls.setOrderNum(oldClass.getOrderNum());
                        if (cls.getGrade().equals(oldClass.getGrade())) {
                            cls.setReadName(oldClass.getReadName());
                            cls.setShowName(oldClass.getShowName());
                        }
                        classDao.update(cls);
                    }
                    // insert
                    else {
                        classDao.insert(cls);
                    }
                    // Every returned class is counted, whether updated or inserted, regardless of
                    // the DAO's result.
                    count++;
                }
                classDao.deleteFlagClass();
            }
        }
        return count;
    }

    @Override
    public void afterSchoolById(long id) {
        // An unknown id does nothing.
        Class cls = classDao.queryById(id);
        if (cls != null) {
            // pushRemoteMsgToDevice throws BusinessException for a disabled class, a class out of
            // period or one already done. It runs first, so a rejected dismissal writes no history
            // and keeps its status.
            pushRemoteMsgToDevice(cls);
            afterSchool(cls);
            cls.setStatus(Keys.AFTER_SCHOOL_DONE);
            classDao.update(cls);
        }
    }

    private void afterSchool(Class cls) {

        // Today's history rows are what updateStatus later checks against the class's current
        // period.
        AfterSchoolHistory afterSchoolHistory = new AfterSchoolHistory();
        afterSchoolHistory.setClazz(cls.getClasss());
        afterSchoolHistory.setClazzId(cls.getId());
        afterSchoolHistory.setGrade(cls.getGrade());
        afterSchoolHistory.setAfterTime(new Date());
        classDao.insertHistory(afterSchoolHistory);

        // Only network mode reports to the server. The callback only logs, so a failed report does
        // not undo the local history or status.
        if (Keys.WORK_MODE_NETWORK_STR.equals(DeviceConfigV2.get().getString("workMode"))) {
            JSONObject msg = new JSONObject();
            msg.put("deviceId", DeviceUtils.getDeviceId());
            msg.put("userId", cls.getClassMangerId());
            msg.put("ts", System.currentTimeMillis());
            // Random id in the range 0 to 268,435,454.
            msg.put("msgId", (long) (268435455 * Math.random()));
            JSONObject comment = new JSONObject();
            comment.put("deptId", cls.getQzId());
            // The comment is stored as a JSON string inside msg, not as a nested object.
            msg.put("comment", comment.toJSONString());
            msg.put("stateDictId", 83);
            List<JSONObject> payload = new ArrayList<>();
            payload.add(msg);
            HttpUtil.getInstance().reportRecord(payload, new HttpUtil.HttpCallback() {
                @Override
                public void onFailure(int code, String errorMsg) {
                    Log.e(TAG, String.format("上报班级放学 fail: %d %s", code, errorMsg));
                }

                @Override
                public void onSuccess(String result) {
                    Log.d(TAG, "上报班级放学 success: " + result);
                }
            });
        }
    }

    private void pushMsgToDevice() {
        WebSocketManager webSocketManager = WebSocketManager.getInstance();
        List<Long> ids = classDao.queryAfterSchool().stream().map(Class::getId).collect(Collectors.toList());
        AfterSchoolModel afterSchoolModel = new AfterSchoolModel();
        afterSchoolModel.setType("afterSchool");
        afterSchoolModel.setIds(ids);
        webSocketManager.sendMsg(JSON.toJSONString(afterSchoolModel));
    }

    private void pushRemoteMsgToDevice(Class cls) {
        // Checks run in a fixed order (disabled, then period, then repeat), and the first failing
        // check decides which error is thrown.
        if (cls.getDisable() == 1) {
            throw new BusinessException(EmBussinessError.CLASS_IS_DISABLE);
        }
        // Hour and minute only, on the same basis as the period bounds that getClassPeriod
        // compares against.
        long now = cn.hutool.core.date.DateUtil.parse(DateUtil.dateToString(new Date(), "HH:mm"), "HH:mm").getTime();
        boolean inPeriod = inPeriods(cls, now);
        boolean inTmpPeriod = isTmpPeriod();
        if (!inPeriod && !inTmpPeriod) {
            throw new BusinessException(EmBussinessError.NOT_IN_PERIODS);
        }
        School school = schoolService.info();
        SchoolConfig schoolConfig = school.getSchoolConfig();

        // A class already done may be dismissed again only when the school config's isRepeatRead
        // is non-zero.
        if (cls.getStatus() == Keys.AFTER_SCHOOL_DONE && schoolConfig.getIsRepeatRead() == 0) {
            throw new BusinessException(EmBussinessError.CLASS_1_ERROR);
        }
        WebSocketManager webSocketManager = WebSocketManager.getInstance();
        // The message carries only this class's id, with type "afterSchoolRemote".
        List<Long> ids = Arrays.asList(cls.getId());
        AfterSchoolModel afterSchoolModel = new AfterSchoolModel();
        afterSchoolModel.setType("afterSchoolRemote");
        afterSchoolModel.setIds(ids);
        webSocketManager.sendMsg(JSON.toJSONString(afterSchoolModel));
    }

    @Override
    public boolean inPeriods(Class cls, long now) {
        // True when getClassPeriod finds a period of today's cycle that contains now.
        Period period = getClassPeriod(cls, now);
        return period != null;
    }

    /**
     * The config's periods2; a config by week (periods and cycle only) is turned into periods2.
     */
    private List<Period2> getPeriods2(PeriodConfig periodConfig) {
        List<Period> periods = periodConfig.getPeriods();
        List<Period2> periods2 = periodConfig.getPeriods2();
        List<Integer> cycle = periodConfig.getCycle();
        //表示还是以周为单位，需要转换为period2的数据
        if (CollectionUtils.isEmpty(periods2) && !CollectionUtils.isEmpty(periods) && !CollectionUtils.isEmpty(cycle)) {
            periods2 = new ArrayList<>();
            for (Integer i : cycle) {
                Period2 period2 = new Period2();
                period2.setCycle(i);
                period2.setEnable(true);
                period2.setPeriods(periods);
                periods2.add(period2);
            }
        }
        return periods2;
    }

    /**
     * Finds the first enabled Period2 for today's day, then the first of its periods containing
     * now, and returns that period. It returns null when the class has no config or nothing
     * matches.
     */
    private Period getClassPeriod(Class cls, long now) {
        if (cls.getConfig() != null) {
            PeriodConfig periodConfig = JSON.parseObject(cls.getConfig(), PeriodConfig.class);
            List<Period2> periods2 = getPeriods2(periodConfig);
            List<Integer> cycle = periodConfig.getCycle();
            int day = DateUtil.getDayOrWeek(new Date());
            if (periods2 != null && periods2.size() > 0) {
                for (Period2 period2 : periods2) {
                    if (period2 != null && period2.isEnable() && day == period2.getCycle()) {
                        for (Period period : period2.getPeriods()) {
                            long s = period.getStart().getTime();
                            long e = period.getEnd().getTime();
                            // Bounds are inclusive, but a period whose end is not after its start,
                            // such as 08:00–08:00, never matches.
                            if (now >= s && now <= e && (e - s) > 0) {
                                return period;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean inPeriod(long now, List<Period> periods) {
        for (Period period : periods) {
            if (period.getStart() == null || period.getEnd() == null) {
                continue;
            }
            long s = period.getStart().getTime();
            long e = period.getEnd().getTime();
            if (now >= s && now <= e) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Class afterSchoolByCard(String card) {
        // A non-numeric card throws NumberFormatException before any lookup.
        long cardNo = Long.parseLong(card);
        List<Class> classesWithCard = classDao.queryByCard(cardNo);
        Class cardClass = null;
        if (!CollectionUtil.isEmpty(classesWithCard)) {
            for (Class cls : classesWithCard) {
                if (StringUtils.isNotBlank(cls.getCard())) {
                    // Each candidate's card field is split on commas and compared numerically, and
                    // the first exact match wins. A field "1001,1002" matches input "1002".
                    List<Long> cards = Arrays.asList(cls.getCard().split(",")).stream().map(Long::parseLong).collect(Collectors.toList());
                    if (cards.contains(cardNo)) {
                        cardClass = cls;
                        break;
                    }
                }
            }
        }

        // With no match, null is returned without error. A match goes through the same validate,
        // record and mark sequence as afterSchoolById.
        if (cardClass != null) {
            pushRemoteMsgToDevice(cardClass);
            afterSchool(cardClass);
            cardClass.setStatus(Keys.AFTER_SCHOOL_DONE);
            classDao.update(cardClass);
        }

        return cardClass;
    }

    @Override
    public void afterSchoolByQzId(long qzId) {
        // Looks the class up by the server's qzId; none found does nothing.
        Class cls = classDao.queryByQzId(qzId);
        if (cls != null) {
            pushRemoteMsgToDevice(cls);
            afterSchool(cls);
            cls.setStatus(Keys.AFTER_SCHOOL_DONE);
            classDao.update(cls);
        }
    }

    @Override
    public void resetStatus() {
        classDao.updateStatus();
    }

    @Override
    public void updateClassDisableStatus(long id, int status) {
        classDao.updateClassDisableStatus(id, status);
    }

    @Override
    public void saveName(ClassVO classVO) {
        // An unknown id is ignored.
        Class cls = classDao.queryById(classVO.getId());
        if (cls != null) {
            cls.setShowName(classVO.getShowName());
            cls.setReadName(classVO.getReadName());
            // A name saved as empty is derived again from grade and class instead of being stored
            // empty.
            setShowName(cls);
            classVO.setConfig(JSON.toJSONString(classVO.getPeriodConfig()));
            classDao.update(cls);
        }
    }

    /**
     * Fills only names that are empty, so custom names survive. readName removes one literal
     * substring from the grade; showName removes two. Both then append the class value, and a null
     * grade throws.
     */
    private void setShowName(Class cls) {
        if (TextUtils.isEmpty(cls.getReadName())) {
            cls.setReadName(cls.getGrade().replaceAll("教学班", "") + cls.getClasss());
        }

        if (TextUtils.isEmpty(cls.getShowName())) {
            cls.setShowName(cls.getGrade().replaceAll("年级", "").replaceAll("教学班", "") + cls.getClasss());
        }
    }

    @Override
    public void saveOrderNum(List<ClassVO> classVOList) {
        int orderNum = 0;
        for (ClassVO classVO : classVOList) {
            Class cls = classDao.queryById(classVO.getId());
            // List position becomes the order, 0 to n−1, so [B, A] stores B = 0 and A = 1.
            cls.setOrderNum(orderNum++);
            classDao.update(cls);
        }
    }

    @Override
    public void savePeriod(ClassVO classVO) {
        // The same config JSON is written to every class id listed.
        for (Long classId : classVO.getClassIds()) {
            Class cls = classDao.queryById(classId);
            cls.setConfig(JSON.toJSONString(classVO.getPeriodConfig()));
            classDao.update(cls);
        }
    }

    @Override
    public void updateStatus() {
        List<Class> classes = classDao.queryAfterSchool();

        Date nowDate = new Date();
        DateTime beginOfDay = cn.hutool.core.date.DateUtil.beginOfDay(nowDate);
        DateTime endOfDay = cn.hutool.core.date.DateUtil.endOfDay(nowDate);
        // History is fetched for today only, from start of day to end of day.
        List<AfterSchoolHistory> afterSchoolHistories = schoolDao.getHistory(beginOfDay.toString(), endOfDay.toString());

        if (CollectionUtil.isEmpty(afterSchoolHistories)) {
            // With no dismissals recorded today, all statuses are reset in one call.
            classDao.updateStatus();

        } else {

            for (Class cls : classes) {
                boolean reset = false;
                List<AfterSchoolHistory> classHistories = afterSchoolHistories.stream().filter(history -> Objects.equals(history.getClazzId(), cls.getId())).collect(Collectors.toList());
                if (!CollectionUtil.isEmpty(classHistories)) {
                    // A class keeps its done status only if one of today's dismissals falls inside
                    // the period that contains now. With period 15:00–16:00 and a dismissal at
                    // 15:30, a run at 15:45 keeps it, and a run at 17:00 finds no period and
                    // resets it.
                    Period period = getClassPeriod(cls, DateUtil.getShortTime(new Date()));
                    if (period == null) {
                        reset = false;
                    } else {
                        for (AfterSchoolHistory history : classHistories) {
                            long afterSchoolTime = DateUtil.getShortTime(history.getAfterTime());
                            reset = afterSchoolTime >= period.getStart().getTime() && afterSchoolTime <= period.getEnd().getTime();
                            if (reset) {
                                break;
                            }
                        }
                    }
                }
                Log.d(TAG, "" + cls.getReadName() + " 今日放学状态" + reset);
                // The status is set back to not-dismissed when no dismissal today matched the
                // current period.
                if (!reset) {
                    cls.setStatus(Keys.AFTER_SCHOOL_NOT);
                    classDao.update(cls);
                }
            }
        }

        //删除历史放学记录
        int ret = schoolDao.deleteHistory();
        Log.d(TAG, "删除30天之前的放学记录" + ret);

    }

    @Override
    public List<Grade> org() {
        List<Grade> grades = new ArrayList<>();
        // groupingBy builds a HashMap, so grade order in the result is not defined, and a class
        // with a null grade makes it throw.
        classDao.queryAll().stream().collect(Collectors.groupingBy(ClassVO::getGrade)).forEach((k, v) -> {
            Grade grade = new Grade();
            grade.setName(k);
            grade.setChildren(v);
            grades.add(grade);
        });
        return grades;
    }

    @Override
    public void syncConfig() throws IOException {
        School school = schoolService.info();
        SchoolConfig schoolConfig = school.getSchoolConfig();
        HttpUtil httpUtil = HttpUtil.getInstance();

        // The HDMI config is fetched only on devices that report HDMI support; the temporary
        // period is synced on every device.
        if (DeviceInfoUtil.getDeviceSDK().supportHdmi()) {
            Log.d(TAG, "开始同步HDMI配置");
            String url = "http://" + schoolConfig.getBaseApi() + "/config/get/device/getHdmiCfg?deviceIds={0}";
            url = MessageFormat.format(url, ConfigUtil.getDeviceId() + "");
            String result = httpUtil.sendGet(url);
            Log.d(TAG, "同步数据返回：" + result);
            HdmiPeriodsReturn ret = mapper.readValue(result, HdmiPeriodsReturn.class);
            if (ret.getCode() == 200) {
                List<HdmiPeriodsVO> periodsVOList = ret.getData();
                if (CollectionUtil.isNotEmpty(periodsVOList)) {
                    // Only the first entry returned is used.
                    HdmiPeriodsVO hdmiPeriodsVO = periodsVOList.get(0);
                    Log.d(TAG, "返回HDMI时段：" + JSON.toJSONString(hdmiPeriodsVO));
                    HdmiConfig config = new HdmiConfig();
                    // Only status exactly 1 enables HDMI with the returned periods2. A null or
                    // other status stores a disabled config with no periods.
                    if (hdmiPeriodsVO.getStatus() != null && 1 == hdmiPeriodsVO.getStatus()) {
                        config.setEnable(true);
                        PeriodConfig periodConfig = new PeriodConfig();
                        periodConfig.setPeriods2(hdmiPeriodsVO.getPeriods2());
                        config.setConfig(periodConfig);
                    } else {
                        config.setEnable(false);
                    }
                    // apply() writes the preference asynchronously.
                    SharedPreferencesUtils.get(MyApp.getMyApp()).edit().putString("AFTER_SCHOOL_HDMI_CONFIG", JSON.toJSONString(config)).apply();
                }
            }
        }

        Log.d(TAG, "开始同步临时放学时段");
        String deptUrl = "http://" + schoolConfig.getBaseApi() + "/config/get/schoolCfgTmp?schoolId={0}&key={1}";
        deptUrl = MessageFormat.format(deptUrl, String.valueOf(school.getSchoolId()), "dept");
        // The result is stored under the same key that isTmpPeriod reads.
        setTmpPeriod(deptUrl, "AFTER_SCHOOL_DEPT_TMP_CONFIG");
    }


    /**
     * Only a 200 reply with non-null data overwrites the stored value; otherwise the previous
     * temporary period stays and isTmpPeriod can still use it within its 24-hour window.
     */
    private void setTmpPeriod(String url, String key) throws IOException {
        String result = HttpUtil.getInstance().sendGet(url);
        TmpPeriodsReturn deptPeriodsReturn = mapper.readValue(result, TmpPeriodsReturn.class);
        if (deptPeriodsReturn.getCode() == 200) {
            TmpPeriod data = deptPeriodsReturn.getData();
            if (data != null) {
                Log.d(TAG, "设置临时时段:" + key + " :" + JSON.toJSONString(data));
                SharedPreferencesUtils.get(MyApp.getMyApp()).edit().putString(key, JSON.toJSONString(data)).apply();
            }
        }
    }
}
