/*
 * Runs as a background loop that, about every five seconds, sends the ids of the after-school
 * classes to the WebSocket server as a JSON message of type "afterSchool". It then resets the
 * status of any listed class that is outside its periods, and starts or closes the HDMI camera
 * screen based on the saved HDMI schedule. All three steps read the DAO and the class service,
 * which are singletons held in fields. Calling stopTask ends the loop once the current round and
 * its sleep finish. If a round throws, the error is printed, the loop waits five seconds and then
 * tries again.
 */
package link.qingzhou.after_school.service.sendMsg;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import link.qingzhou.after_school.CameraActivity;
import link.qingzhou.after_school.MyApp;
import link.qingzhou.after_school.config.HdmiConfig;
import link.qingzhou.after_school.config.WebSocketManager;
import link.qingzhou.after_school.dao.ClassDao;
import link.qingzhou.after_school.database.SchoolDataBase;
import link.qingzhou.after_school.enums.Keys;
import link.qingzhou.after_school.model.AfterSchoolModel;
import link.qingzhou.after_school.model.Class;
import link.qingzhou.after_school.model.Period2;
import link.qingzhou.after_school.model.PeriodConfig;
import link.qingzhou.after_school.service.classs.ClassService;
import link.qingzhou.after_school.service.classs.impl.ClassServiceImpl;
import link.qingzhou.common.sdk.DeviceInfoUtil;
import link.qingzhou.common.utils.DateUtil;
import link.qingzhou.common.utils.SharedPreferencesUtils;

public class SendMsgTask extends Thread {
    private static final String ACTION_OPEN_CAMERA = "link.qingzhou.after_school.ACTION_OPEN_CAMERA";
    private static final String ACTION_CLOSE_CAMERA = "link.qingzhou.after_school.ACTION_CLOSE_CAMERA";

    /**
     * Cleared only by stopTask. Because run sets it back to true on entry, a stopTask call made
     * before the thread starts has no effect.
     */
    private boolean isRunning = true;

    private ClassDao classDao = SchoolDataBase.getInstance().classDao();

    private static final String TAG = "SendMsgTask";

    private ClassService classService = ClassServiceImpl.getInstance();
    @Override
    public void run() {
        isRunning = true;
        while (isRunning) {
            try {
                WebSocketManager instance = WebSocketManager.getInstance();
                List<Class> list = classDao.queryAfterSchool();
                // The message is sent even when no class matches, in which case the ids list is
                // empty.
                List<Long> ids = list.stream().map(Class::getId).collect(Collectors.toList());
                AfterSchoolModel model = new AfterSchoolModel();
                model.setType("afterSchool");
                model.setIds(ids);
                instance.sendMsg(JSON.toJSONString(model));
                if (list.size() > 0) {
                    // 状态矫正
                    updateAfterSchoolStatus(list);
                }
                // 检测是否开启外部HDMI
                changeHdmiSource();

                // Each round waits 5 s. If the send throws, the status fix and the HDMI check are
                // skipped for that round, and the catch block waits the same 5 s.
                Thread.sleep(5000);
            } catch (Exception e) {
                e.printStackTrace();
                // SystemClock.sleep ignores interrupts, so an interrupt raised during Thread.sleep
                // only costs one extra 5 s wait before the loop checks the flag again.
                SystemClock.sleep(5000);
            }
        }
        Log.d(TAG, "运行结束");
    }

    private void updateAfterSchoolStatus(List<Class> list) {

        // Formats now as "HH:mm" and parses it back, so only the hour and minute are kept (14:35
        // stays 14:35 with the date dropped) for comparison against the period times.
        long time = cn.hutool.core.date.DateUtil.parse(DateUtil.dateToString(new Date(), "HH:mm"), "HH:mm").getTime();
        boolean tmpPeriod = classService.isTmpPeriod();
        for (Class afterSchool : list) {
            // A class changes to AFTER_SCHOOL_NOT and is saved only when it is outside its periods
            // and no temporary period is active. Classes inside a period keep whatever status they
            // already had.
            if (!classService.inPeriods(afterSchool, time) && !tmpPeriod) {
                afterSchool.setStatus(Keys.AFTER_SCHOOL_NOT);
                classDao.update(afterSchool);
            }
        }
    }

