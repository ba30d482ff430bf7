package com.braletro.android;

import android.content.Context;
import android.view.TextureView;

import bid.vcoo.plat.I2Cdm;

import com.braletro.android.platform.BraletroApiImpl;
import com.braletro.android.platform.iface.CaptureCallBack;
import com.braletro.android.platform.iface.IBraletroManager;
import com.braletro.android.platform.stream.RtspPlayer;
import com.vcoo.OnSerialPortDataReceiveListener;

/**
 * Older facade, always backed by BraletroApiImpl. Many interface methods here are empty no-ops.
 */
@Deprecated
public class Manager implements IBraletroManager{

    public static final String Version = "1.10";

    private BraletroApiImpl api;

    private static class SingletonHolder {
        private static final Manager instance = new Manager();
    }

    /**
     * Does not initialize. init must be called before any forwarding method, or that method throws
     * NullPointerException.
     */
    public static Manager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Unlike BoardManager, every call builds a new BraletroApiImpl and replaces the previous one.
     */
    public void init(Context context) {
        api = new BraletroApiImpl(context);
    }

    @Override
    public void setGate(boolean open) {
        api.setGate(open);
    }


    @Override
    public void setRed(boolean open) {
        api.setRed(open);
    }

    @Override
    public void setWhite(boolean open) {
        api.setWhite(open);
    }

    /**
     * Empty body. The backlight, RTSP and screen capture calls below have no effect in this class.
     */
    @Override
    public void setLcdBackLight(int percent) {

    }

    @Override
    public void initRtspPlayer(TextureView textureView) {

    }

    @Override
    public void setRtspUrl(String url) {

    }

    @Override
    public void setRtspCodecCallBack(RtspPlayer.RtspCodecCallBack callback) {

    }

    @Override
    public void startRtsp() {

    }

    @Override
    public void stopRtsp() {

    }

    /**
     * The callback is never invoked.
     */
    @Override
    public void captureScreen(CaptureCallBack callback) {

    }

    @Override
    public String getID() {
        return null;
    }

    private Manager() {
    }

    /**
     * 启动Android系统应用和第三方应用.
     *
     * @param pkg 要启动的应用的包名
     */
    @Override
    public void startApp(String pkg) {
        api.startApp(pkg);
    }

    /**
     * Empty body: no serial listener is registered, and uartSend and closeUart do nothing either.
     */
    @Override
    public void setUartListner(String path, int baudrate, OnSerialPortDataReceiveListener listener) {

    }

    @Override
    public void uartSend(byte[] data) {
        //not implement
    }

    @Override
    public void closeUart() {
        //not implement
    }

    /**
     * 隐藏系统应用启动器
     *
     * @param hide 是否隐藏
     */
    @Override
    public void hideSystemLaunch(boolean hide) {
        // Forwards to hideSysLaunch, not hideSystemLaunch.
        api.hideSysLaunch(hide);
    }

    /**
     * 隐藏虚拟按键NavBar
     *
     * @param hide 是否隐藏
     */
    @Override
    public void hideNavBar(boolean hide) {
        api.hideNavBar(hide);
    }

    /**
     * 隐藏状态栏
     *
     * @param hide 是否隐藏
     */
    @Override
    public void hideStatusBar(boolean hide) {
        api.hideStatusBar(hide);
    }

    /**
     * 设置鼠标光标的icon.
     *
     * @param iconPath 光标图标文件路径
     */
    public void setPointerIcon(String iconPath) {
        // Not part of IBraletroManager, so it can only be reached through a Manager reference.
        api.setPointerIcon(iconPath);
    }

    /**
     * 发送韦根26 数据协议
     *
     * @param data 发送的数据
     */
    @Override
    public void setWGout26(long data) {
        api.setWGout26(data);
    }

    /**
     * 发送韦根34 数据协议
     *
     * @param data 发送的数据
     */
    @Override
    public void setWGout34(long data) {
        api.setWGout34(data);
    }

    /**
     * 未实现，始终返回 false
     */
    public boolean getGPIO(int in) {
        return false;
    }

