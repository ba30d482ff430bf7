/*
 * Implements the board-control interface by turning each call into one of a few mechanisms:
 * broadcast intents for receivers elsewhere on the system, shell commands through ShellUtil, reads
 * of sysfs files, calls on the shared SerialPortUtils instance, GPIO calls through GpioProxy, or
 * calls on a lazily built RtspPlayer. The constructor registers a receiver for the two watchdog
 * actions, and both that receiver and a Handler loop feed the hardware watchdog through
 * setHWwatchdog. The app watchdog pairs a repeating alarm broadcast, handled by that receiver,
 * with a delayed launch alarm that each broadcast pushes back. Screen capture and silent install
 * run their shell work on ThreadPoolUtil threads.
 */
package com.braletro.android.platform;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import com.braletro.android.utils.PackageUtil;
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

public class BraletroApiImpl implements IBraletroManager {

	/**
	 * Action strings for broadcasts; Intent_android_hw_watchdog and Intent_android_app_watchdog
	 * are the ones registerEvent listens for, and the alarm set in setAppWatchdog reaches
	 * mReceiver through that shared app watchdog constant.
	 */
	final static String Intent_android_hw_eth_ip="android.intent.eth.ip";
	final static String Intent_android_hw_power_onoff="android.intent.action.setpoweronoff";
	final static String Intent_android_hw_watchdog ="action.watchdog";
	final static String Intent_android_app_watchdog ="android.intent.action.appwatchdog";
	final static String Intent_android_hw_reboot="com.vcoo.control.reboot";
	final static String Intent_android_hw_shutdown="com.vcoo.control.shutdown";
	final static String Intent_android_hw_sleep="com.vcoo.control.screen";

	final static String TAG= BraletroApiImpl.class.getName();
	private final String Version="1.12";
	public static BraletroApiImpl sIntance=null;

	/**
	 * Used for every broadcast, settings write, alarm and receiver registration; the constructor
	 * stores it and nothing replaces it.
	 */
	private Context mcontext=null;
	private GpioProxy gpioProxy;
	private RtspPlayer rtspPlayer;

	/**
	 * Registers mReceiver right away, so the watchdog actions are handled as soon as the object
	 * exists; the receiver stays registered on this context until unRegisterEvent is called.
	 */
	public BraletroApiImpl(Context context){
		this.mcontext=context;
		gpioProxy=new GpioProxy();
		registerEvent();
	}

	@Override
	public String getID() {
		return null;
	}

	/**
	 * Sends the on and off arrays and the enable flag unchanged, with mode fixed at 0; how the
	 * arrays are read is up to whatever receives the power action.
	 */
	@Override
	public void setPowerTimer(boolean open, int [] timeOn, int [] timeOff) {
		Intent intent=new Intent();
		intent.setAction(Intent_android_hw_power_onoff);
		intent.putExtra("timeon", timeOn);
		intent.putExtra("timeoff", timeOff);
		intent.putExtra("enable", open);
		intent.putExtra("mode", 0x00);
		mcontext.sendBroadcast(intent);
	}

	@Override
	public void startApp(String packagename) {
		PackageUtil.startApp(mcontext, packagename);
	}


	/**
	 * Builds "pm hide com.android.launcher3" or "pm unhide com.android.launcher3", the same
	 * commands hideSysLaunch issues.
	 */
	@Override
	public void hideSystemLaunch(boolean hide) {
		String sBuf=hide? "hide":"unhide";
		sBuf+=" com.android.launcher3";

		String str="pm "+sBuf;

		ShellUtil.execCommand(str,true);
	}

	/**
	 * Stores 1 to hide or 0 to show in the system setting "systembar_hide", then broadcasts so the
	 * listener re-reads it; hideStatusBar below writes the same setting and sends the same
	 * broadcast.
	 */
	@Override
	public void hideNavBar(boolean hide) {
		Settings.System.putInt(mcontext.getContentResolver(), "systembar_hide",
		hide?0x01:0x00);
		/*通知更新*/
		Intent intent =new Intent();
		intent.setAction("com.tchip.changeBarHideStatus");
		mcontext.sendBroadcast(intent);
	}

