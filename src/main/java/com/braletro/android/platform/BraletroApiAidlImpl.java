/*
 * Adapts the board-control interface to this device by three routes: broadcasting intents to
 * receivers elsewhere on the system (power timer, screen sleep and wake, bars, Ethernet settings),
 * running shell commands through ShellUtil (watchdog, USB mode, Wiegand output, installs, logs,
 * reboot), and forwarding gate, light and backlight calls to a remote AIDL service bound in the
 * constructor. The constructor also registers a receiver for the two watchdog actions.
 * setAppWatchdog schedules repeating app-watchdog broadcasts that this receiver turns into a
 * relaunch alarm, and setWatchDog starts a Handler loop that keeps rewriting the hardware watchdog
 * timeout. Serial and RTSP calls delegate to the SerialPortUtils instance and a lazily created
 * RtspPlayer, while sizes and addresses are read from sysfs, df output and the network interfaces.
 */
package com.braletro.android.platform;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.TextureView;

import com.orhanobut.logger.Logger;
import com.braletro.android.BoardManager;
import com.braletro.android.platform.iface.CaptureCallBack;
import com.braletro.android.platform.iface.IBraletroManager;
import com.braletro.android.platform.proxy.GpioProxy;
import com.braletro.android.platform.stream.RtspPlayer;
import com.braletro.android.utils.ShellUtil;
import com.braletro.android.utils.StorageUtil;
import com.braletro.android.utils.SystemProp;
import com.braletro.android.utils.ThreadPoolUtil;
import com.braletro.tool.aidl.IBraletroManagerAidl;
import com.vcoo.OnSerialPortDataReceiveListener;
import com.vcoo.SerialPortUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

public class BraletroApiAidlImpl implements IBraletroManager {

    /**
     * TAG.
     */
    static final String TAG = BraletroApiAidlImpl.class.getName();
    /**
     * watchdog.
     */
    static final String Intent_android_hw_watchdog = "action.watchdog";
    /**
     * appwatchdog.
     */
    static final String Intent_android_app_watchdog = "android.intent.action.appwatchdog";

    /**
     * reboot.
     */
    static final String Intent_android_hw_reboot = "com.vcoo.control.reboot";
    /**
     * shutdown.
     */
    static final String Intent_android_hw_shutdown = "com.vcoo.control.shutdown";
    /**
     * sleep.
     */
    static final String Intent_android_hw_sleep = "com.vcoo.control.screen";
    /**
     * Power_onoff.
     */
    static final String Intent_android_hw_power_onoff = "android.intent.action.setpoweronoff";
    /**
     * eth_ip.
     */
    static final String Intent_android_hw_eth_ip = "android.intent.eth.ip";
    private GpioProxy gpioProxy;
    public static BraletroApiAidlImpl sIntance;

    /**
     * Context.
     */
    private Context mcontext;
    private RtspPlayer rtspPlayer;
    /**
     * Proxy to the remote service. It stays null until onServiceConnected runs, so setGate,
     * setRed, setWhite, setGreen and setLcdBackLight do nothing when called before the binding
     * completes.
     */
    private IBraletroManagerAidl iBraletroManagerAidl;
    private ServiceConnection remoteServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder in the generated proxy so the AIDL methods can be called on it
            // directly.
            iBraletroManagerAidl = IBraletroManagerAidl.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    /**
     * BraletroApiAidlImpl.
     *
     * @param context Context
     */
    public BraletroApiAidlImpl(final Context context) {

        // The context must be stored first, because registerEvent and bindService both use
        // mcontext.
        this.mcontext = context;
        gpioProxy = new GpioProxy();
        registerEvent();

        Intent intent = new Intent();
        intent.setAction("android.intent.braletro.action.remote");
        // Android 5.0 and later reject implicit service intents in bindService, so the target
        // package is set explicitly alongside the action.
        intent.setPackage("com.braletro.preinstall");

        // Binding is asynchronous: BIND_AUTO_CREATE starts the service if needed, and the proxy
        // only arrives later through remoteServiceConnection.
        mcontext.bindService(intent, remoteServiceConnection, Context.BIND_AUTO_CREATE);
    }


    @Override
    public void setPowerTimer(boolean enable, int[] timeon, int[] timeoff) {
        // Passes the on and off times as int array extras, with mode fixed at 0; the receiving
        // side decides how the arrays are read.
        Intent intent = new Intent();
        intent.setAction(Intent_android_hw_power_onoff);
        intent.putExtra("timeon", timeon);
        intent.putExtra("timeoff", timeoff);
        intent.putExtra("enable", enable);
        intent.putExtra("mode", 0);
        mcontext.sendBroadcast(intent);
    }