    /**
     * The camera swap, rotation and mirror methods and updateScreen are empty and outside the
     * interface.
     */
    public void swapCameraFrontBack(boolean isSwap) {
        //not implement
    }

    public void swapCameraFrontRotation(int rotation) {
        //not implement
    }

    public void swapCameraBackRotation(int rotation) {
        //not implement
    }

    public void setCameraFrontMirror(boolean mirror) {
        //not implement
    }

    public void setCameraBackMirror(boolean mirror) {
        //not implement
    }


    public void updateScreen(String path) {
        //not implement
    }

    @Override
    public void appSilentInstall(String pkgPath) {
        //not implement
    }

    /**
     * 定时开关机时间设置
     *
     * @param isOn               whether to open,set true
     * @param onHourMinuteSecond hour minute second
     * @param onDate             date
     */
    @Override
    public void setPowerTimer(boolean isOn, int[] onHourMinuteSecond, int[] onDate) {
        api.setPowerTimer(isOn, onHourMinuteSecond,onDate);
    }

    /**
     * 设置定时检查和关闭其他应用的时间
     *
     * @param isOn       是否开启布尔值
     * @param pkgName    要监控的应用包名
     * @param checkTimer 定时检查时间
     */
    @Override
    public void setAppWatchdog(boolean isOn, String pkgName, int checkTimer) {
        api.setAppWatchdog(isOn, pkgName, checkTimer);
    }

    /**
     * 休眠
     */
    @Override
    public void sleep() {
        api.sleep();
    }

    /**
     * 唤醒系统
     */
    @Override
    public void wakeup() {
        api.wakeup();
    }

    /**
     * 关机
     */
    @Override
    public void shutdown() {
        api.shutdown();
    }

    /**
     * 重新启动系统.
     */
    @Override
    public void reboot() {
        api.reboot();
    }

    /**
     * 看门狗设置
     *
     * @param open    是否开启
     * @param seconds 秒数
     */
    @Override
    public void setWatchDog(boolean open, int seconds) {
        // Passes a third argument fixed at false, which the interface method does not take.
        api.setWatchDog(open, seconds, false);
    }

    /**
     * 更替屏幕参数配置文件
     *
     * @param path 配置文件路径
     */
    @Override
    public void updateScreenConfig(String path) {
        // Goes straight to I2Cdm instead of api, so it does not depend on init having run.
        I2Cdm.set_cfg_file(path);
    }

    @Override
    public void setEthStatusIP(boolean isDHCP, String IPAddr, String Netmask, String GateWay, String DNS1, String DNS2) {
        api.setEthStatusIP(isDHCP,IPAddr,Netmask,GateWay,DNS1,DNS2);
    }

    @Override
    public void setUsbDebug(boolean enable) {
        api.setUsbDebug(enable);
    }

    @Override
    public void getKernelLog(String path) {
        api.getKernelLog(path);
    }

    @Override
    public void getSystemLog(String path) {
        api.getSystemLog(path);
    }

    @Override
    public void patchFromFile(String path) {
        api.patchFromFile(path);
    }

    @Override
    public void updateFromFile(String path) {
        api.updateFromFile(path);
    }

    @Override
    public void updateBootLogo(String path) {
        api.updateBootLogo(path);
    }

    /**
     * Returns null here, as do getEthMac and getSerialNo.
     */
    @Override
    public String getWifiMacAddr() {
        //not implement
        return null;
    }

    @Override
    public String getEthMac() {
        //not implement
        return null;
    }

    /**
     * Gets usb path.
     *
     * @return the usb path
     */
    @Override
    public String getUsbPath() {
        return api.getUsbPath();
    }

    @Override
    public String getSerialNo() {
        //not implement
        return null;
    }

    /**
     * 设置绿灯状态
     */
    @Override
    public void setGreen(boolean enable) {
        api.setGreen(enable);
    }

    @Override
    public void initTempSensor() {
        //not implement
    }

    /**
     * The callback is never invoked.
     */
    @Override
    public void sendQueryTemp(BoardManager.QueryTempCallBack callBack) {
        //not implement
    }
}