	@Override
	public void hideStatusBar(boolean hide) {
		Settings.System.putInt(mcontext.getContentResolver(), "systembar_hide",
		hide?0x01:0x00);
		/*通知更新*/
		Intent intent =new Intent();
		intent.setAction("com.tchip.changeBarHideStatus");
		mcontext.sendBroadcast(intent);
	}

	@Override
	public String getSerialNo() {
		return Build.SERIAL;
	}

	/**
	 * Delegates to StorageUtil.checkUsb with the mount point and the "LOST.DIR" marker name; what
	 * comes back is decided there.
	 */
	@Override
	public String getUsbPath() {
		String usb="/mnt/usb_storage";
		String key="LOST.DIR";
		return StorageUtil.checkUsb(usb, key);
	}

	/**
	 * Combines two alarms. A repeating broadcast every second seconds reaches mReceiver, which
	 * re-arms a one-shot launch of the package for count+5 seconds later; the launch itself is
	 * first set here for second+5 seconds. With second=30, broadcasts come at 30, 60, 90 s and the
	 * launch first due at 35 s is moved to 65 s, 95 s and so on, so it fires only if a broadcast
	 * goes unhandled.
	 */
	@Override
	public void setAppWatchdog(boolean enable ,String packagename, int second) {
		AlarmManager am= (AlarmManager)mcontext.getSystemService(mcontext.ALARM_SERVICE);
		final PackageManager pm =  mcontext.getPackageManager();
		Intent intent =pm.getLaunchIntentForPackage(packagename);
		// Packages without a launch activity are ignored and no alarm changes.
		if (intent == null) return;
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent wdIntent=new Intent();
		wdIntent.setAction(Intent_android_app_watchdog);
		wdIntent.putExtra("enable", enable);
		wdIntent.putExtra("pkgname", packagename);
		wdIntent.putExtra("count", second);

		// Both PendingIntents use request code 0 and flags 0, so they match those made on an
		// earlier call and cancel removes the previous schedule before a new one is set.
		PendingIntent pntent = PendingIntent.getActivity(mcontext, 0, intent, 0);
		PendingIntent pwdntent = PendingIntent.getBroadcast(mcontext, 0, wdIntent, 0);
		am.cancel(pntent);
		am.cancel(pwdntent);
		if(enable){
			long firstTime = SystemClock.elapsedRealtime();
			// ELAPSED_REALTIME_WAKEUP counts from boot including sleep and wakes the device, so
			// wall-clock changes do not shift these alarms.
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime + second*1000,
					second*1000, pwdntent);
			
			int bootSecond=second+5;
			long sets = SystemClock.elapsedRealtime() + bootSecond*1000;
			am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,sets, pntent);
		}else{
			am.cancel(pntent);
			am.cancel(pwdntent);
		}
	}

	/**
	 * Sends the static Ethernet settings with enable as the int 1 or 0 rather than a boolean;
	 * SetEthIP further down sends the same address extras on another action without enable or
	 * dns2.
	 */
	@Override
	public void setEthStatusIP(boolean enable, String ip, String gateway, String mask, String dns1, String dns2) {
		Intent intent =new Intent();
		intent.setAction("Intent.android.eth.ip");
		intent.putExtra("enable", enable?1:0);
		intent.putExtra("ethernet_static_ip", ip);
		intent.putExtra("ethernet_static_gateway", gateway);
		intent.putExtra("ethernet_static_netmask", mask);
		intent.putExtra("ethernet_static_dns1", dns1);
		intent.putExtra("ethernet_static_dns2", dns2);
		mcontext.sendBroadcast(intent);
	}

	/**
	 * Handles the two actions added in registerEvent; with no handler given at registration,
	 * onReceive runs on the main thread.
	 */
	private BroadcastReceiver mReceiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("", "onReceive "+intent);

			if(intent.getAction().equals(Intent_android_hw_watchdog)){
				boolean enable=intent.getBooleanExtra("enable", false);
				// A missing count defaults to 60 seconds; the 2 extra seconds make the written
				// timeout slightly longer than the interval named by the sender.
				int delaySecond=intent.getIntExtra("count", 0x3c);
				setHWwatchdog(enable, delaySecond+2);
			}else if(intent.getAction().equals(Intent_android_app_watchdog)){
				boolean enable=intent.getBooleanExtra("enable", false);
				int delaySecond=intent.getIntExtra("count", 0x3c);
				String packagename=intent.getStringExtra("pkgname");

				AlarmManager am= (AlarmManager)mcontext.getSystemService(mcontext.ALARM_SERVICE);
				final PackageManager pm =  mcontext.getPackageManager();
				Intent pintent =pm.getLaunchIntentForPackage(packagename);
				pintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Same request code and launch intent as in setAppWatchdog, so cancel here removes
				// that pending launch before it is set again for delaySecond+5 seconds ahead.
				PendingIntent pntent = PendingIntent.getActivity(mcontext, 0, pintent, 0);

				int bootSecond=delaySecond+5;
				am.cancel(pntent);
				if(enable){
					long sets = SystemClock.elapsedRealtime() + bootSecond*1000;
					am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,sets, pntent);
				}else{
					am.cancel(pntent);
				}
			}
		}
	};

	
	/**
	 * Listens for both watchdog actions on mcontext; unRegisterEvent must run on the same context
	 * to remove it.
	 */
	private void registerEvent(){
		IntentFilter mIntent=new IntentFilter();
		mIntent.addAction(Intent_android_hw_watchdog);
		mIntent.addAction(Intent_android_app_watchdog);
		mcontext.registerReceiver(mReceiver, mIntent);
	}
	
	private void unRegisterEvent(){
		mcontext.unregisterReceiver(mReceiver);
	}
	
	/**
	 * Always reads /dev/watchdog first, then writes either the timeout in seconds or the literal
	 * "P". For example, second=12 runs "echo 12 > /dev/watchdog".
	 */
	public void setHWwatchdog(boolean enable ,int second){
		final String str="cat /dev/watchdog";
		ShellUtil.execCommand(str,true);
		
		if(enable){
			final String cmd="echo "+second+" > /dev/watchdog"; 
			ShellUtil.execCommand(cmd,true);
		}else{
			final String cmd="echo P > /dev/watchdog";
			ShellUtil.execCommand(cmd,true);
		}
	}
	
	// Feeds the hardware watchdog and, when arg2 is 1, reschedules itself every arg1 seconds
	private Handler mhandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what==0x457){
				Logger.d(this);
				int delaySecond=msg.arg1;
				// The timeout written is 2 seconds longer than the delay before the next feed, so
				// with arg1=10 the device gets 12 and is fed again after 10 seconds, leaving a
				// margin before it expires.
				setHWwatchdog(true, delaySecond+2);
				
				android.os.Message dmsg=new  android.os.Message();
				dmsg.arg1=delaySecond;
				dmsg.arg2=msg.arg2;
				dmsg.what=0x457;
				// With arg2 of 0 the watchdog is fed once and no follow-up is posted.
				if(dmsg.arg2==1)
				mhandler.sendMessageDelayed(dmsg, delaySecond*1000);
			}
		};
	};
	
	/**
	 * Enabling posts the first feed at once, and onOff picks repeating feeds or a single one.
	 * Disabling writes "P" through setHWwatchdog and drops any pending feed message so the loop
	 * stops.
	 */
	public void setWatchDog(boolean enable ,int second ,boolean onOff) {
		Log.d(TAG ,"setWatchDog "+enable);
		if(enable){
			android.os.Message dmsg=new  android.os.Message();
			dmsg.what=0x457;
			dmsg.arg1=second;
			dmsg.arg2=onOff?1:0;
			mhandler.sendMessage(dmsg);
		}else{
			Logger.d("disable watchdog");
			setHWwatchdog(false , 0);
			mhandler.removeMessages(0x457);
		}
	}
	
	
	public void hideSysLaunch(boolean hideFlag){
		/*pm hide com.android.launcher3*/
		String shellcmd;
		if(hideFlag){
			shellcmd="pm hide com.android.launcher3";
		}else{
			shellcmd="pm unhide com.android.launcher3";
		}
		ShellUtil.execCommand(shellcmd,true);
	}
	
	
	
	/**
	 * Writes 2 to force_usb_mode when enabling and 1 when disabling, through a shell redirect into
	 * that sysfs file.
	 */
	@Override
	public void setUsbDebug(boolean enable){
		String devicePath="/sys/bus/platform/drivers/usb20_otg/force_usb_mode";
		String shellcmd="echo ";
		if(enable){
			 shellcmd+="2";
		}else{
			 shellcmd+="1";
		}
		shellcmd+="> "+devicePath;
		ShellUtil.execCommand(shellcmd,true);
	}
	
	@Override
	public void setRtspCodecCallBack(RtspPlayer.RtspCodecCallBack callBack) {
		if (rtspPlayer != null) {
			rtspPlayer.setRtspCodecCallBack(callBack);
		}
	}
	
	/**
	 * The player is made once from the first TextureView; later calls, even with another view,
	 * keep it. The other RTSP methods do nothing until this has run, so call it before setting the
	 * URL, the callback or starting.
	 */
	@Override
	public void initRtspPlayer(TextureView textureView) {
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


	/**
	 * Configures the single SerialPortUtils instance, which initTempSensor, sendQueryTemp,
	 * uartSend and closeUart also use, so the last port and listener set win. Any exception, such
	 * as a port that cannot open, is swallowed without a report.
	 */
	@Override
	public void setUartListner(String port, int baudrate, OnSerialPortDataReceiveListener listener) {
		try {
			SerialPortUtils uart= SerialPortUtils.getInstance();
			uart.setPort(port, baudrate);
			uart.setOnDataReceiveListener(listener);
			uart.start();
		} catch (Exception e) {
		}

	}

	@Override
	public void uartSend(byte[] arrayBuf) {
		try {
			SerialPortUtils uart= SerialPortUtils.getInstance();
			uart.sendBuffer(arrayBuf);
		} catch (Exception ignored) {
		}
	}

	@Override
	public void closeUart() {
		try {
			SerialPortUtils uart= SerialPortUtils.getInstance();
			uart.close();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Points the shared serial instance at /dev/ttyS4 at 115200 baud and starts it, replacing any
	 * port chosen through setUartListner.
	 */
	@Override
	public void initTempSensor() {
		try {
			SerialPortUtils uart= SerialPortUtils.getInstance();
			uart.setPort("/dev/ttyS4", 115200);
			uart.start();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Only installs a listener on the shared instance, replacing the one from setUartListner;
	 * readings reach the callback whenever a matching frame arrives.
	 */
	@Override
	public void sendQueryTemp(final BoardManager.QueryTempCallBack queryTempCallBack) {
		SerialPortUtils uart= SerialPortUtils.getInstance();
		uart.setOnDataReceiveListener(new OnSerialPortDataReceiveListener() {
			@Override
			public void onReceive(byte[] bytes, int size) {
				// Only frames whose first byte is 0xa5 are read as a temperature; such a frame
				// must hold at least four bytes.
				if ((bytes[0]&0xff) == 0xa5) {
					// Byte 2 is the low part and byte 3 the high part, and the sum is divided by
					// 100: bytes 0x10 and 0x0A give 16 + 10*256 = 2576, reported as 25.76.
					float temper = (((((bytes[2] & 0xFF)+ bytes[3]*256))/100.0f));
					if (queryTempCallBack != null) {
						queryTempCallBack.getMeasuredTemp(temper);
					}
				}
			}
		});
	}

	public void setAppStackTop(String pkg) {
		Intent intent=new Intent("Intent.android.taishou.stackTop");
		intent.putExtra("pkg", pkg);
		mcontext.sendBroadcast(intent);
	}

	@Override
	public void updateFromFile(String updatePackagePath) {
	}

	@Override
	public void patchFromFile(String patchPackagePath) {
	}

	@Override
	public void setWatchDog(boolean enable, int second) {
	}

	/**
	 * sleep and wakeup share one action and differ only in the "on" extra, 0 or 1; powerOff sends
	 * the same intent as sleep.
	 */
	@Override
	public void sleep() {
		Intent intent =new Intent();
		intent.setAction(Intent_android_hw_sleep);
		intent.putExtra("on",0);
		mcontext.sendBroadcast(intent);
	}

	@Override
	public void wakeup() {
		Intent intent =new Intent();
		intent.setAction(Intent_android_hw_sleep);
		intent.putExtra("on",1);
		mcontext.sendBroadcast(intent);
	}

	@Override
	public void setGate(boolean i) {
		gpioProxy.setGate(i);
	}

	@Override
	public void setRed(boolean i) {
		gpioProxy.setRed(i);
	}

	@Override
	public void setWhite(boolean i) {
		gpioProxy.setWhite(i);
	}

	@Override
	public void setGreen(boolean i) {
		gpioProxy.setGreen(i);
	}

	/**
	 * Writes the value in decimal to the sysfs wiegand26 file; setWGout34 does the same for
	 * wiegand34.
	 */
	@Override
	public void setWGout26(long wg26) {
		ShellUtil.execCommand("echo "+wg26+"> /sys/devices/F666-wiegandOut.29/wiegand26",true);
	}

	@Override
	public void setWGout34(long wg34) {
		ShellUtil.execCommand("echo "+wg34+"> /sys/devices/F666-wiegandOut.29/wiegand34",true);
	}

	public void setNavBar(boolean hide) {
		Intent intent=new Intent("Intent.android.braletro.NavBar");
		intent.putExtra("hide",hide);
		mcontext.sendBroadcast(intent);
	}
	public void setStatusBar(boolean hide) {
		Intent intent=new Intent("Intent.android.braletro.statusBar");
		intent.putExtra("hide",hide);
		mcontext.sendBroadcast(intent);
	}

	public void setPointerIcon(String bt){
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(bt);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
		if (bitmap == null) return;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Intent intent=new Intent("android.intent.custcursor.bitmap");
		intent.putExtra("bitmap", bitmap);
		intent.putExtra("x", 0);
		intent.putExtra("y", 0);
		mcontext.sendBroadcast(intent);
	}

	@Override
	public void setLcdBackLight(int brightness) {
		// Clamps to 0..255 before writing, so 300 becomes 255 and -5 becomes 0.
		if (brightness > 255) {
			brightness = 255;
		}
		if (brightness < 0) {
			brightness = 0;
		}
		ShellUtil.execCommand("echo "+ brightness +" > /sys/class/backlight/rk28_bl/brightness", true);
	}

	@Override
	public void updateScreenConfig(String json) {
	}

	@Override
	public void updateBootLogo(String filePath) {
	}

	/**
	 * Runs on a pool thread: names the file from the current time to the second, makes the
	 * download directory if needed, runs screencap into /sdcard/download, then passes the path
	 * built from the external storage directory to the callback. The callback runs on that pool
	 * thread and is called whatever screencap did, so callers must post any UI work and check the
	 * file.
	 */
	@Override
	public void captureScreen(final CaptureCallBack captureCallBack) {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
				String name = dateFormat.format(new Date()) + ".png";
				String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/";
				String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/download/" + name;
				File dirFile=new File(dir);
				if(!dirFile.exists()){
					dirFile.mkdirs();
				}
				ShellUtil.execCommand("screencap -p /sdcard/download/" + name, true);
				if (captureCallBack != null) {
					captureCallBack.onCaptured(filePath);
				}
			}
		});
	}

	/**
	 * Installs on a pool thread with -r, which lets pm replace an already installed package;
	 * nothing reports the result back.
	 */
	@Override
	public void appSilentInstall(final String appPkgPath) {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				ShellUtil.execCommand("pm install -r " + shellQuote(appPkgPath), true);
			}
		});
	}

	@Override
	public void shutdown() {
		ShellUtil.execCommand("reboot -p",false);
	}

	/**
	 * When SystemProp.is711() is true, powerOn broadcasts the reboot action instead of running the
	 * shell reboot.
	 */
	@Override
	public void reboot() {
		if (SystemProp.is711()) {
			powerOn();
		} else {
			ShellUtil.execCommand("reboot",false);
		}
	}

	public void powerOff(){
		Intent intent =new Intent();
		intent.setAction(Intent_android_hw_sleep);
		intent.putExtra("on", 0);
		mcontext.sendBroadcast(intent);
	}

	public void powerOn(){
		Intent intent =new Intent();
		intent.setAction(Intent_android_hw_reboot);
		mcontext.sendBroadcast(intent);
	}

	/**
	 * dmesg output is redirected by the shell into the quoted path, so the shell must be able to
	 * write there.
	 */
	@Override
	public void getKernelLog(String savePath) {
		String cmd = "dmesg > " + shellQuote(savePath);
		ShellUtil.execCommand(cmd, true);

	}

	/**
	 * Dumps the log buffer to the file and only then clears it; clearing first would leave the
	 * file without those entries.
	 */
	@Override
	public void getSystemLog(String savePath) {
		String cmd = "logcat -d -v time -f " + shellQuote(savePath);
		ShellUtil.execCommand(cmd, false);
		ShellUtil.execCommand("logcat -c", false);
	}

	/**
	 * Reads every line of screen_info, joins them with commas and splits on ':' or ',', so names
	 * and values alternate; a file of "xres:1280" and "yres:800" becomes [xres, 1280, yres, 800]
	 * and token 1 is the width. Open or read errors return 0, but a short or non-numeric token
	 * throws.
	 */
	public int getScreenWidth(){
		String dir="/sys/class/graphics/fb0/screen_info";
		try {
			StringBuilder content=new StringBuilder();
			FileReader fr = new FileReader(dir);
			BufferedReader br = new BufferedReader(fr);
			String line;
			while ((line=br.readLine()) != null) {
				content.append(line+",");
			}
			br.close();

			String scontent=content.toString();
			String [] info=scontent.split("[:,]");
			int width=Integer.parseInt(info[1]);
			return width;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Same parsing on disp_info, taking token 9 as the width; getDisplayHeight takes token 11.
	 */
	public int getDisplayWidth(){
		String dir="/sys/class/graphics/fb0/disp_info";
		try {
			StringBuilder content=new StringBuilder();
			FileReader fr = new FileReader(dir);
			BufferedReader br = new BufferedReader(fr);
			String line;
			while ((line=br.readLine()) != null) {
				content.append(line+",");
			}
			br.close();

			String scontent=content.toString();
			String [] info=scontent.split("[:,]");
			int width=Integer.parseInt(info[9]);
			return width;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Same parsing as getScreenWidth, taking token 3.
	 */
	public int getScreenHight(){
		String dir="/sys/class/graphics/fb0/screen_info";
		try {
			StringBuilder content=new StringBuilder();
			FileReader fr = new FileReader(dir);
			BufferedReader br = new BufferedReader(fr);
			String line;
			while ((line=br.readLine()) != null) {
				content.append(line+",");
			}
			br.close();

			String scontent=content.toString();
			String [] info=scontent.split("[:,]");
			int width=Integer.parseInt(info[3]);
			return width;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}
	public int getDisplayHeight(){
		String dir="/sys/class/graphics/fb0/disp_info";
		try {
			StringBuilder content=new StringBuilder();
			FileReader fr = new FileReader(dir);
			BufferedReader br = new BufferedReader(fr);
			String line;
			while ((line=br.readLine()) != null) {
				content.append(line+",");
			}
			br.close();

			String scontent=content.toString();
			String [] info=scontent.split("[:,]");
			int width=Integer.parseInt(info[11]);
			return width;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException if the command output is null or not a plain
	 * integer.
	 */
	public int getBatteryPercent(){
		String percent= ShellUtil.execCommand("cat /sys/class/power_supply/battery/capacity", false).successMsg;
		return Integer.parseInt(percent);
	}
	
	/**
	 * Takes the df output after "/internal_sd", keeps the non-empty space-separated tokens and
	 * returns the first. With " 1.5G 200M 1.3G 4096" after the key, the tokens are 1.5G, 200M,
	 * 1.3G, 4096, so this returns 1.5G and getSdFreeSize returns 1.3G.
	 */
	public String getSdSize(){
		String  result=ShellUtil.execCommand("df", false).successMsg;

		String key="/internal_sd";
		int position = result.indexOf(key);
		result = result.substring(position + key.length());
		String[] split = result.split(" ");
		String item = "";
		for (int i = 0; i < split.length; i++) {
			if (!isEmpty(split[i])) {
				item += split[i] + " ";
			}
		}
		return item.split(" ")[0];
	}
	
	/**
	 * Same parsing as getSdSize, returning the third token.
	 */
	public String getSdFreeSize(){
		String  result=ShellUtil.execCommand("df", false).successMsg;

		String key="/internal_sd";
		int position = result.indexOf(key);
		result = result.substring(position + key.length());
		String[] split = result.split(" ");
		String item = "";
		for (int i = 0; i < split.length; i++) {
			if (!isEmpty(split[i])) {
				item += split[i] + " ";
			}
		}
		return item.split(" ")[2];
	}

	/**
	 * The interface name is placed inside the quoted path, so spaces or quotes in it cannot split
	 * the command.
	 */
	public String getMacAddr(String name){
		String sBuf="cat "+shellQuote("/sys/class/net/"+name +"/address")+" ";
		return ShellUtil.execCommand(sBuf, false).successMsg;
	}



	/**
	 * Uses wlan0 and falls back to eth0 only when the wlan0 read gives null or an empty string.
	 */
	public String getMacAddr(){
		String sBuf=getMacAddr("wlan0");
		if(isEmpty(sBuf)){
			sBuf=getMacAddr("eth0");
		}
		return sBuf;
	}


	@Override
	public String getWifiMacAddr() {
		return getMacAddr("wlan0");
	}


	public String getEthMacAddr(){
		return getMacAddr("eth0");
	}

	@Override
	public String getEthMac() {
		return null;
	}

	/**
	 * Sends on the same action string as Intent_android_hw_eth_ip, with one DNS server and no
	 * enable extra.
	 */
	public void SetEthIP(String Ip,String gateway ,String mask,String dns){
		final String Intent_android_hw_netIdX="android.intent.eth.ip";

		Intent intent =new Intent();
		intent.setAction(Intent_android_hw_netIdX);

		intent.putExtra("ethernet_static_ip", Ip);
		intent.putExtra("ethernet_static_gateway", gateway);
		intent.putExtra("ethernet_static_netmask", mask);
		intent.putExtra("ethernet_static_dns1", dns);

		mcontext.sendBroadcast(intent);
	}

	public boolean isEmpty(CharSequence str) {
		if (str == null || str.length() == 0)
			return true;
		else
			return false;
	}

	/**
	 * Wraps the argument in single quotes and turns each inner quote into '\'' so the shell sees
	 * one literal word; it's becomes 'it'\''s', and null becomes 'null' through String.valueOf.
	 */
	private static String shellQuote(String arg) {
		return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
	}


	// Takes the first non-loopback IPv4 address of each interface; the last interface that has one wins
	public String getLocalIP() {
		// Stays null when no interface has a qualifying address or when listing interfaces throws
		// SocketException.
		String ip = null;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!(inetAddress instanceof Inet6Address) && !"127.0.0.1".equals(inetAddress.getHostAddress())) {
						ip = inetAddress.getHostAddress();
						break;
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return ip;
	}

}
