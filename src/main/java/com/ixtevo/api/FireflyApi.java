/*
 * Gives one object for controlling the device: system info, power and scheduled power on/off,
 * display, Ethernet, GPIO, USB power, mic routing, package install and storage paths. Most setters
 * build a shell command line and run it through execSuCmd, which asks for a root shell and reports
 * success by the command's exit status. Caller-supplied text goes through shellQuote before it
 * reaches that command line. Other calls go to Android system services fetched from the static
 * context on each call. create must run first, because the methods that use the context read the
 * one it stores.
 */
package com.ixtevo.api;

import android.app.AlarmManager;
import android.app.FireflyManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.EthernetManager;
import android.net.IpConfiguration;
import android.net.LinkAddress;
import android.net.NetworkInfo;
import android.net.StaticIpConfiguration;
import android.os.Build;
import android.os.Environment;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.ixtevo.api.schedule.Alarm;
import com.ixtevo.api.schedule.AlarmApi;
import com.ixtevo.api.schedule.DaysOfWeek;
import com.ixtevo.api.serialport.SerialPort;
import com.ixtevo.api.shell.Command;
import com.ixtevo.api.shell.Shell;
import com.ixtevo.api.utils.NetworkUtils;
import com.ixtevo.api.utils.SystemInfoUtils;
import com.ixtevo.api.utils.SystemPropertiesUtil;
import com.ixtevo.api.utils.SystemUtils;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FireflyApi {

    public static final String VERSION = "20180930";


    /**
     * Six placeholders, filled by setEthIPAddress in order: static flag ("1" or "0"), then quoted
     * ip, mask, gateway, dns1 and dns2.
     */
    private static final String CMD_FIREFLY_API_SETETHIP = "fireflyapi setEthIPAddress %s %s %s %s %s %s";
    /**
     * Filled by doUnmountVolume with the quoted path, then the enable flag and the format-empty
     * flag, each as "1" or "0".
     */
    private static final String CMD_FIREFLY_API_UNMOUNTVOLUME = "fireflyapi doUnmountVolume %s %s %s";
    /**
     * These two actions, together with the caller's id, identify the broadcast PendingIntents
     * built by getPendingIntent, so a cancel must use the same action and id as the set it undoes.
     */
    private static final String ACTION_SCHEDULE_POWER_ON = "android.fireflyapi.action.run_power_on";
    private static final String ACTION_SCHEDULE_POWER_OFF = "android.timerswitch.run_power_off";
    /**
     * Read by getHdmiinStatus, which falls back to STATUS_HDMI_IN_NO_CONNECT when the property is
     * unset.
     */
    private static final String KEY_HDMI_IN_STATUS = "sys.hdmiin.data";

    public static final String STATUS_HDMI_IN_CONNECT = "1";
    public static final String STATUS_HDMI_IN_NO_CONNECT = "0";

    public static final int TYPE_USBHOST = 0;
    public static final int TYPE_OTG = 1;

    public static final int TYPE_DEFAULT_MIC = 0;
    public static final int TYPE_HEADSET_MIC = 1;

    /**
     * Process-wide singleton, with the context it was created with; both are written only by
     * create.
     */
    private static FireflyApi mInstance = null;
    private static Context mContext;

    /**
     * Builds the instance only when none exists yet and SerialPort.check() returns 0; otherwise a
     * first call returns null. Once an instance exists, later calls skip the check and return it
     * unchanged, keeping the first context even if a different one is passed.
     */
    public static FireflyApi create(Context context) {
        if (mInstance == null && SerialPort.check() == 0) {
            mInstance = new FireflyApi();
            mContext = context;
        }
        return mInstance;
    }

    public String getAndroidModel() {
        return Build.MODEL;
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public long getRamSpace() {
        return SystemInfoUtils.getRamSpace();
    }

    public String getFormattedRamSpace() {
        return SystemInfoUtils.getFormattedRamSpace(mContext);
    }

    public long getFlashSpace() {
        return SystemInfoUtils.getFlashSpace();
    }

    public String getFormattedFlashSpace() {
        return SystemInfoUtils.getFormattedFlashSpace(mContext);
    }

    public String getFormattedKernelVersion() {
        return SystemInfoUtils.getFormattedKernelVersion();
    }


    public String getAndroidDisplay() {
        return Build.DISPLAY;
    }


    public int getScreenWidth() {
        // getRealMetrics reports the full physical resolution, including areas taken by system
        // bars, unlike getMetrics.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }


    public int getScreenHeight() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    public void shutDown(boolean confirm) {
        // The "firefly_service" manager is looked up again on every call rather than cached, so
        // each of these methods depends only on the stored context.
        FireflyManager manager = (FireflyManager)mContext.getSystemService("firefly_service");
        manager.shutdown(confirm);
    }

    public void reboot() {
        FireflyManager manager = (FireflyManager)mContext.getSystemService("firefly_service");
        manager.reboot(false, null);
    }

    public void sleep(){
        FireflyManager manager = (FireflyManager)mContext.getSystemService("firefly_service");
        manager.sleep();
    }

    public void setSchedulePowerOn(int id,boolean enabled,long millis) {
        AlarmManager mAm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // Disabling builds a PendingIntent with the same action and request code id, which matches
        // the one scheduled earlier, so only that id's alarm is cancelled.
        if (enabled) {
            // platform-specific alarm type used for power-on scheduling
            mAm.set(4, millis, getPendingIntent(ACTION_SCHEDULE_POWER_ON,id));
        } else {
            mAm.cancel(getPendingIntent(ACTION_SCHEDULE_POWER_ON,id));
        }
    }

    public void setSchedulePowerOff(int id,boolean enabled,long millis) {
        AlarmManager mAm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (enabled) {
            // RTC_WAKEUP treats millis as wall-clock time since the epoch and wakes the device
            // when it fires.
            mAm.set(AlarmManager.RTC_WAKEUP, millis, getPendingIntent(ACTION_SCHEDULE_POWER_OFF,id));
        } else {
            mAm.cancel(getPendingIntent(ACTION_SCHEDULE_POWER_OFF,id));
        }
    }

    public DaysOfWeek getDaysOfWeek(int daysOfWeek) {
        return new DaysOfWeek(daysOfWeek);
    }

    private PendingIntent getPendingIntent(String action, int id) {
        Intent intent = new Intent(action);
        // The id is the request code, so several alarms with the same action can coexist when
        // their ids differ. FLAG_CANCEL_CURRENT replaces any earlier intent with that action and
        // id.
        return PendingIntent.getBroadcast(mContext, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * The one-shot alarm setters take an absolute time, while the Repeat variants take hour,
     * minutes and a DaysOfWeek; all hand off to AlarmApi.
     */
    public void setPowerOnAlarm(boolean enabled,long timeInMillis) {
        AlarmApi.setPowerOnAlarm(mContext,enabled,timeInMillis);
    }

    public Alarm getPowerOnAlarm() {
        return AlarmApi.getPowerOnAlarm(mContext.getContentResolver());
    }

    public void setPowerOnAlarmRepeat(boolean enabled,int hour, int minutes,DaysOfWeek daysOfWeek) {
        AlarmApi.setPowerOnAlarm2(mContext,enabled,hour,minutes,daysOfWeek);
    }

    public void setPowerOffAlarm(boolean enabled,long timeInMillis) {
        AlarmApi.setPowerOffAlarm(mContext,enabled,timeInMillis);
    }

    public void setPowerOffAlarmRepeat(boolean enabled,int hour, int minutes,DaysOfWeek daysOfWeek) {
        AlarmApi.setPowerOffAlarm2(mContext,enabled,hour,minutes,daysOfWeek);
    }

    public Alarm getPowerOffAlarm() {
        return AlarmApi.getPowerOffAlarm(mContext.getContentResolver());
    }

    public boolean takeScreenshot(String path,String fileName) {
        // Path and file name are joined with "/" and quoted as one argument, so a file name
        // containing spaces stays a single screencap argument.
        Command command = execSuCmd("screencap -p "+shellQuote(path+"/"+fileName));
        return (command.exitStatus == 0);
    }

    public void setRotation ( final int rotation ){
        FireflyManager manager = (FireflyManager)mContext.getSystemService("firefly_service");
        manager.setRotation(rotation);
    }

    public int getRotation() {
        FireflyManager manager = (FireflyManager)mContext.getSystemService("firefly_service");
        return manager.getRotation();
    }

    public void thawRotation() {
        FireflyManager manager = (FireflyManager)mContext.getSystemService("firefly_service");
        manager.thawRotation();
    }

    public void setStatusBar(boolean visibility) {
        FireflyManager manager = (FireflyManager)mContext.getSystemService("firefly_service");
        manager.setStatusBar(visibility);
    }

    public void setLcdBackLight(boolean isOn) {
        if (isOn) {
            // On true this calls bakclight_open; on false it calls backlight_close.
            SystemUtils.bakclight_open(mContext);
        }else {
            SystemUtils.backlight_close(mContext);
        }
    }

    public boolean hasLcdBackLight() {
        return SystemUtils.hasLcdBackLight();
    }

    public boolean setBrightness(int brightness) {
        boolean status = false;
        // Values outside 0..255 return false without running any command.
        if (brightness<0||brightness>255) {
            return status;
        }
        Command command = execSuCmd("settings put system screen_brightness "+brightness);
        return command.exitStatus==0;
    }

    public int getBrightness() {
        int brightness = -1;
        Command command = execSuCmd("settings get system screen_brightness");
        if (command.exitStatus == 0) {
            if (command.output.length > 0) {
                // Only the first output line is used; text that is not a number there makes
                // parseInt throw NumberFormatException instead of returning -1.
                brightness = Integer.parseInt(command.output[0]);
            }
        }
        return brightness;
    }

    public boolean setTime(int year, int month, int day, int hour, int minutes, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, minutes);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd.HHmmss");
        // The deprecated Date constructor takes year minus 1900 and a zero-based month, so month 8
        // is September: 2018, 8, 30, 14, 5, 9 formats as "20180930.140509" for date -s.
        String date = format.format(new Date(year - 1900, month, day, hour, minutes, second));
        Command command = execSuCmd("date -s " + date);
        return command.exitStatus == 0;
    }

    public String getEthMacAddress() {
        return getEthMacAddress("eth0");
    }

    private String getEthMacAddress(String protocol) {
        String macAddress = null;
        // Takes the fifth whitespace-separated field of the ifconfig line containing HWaddr. Null
        // is returned when the command fails or prints nothing.
        Command command = execSuCmd("busybox ifconfig "+protocol+" | grep 'HWaddr' | busybox awk '{print $5}'");
        if (command.exitStatus == 0) {
            if (command.output != null) {
                if (command.output.length > 0) {
                    macAddress = command.output[0];
                }
            }
        }
        return macAddress;
    }

    public String getEthIpAddress() {
        String ipaddr = null;
        final EthernetManager ethManager = (EthernetManager) mContext.getSystemService(Context.ETHERNET_SERVICE);
        IpConfiguration.IpAssignment ipAssignment = ethManager.getConfiguration().getIpAssignment();
        boolean isConnect = isEthConnect();
        // Null is returned unless the active network is connected Ethernet and the assignment is
        // DHCP or STATIC. For DHCP the value comes from a system property and may be an empty
        // string.
        if (isConnect) {
            if (ipAssignment == IpConfiguration.IpAssignment.DHCP) {
                ipaddr = SystemProperties.get("dhcp.eth0.ipaddress");
            } else if (ipAssignment == IpConfiguration.IpAssignment.STATIC) {
                StaticIpConfiguration mStaticIpConfiguration = ethManager.getConfiguration().getStaticIpConfiguration();
                if (mStaticIpConfiguration != null) {
                    LinkAddress mLinkAddress = mStaticIpConfiguration.ipAddress;
                    if (mLinkAddress != null) {
                        ipaddr = mLinkAddress.getAddress().getHostAddress();
                    }
                }
            }
        }
        return ipaddr;
    }

    public EthernetInfo getEthInfo() {
        // Setters are called only for values found, so fields stay at their EthernetInfo defaults
        // when not connected or when a property is empty. useStatic is likewise set only while
        // connected.
        EthernetInfo info = new EthernetInfo();
        final EthernetManager ethManager = (EthernetManager) mContext.getSystemService(Context.ETHERNET_SERVICE);
        IpConfiguration.IpAssignment ipAssignment = ethManager.getConfiguration().getIpAssignment();
        String ip = null;
        String gateway = null;
        String mask = null;
        String dns1 = null;
        String dns2 = null;
        boolean isConnect = isEthConnect();
        if (isConnect) {
            if (ipAssignment == IpConfiguration.IpAssignment.DHCP) {
                info.setUseStatic(false);
                ip = SystemProperties.get("dhcp.eth0.ipaddress");
                if (!TextUtils.isEmpty(ip)) {
                    info.setIpAddress(ip);
                }
                mask = SystemProperties.get("dhcp.eth0.mask");
                if (!TextUtils.isEmpty(mask)) {
                    info.setNetmask(mask);
                }
                gateway = SystemProperties.get("dhcp.eth0.gateway");
                if (!TextUtils.isEmpty(gateway)) {
                    info.setGateway(gateway);
                }
                dns1 = SystemProperties.get("dhcp.eth0.dns1");
                if (!TextUtils.isEmpty(dns1)) {
                    info.setDns1(dns1);
                }
                dns2 = SystemProperties.get("dhcp.eth0.dns2");
                if (!TextUtils.isEmpty(dns2)) {
                    info.setDns2(dns2);
                }

            } else if (ipAssignment == IpConfiguration.IpAssignment.STATIC) {
                info.setUseStatic(true);
                StaticIpConfiguration mStaticIpConfiguration = ethManager.getConfiguration().getStaticIpConfiguration();
                if (mStaticIpConfiguration != null && mStaticIpConfiguration.ipAddress != null) {
                    LinkAddress mLinkAddress = mStaticIpConfiguration.ipAddress;
                    InetAddress mGateWay = mStaticIpConfiguration.gateway;
                    ArrayList<InetAddress> mDNS = mStaticIpConfiguration.dnsServers;
                    if (mLinkAddress != null) {
                        ip = mLinkAddress.getAddress().getHostAddress();
                        info.setIpAddress(ip);
                        mask = NetworkUtils.interMask2String(mLinkAddress.getPrefixLength());
                        info.setNetmask(mask);
                    }
                    if (mGateWay != null) {
                        gateway = mGateWay.getHostAddress();
                        info.setGateway(gateway);
                    }
                    // The first DNS server fills dns1 and the second fills dns2; any further
                    // servers are ignored.
                    if (mDNS.size() > 0) {
                        dns1 = mDNS.get(0).getHostAddress();
                        info.setDns1(dns1);
                    }
                    if (mDNS.size() > 1) {
                        dns2 = mDNS.get(1).getHostAddress();
                        info.setDns2(dns2);
                    }
                }
            }
        }
        return info;
    }

    public boolean isEthConnect() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when there is an active network, it is connected and its type is Ethernet;
        // Ethernet that is up while Wi-Fi is the active network counts as false.
        return (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET);
    }

    public boolean setEthernetEnabled(boolean isEnabled) {
        boolean status = false;
        // Success is signalled by the helper printing "1" as its first output line, not just by
        // exit status 0.
        Command command = execSuCmd("fireflyapi  setEthernetEnabled " + (isEnabled?"1":"0"));
        if (command.exitStatus == 0) {
            if (command.output.length > 0) {
                if ("1".equals(command.output[0])) {
                    status = true;
                }
            }
        }
        return status;
    }

    public boolean setEthIPAddress (boolean useStatic, String ip, String mask, String gateway, String dns1, String dns2) {
        // The setting is written first; if that fails the helper is never run and false is
        // returned.
        Command command = execSuCmd("settings put system ethernet_use_static_ip " +(useStatic?"1":"0"));
        if (command.exitStatus != 0) {
            return false;
        }
        String cmd = String.format(CMD_FIREFLY_API_SETETHIP,(useStatic?"1":"0"),shellQuote(ip),shellQuote(mask),
                shellQuote(gateway),shellQuote(dns1),shellQuote(dns2));
        // The logged command includes the quoted addresses exactly as they are sent to the shell.
        Log.v("FireflyApi","setEthIPAddress cmd:" + cmd);
        command = execSuCmd(cmd);
        return command.exitStatus == 0;
    }

    public int getEthernetConnectState() {
        int state = -1;
        final EthernetManager ethManager = (EthernetManager) mContext.getSystemService(Context.ETHERNET_SERVICE);
        // Passes through the EthernetManager value unchanged; the initial -1 is always
        // overwritten.
        state = ethManager.getEthernetConnectState();
        return state;
    }

    public String getCurNetworkType() {
        String networkType = "UNKNOWN";
        ConnectivityManager connectivityManager = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Anything other than a connected Wi-Fi, Ethernet or mobile network, including no active
        // network, yields "UNKNOWN".
        if (networkInfo!=null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "WIFI";
            }else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                networkType = "ETHERNET";
            }else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkType = "MOBILE";
            }
        }
        return networkType;
    }

    /**
     * Runs without asking for root, unlike execSuCmd.
     */
    public Command execCmd(String cmd) {
        Shell shell = new Shell();
        Command command = shell.execute(cmd);
        return command;
    }

    private static String shellQuote(String value) {
        // Wraps the value in single quotes and turns each inner quote into '\'' so it survives as
        // one literal argument: it's becomes 'it'\''s'. A null value becomes the text 'null'
        // through String.valueOf.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    public Command execSuCmd(String cmd) {
        Shell shell = new Shell();
        // If root is not granted, the command is not run at all and a fresh empty Command is
        // returned, so callers see whatever exitStatus a new Command holds.
        shell.getRoot();
        if (shell.isRootShell()){
            Command command = shell.execute(cmd);
            return command;
        }else {
            return new Command();
        }
    }

    public void installPackage(String path) {
        // The reboot into recovery runs whether or not the install step succeeded.
        execSuCmd("fireflyapi installPackage "+shellQuote(path));
        execSuCmd("reboot recovery");
    }

    public void rebootRecovery() {
        execSuCmd("reboot recovery");
    }

    public boolean silentInstall(String path) {
        // -r reinstalls over an existing package of the same name instead of failing.
        Command command = execSuCmd("pm install -r "+shellQuote(path));
        return command.exitStatus == 0;
    }

    public boolean silentUnInstall(String packageName) {
        Command command = execSuCmd("pm uninstall  "+shellQuote(packageName));
        return command.exitStatus == 0;
    }

    public boolean watchDogEnable(boolean enable){
        // Writes true or false to the property; watchDogFeed below writes the same true value on
        // each call.
        Command command = execSuCmd("setprop fireflywdt.active "+(enable?"true":"false"));
        if(command==null){
            return false;
        }else {
            return command.exitStatus==0;
        }
    }

    public boolean watchDogFeed() {
        Command command = execSuCmd("setprop fireflywdt.active true");
        if(command==null){
            return false;
        }else {
            return command.exitStatus==0;
        }
    }

    public boolean setUsbPower(int type,boolean on){
        Command command = null;
        // A type other than TYPE_USBHOST or TYPE_OTG runs no command and returns false. Otherwise
        // 1 or 0 is written to that port's sysfs control node.
        if(type==TYPE_USBHOST){
            command = execSuCmd("echo "+(on?1:0)+" > /sys/class/host_hw_ctl/host_hw_ctl");
            if(command==null){
                return false;
            }else {
                return command.exitStatus==0;
            }
        }else if(type==TYPE_OTG){
            command = execSuCmd("echo "+(on?1:0)+" > /sys/class/otg_hw_ctl/otg_hw_ctl");
            if(command==null){
                return false;
            }else {
                return command.exitStatus==0;
            }
        }

        return false;
    }

    public boolean switchMic(int type) {
        Command command = null;
        if(type==TYPE_DEFAULT_MIC){
            // The default mic writes 1 and the headset mic writes 2 to the same node; any other
            // type returns false without writing.
            command = execSuCmd("echo 1 > /sys/class/es8323/mic_state/mic_state");
            if(command==null){
                return false;
            }else {
                return command.exitStatus==0;
            }
        }else if(type==TYPE_HEADSET_MIC){
            command = execSuCmd("echo 2 > /sys/class/es8323/mic_state/mic_state");
            if(command==null){
                return false;
            }else {
                return command.exitStatus==0;
            }
        }
        return false;
    }

    public int gpioParse(String pin) {
        int group = -1;
        // Expects exactly eight characters and checks only positions 4, 6 and 7: a digit 0–8, a
        // letter A–D and a digit 0–7 after upper-casing, compared as ASCII codes.
        if (pin == null||pin.length()!=8) {
            System.out.println("input gpio error!");
            return -1;
        }
        pin = pin.toUpperCase();
        if (pin.charAt(4) < 0x30||pin.charAt(4) > 0x38||pin.charAt(6) < 0x41||pin.charAt(6) > 0x44||
                pin.charAt(7) < 0x30||pin.charAt(7) > 0x37 ) {
            return group;
        }
        // Bank times 32 plus letter index times 8 plus digit: "GPIO1_B3" gives 1*32 + 1*8 + 3 =
        // 43. Any failed check returns -1.
        group =  (pin.charAt(4)-0x30)*32+(pin.charAt(6)-0x41)*8+(pin.charAt(7)-0x30);
        return group;
    }

    public boolean gpioCtrl(int pin, String direction, int value) {
        String cmdExport = "";
        String cmdDirection = "";
        boolean isGpioOccupied = isGpioOccupied(pin);
        // An occupied pin is assumed already exported and configured, so only the value write
        // runs; the two empty strings leave blank lines in the script.
        if (!isGpioOccupied) {
            cmdExport = "echo "+ pin +" > /sys/class/gpio/export";
            cmdDirection = "echo "+ shellQuote(direction) +" >  /sys/class/gpio/gpio"+pin+"/direction";
        }
        String cmdValue = "echo "+ value +" > /sys/class/gpio/gpio"+pin+"/value";
        // The steps are sent as one newline-separated script, so export happens before direction
        // and direction before value; the result reflects the exit status of that whole script.
        String cmdList = cmdExport+"\n"+cmdDirection+"\n"+cmdValue+"\n";
        Command command = execSuCmd(cmdList);
        return command.exitStatus==0;
    }

    public boolean gpioRemove(int pin) {
        // Unexport takes the same pin number that gpioCtrl exported.
        String cmdUnExport = "echo "+ pin +" > /sys/class/gpio/unexport";
        String cmdList = cmdUnExport+"\n";
        Command command = execSuCmd(cmdList);
        return command.exitStatus==0;
    }

    public int gpioRead(int pin) {
        String cmdGet = "cat  /sys/class/gpio/gpio"+pin+"/value";
        String cmdList = cmdGet+"\n";
        Command command = execSuCmd(cmdList);
        if (command.exitStatus==0) {
            if (command.output != null) {
                if (command.output.length > 0) {
                    // Returns the pin level parsed from the first output line; -1 means the read
                    // failed or printed nothing.
                    return Integer.parseInt(command.output[0]);
                }
            }
        }
        return -1;
    }

    public boolean isGpioOccupied(int pin) {
        // A line of the kernel's GPIO list naming "gpio-" and exactly this pin number counts as
        // occupied (gpio-12 is not pin 1).
        String cmdGetStatus = "cat /sys/kernel/debug/gpio | grep -w gpio-"+pin;
        Command command = execSuCmd(cmdGetStatus);
        // Both exit status 0 and at least one output line are required, so a grep with no match
        // counts as free.
        return (command.exitStatus==0 && command.output.length > 0);
    }

    public String getHdmiinStatus() {
        // Returns the property text as is, so callers compare it with STATUS_HDMI_IN_CONNECT or
        // STATUS_HDMI_IN_NO_CONNECT.
        return SystemPropertiesUtil.getProperty(KEY_HDMI_IN_STATUS, STATUS_HDMI_IN_NO_CONNECT);
    }

    public int getScreenNumber() {
        DisplayManager mDm  = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
        if(mDm == null) {
            return 0;
        }
        else {
            // Counts every display the DisplayManager reports, the built-in one included.
            return mDm.getDisplays().length;
        }
    }

    public void saveLogcat(String path, String fileName){
        String cmdMkFile = "mkdir -p "+shellQuote(path);
        String cmdSaveLogcat = "logcat -f "+shellQuote(path+"/"+fileName);
        // The directory is created before logcat is pointed at a file inside it.
        execSuCmd(cmdMkFile);
        execSuCmd(cmdSaveLogcat);
    }

    public String getUSBPath(int index) {
        // Only indexes 1 through 5 map to a host storage directory; any other index returns null.
        switch (index) {
            case 1:
                return Environment.getHostStorage_Extern_1_Directory().getAbsolutePath();
            case 2:
                return Environment.getHostStorage_Extern_2_Directory().getAbsolutePath();
            case 3:
                return Environment.getHostStorage_Extern_3_Directory().getAbsolutePath();
            case 4:
                return Environment.getHostStorage_Extern_4_Directory().getAbsolutePath();
            case 5:
                return Environment.getHostStorage_Extern_5_Directory().getAbsolutePath();
            default:
                return null;
        }
    }

    public String getSDcardPath() {
        return Environment.getSecondVolumeStorageDirectory().getAbsolutePath();
    }

    public void doUnmountVolume (String path, boolean enable, boolean isOnlyFormatEmpty){
        // Only the path is quoted; the two flags are fixed "1" or "0" strings.
        execSuCmd(String.format(CMD_FIREFLY_API_UNMOUNTVOLUME, shellQuote(path),
                enable ? "1" : "0",
                isOnlyFormatEmpty ? "1" : "0"));
    }

    public String getFireflyApiVersion() {
        return VERSION;
    }

}
