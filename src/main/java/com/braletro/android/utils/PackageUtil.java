/*
 * Helpers around installed and running packages. They check for an exact installed version, find
 * the foreground or running processes by branching on SDK level 21, and launch a package's
 * launcher activity. They also start a fixed watchdog service in another package and relaunch this
 * app through an alarm before the process exits. startToolService decides whether to start the
 * service from the result of isRunningActivity; the other methods stand alone and keep no state.
 */
package com.braletro.android.utils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.orhanobut.logger.Logger;

import java.util.List;

public class PackageUtil {
    /**
     * Returns true only when the package is installed and its versionCode matches exactly; for
     * example, installed 5 against a requested 6 gives false. A null or empty name returns false
     * without a query.
     */
    public static boolean checkAppInstalled(Context context, String pkgName, int versionCode) {
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        PackageInfo info = null;
        try {
            // An uninstalled package throws NameNotFoundException, which leaves info null, and the
            // check below then turns that into false.
            info = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null || info.versionCode != versionCode) {
            return false;
        }
        return true;
    }

    public static String getTopActivity(Context context) {
        String packageName = "";
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From API 21 the first entry of the running-process list is used, and its process name is
        // returned only when its importance is foreground; otherwise the result stays "".
        if (Build.VERSION.SDK_INT >= 21) {
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            ActivityManager.RunningAppProcessInfo topProcess = processes.get(0);
            if (topProcess != null && topProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                packageName = topProcess.processName;
            }
        } else {
            // Below API 21 the package of the single most recent task's top activity is returned,
            // with no foreground check.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo runningTaskInfo = tasks.get(0);
            packageName = runningTaskInfo.topActivity.getPackageName();
        }
        return packageName;
    }

    /**
     * On API 21 and above, any running process whose name contains pkgName matches, so
     * "pkg:remote" counts for "pkg". Below 21 only an exact match on the top task's package
     * counts.
     */
    public static boolean isRunningActivity(Context context, String pkgName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= 21) {
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.contains(pkgName)) {
                    return true;
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo runningTaskInfo = tasks.get(0);
            String topProcess = runningTaskInfo.topActivity.getPackageName();
            if (topProcess.equals(pkgName)) {
                return true;
            }
        }
        return false;
    }

    public static void startToolService(Context context){
        try {
            // The service is started only when no matching process is found, and any exception
            // from the lookup or the start is swallowed so callers are never interrupted.
            if (!PackageUtil.isRunningActivity(context, "com.braletro.tool")) {
                ComponentName comp = new ComponentName("com.braletro.tool", "com.braletro.tool.task.WatchDogService");
                Intent intent = new Intent();// 创建Intent对象
                intent.setComponent(comp);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Logger.d("startToolService");
                context.startService(intent);// 启动Service

            }
        } catch (Exception e) {
        }
    }

    public static void restartApp(Context ctx) {
        Logger.d("restartApp ");
        // FLAG_ONE_SHOT lets this PendingIntent fire only once, and it wraps this app's own
        // launcher intent.
        PendingIntent restartIntent = PendingIntent.getActivity(
                ctx, 0,
                ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()), PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // The RTC alarm fires one wall-clock second later, which is after the process has been
        // killed on the next line. It must therefore be set before exit, or nothing would relaunch
        // the app.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用
        System.exit(0);
    }

    public static void startApp(Context ctx, String pkg) {
        Logger.d("startApp " + pkg);
        PackageManager pm = ctx.getPackageManager(); // 获得PackageManager对象
        Intent launchIntent = pm.getLaunchIntentForPackage(pkg);
        // getLaunchIntentForPackage returns null when the package has no launcher activity or is
        // not installed, and in that case nothing is started.
        if (launchIntent != null) {
            Logger.d(pkg);
            // NEW_TASK is required to start an activity from a context that is not an Activity,
            // such as a service or the application context.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(launchIntent);
        }
    }
}
