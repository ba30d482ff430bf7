/*
 * Application subclass that, in the main process only, wires up process-wide services. These are
 * crash reporting backed by an uncaught-exception handler that ends the process, lifecycle
 * callbacks that track live activities and the foreground flag, the network monitor, an EventBus
 * subscription that shows toasts, background permission grants and the static web server.
 * Processes whose name contains ':' stop right after logging their version and name. exit()
 * finishes every tracked activity and ends the process, and onTerminate undoes the network
 * monitoring and web server started in onCreate.
 */
package link.qingzhou.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import link.qingzhou.common.config.ConfigUtil;
import link.qingzhou.common.eventbus.EventShowToast;
import link.qingzhou.common.utils.NetworkStateMonitor;
import link.qingzhou.common.utils.PackageUtil;
import link.qingzhou.common.utils.ShellUtil;
import link.qingzhou.common.web.StaticWebServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppData extends Application {

    private static final String TAG = "AppData";

    /**
     * Static and shared by all activities: any resume sets it true and any pause sets it false, so
     * during a switch between two activities it is briefly false.
     */
    private static boolean isTop = false; //当前状态是否在前台运行
    public static boolean getIsTop() {
        return isTop;
    }

    /**
     * Filled and emptied by the lifecycle callbacks; it is created only in initActivityMonitor, so
     * exit() depends on onCreate having run its main-process path.
     */
    private List<Activity> activityList;
    private CrashHandler crashHandler = null;
    private NetworkStateMonitor networkStateMonitor;
    private StaticWebServer staticWebServer;
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "version: " + PackageUtil.getVersionName(this));
        String processName = getProcessName(this);
        Log.d(TAG, "process: " + processName);
        // A name such as "<package>:remote" marks a secondary process, which gets none of the
        // setup below; a null name is treated as the main process.
        if (processName != null && processName.contains(":")) {
            return;
        }
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppPackageName(getPackageName());
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String,String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                LinkedHashMap<String,String> map = new LinkedHashMap<>();
                // An empty map attaches no extra key-value pairs to the crash record.
                return map;
            }

            // 附加到崩溃记录的额外数据
            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                // getBytes(String) declares UnsupportedEncodingException, which is why the call is
                // wrapped; null then means no extra data.
                try {
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });

        // 崩溃时退出进程: CrashReport records the crash first, then hands it on to the handler that
        // was set before it, and that one ends the process.
        crashHandler = new CrashHandler(this);
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        initActivityMonitor();//Activity管理
        networkStateMonitor = NetworkStateMonitor.get();
        networkStateMonitor.init(this);
        // Registration makes onMessageEvent receive each posted EventShowToast.
        EventBus.getDefault().register(this);
        // The shell grants run on their own thread so onCreate does not wait for them; the web
        // server is initialised without waiting for them to finish.
        startBackGroundInit();
        initWebServer();
    }

    private void initWebServer() {
        staticWebServer = StaticWebServer.get();
        staticWebServer.init();
    }


    private void destroyWebServer() {
        if(staticWebServer != null) {
            staticWebServer.closeAllConnections();
            staticWebServer = null;
            Log.e("onPause", "app pause, so staticWebServer close") ;
        }
    }

    public void setupGlobal() {
        // Crash reports are tagged with "<school name>_<device id>", e.g. school "S" and device
        // "42" give "S_42"; onCreate does not call this, so it takes effect only once some caller
        // invokes it.
        String sn = ConfigUtil.getSchoolName() + "_" + ConfigUtil.getDeviceId();
        CrashReport.setUserId(sn);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        //停止监听网络
        networkStateMonitor.unInit(this);
        destroyWebServer();
    }

    private void initActivityMonitor() {
        //init activitylist
        activityList = Collections.synchronizedList(new ArrayList<>());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                //添加到管理列表
                activityList.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.i(TAG, "APP 前台运行");
                isTop = true;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.i(TAG, "APP 后台运行");
                isTop = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityList.remove(activity);
            }
        });
    }


    public void exit() {
        //结束所有activity
        for (Iterator<Activity> it = activityList.iterator(); it.hasNext(); ) {
            Activity activity = it.next();
            activity.finish();
            it.remove();
        }
        activityList.clear();
        // The process ends with status 0 right after the finish requests are issued, without
        // waiting for the activities to be destroyed.
        System.exit(0);
    }

    /**
     * MAIN mode delivers the event on the main thread, so the toast can be requested from a post
     * made on any thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventShowToast event) {
        Toast.makeText(this, event.getMsg(), Toast.LENGTH_SHORT).show();
    }

    private final static int MAX_REBOOT_TIMES = 3;  // the max reboot times in a period of time.
    private final static int MAX_REBOOT_DURATION = 10 * 60 * 1000; // milliseconds, 10min

    class CrashHandler implements Thread.UncaughtExceptionHandler {
        private Application app = null;

        public CrashHandler(Application app) {
            this.app = app;
        }

        /**
         * Logs the message and stack trace, then restartSelf ends the process.
         */
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            Log.d(TAG, "uncaughtException: " +  e.getMessage());
            e.printStackTrace();
            restartSelf();
        }
    }

    public void restartSelf() {
        System.exit(0);
    }

    /**
     * Finds this process's name by matching its pid against the running-process list; returns null
     * when the list is null or has no matching entry.
     */
    public String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    private void startBackGroundInit() {
        new Thread() {
            @Override
            public void run() {
                grantPermission();
            }
        }.start();
    }

    private void grantPermission() {
        Log.i(TAG, "grantPermission: " + getPackageName());
        // Runs only on Android 7.0 (API 24) and later; each command names this package, e.g. "pm
        // grant <package> android.permission.CAMERA", and the calls run one after another on the
        // background thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ShellUtil.execCommand(String.format("pm grant %s android.permission.ACCESS_FINE_LOCATION", getPackageName()), true);
            ShellUtil.execCommand(String.format("pm grant %s android.permission.ACCESS_COARSE_LOCATION", getPackageName()), true);
            ShellUtil.execCommand(String.format("pm grant %s android.permission.READ_PHONE_STATE", getPackageName()), true);
            ShellUtil.execCommand(String.format("pm grant %s android.permission.WRITE_EXTERNAL_STORAGE", getPackageName()), true);
            ShellUtil.execCommand(String.format("pm grant %s android.permission.WRITE_EXTERNAL_STORAGE", getPackageName()), true);
            ShellUtil.execCommand(String.format("pm grant %s android.permission.CAMERA", getPackageName()), true);
        }
    }
}