    /**
     * Subscribes mReceiver to both watchdog actions for as long as the context lives;
     * unRegisterEvent is the matching removal.
     */
    private void registerEvent() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent_android_hw_watchdog);
        filter.addAction(Intent_android_app_watchdog);
        mcontext.registerReceiver(mReceiver, filter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("", "onReceive " + intent);
            if (intent.getAction().equals(Intent_android_hw_watchdog)) {
                boolean enable = intent.getBooleanExtra("enable", false);
                int count = intent.getIntExtra("count", 60);
                setHWwatchdog(enable, count + 2);
            } else if (intent.getAction().equals(Intent_android_app_watchdog)) {
                boolean enable = intent.getBooleanExtra("enable", false);
                int count = intent.getIntExtra("count", 60);
                String pkg = intent.getStringExtra("pkgname");
                AlarmManager alarmManager = (AlarmManager) mcontext.getSystemService(Context.ALARM_SERVICE);
                // The launch intent and PendingIntent are built the same way as in setAppWatchdog
                // (request code 0, same intent), so they resolve to the same PendingIntent and the
                // cancel below removes that method's launch alarm too.
                Intent intent2 = mcontext.getPackageManager().getLaunchIntentForPackage(pkg);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent sender = PendingIntent.getActivity(mcontext, 0, intent2, 0);
                // Each received broadcast pushes the relaunch to count+5 seconds from now. For
                // example, count 30 sets the alarm at elapsedRealtime()+35000 ms.
                count += 5;
                alarmManager.cancel(sender);
                if (enable) {
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP
                            , SystemClock.elapsedRealtime() + count * 1000, sender);
                } else {
                    alarmManager.cancel(sender);
                }
            }
        }
    };

    private void unRegisterEvent() {
        mcontext.unregisterReceiver(mReceiver);
    }

    /**
     * Reads /dev/watchdog once before writing. When enabled, it writes the timeout value; when
     * disabled, it writes the letter P.
     */
    public void setHWwatchdog(boolean enable, int count) {
        ShellUtil.execCommand("cat /dev/watchdog", true);

        if (enable) {
            ShellUtil.execCommand("echo " + count + " > /dev/watchdog", true);
        } else {
            ShellUtil.execCommand("echo P > /dev/watchdog", true);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs this object; what 1111 is the only message it acts on.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1111) {
                Logger.d(mhandler);
                int count = msg.arg1;
                // Writes a timeout 2 seconds longer than the repost interval. With count 10, it
                // writes 12 every 10 seconds, so each refresh lands before the previous timeout
                // ends.
                setHWwatchdog(true, count + 2);
                // A fresh Message is needed because the one being handled is recycled once
                // handleMessage returns and cannot be sent again.
                Message msg2 = new Message();
                msg2.arg1 = count;
                msg2.arg2 = msg.arg2;
                msg2.what = 1111;
                // The loop continues only when arg2 is 1 (isfeedDog true); otherwise the timeout
                // is written once and never refreshed.
                if (msg2.arg2 == 1) {
                    mhandler.sendMessageDelayed(msg2, count * 1000);
                }
            }
        }
    };

    /**
     * Enabling sends the first 1111 message immediately, and the handler keeps it going. Disabling
     * writes the stop value and drops any queued 1111 repost, so the loop ends.
     */
    public void setWatchDog(boolean enable, int count, boolean isfeedDog) {
        Log.d(TAG, "setWatchDog " + enable);
        if (enable) {
            Message msg = new Message();
            msg.what = 1111;
            msg.arg1 = count;
            msg.arg2 = isfeedDog ? 1 : 0;
            mhandler.sendMessage(msg);
        } else {
            Logger.d("disable watchdog");
            setHWwatchdog(false, 0);
            mhandler.removeMessages(1111);
        }
    }

    @Override
    public void setAppWatchdog(boolean enable, String pkg, int count) {
        AlarmManager alarmManager = (AlarmManager) mcontext.getSystemService(Context.ALARM_SERVICE);
        Intent appIntent = mcontext.getPackageManager().getLaunchIntentForPackage(pkg);
        // Packages without a launch intent are ignored, and no alarm is touched.
        if (appIntent == null) return;
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent intent = new Intent();
        intent.setAction(Intent_android_app_watchdog);
        intent.putExtra("enable", enable);
        intent.putExtra("pkgname", pkg);
        intent.putExtra("count", count);

        // Both PendingIntents use request code 0 and flags 0. A later call with the same package
        // finds the same objects, which is what lets the cancels below replace the earlier
        // schedule instead of stacking another.
        PendingIntent sender = PendingIntent.getActivity(mcontext
                , 0, appIntent, 0);
        PendingIntent senderWatchDog = PendingIntent.getBroadcast(mcontext
                , 0, intent, 0);
        alarmManager.cancel(sender);
        alarmManager.cancel(senderWatchDog);

        if (enable) {
            // Broadcasts the app-watchdog action every count seconds, starting count seconds out.
            // A one-shot launch alarm is set at count+5 seconds. With count 20, the broadcast at
            // 20 s makes mReceiver cancel the 25 s launch and re-arm it at 45 s, the next
            // broadcast moves it to 65 s, and so on.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP
                    , SystemClock.elapsedRealtime() + count * 1000, count * 1000, senderWatchDog);
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP
                    , SystemClock.elapsedRealtime() + (count + 5) * 1000, sender);
        } else {
            alarmManager.cancel(sender);
            alarmManager.cancel(senderWatchDog);
        }
    }

    @Override
    public void setEthStatusIP(boolean status, String ip
            , String gateway, String netmask, String dns0, String dns1) {
        // Sends the enable flag as an int (1 or 0). dns0 goes into the dns1 extra and dns1 into
        // the dns2 extra.
        Intent intent = new Intent();
        intent.setAction("Intent.android.eth.ip");
        intent.putExtra("enable", status ? 1 : 0);
        intent.putExtra("ethernet_static_ip", ip);
        intent.putExtra("ethernet_static_gateway", gateway);
        intent.putExtra("ethernet_static_netmask", netmask);
        intent.putExtra("ethernet_static_dns1", dns0);
        intent.putExtra("ethernet_static_dns2", dns1);
        mcontext.sendBroadcast(intent);
    }

    public void hideSysLaunch(boolean hide) {
        // pm hide disables the launcher package without uninstalling it, and pm unhide restores
        // it.
        ShellUtil.execCommand(hide ? "pm hide com.android.launcher3" : "pm unhide com.android.launcher3",
                true);
    }

    @Override
    public String getUsbPath() {
        // Delegates to StorageUtil with the USB mount root and the LOST.DIR name as arguments.
        return StorageUtil.checkUsb("/mnt/usb_storage", "LOST.DIR");
    }

    @Override
    public String getID() {
        return null;
    }


    @Override
    public void setUsbDebug(boolean isUsbHost) {
        // Maps the flag to the value written to force_usb_mode: 2 when isUsbHost is true,
        // otherwise 1.
        int usb = -1;
        if (isUsbHost) {
            usb = 2;
        } else {
            usb = 1;
        }

        ShellUtil.execCommand("echo " + usb + "> /sys/bus/platform/drivers/usb20_otg/force_usb_mode", true);
    }

    @Override
    public void setUartListner(String com, int baudrate, OnSerialPortDataReceiveListener listner) {
        // Configures the port and listener before start() on the shared SerialPortUtils instance.
        // Any exception is caught and dropped, so the caller gets no sign that opening failed.
        try {
            SerialPortUtils serialPortUtils = SerialPortUtils.getInstance();
            serialPortUtils.setPort(com, baudrate);
            serialPortUtils.setOnDataReceiveListener(listner);
            serialPortUtils.start();
        } catch (Exception e) {
        }
    }

    @Override
    public void uartSend(byte[] buf) {
        try {
            // Sends through the same shared instance that setUartListner configured; exceptions
            // are swallowed here too.
            SerialPortUtils.getInstance().sendBuffer(buf);
        } catch (Exception e) {
        }
    }

    @Override
    public void closeUart() {
        try {
            SerialPortUtils.getInstance().close();
        } catch (Exception e) {
        }
    }

    @Override
    public void initRtspPlayer(TextureView textureView) {
        // Only the first call creates the player, so a TextureView passed later is ignored. Until
        // this runs, the other RTSP methods below do nothing.
        if (rtspPlayer == null) {
            rtspPlayer = new RtspPlayer(textureView);
        }
    }

    @Override
    public void setRtspUrl(String url) {
        if (rtspPlayer != null) {
            rtspPlayer.setPlayUrl(url);
        }
    }

    @Override
    public void setRtspCodecCallBack(RtspPlayer.RtspCodecCallBack callBack) {
        if (rtspPlayer != null) {
            rtspPlayer.setRtspCodecCallBack(callBack);
        }
    }

    @Override
    public void startRtsp() {
        if (rtspPlayer != null) {
            rtspPlayer.startPlay();
        }
    }

    @Override
    public void stopRtsp() {
        if (rtspPlayer != null) {
            rtspPlayer.stopPlay();
        }
    }

    public void setAppStackTop(String packageName) {
        // Asks the receiver to bring the named package to the top of the activity stack via the
        // pkg extra.
        Intent intent = new Intent("Intent.android.taishou.stackTop");
        intent.putExtra("pkg", packageName);
        mcontext.sendBroadcast(intent);
    }

    public void setStatusBar(boolean hide) {
        Intent intent = new Intent("Intent.android.braletro.statusBar");
        intent.putExtra("hide", hide);
        mcontext.sendBroadcast(intent);
    }

    public void setNavBar(boolean hide) {
        Intent intent = new Intent("Intent.android.braletro.NavBar");
        intent.putExtra("hide", hide);
        mcontext.sendBroadcast(intent);
    }

    @Override
    public void sleep() {
        Intent intent = new Intent();
        intent.setAction(Intent_android_hw_sleep);
        // The same action with on 0 here and on 1 in wakeup selects sleep or wake; powerOff sends
        // exactly the same broadcast as this method.
        intent.putExtra("on", 0);
        mcontext.sendBroadcast(intent);
    }

    @Override
    public void setWGout26(long value) {
        // Writes the value in decimal to the 26-bit Wiegand output node; setWGout34 does the same
        // for the 34-bit node.
        ShellUtil.execCommand("echo " + value + "> /sys/devices/F666-wiegandOut.29/wiegand26", true);
    }

    @Override
    public void setWGout34(long value) {
        ShellUtil.execCommand("echo " + value + "> /sys/devices/F666-wiegandOut.29/wiegand34", true);
    }

    @Override
    public void startApp(String packageName) {
    }

    /**
     * The argument is read as a file path. If the file is missing or cannot be decoded, the bitmap
     * is null and the method returns without broadcasting; otherwise the bitmap travels as a
     * Parcelable extra with hotspot 0,0.
     */
    public void setPointerIcon(String pkg) {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(pkg);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bm = BitmapFactory.decodeStream(stream);
        if (bm == null) return;
        int w = bm.getWidth();
        int h = bm.getHeight();
        Intent intent = new Intent("android.intent.custcursor.bitmap");
        intent.putExtra("bitmap", bm);
        intent.putExtra("x", 0);
        intent.putExtra("y", 0);
        mcontext.sendBroadcast(intent);
    }

    @Override
    public void setWatchDog(boolean enable, int count) {

    }

    @Override
    public void wakeup() {
        Intent intent = new Intent();
        intent.setAction(Intent_android_hw_sleep);
        intent.putExtra("on", 1);
        mcontext.sendBroadcast(intent);
    }

    @Override
    public void setGate(boolean gate) {
        try {
            // Forwards the call only when the remote proxy is connected; a RemoteException from a
            // dead service is printed and ignored.
            if (iBraletroManagerAidl != null) iBraletroManagerAidl.setGate(gate);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setRed(boolean red) {
        try {
            if (iBraletroManagerAidl != null) iBraletroManagerAidl.setRed(red);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setWhite(boolean white) {
        try {
            if (iBraletroManagerAidl != null) iBraletroManagerAidl.setWhite(white);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setGreen(boolean green) {
        try {
            if (iBraletroManagerAidl != null) iBraletroManagerAidl.setGreen(green);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLcdBackLight(int value) {
        try {
            if (iBraletroManagerAidl != null) iBraletroManagerAidl.setBackLight(value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void captureScreen(CaptureCallBack callBack) {

        // Runs on a ThreadPoolUtil worker, so the callback is invoked on that worker thread, not
        // the caller's.
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Names the file by the current second, so two captures within the same second
                // write to the same file name.
                String sdf = new SimpleDateFormat("yyyyMMdd_HHmmss")
                        .format(new Date());
                String fileName = sdf + ".png";
                String savePath = null;

                savePath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/download/";
                String imgpath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/download/" + fileName;
                File fileFolder = new File(savePath);
                if (!fileFolder.exists())
                    fileFolder.mkdirs();

                // The callback fires after the command returns, without checking that the image
                // was actually written.
                ShellUtil.execCommand("screencap -p /sdcard/download/" +
                        fileName, true);

                if (callBack != null) {
                    callBack.onCaptured(imgpath);
                }
            }
        });
    }

    @Override
    public void appSilentInstall(final String path) {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // The path is quoted so spaces or shell characters in it reach pm as one argument;
                // -r replaces an existing install.
                ShellUtil.execCommand("pm install -r " + shellQuote(path), true);
            }
        });
    }

    @Override
    public void shutdown() {
        // reboot -p powers the device off rather than restarting it.
        ShellUtil.execCommand("reboot -p", false);
    }

    @Override
    public void reboot() {
        // When SystemProp.is711() is true, the restart is requested by broadcasting the reboot
        // action through powerOn instead of running the shell command.
        if (SystemProp.is711()) {
            powerOn();
        } else {
            ShellUtil.execCommand("reboot", false);
        }
    }

    public void powerOff() {
        Intent intent = new Intent();
        intent.setAction(Intent_android_hw_sleep);
        intent.putExtra("on", 0);
        mcontext.sendBroadcast(intent);
    }

    public void powerOn() {
        Intent intent = new Intent();
        intent.setAction(Intent_android_hw_reboot);
        mcontext.sendBroadcast(intent);
    }

    @Override
    public void hideNavBar(boolean hide) {
        // Stores the flag in Settings.System first, then broadcasts so the listener can read the
        // new value; putInt needs the write-settings permission.
        Settings.System.putInt(mcontext.getContentResolver(), "systembar_hide", hide ? 1 : 0);
        Intent intent = new Intent();
        intent.setAction("com.tchip.changeBarHideStatus");
        mcontext.sendBroadcast(intent);
    }

    @Override
    public void initTempSensor() {
        //not support
    }

    @Override
    public void hideStatusBar(boolean hide) {

    }

    @Override
    public void hideSystemLaunch(boolean hide) {

    }

    @Override
    public void sendQueryTemp(BoardManager.QueryTempCallBack tempcallBack) {
        //not support
    }

    @Override
    public void patchFromFile(String file) {

    }

    @Override
    public void updateFromFile(String file) {

    }

    @Override
    public void updateBootLogo(String file) {

    }

    @Override
    public void updateScreenConfig(String size) {

    }

    @Override
    public String getSerialNo() {
        return Build.SERIAL;
    }

    public int getScreenWidth() {
        String str = null;
        StringBuilder sb = null;
        int width = 0;
        try {
            sb = new StringBuilder();
            // Joins every line of screen_info with commas, then splits on colons and commas. Index
            // 1 is taken as the width. For text a:1280,b:800, the tokens are a,1280,b,800, so the
            // result is 1280.
            FileReader fl = new FileReader("/sys/class/graphics/fb0/screen_info");
            BufferedReader bfd = new BufferedReader(fl);
            while ((str = bfd.readLine()) != null) {
                sb.append(str + ",");
            }
            bfd.close();
            str = sb.toString();
            String[] array = str.split("[:,]");
            // I/O errors leave the result at 0. A short or non-numeric token throws
            // ArrayIndexOutOfBounds or NumberFormatException, which is not caught.
            width = Integer.parseInt(array[1]);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return width;
    }

    public int getDisplayWidth() {
        String str = null;
        StringBuilder sb = null;
        int width = 0;
        try {
            sb = new StringBuilder();
            FileReader fl = new FileReader("/sys/class/graphics/fb0/disp_info");
            BufferedReader bfd = new BufferedReader(fl);
            while ((str = bfd.readLine()) != null) {
                sb.append(str + ",");
            }
            bfd.close();
            str = sb.toString();
            String[] array = str.split("[:,]");
            // Same parsing as getScreenWidth but on disp_info, taking token 9 as the width.
            width = Integer.parseInt(array[9]);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return width;
    }

    public int getScreenHight() {
        String str = null;
        StringBuilder sb = null;
        int width = 0;
        try {
            sb = new StringBuilder();
            FileReader fl = new FileReader("/sys/class/graphics/fb0/screen_info");
            BufferedReader bfd = new BufferedReader(fl);
            while ((str = bfd.readLine()) != null) {
                sb.append(str + ",");
            }
            bfd.close();
            str = sb.toString();
            String[] array = str.split("[:,]");
            // Reads screen_info again and takes token 3. In the a:1280,b:800 example, that gives
            // 800.
            width = Integer.parseInt(array[3]);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return width;
    }

    public int getDisplayHeight() {
        String str = null;
        StringBuilder sb = null;
        int width = 0;
        try {
            sb = new StringBuilder();
            FileReader fl = new FileReader("/sys/class/graphics/fb0/disp_info");
            BufferedReader bfd = new BufferedReader(fl);
            while ((str = bfd.readLine()) != null) {
                sb.append(str + ",");
            }
            bfd.close();
            str = sb.toString();
            String[] array = str.split("[:,]");
            // Takes token 11 of disp_info, with the same failure rules as the other size readers.
            width = Integer.parseInt(array[11]);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return width;
    }

    public int getBatteryPercent() {
        int ret = 0;
        String result = ShellUtil.execCommand(
                "cat /sys/class/power_supply/battery/capacity", false).successMsg;
        // The command output must be a plain integer; anything else throws NumberFormatException
        // to the caller.
        ret = Integer.parseInt(result);
        return ret;
    }

    public String getSdSize() {
        String ret = "";
        String buf = ShellUtil.execCommand("df", false).successMsg;
        String key = "/internal_sd";
        // Keeps only the text after the first /internal_sd in the df output, splits it on spaces
        // and drops the empty pieces. For "/internal_sd   2.0G  1.1G  900M", the tokens are 2.0G,
        // 1.1G and 900M, and token 0 (2.0G) is returned.
        buf = buf.substring(buf.indexOf(key) + key.length());
        String[] values = buf.split(" ");
        for (int i = 0; i < values.length; i++) {
            if (!isEmpty(values[i])) {
                ret += values[i] + " ";
            }
        }
        return ret.split(" ")[0];
    }

    public String getSdFreeSize() {
        String ret = "";
        String buf = ShellUtil.execCommand("df", false).successMsg;
        String key = "/internal_sd";
        buf = buf.substring(buf.indexOf(key) + key.length());
        String[] values = buf.split(" ");
        for (int i = 0; i < values.length; i++) {
            if (!isEmpty(values[i])) {
                ret += values[i] + " ";
            }
        }
        // Same parsing as getSdSize but returns token 2, which is 900M in that example.
        return ret.split(" ")[2];
    }

    public String getMacAddr(String eth) {
        String buf = null;
        // The interface name is quoted before being placed in the path; the raw command output is
        // returned unchanged.
        buf = ShellUtil.execCommand("cat /sys/class/net/" +
                shellQuote(eth) + "/address ", false).successMsg;
        return buf;
    }


    public String getMacAddr() {
        // Falls back to eth0 only when the wlan0 read returns null or an empty string.
        String buf = getMacAddr("wlan0");
        if (isEmpty(buf)) {
            buf = getMacAddr("eth0");
        }
        return buf;
    }

    @Override
    public String getWifiMacAddr() {
        return getMacAddr("wlan0");
    }

    public String getEthMacAddr() {
        return getMacAddr("eth0");
    }


    @Override
    public String getEthMac() {
        return null;
    }

    public void SetEthIP(String ip, String gateway, String netmask, String dns0) {
        Intent intent = new Intent();
        // Unlike setEthStatusIP, this sends no enable extra and no second DNS.
        intent.setAction("android.intent.eth.ip");
        intent.putExtra("ethernet_static_ip", ip);
        intent.putExtra("ethernet_static_gateway", gateway);
        intent.putExtra("ethernet_static_netmask", netmask);
        intent.putExtra("ethernet_static_dns1", dns0);
        mcontext.sendBroadcast(intent);
    }

    public boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

    private static String shellQuote(String arg) {
        // Wraps the argument in single quotes and turns each embedded quote into the sequence that
        // closes, escapes and reopens, so it's becomes 'it'\''s'. A null argument becomes the
        // literal 'null'.
        return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
    }

    public String getLocalIP() {
        String ipaddress = null;
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    // Skips IPv6 addresses and the loopback. The break only leaves the inner loop,
                    // so the value returned is the first match on the last interface that has one;
                    // the method returns null if no interface does.
                    if (!(ip instanceof Inet6Address) && !"127.0.0.1".equals(ip.getHostAddress())) {
                        ipaddress = ip.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ipaddress;
    }

    @Override
    public void getKernelLog(String path) {
        // Writes the kernel ring buffer to the quoted file path.
        ShellUtil.execCommand("dmesg > "+shellQuote(path),true);
    }

    @Override
    public void getSystemLog(String path) {
        // Dumps the log with -d and only then clears it with -c. Reversing the order would empty
        // the file, and because of the clear, each call captures only what was logged since the
        // previous call.
        ShellUtil.execCommand("logcat -d -v time -f "+shellQuote(path),false);
        ShellUtil.execCommand("logcat -c",false);
    }

}
