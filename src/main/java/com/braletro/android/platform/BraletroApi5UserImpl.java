/*
 * Implements the board control interface for one device family. Most calls become one of three
 * things: a system broadcast for a companion service, a shell command against device nodes and
 * sysfs files, or a direct call into the serial port and RTSP helpers. The constructor registers
 * one receiver that handles hardware watchdog requests, UART data, capture completion and app
 * watchdog ticks. Screen capture and the app watchdog are two-step flows: a method sends or
 * schedules a broadcast, and the receiver finishes the work when it arrives. The RTSP methods do
 * nothing until initRtspPlayer has created the player.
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
import java.util.Enumeration;

public class BraletroApi5UserImpl implements IBraletroManager{
    private final String Version = "1.12";
    final static String TAG = BraletroApi5UserImpl.class.getCanonicalName();
    public static BraletroApi5UserImpl sIntance = null;
    final static String Intent_android_hw_reboot = "com.vcoo.control.reboot";
    final static String Intent_android_hw_shutdown = "com.vcoo.control.shutdown";
    final static String Intent_android_hw_sleep = "com.vcoo.control.screen";
    final static String Intent_android_hw_power_onoff = "android.intent.action.setpoweronoff";

    final static String Intent_android_hw_watchdog = "action.watchdog";
    final static String Intent_android_app_watchdog = "android.intent.action.appwatchdog";
    final static String Intent_android_hw_eth_ip = "android.intent.eth.ip";
    /**
     * Targets for the two UART data broadcasts; the receiver forwards a payload only while the
     * matching field is non-null.
     */
    private OnSerialPortDataReceiveListener onSerialPortDataReceiveListener = null;
    private OnSerialPortDataReceiveListener onSerialPort2DataReceiveListener = null;

    /**
     * Callback from the latest captureScreen call, invoked by the receiver when the capture end
     * broadcast arrives; a second capture replaces the earlier callback.
     */
    private CaptureCallBack captureCallBack = null;
    private Context mcontext;
    private GpioProxy gpioProxy;
    private RtspPlayer rtspPlayer;
    /**
     * The receiver is registered here, so broadcasts start arriving as soon as the object exists,
     * and mcontext must be set before registerEvent runs.
     */
    public BraletroApi5UserImpl(Context context){
        mcontext = context;
        gpioProxy = new GpioProxy();
        registerEvent();
    }

    @Override
    public String getUsbPath() {
        // Delegates to StorageUtil with the USB mount root and a marker directory name; the result
        // is returned as given, null included.
        String path = StorageUtil.checkUsb("/mnt/usb_storage", "LOST.DIR");
        return path;
    }

    @Override
    public void setPowerTimer(boolean enable, int[] timeOn, int[] timeOff) {
        Intent intent = new Intent();
        intent.setAction(Intent_android_hw_power_onoff);
        intent.putExtra("timeon", timeOn);
        intent.putExtra("timeoff", timeOff);
        intent.putExtra("enable", enable);
        intent.putExtra("mode", 0);
        mcontext.sendBroadcast(intent);
    }

    @Override
    public void hideNavBar(boolean enable) {
        Intent intent = new Intent();
        intent.setAction("android.action.braletro.hideNav");
        intent.putExtra("enable",enable);
        mcontext.sendBroadcast(intent);
    }

    @Override
    public void hideSystemLaunch(boolean hide) {

    }

    @Override
    public void hideStatusBar(boolean hide) {

    }

    @Override
    public String getEthMac() {
        return null;
    }


    /**
     * Single receiver that dispatches on the action string, covering every action added in
     * registerEvent.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            android.util.Log.d("", "onReceive " + intent);

            // Hardware watchdog request: count defaults to 60 seconds, and 2 is added before
            // writing, so a default request sets the device to 62.
            if (intent.getAction().equals(Intent_android_hw_watchdog)) {
                boolean enable = intent.getBooleanExtra("enable", false);
                int timeout = intent.getIntExtra("count", 60);
                // The 2 extra seconds let the device outlast a feed sent exactly every count
                // seconds.
                setHWwatchdog(enable, timeout + 2);

            }else if("android.action.braletro.uart.data".equals(intent.getAction())){
                //data/size

                if(onSerialPortDataReceiveListener!=null){
                    byte[] buffer2 = intent.getByteArrayExtra("data");
                    int size = intent.getIntExtra("size",0);
                    onSerialPortDataReceiveListener.onReceive(buffer2,size);
                }

            }else if("android.action.braletro.uart2.data".equals(intent.getAction())){
                if(onSerialPort2DataReceiveListener!=null){
                    byte[] buffer2 = intent.getByteArrayExtra("data");
                    int size = intent.getIntExtra("size",0);
                    onSerialPort2DataReceiveListener.onReceive(buffer2,size);
                }

            }else if("android.action.braletro.capture.end".equals(intent.getAction())){

                if(captureCallBack!=null){
                    String path = intent.getStringExtra("path");
                    captureCallBack.onCaptured(path);
                }

            }else if(intent.getAction().equals(Intent_android_app_watchdog)){
                boolean enable = intent.getBooleanExtra("enable", false);
                int timeout = intent.getIntExtra("count", 60);
                String pkgName = intent.getStringExtra("pkgname");

                // App watchdog tick: each tick cancels the pending launch alarm and sets it again
                // timeout+5 seconds from now, so the launch keeps moving forward while ticks keep
                // arriving in this process.
                AlarmManager mAlaimgr = (AlarmManager) mcontext.getSystemService(Context.ALARM_SERVICE);
                Intent launchIntent = mcontext.getPackageManager().getLaunchIntentForPackage(pkgName);
                // Returns without touching alarms if the package has no launch activity, including
                // when pkgname is missing from the tick.
                if (launchIntent == null) return;
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Built with the same request code and intent as in setAppWatchdog, so cancel
                // matches the alarm that call set.
                PendingIntent pendingIntent = PendingIntent.getActivity(mcontext, 0, launchIntent, 0);

                // For timeout 60 a tick at t=60 s moves the launch to t=125 s; the next tick at
                // t=120 s moves it to t=185 s.
                int timeout1 = timeout+5;
                mAlaimgr.cancel(pendingIntent);
                if (enable) {
                    mAlaimgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + timeout1 * 1000,
                            pendingIntent);

                } else {

                    mAlaimgr.cancel(pendingIntent);
                }
            }
        }


    };

    /**
     * The actions here must match the branches in mReceiver; an action missing from the filter
     * never reaches the receiver.
     */
    private void registerEvent() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent_android_hw_watchdog);
        filter.addAction("android.action.braletro.uart.data");
        filter.addAction("android.action.braletro.uart2.data");
        filter.addAction(Intent_android_app_watchdog);
        filter.addAction("android.action.braletro.capture.end");
        mcontext.registerReceiver(mReceiver, filter);
    }

    private void unRegisterEvent() {
        mcontext.unregisterReceiver(mReceiver);
    }

    /**
     * Reads the watchdog device before writing, then writes either the timeout in seconds or P;
     * both commands go through ShellUtil with its second argument set to true.
     */
    public void setHWwatchdog(boolean enable, int timeout){
        ShellUtil.execCommand("cat /dev/watchdog",true);
        if(enable){
            ShellUtil.execCommand("echo "+timeout+" > /dev/watchdog",true);
        }else{
            ShellUtil.execCommand("echo P > /dev/watchdog",true);
        }
    }

    /**
     * Feeds the hardware watchdog on message 1111: arg1 is the timeout in seconds and arg2 set to
     * 1 reposts the message.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1111){
                Logger.d(mhandler);
                int timeout = msg.arg1;
                // For timeout 30 the device gets 32 and the next feed is posted 30000 ms later, so
                // each feed arrives 2 seconds before the device would expire.
                setHWwatchdog(true, timeout + 2);
                // A fresh Message is built because the one being handled is recycled by the Looper
                // after handleMessage returns.
                Message message1 = new Message();
                message1.arg1 = timeout;
                message1.arg2 = msg.arg2;
                message1.what = 1111;
                // arg2 == 1 keeps feeding the watchdog periodically
                if (message1.arg2 == 1) {
                    mhandler.sendMessageDelayed(message1,timeout*1000);
                }


            }
        }
    };

    /**
     * Enabling feeds at once through mhandler; bSoftware picks a repeating feed (arg2 1) or a
     * single write (arg2 0).
     */
    public void setWatchDog(boolean enable, int timeout, boolean bSoftware) {
        Log.d(TAG, "setWatchDog " + enable);
        if (enable) {
            Message message = new Message();
            message.what = 1111;
            message.arg1 = timeout;
            message.arg2 = bSoftware == true ? 1 : 0;
            mhandler.sendMessage(message);
        } else {
            Logger.d("disable watchdog");
            // Disabling writes the stop value first, then removes any queued feed so it cannot
            // re-arm the device.
            this.setHWwatchdog(false, 0);
            mhandler.removeMessages(1111);
        }
    }

    @Override
    public void setAppWatchdog(boolean enable, String pkgName, int timeout) {
        AlarmManager mAlaimgr = (AlarmManager) mcontext.getSystemService(Context.ALARM_SERVICE);
        Intent launchIntent = mcontext.getPackageManager().getLaunchIntentForPackage(pkgName);
        // Without a launch intent nothing is cancelled or scheduled, so alarms from an earlier
        // call for this package stay as they were.
        if (launchIntent == null) return;
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent intent1 = new Intent();
        intent1.setAction(Intent_android_app_watchdog);
        intent1.putExtra("enable",enable);
        intent1.putExtra("pkgname",pkgName);
        intent1.putExtra("count", timeout);

        PendingIntent pendingIntent = PendingIntent.getActivity(mcontext, 0, launchIntent, 0);
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(mcontext, 0, intent1, 0);

        int timeout1 = timeout+5;
        // Cancelling both alarms first makes a repeated call replace the schedule rather than add
        // a second one.
        mAlaimgr.cancel(pendingIntent);
        mAlaimgr.cancel(pendingIntent1);
        if (enable) {
            // For timeout 60: ticks at 60, 120, 180 s and so on, with the first launch deadline at
            // 65 s.
            mAlaimgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + timeout * 1000,
                            timeout * 1000, pendingIntent1);
            mAlaimgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + timeout1 * 1000,
                            pendingIntent);

        } else {

            mAlaimgr.cancel(pendingIntent);
            mAlaimgr.cancel(pendingIntent1);
        }
    }

    public void setAppStackTop(String pkg){
        Intent intent = new Intent("Intent.android.taishou.stackTop");
        intent.putExtra("pkg",pkg);
        mcontext.sendBroadcast(intent);
    }

    public void setStatusBar(boolean hide){
        Intent intent = new Intent("Intent.android.braletro.statusBar");
        intent.putExtra("hide",hide);
        mcontext.sendBroadcast(intent);
    }

    public void setNavBar(boolean hide){
        Intent intent = new Intent("Intent.android.braletro.NavBar");
        intent.putExtra("hide",hide);
        mcontext.sendBroadcast(intent);
    }

    @Override
    public void setEthStatusIP(boolean isStatic,String ip, String gateway, String netmask, String dns1, String dns2) {
        // Sends enable as an int, 1 for static and 0 otherwise, plus all address fields, DNS2
        // included.
        Intent intent = new Intent();
        intent.setAction("Intent.android.eth.ip");
        intent.putExtra("enable", isStatic?1:0);
        intent.putExtra("ethernet_static_ip",ip);
        intent.putExtra("ethernet_static_gateway",gateway);
        intent.putExtra("ethernet_static_netmask",netmask);
        intent.putExtra("ethernet_static_dns1",dns1);
        intent.putExtra("ethernet_static_dns2", dns2);
        mcontext.sendBroadcast(intent);
    }

    public void hideSysLaunch(boolean hide) {

        // Hides or unhides the launcher3 package through pm.
        ShellUtil.execCommand(
                hide?
                "pm hide com.android.launcher3":
                "pm unhide com.android.launcher3"
                ,true);

    }

    @Override
    public void setUsbDebug(boolean enable) {
        // Writes 2 to force_usb_mode when enabled and 1 when disabled.
        ShellUtil.execCommand("echo "+(enable?2:1)+"> /sys/bus/platform/drivers/usb20_otg/force_usb_mode",true);
    }

    @Override
    public void getKernelLog(String logPath) {
        // The path is single-quoted so spaces and shell metacharacters in it reach dmesg
        // redirection as a plain file name.
        ShellUtil.execCommand("dmesg > "+shellQuote(logPath),true);
    }

    /**
     * Wraps the value in single quotes and replaces each embedded quote with '\'' ; O'Brien
     * becomes 'O'\''Brien'. A null argument becomes the text null through String.valueOf.
     */
    private static String shellQuote(String arg) {
        return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
    }

    @Override
    public void getSystemLog(String logPath) {
        // Dumps the log to the file before clearing it; swapping the two commands would write an
        // empty log.
        ShellUtil.execCommand("logcat -d -v time -f "+ shellQuote(logPath), false);
        ShellUtil.execCommand("logcat -c", false);
    }

    @Override
    public void setUartListner(String name, int baudRate, OnSerialPortDataReceiveListener listener) {

        // Configures the shared SerialPortUtils instance with port, baud rate and listener, then
        // starts it; any exception is swallowed, so the caller gets no failure signal.
        try {
            SerialPortUtils instance= SerialPortUtils.getInstance();
            instance.setPort(name,baudRate);
            instance.setOnDataReceiveListener(listener);
            instance.start();
        }catch (Exception e){}
    }

    @Override
    public void uartSend(byte[] data) {
        try {
            // Uses the same singleton that setUartListner configured; exceptions are swallowed
            // here too.
            SerialPortUtils.getInstance().sendBuffer(data);
        }catch (Exception e){}
    }

    @Override
    public void closeUart(){
        try {
            SerialPortUtils.getInstance().close();
        }catch (Exception e){}
    }

    @Override
    public void setRed(boolean enable) {
        Intent intent = new Intent("android.action.braletro.red.on");
        intent.putExtra("enable",enable);
        mcontext.sendBroadcast(intent);
    }
    @Override
    public void initRtspPlayer(TextureView textureView) {
        // Creates the player only once; later calls keep the first TextureView.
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

    @Override
    public void setWhite(boolean enable) {
        Intent intent = new Intent("android.action.braletro.white.on");
        intent.putExtra("enable",enable);
        mcontext.sendBroadcast(intent);
    }

    @Override
    public void setGreen(boolean enable) {
        Intent intent = new Intent("android.action.braletro.green.on");
        intent.putExtra("enable",enable);
        mcontext.sendBroadcast(intent);
    }

    @Override
    public void setWGout26(long wg) {
        // Writes the value in decimal to the wiegand26 node; setWGout34 does the same with the
        // wiegand34 node.
        ShellUtil.execCommand("echo "+wg+"> /sys/devices/F666-wiegandOut.29/wiegand26",true);
    }

    @Override
    public void setWGout34(long wg) {
        ShellUtil.execCommand("echo "+wg+"> /sys/devices/F666-wiegandOut.29/wiegand34",true);
    }

    @Override
    public void setGate(boolean enable) {
        Intent intent = new Intent("android.action.braletro.gate.on");
        intent.putExtra("enable",enable);
        mcontext.sendBroadcast(intent);
    }

    @Override
    public void setLcdBackLight(int value) {
        // Clamps to 0..255 before sending, so 300 becomes 255 and -5 becomes 0.
        if(value>255)
            value = 255;
        if(value<0)
            value = 0;
        Intent intent = new Intent("android.action.braletro.backlight");
        intent.putExtra("brightness",value);
        mcontext.sendBroadcast(intent);
    }

    @Override
    public void captureScreen(CaptureCallBack callBack) {
        // The millisecond timestamp makes each name distinct, for example
        // Capture_1700000000000.png.
        String fileName= "Capture_"+System.currentTimeMillis();
        fileName += ".png";
        String filePath = "/sdcard/download/"+fileName;

        File file = new File("/sdcard/download/");
        if (!file.exists()) {
            file.mkdirs();
        }

        // Stored before the start broadcast is sent, so the end broadcast cannot arrive before a
        // callback is in place.
        captureCallBack = callBack;

        Intent intent = new Intent("android.action.braletro.capture.start");
        intent.putExtra("path",filePath);
        mcontext.sendBroadcast(intent);
    }

    @Override
    public void appSilentInstall(String path) {

        Intent intent = new Intent("android.action.braletro.silentInstall.start");
        intent.putExtra("path",path);
        mcontext.sendBroadcast(intent);
    }

    @Override
    public void sleep() {
        Intent intent = new Intent();
        intent.setAction(Intent_android_hw_sleep);
        // The screen broadcast carries on=0 here and on=1 in wakeup; powerOff sends the same on=0
        // broadcast.
        intent.putExtra("on",0);
        mcontext.sendBroadcast(intent);
    }

    @Override
    public void wakeup() {
        Intent intent = new Intent();
        intent.setAction(Intent_android_hw_sleep);
        intent.putExtra("on",1);
        mcontext.sendBroadcast(intent);
    }


    @Override
    public void shutdown() {
        // Powers off through the reboot -p shell command, unlike reboot, which goes through a
        // broadcast.
        ShellUtil.execCommand("reboot -p",false);
    }

    @Override
    public void reboot() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.reboot");
        mcontext.sendBroadcast(intent);
    }


    @Override
    public void updateFromFile(String binFile) {

    }

    @Override
    public void updateBootLogo(String binFile) {

    }

    @Override
    public void patchFromFile(String binFile) {

    }

    public void powerOff() {
        Intent intent = new Intent();
        intent.setAction("com.vcoo.control.screen");
        intent.putExtra("on",0);
        mcontext.sendBroadcast(intent);
    }

    public void powerOn() {
        Intent intent = new Intent();
        // Sends the same broadcast as reboot().
        intent.setAction("android.intent.action.reboot");
        mcontext.sendBroadcast(intent);
    }


    @Override
    public String getSerialNo(){
        return android.os.Build.SERIAL;
    }


    /**
     * Joins the file's lines with commas and splits on colons or commas, so content such as
     * width:1280 and height:800 on two lines gives tokens width, 1280, height, 800. Index 1 is
     * taken here and index 3 in getScreenHight.
     */
    public int getScreenWidth(){
        try{
            StringBuilder sb = new StringBuilder();
            FileReader fr = new FileReader("/sys/class/graphics/fb0/screen_info");
            BufferedReader br = new BufferedReader(fr);
            String line;

            while ((line = br.readLine()) != null) {
                sb.append(line+",");
            }
            br.close();

            String result = sb.toString();
            // A read error returns 0, but a non-numeric token or too few tokens throws out of the
            // method, since only IO exceptions are caught.
            return Integer.parseInt(result.split("[:,]")[1]);
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Parses disp_info the same way as screen_info, taking token 9 for width and token 11 in
     * getDisplayHeight.
     */
    public int getDisplayWidth(){
        try{
            StringBuilder sb = new StringBuilder();
            FileReader fr = new FileReader("/sys/class/graphics/fb0/disp_info");
            BufferedReader br = new BufferedReader(fr);
            String line;

            while ((line = br.readLine()) != null) {
                sb.append(line+",");
            }
            br.close();

            String result = sb.toString();
            return Integer.parseInt(result.split("[:,]")[9]);
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        }
        return 0;
    }

    public int getScreenHight(){
        try{
            StringBuilder sb = new StringBuilder();
            FileReader fr = new FileReader("/sys/class/graphics/fb0/screen_info");
            BufferedReader br = new BufferedReader(fr);
            String line;

            while ((line = br.readLine()) != null) {
                sb.append(line+",");
            }
            br.close();

            String result = sb.toString();
            return Integer.parseInt(result.split("[:,]")[3]);
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        }
        return 0;
    }

    public int getDisplayHeight(){
        try{
            StringBuilder sb = new StringBuilder();
            FileReader fr = new FileReader("/sys/class/graphics/fb0/disp_info");
            BufferedReader br = new BufferedReader(fr);
            String line;

            while ((line = br.readLine()) != null) {
                sb.append(line+",");
            }
            br.close();

            String result = sb.toString();
            return Integer.parseInt(result.split("[:,]")[11]);
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        }
        return 0;
    }

    public int getBatteryPercent() {
        ShellUtil.CommandResult resutlt = ShellUtil.execCommand("cat /sys/class/power_supply/battery/capacity", false);
        // Throws NumberFormatException if the command output is null, empty or not a plain
        // integer.
        return Integer.parseInt(resutlt.successMsg);
    }

    public String getSdSize(){
        ShellUtil.CommandResult resutlt = ShellUtil.execCommand("df",false);
        String aa = resutlt.successMsg;
        // Skips past /internal_sd, which is 12 characters long; if that text is absent, indexOf
        // gives -1 and parsing starts at index 11 of the whole output.
        String bb = aa.substring(aa.indexOf("/internal_sd")+12);
        // Splits on single spaces and rebuilds a string from non-empty tokens, so column runs of
        // any width reduce to one space each; for 7.5G  1.2G  6.3G the size is 7.5G.
        String[] cc = bb.split(" ");
        String result = "";
        for(int i = 0; i< cc.length;i++){
            if(!isEmpty(cc[i])){
                result += (cc[i] + " ");
            }
        }
        return result.split(" ")[0];
    }

    public String getSdFreeSize(){
        ShellUtil.CommandResult resutlt = ShellUtil.execCommand("df",false);
        String aa = resutlt.successMsg;
        String bb = aa.substring(aa.indexOf("/internal_sd")+12);
        String[] cc = bb.split(" ");
        String result = "";
        for(int i = 0; i< cc.length;i++){
            if(!isEmpty(cc[i])){
                result += (cc[i] + " ");
            }
        }
        // Token 2 of the same compacted row, 6.3G in the example above.
        return result.split(" ")[2];
    }

    public String getMacAddr(String eth) {
        // The interface name is quoted so it is read as one path component.
        ShellUtil.CommandResult commandResult = ShellUtil.execCommand("cat /sys/class/net/" + shellQuote(eth) + "/address ", false);
        return commandResult.successMsg;
    }

    public String getMacAddr() {
        String mac = getMacAddr("wlan0");
        // Falls back to eth0 when the wlan0 read gives null or an empty string.
        return isEmpty(mac) ? getMacAddr("eth0") : mac;
    }

    @Override
    public String getID() {
        return null;
    }

    @Override
    public String getWifiMacAddr() {
        return getMacAddr("wlan0");
    }

    public String getEthMacAddr(){
        return getMacAddr("eth0");
    }

    /**
     * Uses the android.intent.eth.ip action with no enable or dns2 extra, unlike setEthStatusIP.
     */
    public void SetEthIP(String ip, String gateway, String netmask, String dns1){
        Intent intent = new Intent();
        intent.setAction("android.intent.eth.ip");
        intent.putExtra("ethernet_static_ip",ip);
        intent.putExtra("ethernet_static_gateway",gateway);
        intent.putExtra("ethernet_static_netmask",netmask);
        intent.putExtra("ethernet_static_dns1",dns1);
        mcontext.sendBroadcast(intent);
    }

    public boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

    public void setPointerIcon(String bitPath){
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(bitPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Decodes the file into a Bitmap; when decoding gives null, no broadcast is sent.
        Bitmap bitmap = BitmapFactory.decodeStream(fis);
        if (bitmap == null) return;
        int x = bitmap.getWidth();
        int y = bitmap.getHeight();

        Intent intent = new Intent("android.intent.custcursor.bitmap");
        intent.putExtra("bitmap", bitmap);
        intent.putExtra("x", 0);
        intent.putExtra("y", 0);
        mcontext.sendBroadcast(intent);
    }


    public String getLocalIP()
    {
        String ret = null;

        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!(inetAddress instanceof Inet6Address) && !"127.0.0.1".equals(inetAddress.getHostAddress())) {
                        ret = inetAddress.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return ret;
    }


    @Override
    public void sendQueryTemp(BoardManager.QueryTempCallBack queryTempCallBack) {

    }

    @Override
    public void setWatchDog(boolean enable, int timeout) {

    }

    @Override
    public void startApp(String pkg) {

    }

    @Override
    public void initTempSensor() {

    }

    @Override
    public void updateScreenConfig(String fileTxt) {

    }
}
