/*
 * Acts as a thin request-facing layer over the class service. Each public method forwards its
 * arguments to a shared ClassService and wraps the outcome in a CommonReturnType, either the
 * service's return value through create or a bare success. The service is created lazily on the
 * first call and then held in a static field, so every ClassController instance shares one
 * ClassServiceImpl. syncClass is the only method that turns a checked exception into a failure
 * result (NETWORK_ERROR), and pushRfidEvent bypasses the service entirely by posting a card-read
 * event on the default EventBus.
 */
package link.qingzhou.after_school.controller;

import java.io.IOException;
import java.util.List;

import link.qingzhou.after_school.error.EmBussinessError;
import link.qingzhou.after_school.model.BatchClass;
import link.qingzhou.after_school.model.ClassVO;
import link.qingzhou.after_school.model.Grade;
import link.qingzhou.after_school.response.CommonReturnType;
import link.qingzhou.after_school.service.classs.ClassService;
import link.qingzhou.after_school.service.classs.impl.ClassServiceImpl;
import link.qingzhou.common.eventbus.EventRfidCodeReaded;

import org.greenrobot.eventbus.EventBus;

public class ClassController {
    private static String TAG = "ClassController";
    /**
     * Static, so it is shared by all controller instances; it stays null until getClassService
     * first runs.
     */
    private static ClassService classService;

    /**
     * Every method goes through this accessor rather than the field, which ensures the lazy
     * creation has happened before any service call.
     */
    private ClassService getClassService() {
        if (classService == null) {
            classService = new ClassServiceImpl();
        }
        return classService;
    }

    /**
     * The list from the service becomes the payload as is, so an empty list still produces a
     * create result rather than a failure.
     */
    public CommonReturnType get(int classId) {
        List<ClassVO> classVO = getClassService().get(classId);
        return CommonReturnType.create(classVO);
    }

    public CommonReturnType save(ClassVO classVO) {
        getClassService().save(classVO);
        return CommonReturnType.success();
    }

    public CommonReturnType savePeriod(ClassVO classVO) {
        getClassService().savePeriod(classVO);
        return CommonReturnType.success();
    }

    public CommonReturnType saveName(ClassVO classVO) {
        getClassService().saveName(classVO);
        return CommonReturnType.success();
    }

    /**
     * The payload is the count that saveBatch reports back, not the size of the incoming list.
     */
    public CommonReturnType saveBatch(List<BatchClass> batch) {
        int n = getClassService().saveBatch(batch);
        return CommonReturnType.create(n);
    }

    /**
     * 删除班级
     * @param classVOListJSON 班级列表 JSON
     */
    public CommonReturnType delete(String classVOListJSON) {
        getClassService().delete(classVOListJSON);
        return CommonReturnType.success();
    }

    /**
     * 清空所有班级
     */
    public CommonReturnType delete() {
        // This parameterless overload calls deleteAll, while the overload above passes a JSON
        // string to the service's delete.
        getClassService().deleteAll();
        return CommonReturnType.success();
    }

    /**
     * Only IOException is caught, and it is answered with the NETWORK_ERROR failure instead of
     * propagating; any other exception still escapes to the caller. On success the payload is the
     * count returned by syncClass.
     */
    public CommonReturnType syncClass() {
        try {
            int n = getClassService().syncClass();
            return CommonReturnType.create(n);
        } catch (IOException e) {
            return CommonReturnType.failWith(EmBussinessError.NETWORK_ERROR);
        }
    }

    public CommonReturnType afterSchoolById(long classId) {
        getClassService().afterSchoolById(classId);
        return CommonReturnType.success();
    }

    public CommonReturnType afterSchoolByQzId(long qzId) {
        getClassService().afterSchoolByQzId(qzId);
        return CommonReturnType.success();
    }

    public CommonReturnType afterSchoolByCard(String card) {
        // The Class the service returns for the card is handed to create without any check, so
        // whatever the lookup yields becomes the payload.
        link.qingzhou.after_school.model.Class afterSchooledList = getClassService().afterSchoolByCard(card);
        return CommonReturnType.create(afterSchooledList);
    }

    public CommonReturnType resetStatus() {
        getClassService().resetStatus();
        return CommonReturnType.success();
    }

    public CommonReturnType updateClassDisableStatus(long classId, int needCard) {
        getClassService().updateClassDisableStatus(classId, needCard);
        return CommonReturnType.success();
    }

    /**
     * 通过 eventbus 将 rfid事件 推送给相关监听者
     * @param cardNum 卡号
     */
    public CommonReturnType pushRfidEvent(String cardNum) {
        // No service code runs here: every subscriber registered on the default bus for
        // EventRfidCodeReaded receives the card number, and the result is always the literal ok.
        EventBus.getDefault().post(new EventRfidCodeReaded(cardNum));
        return CommonReturnType.create("ok");
    }

    public CommonReturnType saveOrderNum(List<ClassVO> orderItemList) {
        getClassService().saveOrderNum(orderItemList);
        return CommonReturnType.success();
    }

    public CommonReturnType org() {
        List<Grade> classVOS = getClassService().org();
        return CommonReturnType.create(classVOS);
    }
}
