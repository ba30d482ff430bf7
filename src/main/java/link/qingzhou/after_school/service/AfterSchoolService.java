/*
 * Foreground Android service that brings up the after-school device at startup. onCreate registers
 * this instance on EventBus and a per-minute time-tick receiver, grants missing storage and phone
 * permissions through a shell helper, and hides the navigation bar. It then opens the database,
 * posts a sync event, initialises the IoT link, refreshes class status and builds the HTTP server
 * and the foreground notification. onStartCommand starts the web server, the WebSocket and, 15
 * seconds later, the message-sending task. It does this once per instance, guarded by isStart.
 * onDestroy stops them and unregisters from EventBus. EventBus callbacks route after-school events
 * and sync requests to ClassService.
 */
package link.qingzhou.after_school.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.aliyun.alink.linksdk.tmp.device.payload.ValueWrapper;
import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.Server;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import link.qingzhou.after_school.BootCompleteReceiver;
import link.qingzhou.after_school.R;
import link.qingzhou.after_school.config.WebSocketManager;
import link.qingzhou.after_school.database.SchoolDataBase;
import link.qingzhou.after_school.enums.Keys;
import link.qingzhou.after_school.service.classs.ClassService;
import link.qingzhou.after_school.service.classs.impl.ClassServiceImpl;
import link.qingzhou.after_school.service.sendMsg.SendMsgTask;
import link.qingzhou.after_school.util.ShellUtils;
import link.qingzhou.common.RebootService;
import link.qingzhou.common.config.DeviceConfigV2;
import link.qingzhou.common.eventbus.AfterSchoolEvent;
import link.qingzhou.common.eventbus.SyncDataEvent;
import link.qingzhou.common.iot.AliIotUtils;
import link.qingzhou.common.sdk.DeviceInfoUtil;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 放学服务
 */
public class AfterSchoolService extends Service {
    /**
     * Assigned from the application context in onCreate and read by initDevice and
     * checkPermissions. It stays null until the first onCreate runs.
     */
    public static Context context;
    private final static Logger log = LoggerFactory.getLogger(AfterSchoolService.class);
    private static String TAG = "AfterSchoolService";

    private Server server;
    private ClassService classService;
    public static Map<String, ValueWrapper> defaultConfig = new HashMap<>();
    /**
     * Guards onStartCommand so that repeated start requests to the same instance do not start the
     * server, WebSocket or send task a second time.
     */
    private boolean isStart = false;
    public static String[] validConfigs = new String[]{"servier"};
    private WebSocketManager webSocketManager;
    private SendMsgTask sendMsgTask;
    /**
     * Single background thread used to run sendMsgTask.start() after a delay instead of blocking
     * onStartCommand.
     */
    private ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化启动配置
        context = getApplicationContext();
        // 初始化事件总线
        EventBus.getDefault().register(this);
        // 注册分钟广播
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        // ACTION_TIME_TICK is delivered only to receivers registered at runtime, so this
        // registration is what makes the receiver fire each minute.
        registerReceiver(new BootCompleteReceiver(), intentFilter);
        // 申请存储和电话状态权限
        Log.d(TAG, "开始自动授权");
        String [] permission = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // If any of the three permissions is missing, the shell-based grant is attempted. When all
        // three are already granted, it is skipped.
        if (!checkPermissions(permission)) {
            ShellUtils.pmGrant();
        }
        // 是否不显示导航栏
        Log.d(TAG, "隐藏状态栏");
        DeviceInfoUtil.getDeviceSDK().showNavBar(false);
        //初始化数据库
        Log.d(TAG, "全局初始化数据库");
        // Creates the database singleton with the application context before the class service,
        // the sync and the status update below run.
        initDb();
        // 本地服务
        classService = ClassServiceImpl.getInstance();
        // 设备初始化工作
        Log.d(TAG, "初始化设备配置");
        // This instance registered on EventBus above, so the event reaches its own
        // onMessageEvent(SyncDataEvent) on a background thread. The registration must precede this
        // post.
        EventBus.getDefault().post(new SyncDataEvent());
        initDevice();
        Log.d(TAG, "更新放学状态");
        classService.updateStatus();
        // 定时重启
        RebootService.getInstance().init();