    /**
     * 切换到HDMI源
     */
    private void changeHdmiSource() {
        if (DeviceInfoUtil.getDeviceSDK().supportHdmi()) {
            boolean hdmiOpen = DeviceInfoUtil.getDeviceSDK().hdmiOpen();
            // When nothing is saved, "{}" gives a config whose getConfig() is null, so the method
            // takes the branch that only closes the camera.
            HdmiConfig hdmiConfig = JSON.parseObject(SharedPreferencesUtils.get(MyApp.getMyApp()).getString("AFTER_SCHOOL_HDMI_CONFIG", "{}"), HdmiConfig.class);
            ActivityManager manager = (ActivityManager) MyApp.getMyApp().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
            boolean cameraShowing;
            if (runningTaskInfos == null || runningTaskInfos.isEmpty()) {
                cameraShowing = false;
            } else {
                // The camera counts as showing only when CameraActivity is the top activity of the
                // most recent task.
                if (runningTaskInfos.get(0).topActivity.getClassName().equals(CameraActivity.class.getName())) {
                    cameraShowing = true;
                } else {
                    cameraShowing = false;
                }
            }
            boolean tmpPeriod = classService.isTmpPeriod();
            // 满足外部源播放的时间段
            boolean inHdmiPlayPeriod = false;
            if (hdmiConfig.getConfig() != null) {
                PeriodConfig config = hdmiConfig.getConfig();
                int dayOrWeek = DateUtil.getDayOrWeek(new Date());
                if (config.getPeriods2() != null) {
                    // A match needs all of the following: HDMI enabled in the config, HDMI open on
                    // the device, and an enabled Period2 whose cycle equals today's getDayOrWeek
                    // value and whose periods contain the current short time.
                    if (hdmiConfig.isEnable() && hdmiOpen) {
                        for (Period2 period2: config.getPeriods2()) {
                            if (period2.isEnable() && dayOrWeek == period2.getCycle()) {
                                if (classService.inPeriod(DateUtil.getShortTime(new Date()), period2.getPeriods())) {
                                    inHdmiPlayPeriod = true;
                                }
                            }
                        }
                    }
                }

                // 当前未满足播放时间
                if (!inHdmiPlayPeriod || tmpPeriod) {
                    // An active temporary period closes HDMI playback even inside a scheduled
                    // window. Checking cameraShowing keeps the close broadcast from being resent
                    // every round.
                    if (cameraShowing) {
                        Log.i(TAG, "结束播放外部HDMI");
                        Intent intent = new Intent(ACTION_CLOSE_CAMERA);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApp.getMyApp().sendBroadcast(intent);
                        DeviceInfoUtil.getDeviceSDK().stopHdmi();
                    }
                } else if (!cameraShowing) {
                    // Launches only when the camera is not already on top, so a 5 s round does not
                    // relaunch it while it plays.
                    Log.i(TAG, "跳转到外部HDMI");
                    Intent intent = new Intent(MyApp.getMyApp(), CameraActivity.class);
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApp.getMyApp().startActivity(intent);
                    // 如果不是自己的页面，显示HDMI信号
                    DeviceInfoUtil.getDeviceSDK().showHdmi();
                }
            } else {
                // With no schedule at all, HDMI playback is stopped if the camera screen is open.
                if (cameraShowing) {
                    Log.i(TAG, "结束播放外部HDMI");
                    Intent intent = new Intent(ACTION_CLOSE_CAMERA);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApp.getMyApp().sendBroadcast(intent);
                    DeviceInfoUtil.getDeviceSDK().stopHdmi();
                }
            }

        }
    }

    /**
     * Returns the first package of the first process reported as foreground, or null when none is
     * foreground.
     */
    private String topApp() {
        ActivityManager manager = (ActivityManager) MyApp.getMyApp().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
        Log.d(TAG, "正在运行的APP" + JSON.toJSONString(list));
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return info.pkgList[0];
            }
        }
        return null;
    }

    public void stopTask() {
        isRunning = false;
    }
}
