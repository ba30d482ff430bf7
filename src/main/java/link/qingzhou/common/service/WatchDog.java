/*
 * Watches client processes by heartbeat: clients bind to this service, register their package with
 * a timeout, then post beats through the binder stub. A scheduler thread checks every second for
 * an entry whose last beat is older than its timeout. On a timeout it reports the event to the
 * crash reporter, kills the recorded process and relaunches the package. Binder threads write the
 * shared monitor map, and the scheduler thread reads and resets it. Every stub call first checks
 * that the named package belongs to the calling UID.
 */
package link.qingzhou.common.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import link.qingzhou.common.R;
import link.qingzhou.common.utils.DeviceUtils;

public class WatchDog extends Service {

    private static final String TAG = "WatchDog";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");

        if(service==null){
            service = Executors.newSingleThreadScheduledExecutor();
            service.scheduleAtFixedRate(checkProcessRunnable,0,1, TimeUnit.SECONDS);

            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
            CrashReport.setUserId("watchdog_"+ DeviceUtils.getMac());
        }

        // On Android O and later, a service started with startForegroundService must call
        // startForeground soon afterwards or the system stops it, hence the low-importance channel
        // and the blank notification with id 1.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("link_qingzhou_watchdog", "WatchDog", NotificationManager.IMPORTANCE_LOW));
            startForeground(1, new NotificationCompat.Builder(this, "link_qingzhou_watchdog")
                    .setSmallIcon(R.drawable.config)
                    .setContentTitle("").setContentText("").build());
        }
    }

    @Override
    public void onDestroy() {
        // a service created again later starts its own scheduler
        if (service != null) {
            service.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind: "+intent);
        return stub;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: " +intent);
        return super.onStartCommand(intent, flags, startId);
    }

    ScheduledExecutorService service ;

    /**
     * Keyed by package name and concurrent because binder threads add and remove entries while the
     * scheduler thread iterates it, and its iterator tolerates those changes without throwing.
     */
    ConcurrentHashMap<String ,MonitorObj> monitorObjMap =new ConcurrentHashMap<String ,MonitorObj> ();

    Runnable checkProcessRunnable = new Runnable() {
        @Override
        public void run() {

            Log.d(TAG, "checkProcessRunnable");
            // Throwable is caught for the whole pass because an exception escaping a
            // scheduleAtFixedRate task cancels all its later runs, which would end monitoring for
            // good.
            try{

                Set<String> keys = monitorObjMap.keySet();
                for(String key :keys){
                    if(key!=null){
                        MonitorObj monitorObj = monitorObjMap.get(key);
                        // Zero means no beat since registration or since the last relaunch, so
                        // that entry is not timed yet.
                        if(monitorObj.lastHeartBeat==0)continue;
                        long diff =SystemClock.elapsedRealtime()-monitorObj.lastHeartBeat;
                        // heartBeatDuration is in milliseconds, like elapsedRealtime; with the
                        // 3000 sent by WatchDogUtil, a last beat at 10000 and a check at 13500
                        // give diff 3500 > 3000, which triggers the kill and relaunch.
                        if(diff>monitorObj.heartBeatDuration){

                            //to report
                            Log.e(TAG,"心跳包超时, "+diff+" > "+monitorObj.heartBeatDuration);
                            CrashReport.postCatchedException(new Exception("!!!!!!! ERROR: heart beat timeout !!!!!!"));

                            //to kill and start
                            android.os.Process.killProcess(monitorObj.processId);

                            PackageManager packageManager = getPackageManager();
                            Log.i(TAG,"monitorObj.name: "+monitorObj.name);
                            // getLaunchIntentForPackage returns null when the package has no
                            // launcher activity; startActivity then throws, the catch below ends
                            // this pass, and lastHeartBeat stays set, so the next pass tries
                            // again.
                            Intent intent = packageManager.getLaunchIntentForPackage(monitorObj.name);
                            startActivity(intent);
                            Log.i(TAG,"start Activity success: "+monitorObj.name);
                            // the new instance is given time until its first beat
                            monitorObj.lastHeartBeat = 0;
                        }
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG,"ERR");
                e.printStackTrace();
            }
        }
    };

    /**
     * Must run on a binder thread during the incoming call, since Binder.getCallingUid reports the
     * caller only there; it returns true when packageName is one of the packages sharing the
     * caller's UID, and false for null or an unknown UID.
     */
    private boolean isCallerPackage(String packageName) {
        if (packageName == null) return false;
        String[] packages = getPackageManager().getPackagesForUid(Binder.getCallingUid());
        if (packages == null) return false;
        for (String p : packages) {
            if (packageName.equals(p)) return true;
        }
        return false;
    }

    class MonitorObj{
        int processId;
        public long lastHeartBeat;
        public int heartBeatDuration;
        public String name;
    }

    WatchDogInterface.Stub stub =new WatchDogInterface.Stub() {
        @Override
        public void stop(String packageName) throws RemoteException {
            Log.i(TAG,"stop: "+packageName);
            if(!isCallerPackage(packageName)){
                Log.e(TAG,"package does not belong to caller: "+packageName);
                return;
            }
            MonitorObj obj =monitorObjMap.get(packageName);
            if(obj!=null){
                monitorObjMap.remove(packageName);
            }
        }

        @Override
        public void postHeartBeat(String packageName) throws RemoteException {
            Log.i(TAG,"postHeartBeat: "+packageName);
            if(!isCallerPackage(packageName)){
                Log.e(TAG,"package does not belong to caller: "+packageName);
                return;
            }
            MonitorObj obj =monitorObjMap.get(packageName);
            if(obj!=null){
                obj.lastHeartBeat = SystemClock.elapsedRealtime();
            }else{
                Log.e(TAG,"obj not monitor: "+packageName);
            }
        }

        @Override
        public void startMonitor(String packageName, int pid, int heartBeatDuration) throws RemoteException {
            Log.d(TAG,"startMonitor： "+packageName+", "+heartBeatDuration);
            if(!isCallerPackage(packageName)){
                Log.e(TAG,"package does not belong to caller: "+packageName);
                return;
            }
            // The pid killed on timeout is the binder caller's pid, not the pid argument.
            int callingPid = Binder.getCallingPid();
            MonitorObj obj =monitorObjMap.get(packageName);
            // A new entry starts with lastHeartBeat 0, so it is not timed until its first beat; an
            // existing entry keeps its last beat, so the client's repeated registrations do not
            // reset the clock.
            if(obj==null){
                obj =new MonitorObj();
                obj.name= packageName;
                obj.processId = callingPid;
                obj.heartBeatDuration = heartBeatDuration;
                monitorObjMap.put(packageName,obj);

            }else{
                obj.processId = callingPid;
                obj.heartBeatDuration = heartBeatDuration;
            }
        }
    };

}
