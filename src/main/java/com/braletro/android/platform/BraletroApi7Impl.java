/*
 * Implements the board-control interface by turning each call into a broadcast intent for a
 * system-side receiver, a shell command that writes a sysfs node or runs a platform tool, or a
 * call on a helper (GPIO proxy, serial-port instance, RTSP player). The constructor registers
 * mReceiver for the two watchdog actions, so both watchdogs can be driven by broadcasts as well as
 * by direct calls. Hardware-watchdog feeding runs on mHandler, which re-posts its own message
 * every 10 seconds. The app watchdog runs on AlarmManager alarms that mReceiver reschedules.
 * Screen, storage, battery, MAC and IP queries parse sysfs files, shell output or the Java network
 * API.
 */
package com.braletro.android.platform;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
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

/**
 * Keeps the Context for the whole life of the instance, because the receiver registered in the
 * constructor and every broadcast method use it.
 */
public class BraletroApi7Impl implements IBraletroManager {
    static final String Intent_android_app_watchdog = "android.intent.action.appwatchdog";
    static final String Intent_android_hw_eth_ip = "android.intent.eth.ip";
    static final String Intent_android_hw_power_onoff = "android.intent.action.setpoweronoff";
    static final String Intent_android_hw_reboot = "com.vcoo.control.reboot";
    static final String Intent_android_hw_shutdown = "com.vcoo.control.shutdown";
    static final String Intent_android_hw_sleep = "com.vcoo.control.screen";
    /**
     * Only received here: mReceiver answers it by setting the hardware watchdog, and no method of
     * this class sends it.
     */
    static final String Intent_android_hw_watchdog = "action.watchdog";
    static final String TAG = "com.braletro.android.platform.BraletroApi7Impl";
    public static BraletroApi7Impl sIntance;
    private Context mcontext;
    private final String Version = "1.20";
    /**
     * Handles both watchdog actions. A missing "enable" extra disables and a missing "count" extra
     * means 60 seconds.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("", "onReceive " + intent);
            if (intent.getAction().equals(Intent_android_hw_watchdog)) {
                boolean mEnable = intent.getBooleanExtra("enable", false);
                int mCount = intent.getIntExtra("count", 60);
                // Adds two seconds to the requested period, so the default count of 60 writes 62
                // to the timer node.
                setHWwatchdog(mEnable, mCount + 2);
            } else if (intent.getAction().equals(Intent_android_app_watchdog)) {
                boolean mEnable = intent.getBooleanExtra("enable", false);
                int mCount = intent.getIntExtra("count", 60);
                String mPckName = intent.getStringExtra("pkgname");
                AlarmManager am = (AlarmManager) mcontext.getSystemService(Context.ALARM_SERVICE);
                Intent appIntent = mcontext.getPackageManager().getLaunchIntentForPackage(mPckName);
                appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Uses request code 0 and the same launch intent as setAppWatchdog, so this
                // PendingIntent matches the one armed there and cancel() below removes that
                // earlier launch alarm.
                PendingIntent pi = PendingIntent.getActivity(mcontext, 0, appIntent, 0);
                int time = mCount + 5;
                // Cancels before re-arming so at most one launch alarm is pending. Each received
                // broadcast therefore pushes the launch count+5 seconds further out.
                am.cancel(pi);
                if (mEnable) {
                    // With the default count of 60, time is 65 and the launch is due 65000 ms from
                    // now.
                    am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (time * 1000), pi);
                } else {
                    am.cancel(pi);
                }
            }
        }
    };
    private RtspPlayer rtspPlayer;
    /**
     * Handler() binds to the Looper of the thread that constructs this object, so the class must
     * be created on a thread that has one (such as the main thread).
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message code 1111 marks a feed. arg1 carries the timer value and arg2 says whether
            // to keep re-posting.
            if (msg.what == 1111) {
                Logger.d(msg);
                int time = msg.arg1;
                setHWwatchdog(true, time);
                // re-post to keep feeding the watchdog while it stays enabled
                Message message = new Message();
                message.arg1 = time;
                message.arg2 = msg.arg2;
                message.what = 1111;
                // Only arg2 == 1 continues the loop. setWatchDog always posts 1, and the loop ends
                // when setWatchDog(false, ...) removes the pending message.
                if (message.arg2 == 1) {
                    mHandler.sendMessageDelayed(message, 10000L);
                }
            }
        }
    };
    private GpioProxy gpioProxy = new GpioProxy();

    /**
     * Registers the watchdog receiver at once, so broadcasts are handled from construction on.
     */
    public BraletroApi7Impl(Context context) {
        this.mcontext = context;
        registerEvent();
    }