        // Android Web Server初始化
        server = AndServer.webServer(this)
                .port(Keys.HTTP_PORT) // 可以修改
                .timeout(10, TimeUnit.SECONDS)
                .listener(new Server.ServerListener() {
                    @Override
                    public void onStarted() {
                        Log.d(TAG, "服务已启动:" + Keys.HTTP_PORT);
                    }

                    @Override
                    public void onStopped() {
                        Log.d(TAG, "服务已关闭");
                    }

                    @Override
                    public void onException(Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "服务发生异常");
                    }
                })
                .build();

        sendMsgTask = new SendMsgTask();
        webSocketManager = WebSocketManager.getInstance();
        //android 8.0后通知栏相关属性
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above a notification needs an existing channel. The id
            // "AfterSchoolService" must match the one given to the builder below, or the
            // foreground notification is not shown.
            NotificationChannel ch = new NotificationChannel("AfterSchoolService", "AfterSchoolService正在运行", NotificationManager.IMPORTANCE_DEFAULT);
            nm.createNotificationChannel(ch);
        }
        Intent notificationIntent = new Intent(this, getClass());
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "AfterSchoolService");

        builder.setContentTitle("AfterSchoolService");
        builder.setContentText("AfterSchoolService服务器已经启动...");
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.config);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

        Notification notification = builder.build();
        // Promotes the service to the foreground with notification id 1, which keeps it running
        // while the app is in the background.
        startForeground(1, notification);
    }

    /**
     * IoT setup runs only when the work mode equals the network-mode string and schoolId is
     * non-empty and parses to a positive number. For example, "0" or "" skips it. A non-numeric id
     * makes Integer.parseInt throw out of onCreate.
     */
    private void initDevice() {
        String workMode = DeviceConfigV2.get().getString("workMode");
        String schoolId = DeviceConfigV2.get().getString("schoolId");
        if (Keys.WORK_MODE_NETWORK_STR.equals(workMode)
                && StringUtils.isNotEmpty(schoolId) && Integer.parseInt(schoolId) > 0) {
            AliIotUtils.getInstance().qzInit(context);
        }
    }

    private void initDb() {
        SchoolDataBase.getInstance(context);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isStart) {
            // 启动WebServer
            Log.d(TAG, "服务启动");
            server.startup();
            // 启动webSocket守护线程
            Log.d(TAG, "WebSocket启动");
            webSocketManager.startWebSocket();
            // 启动发送通知服务
            Log.d(TAG, "WebSocketSendTask启动");
            // The send task starts 15 seconds after the web server and WebSocket have been started
            // in the lines above.
            executorService.schedule(() -> {
                sendMsgTask.start();
            }, 15, TimeUnit.SECONDS);
        }
        isStart = true;
        // If the process is killed, Android recreates the service and redelivers the last intent.
        // The new instance starts with isStart false, so the startup steps run again.
        return START_REDELIVER_INTENT; //在异常退出后，去重新分发intent，从而重启启动服务
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "服务关闭");
        super.onDestroy();
        // 关闭WebServer
        server.shutdown();
        // 关闭webSocket通道
        Log.d(TAG, "WebSocket关闭");
        webSocketManager.stopWebSocket();
        // 关闭发送通知服务
        Log.d(TAG, "WebSocketSendTask关闭");
        sendMsgTask.stopTask();
        // Unregistering last stops EventBus from delivering events to this destroyed instance.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Returns true for a null or empty array. Otherwise it ANDs the result for every permission
     * without stopping early, so one denial makes the result false.
     */
    private boolean checkPermissions(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = ContextCompat.checkSelfPermission(context,  permissions[i]) == PackageManager.PERMISSION_GRANTED;
            allGranted &= granted;
        }
        return allGranted;
    }

    /**
     * 放学活动回调
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AfterSchoolEvent event) {
        // Runs on the main thread, so the class service's update for this qzId executes on the UI
        // thread.
        classService.afterSchoolByQzId(event.getQzId());
    }

    /**
     * 同步课程数据
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(SyncDataEvent event) {
        // syncConfig runs only if syncClass completes. An IOException from either is printed and
        // swallowed, leaving later subscribers and the service unaffected.
        try {
            classService.syncClass();
            classService.syncConfig();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
