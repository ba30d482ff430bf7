/*
 * Runs inside a monitored app and keeps it registered with the watchdog service. init starts and
 * binds the daemon service; once connected, a single scheduler thread registers the package with a
 * 3000 ms timeout and then sends a heartbeat every second. stop cancels the beat and unregisters.
 * The binder interface field is set and cleared by the connection callbacks on the main thread and
 * read by the scheduler thread, so calls are skipped while no connection exists.
 */
package link.qingzhou.common.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WatchDogUtil {

    public static WatchDogUtil get(){
        if(watchDogUtil==null){
            watchDogUtil = new WatchDogUtil();
        }
        return watchDogUtil;
    }
    public static WatchDogUtil watchDogUtil;
    ScheduledExecutorService scheduledExecutorService;
    private static final String TAG = "WatchDogUtil";
    String packageName;
    ScheduledFuture<?> heartBeat;
    public WatchDogUtil(){
        scheduledExecutorService =  Executors.newSingleThreadScheduledExecutor();
    }

    public void stop(){
        if(watchDogInterface!=null){
            try {
                Log.i(TAG,"stop");
                // the heartbeat would register this package again on its next tick
                if (heartBeat != null) heartBeat.cancel(false);
                watchDogInterface.stop(packageName);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    public void init(Context application){

        packageName = application.getPackageName();
        //start service
        Intent intent = new Intent("link.qingzhou.action.DAEMON");
        intent.setPackage("link.qingzhou.qzdaemon");

        ComponentName componentName =  null;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            // Starting the service, not only binding it, keeps it running after the client
            // unbinds; on Android O and later the started service must then call startForeground.
            componentName = application.startForegroundService(intent);
        }else{
            componentName = application.startService(intent);
        }
        // A null result means no service matched the intent.
        if(componentName!=null){
            Log.d(TAG,"start service: "+componentName);
        }

        //bind service
        ServiceConnection conn = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.d(TAG,"onServiceConnected: "+name);
                watchDogInterface = WatchDogInterface.Stub.asInterface(service);
                if(watchDogInterface!=null){
                    try {

                        // Registration runs on the scheduler thread because binder calls block; it
                        // is submitted with zero delay before the fixed-rate task, so it runs
                        // ahead of the first beat.
                        scheduledExecutorService.schedule(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.i(TAG,"startMonitor: "+packageName);
                                    watchDogInterface.startMonitor(packageName,Process.myPid(),3000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        },0, TimeUnit.MILLISECONDS);

                        heartBeat = scheduledExecutorService.scheduleAtFixedRate(sendHeartBeatRunnbale,0,1,TimeUnit.SECONDS);
                        Log.i(TAG,"start watchdog");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d(TAG,"onServiceDisconnected: "+name);
                // While this field is null, each heartbeat tick does nothing until the system
                // reconnects and onServiceConnected sets it again.
                watchDogInterface =null;
            }
        };
        application.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    WatchDogInterface watchDogInterface;


    Runnable sendHeartBeatRunnbale = new Runnable() {
        @Override
        public void run() {
            if(watchDogInterface!=null){
                try {
                    Log.i(TAG,"send heart bea2t");
                    // Registering again on every tick restores the entry if the watchdog process
                    // restarted and lost its map; the service keeps an existing entry's last beat,
                    // so this does not reset the timeout.
                    watchDogInterface.startMonitor(packageName,Process.myPid(),3000);
                    watchDogInterface.postHeartBeat(packageName);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