    @Override
    public String getUsbPath() {
        return StorageUtil.checkUsb("/mnt/usb_storage", "LOST.DIR");
    }

    @Override
    public void updateFromFile(String path) {
    }

    @Override
    public void patchFromFile(String file) {
    }

    @Override
    public String getID() {
        return null;
    }

    @Override
    public void updateBootLogo(String file) {
    }

    @Override
    public void updateScreenConfig(String file) {
    }

    /**
     * Forwards the on/off schedule arrays and the enable flag unchanged in one broadcast, with
     * "mode" fixed at 0.
     */
    @Override
    public void setPowerTimer(boolean isSetOn, int[] powerON, int[] powerOFF) {
        Intent intent = new Intent();
        intent.setAction(Intent_android_hw_power_onoff);
        intent.putExtra("timeon", powerON);
        intent.putExtra("timeoff", powerOFF);
        intent.putExtra("enable", isSetOn);
        intent.putExtra("mode", 0);
        this.mcontext.sendBroadcast(intent);
    }

    @Override
    public void hideNavBar(boolean hide) {
        Intent intent = new Intent();
        intent.setAction("android.action.braletro.hideNav");
        intent.putExtra("hide", hide);
        this.mcontext.sendBroadcast(intent);
    }

    private void registerEvent() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent_android_hw_watchdog);
        filter.addAction(Intent_android_app_watchdog);
        this.mcontext.registerReceiver(this.mReceiver, filter);
    }

    private void unRegisterEvent() {
        this.mcontext.unregisterReceiver(this.mReceiver);
    }

    /**
     * Writing the enable node before the timer means the new period is written while the watchdog
     * is already on.
     */
    public void setHWwatchdog(boolean isEnable, int time) {
        if (isEnable) {
            ShellUtil.execCommand("echo 1 > /sys/class/braletro_wdt/wdt_enable", false);
            ShellUtil.execCommand("echo " + time + " > /sys/class/braletro_wdt/wdt_timer", false);
        } else {
            ShellUtil.execCommand("echo 0 > /sys/class/braletro_wdt/wdt_enable", false);
            // Disabling also puts the timer back to 60, whatever period was in use before.
            ShellUtil.execCommand("echo 60 > /sys/class/braletro_wdt/wdt_timer", false);
        }
    }

    /**
     * Arms two alarms. One is a repeating broadcast every time seconds, which mReceiver turns into
     * a rescheduled launch. The other is a one-shot launch of pkgName at time+5 seconds. A package
     * with no launch intent is ignored.
     */
    @Override
    public void setAppWatchdog(boolean isEnable, String pkgName, int time) {
        AlarmManager am = (AlarmManager) this.mcontext.getSystemService(Context.ALARM_SERVICE);
        Intent appIntent = this.mcontext.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (appIntent == null) return;
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent dongIntent = new Intent();
        dongIntent.setAction(Intent_android_app_watchdog);
        dongIntent.putExtra("enable", isEnable);
        dongIntent.putExtra("pkgname", pkgName);
        dongIntent.putExtra("count", time);
        PendingIntent pd = PendingIntent.getActivity(this.mcontext, 0, appIntent, 0);
        PendingIntent p = PendingIntent.getBroadcast(this.mcontext, 0, dongIntent, 0);
        // Cancels alarms from any earlier call first, so calling again replaces the schedule
        // instead of adding to it.
        am.cancel(pd);
        am.cancel(p);
        if (isEnable) {
            // For time = 30, the first broadcast fires 30000 ms from now and then every 30000 ms,
            // and the launch alarm is due at 35000 ms.
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (1000 * time), time * 1000, p);
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + ((time + 5) * 1000), pd);
            return;
        }
        am.cancel(pd);
        am.cancel(p);
    }

    /**
     * Sends 1 in "enable" for a static address and 0 otherwise, along with the address fields as
     * given.
     */
    @Override
    public void setEthStatusIP(boolean isStatic, String ip, String gateway, String mask, String dns1, String dns2) {
        Intent intent = new Intent();
        intent.setAction("Intent.android.eth.ip");
        intent.putExtra("enable", isStatic ? 1 : 0);
        intent.putExtra("ethernet_static_ip", ip);
        intent.putExtra("ethernet_static_gateway", gateway);
        intent.putExtra("ethernet_static_netmask", mask);
        intent.putExtra("ethernet_static_dns1", dns1);
        intent.putExtra("ethernet_static_dns2", dns2);
        this.mcontext.sendBroadcast(intent);
    }

    public void hideSysLaunch(boolean isHide) {
        // Runs the package manager to hide or unhide the stock launcher package.
        String cmd = isHide ? "pm hide com.android.launcher3" : "pm unhide com.android.launcher3";
        ShellUtil.execCommand(cmd, true);
    }

    @Override
    public void setUsbDebug(boolean isEnable) {
        // Writes 2 to the OTG mode node when enabled and 1 when disabled.
        ShellUtil.execCommand("echo " + (isEnable ? 2 : 1) + "> /sys/bus/platform/drivers/usb20_otg/force_usb_mode", true);
    }

    @Override
    public void hideSystemLaunch(boolean isHide) {
    }

    /**
     * Configures the port and listener, then starts reading. Any exception is swallowed, so a
     * failure leaves no trace for the caller.
     */
    @Override
    public void setUartListner(String com, int baundRate, OnSerialPortDataReceiveListener listener) {
        try {
            SerialPortUtils spUtils = SerialPortUtils.getInstance();
            spUtils.setPort(com, baundRate);
            spUtils.setOnDataReceiveListener(listener);
            spUtils.start();
        } catch (Exception e) {
        }
    }

    /**
     * Sends through the same getInstance() object that setUartListner configured, so the port must
     * be set up first for data to reach a device.
     */
    @Override
    public void uartSend(byte[] bytes) {
        try {
            SerialPortUtils spUtils = SerialPortUtils.getInstance();
            spUtils.sendBuffer(bytes);
        } catch (Exception e) {
        }
    }

    /**
     * Closes the port held by the getInstance() object. Exceptions are ignored as in the other
     * serial methods.
     */
    @Override
    public void closeUart() {
        try {
            SerialPortUtils spUtils = SerialPortUtils.getInstance();
            spUtils.close();
        } catch (Exception e) {
        }
    }

    /**
     * Creates the player only once. Later calls with another TextureView keep the first player and
     * view.
     */
    @Override
    public void initRtspPlayer(TextureView textureView) {
        if (this.rtspPlayer == null) {
            this.rtspPlayer = new RtspPlayer(textureView);
        }
    }

    /**
     * This and the other RTSP methods do nothing until initRtspPlayer has created the player.
     */
    @Override
    public void setRtspUrl(String url) {
        if (this.rtspPlayer != null) {
            this.rtspPlayer.setPlayUrl(url);
        }
    }

    @Override
    public void setRtspCodecCallBack(RtspPlayer.RtspCodecCallBack callBack) {
        if (this.rtspPlayer != null) {
            this.rtspPlayer.setRtspCodecCallBack(callBack);
        }
    }

    @Override
    public void startRtsp() {
        if (this.rtspPlayer != null) {
            this.rtspPlayer.startPlay();
        }
    }

    @Override
    public void stopRtsp() {
        if (this.rtspPlayer != null) {
            this.rtspPlayer.stopPlay();
        }
    }

    public void setAppStackTop(String pkg) {
        Intent intent = new Intent("Intent.android.taishou.stackTop");
        intent.putExtra("pkg", pkg);
        this.mcontext.sendBroadcast(intent);
    }

    @Override
    public void hideStatusBar(boolean isHide) {
        Intent intent = new Intent("Intent.android.braletro.statusBar");
        intent.putExtra("hide", isHide);
        this.mcontext.sendBroadcast(intent);
    }

    @Override
    public void sleep() {
        Intent intent = new Intent();
        intent.setAction(Intent_android_hw_sleep);
        intent.putExtra("on", 0);
        this.mcontext.sendBroadcast(intent);
    }

    @Override
    public void setWGout26(long wg) {
        ShellUtil.execCommand("echo " + wg + "> /sys/class/wiegand_output/wiegand_output/wiegand26", false);
    }

    @Override
    public void setWGout34(long wg) {
        ShellUtil.execCommand("echo " + wg + "> /sys/class/wiegand_output/wiegand_output/wiegand34", false);
    }

    @Override
    public void sendQueryTemp(BoardManager.QueryTempCallBack callback) {
    }

    /**
     * If the file is missing, the stream is null and decodeStream returns null. An unreadable
     * image also decodes to null. Either way no broadcast is sent.
     */
    public void setPointerIcon(String path) {
        FileInputStream is;
        try {
            is = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            is = null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        if (bitmap == null) return;
        Intent intenttemp = new Intent("android.intent.custcursor.bitmap");
        // Sends the decoded Bitmap itself as an extra, with the hot spot fixed at 0,0.
        intenttemp.putExtra("bitmap", bitmap);
        intenttemp.putExtra("x", 0);
        intenttemp.putExtra("y", 0);
        this.mcontext.sendBroadcast(intenttemp);
    }

    @Override
    public void wakeup() {
        Intent intent = new Intent();
        intent.setAction(Intent_android_hw_sleep);
        intent.putExtra("on", 1);
        this.mcontext.sendBroadcast(intent);
    }

    /**
     * Enabling posts the first feed at once. The handler then rewrites enable and timer every 10
     * seconds.
     */
    @Override
    public void setWatchDog(boolean isOpen, int time) {
        if (isOpen) {
            Message message = new Message();
            message.what = 1111;
            message.arg1 = time;
            message.arg2 = isOpen ? 1 : 0;
            this.mHandler.sendMessage(message);
            return;
        }
        Logger.d("disable watchdog");
        // Disables the hardware first, then removes the queued feed so the handler cannot switch
        // it back on.
        setHWwatchdog(false, 0);
        this.mHandler.removeMessages(1111);
    }

    @Override
    public void setGate(boolean open) {
        this.gpioProxy.setGate(open);
    }

    @Override
    public void setRed(boolean on) {
        this.gpioProxy.setRed(on);
    }

    @Override
    public void setWhite(boolean on) {
        this.gpioProxy.setWhite(on);
    }

    @Override
    public void setGreen(boolean on) {
        this.gpioProxy.setGreen(on);
    }

    /**
     * Clamps to 0..255 before writing, so 300 becomes 255 and -5 becomes 0.
     */
    @Override
    public void setLcdBackLight(int value) {
        if (value > 255) {
            value = 255;
        }
        if (value < 0) {
            value = 0;
        }
        ShellUtil.execCommand("echo " + value + " > /sys/class/backlight/rk28_bl/brightness", false);
    }

    /**
     * Runs on a pool thread, so the callback is invoked off the calling thread once screencap
     * returns, with the path built from the external storage directory.
     */
    @Override
    public void captureScreen(final CaptureCallBack captureCallBack) {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // The name has one-second resolution, so two captures in the same second write the
                // same file.
                String mFileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png";
                String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/";
                String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/" + mFileName;
                File file = new File(dirPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                ShellUtil.execCommand("screencap -p /sdcard/download/" + mFileName, true);
                if (captureCallBack != null) {
                    captureCallBack.onCaptured(fullPath);
                }
            }
        });
    }

    @Override
    public void appSilentInstall(final String path) {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Quotes the path so spaces or shell characters in it reach pm as one argument.
                // The install runs on a pool thread and its result is not reported.
                ShellUtil.execCommand("pm install -r " + shellQuote(path), true);
            }
        });
    }

    @Override
    public void startApp(String packageName) {
    }

    @Override
    public void shutdown() {
        ShellUtil.execCommand("reboot -p", false);
    }

    @Override
    public void reboot() {
        // Where SystemProp.is711() is true, reboots through the system broadcast sent by powerOn
        // instead of the shell command.
        if (SystemProp.is711()) {
            powerOn();
        } else {
            ShellUtil.execCommand("reboot", false);
        }
    }

    /**
     * Sends the same broadcast as sleep(): the screen action with "on" = 0.
     */
    public void powerOff() {
        Intent intent = new Intent();
        intent.setAction(Intent_android_hw_sleep);
        intent.putExtra("on", 0);
        this.mcontext.sendBroadcast(intent);
    }

    public void powerOn() {
        Intent intent = new Intent();
        intent.setAction(Intent_android_hw_reboot);
        this.mcontext.sendBroadcast(intent);
    }

    @Override
    public void initTempSensor() {
    }

    @Override
    public String getSerialNo() {
        return Build.SERIAL;
    }

    /**
     * Joins all lines of screen_info with commas, then splits on ':' and ','. Index 1 is the value
     * after the first key: "a:1280" then "b:800" gives [a, 1280, b, 800] and returns 1280.
     */
    public int getScreenWidth() {
        try {
            StringBuilder sb = new StringBuilder();
            FileReader fread = new FileReader("/sys/class/graphics/fb0/screen_info");
            BufferedReader buffer = new BufferedReader(fread);
            while (true) {
                String readLine = buffer.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine + ",");
            }
            buffer.close();
            String[] split = sb.toString().split("[:,]");
            // Only a missing or unreadable file returns 0. A short file or a non-numeric field
            // throws instead.
            return Integer.parseInt(split[1]);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Same parsing as getScreenWidth on disp_info, but returns index 9, the value after the fifth
     * key.
     */
    public int getDisplayWidth() {
        try {
            StringBuilder sb = new StringBuilder();
            FileReader fread = new FileReader("/sys/class/graphics/fb0/disp_info");
            BufferedReader buffer = new BufferedReader(fread);
            while (true) {
                String readLine = buffer.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine + ",");
            }
            buffer.close();
            String[] split = sb.toString().split("[:,]");
            return Integer.parseInt(split[9]);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Same parsing as getScreenWidth. Index 3 is the value after the second key, so the example
     * there gives 800.
     */
    public int getScreenHight() {
        try {
            StringBuilder sb = new StringBuilder();
            FileReader fread = new FileReader("/sys/class/graphics/fb0/screen_info");
            BufferedReader buffer = new BufferedReader(fread);
            while (true) {
                String readLine = buffer.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine + ",");
            }
            buffer.close();
            String[] split = sb.toString().split("[:,]");
            return Integer.parseInt(split[3]);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Same parsing as getDisplayWidth, returning index 11, the value after the sixth key.
     */
    public int getDisplayHeight() {
        try {
            StringBuilder sb = new StringBuilder();
            FileReader fread = new FileReader("/sys/class/graphics/fb0/disp_info");
            BufferedReader buffer = new BufferedReader(fread);
            while (true) {
                String readLine = buffer.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine + ",");
            }
            buffer.close();
            String[] split = sb.toString().split("[:,]");
            return Integer.parseInt(split[11]);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int getBatteryPercent() {
        // Parses the shell output directly. Null or non-numeric output throws
        // NumberFormatException.
        String successMsg = ShellUtil.execCommand("cat /sys/class/power_supply/battery/capacity", false).successMsg;
        return Integer.parseInt(successMsg);
    }

    /**
     * Takes the df text after "/internal_sd" and returns the first non-empty column. If that mount
     * is absent, indexOf gives -1 and parsing starts at offset 11 of the whole output.
     */
    public String getSdSize() {
        String successMsg = ShellUtil.execCommand("df", false).successMsg;
        // 12 is the length of "/internal_sd"; the columns after it are size, used, free
        String[] split = successMsg.substring(successMsg.indexOf("/internal_sd") + 12).split(" ");
        String str = "";
        // Splitting on single spaces leaves empty tokens between aligned columns. Rebuilding with
        // one space each lets the indexes below count real columns.
        for (int i = 0; i < split.length; i++) {
            if (!isEmpty(split[i])) {
                str = str + split[i] + " ";
            }
        }
        return str.split(" ")[0];
    }

    public String getSdFreeSize() {
        String successMsg = ShellUtil.execCommand("df", false).successMsg;
        String[] split = successMsg.substring(successMsg.indexOf("/internal_sd") + 12).split(" ");
        String str = "";
        for (int i = 0; i < split.length; i++) {
            if (!isEmpty(split[i])) {
                str = str + split[i] + " ";
            }
        }
        // Returns the third column after the mount name, where getSdSize returns the first.
        return str.split(" ")[2];
    }

    public String getMacAddr(String netIx) {
        // Returns the command's output as is, so any trailing newline from the file stays in the
        // result.
        return ShellUtil.execCommand("cat /sys/class/net/" + netIx + "/address ", false).successMsg;
    }

    /**
     * Falls back to eth0 only when the wlan0 read gives null or an empty string.
     */
    public String getMacAddr() {
        String macAddr = getMacAddr("wlan0");
        if (isEmpty(macAddr)) {
            return getMacAddr("eth0");
        }
        return macAddr;
    }

    @Override
    public String getWifiMacAddr() {
        return getMacAddr("wlan0");
    }

    public String getEthMacAddr() {
        return getMacAddr("eth0");
    }

    /**
     * Unlike setEthStatusIP, sends no enable flag and no second DNS entry.
     */
    public void SetEthIP(String ip, String gateway, String netmask, String dns1) {
        Intent intent = new Intent();
        intent.setAction(Intent_android_hw_eth_ip);
        intent.putExtra("ethernet_static_ip", ip);
        intent.putExtra("ethernet_static_gateway", gateway);
        intent.putExtra("ethernet_static_netmask", netmask);
        intent.putExtra("ethernet_static_dns1", dns1);
        this.mcontext.sendBroadcast(intent);
    }

    @Override
    public String getEthMac() {
        return null;
    }

    /**
     * True for null or zero length. Whitespace-only text counts as non-empty.
     */
    public boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public String getLocalIP() {
        String ip = null;
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip2 = inet.nextElement();
                    if (!(ip2 instanceof Inet6Address) && !"127.0.0.1".equals(ip2.getHostAddress())) {
                        ip = ip2.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    @Override
    public void getKernelLog(String path) {
        // Redirects the kernel ring buffer into the quoted path, replacing any file already there.
        ShellUtil.execCommand("dmesg > " + shellQuote(path), true);
    }

    @Override
    public void getSystemLog(String path) {
        // Dumps the buffer before clearing it. In the other order the saved file would miss
        // everything logged so far.
        ShellUtil.execCommand("logcat -d -v time -f " + shellQuote(path), false);
        ShellUtil.execCommand("logcat -c", false);
    }

    // wraps a value in single quotes so the shell treats it as one literal argument
    private static String shellQuote(String value) {
        // An embedded quote closes the quoting, adds an escaped quote and reopens it: it's becomes
        // 'it'\''s'. A null value becomes the literal 'null'.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
