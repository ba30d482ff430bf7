/*
 * Schedules one device reboot at the next time matching the "HH:mm" value stored under
 * "rebootTime" in DeviceConfigV2. That time is today if it is still ahead, otherwise tomorrow.
 * init works out the delay in seconds and hands a task to a single-thread scheduler. When the task
 * fires, it calls reboot. reboot makes the device SDK call on a new thread and only logs if that
 * call fails. getInstance lazily creates and returns one shared instance.
 */
package link.qingzhou.common;

import android.util.Log;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import link.qingzhou.common.config.DeviceConfigV2;
import link.qingzhou.common.sdk.DeviceInfoUtil;
import link.qingzhou.common.utils.DateUtil;

public class RebootService {
    private static RebootService instance;
    public static final String TAG = "RebootService";
    /**
     * Set from the last valid config. Integer.valueOf throws NumberFormatException out of init if
     * either part is not a number.
     */
    int hours, minutes;
    ScheduledExecutorService service;

    public static RebootService getInstance() {
        if (instance == null) {
            instance = new RebootService();
        }
        return instance;
    }

    public void init() {
        String time = DeviceConfigV2.get().getString("rebootTime");
        if (time != null) {
            // For example, "07:30" splits into two parts, giving hours 7 and minutes 30. "0730"
            // yields one part and is skipped.
            String[] arr = time.split(":");
            if (arr.length == 2) {
                hours = Integer.valueOf(arr[0]);
                minutes = Integer.valueOf(arr[1]);
            } else {
                Log.d(TAG, "auto reboot time is set, but format invalid, skip");
                return;
            }
        } else {
            Log.d(TAG, "auto reboot time not set, skip");
            return;
        }
        Log.d(TAG, "auto reboot time is set, schedule start ... " + time);
        Date scheduleDate = DateUtil.todayWithHoursAndMin(hours, minutes);

        // If it is 08:00 now and the time is 07:30, today's slot has passed, so 07:30 tomorrow is
        // used.
        if (scheduleDate.before(new Date())) {
            scheduleDate = DateUtil.nextDayWithHoursAndMin(hours, minutes);
            Log.i(TAG, "next reboot time:" + scheduleDate);
        } else {
            Log.i(TAG, "today reboot time: " + scheduleDate);
        }

        // For example, 23.5 hours ahead gives 84600 seconds; the integer division drops any
        // leftover milliseconds.
        int delaySeconds = (int) ((scheduleDate.getTime() - System.currentTimeMillis()) / 1000);
        Log.i(TAG, "set reboot delay, seconds: " + delaySeconds);
        service = Executors.newSingleThreadScheduledExecutor();
        service.schedule(new Runnable() {
            @Override
            public void run() {
                // The config is read again when the task fires, but only for logging; the delay
                // was fixed when init ran.
                Log.d(TAG, "start reboot device at time : " + new Date().getTime() + ", config is: " + DeviceConfigV2.get().getString
                        ("rebootTime"));
                reboot("auto reboot");
            }
        }, delaySeconds, TimeUnit.SECONDS);
    }

    public void reboot(final String reason) {
        Log.d(TAG, "start reboot device, reason: " + reason);
        // Runs on its own thread, so neither the caller nor the scheduler thread waits on the SDK
        // call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DeviceInfoUtil.getDeviceSDK().reboot();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "reboot device fail, reboot reason: " + reason);
                }
            }
        }).start();
    }
}
