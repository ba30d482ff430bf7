/*
 * Exposes the same hardware and system controls as BoardManager through its own singleton. That
 * singleton creates a single BraletroApiImpl on the first init and forwards interface calls to it.
 * Callers get the instance and initialize it with a Context, directly or through
 * getInstance(Context), before using any control. Every forwarding method dereferences api, so
 * init has to come first. getEthMac and getID answer null locally, and hideStatusBar,
 * initTempSensor and sendQueryTemp never reach api.
 */
package com.braletro.android;

import android.content.Context;
import android.view.TextureView;

import com.braletro.android.platform.BraletroApiImpl;
import com.braletro.android.platform.iface.CaptureCallBack;
import com.braletro.android.platform.iface.IBraletroManager;
import com.braletro.android.platform.stream.RtspPlayer;
import com.vcoo.OnSerialPortDataReceiveListener;

/**
 * Same facade as BoardManager, but always backed by BraletroApiImpl whatever the system properties
 * say. A few methods do nothing here.
 */
public class BoardManager7 implements IBraletroManager {

    public static final String Version = "1.25";

    /**
     * Shared by every caller of the singleton; null until init, then set once and never
     * reassigned.
     */
    private BraletroApiImpl api;


    /**
     * Separate holder, so this instance is independent of BoardManager's and holds its own
     * BraletroApiImpl.
     */
    private static class SingletonHolder {
        private static final BoardManager7 instance = new BoardManager7();
    }

    private BoardManager7() {
    }

    /**
     * Returns the instance without calling init, so forwarding calls made before any init
     * dereference a null api.
     */
    public static BoardManager7 getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Combines init and lookup in one call. Repeated calls cost only the null check in init.
     */
    public static BoardManager7 getInstance(Context context) {
        SingletonHolder.instance.init(context);
        return SingletonHolder.instance;
    }

    /**
     * The null check keeps the first BraletroApiImpl, so a second init with another Context does not
     * replace it.
     */
    public void init(Context context) {
        if (api == null) api = new BraletroApiImpl(context);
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

    @Override
    public void setLcdBackLight(int percent) {
        api.setLcdBackLight(percent);
    }

    @Override
    public void captureScreen(CaptureCallBack callback) {
        api.captureScreen(callback);
    }

    @Override
    public void appSilentInstall(String pkgPath) {
        api.appSilentInstall(pkgPath);
    }

    @Override
    public void shutdown() {
        api.shutdown();
    }

    @Override
    public void sleep() {
        api.sleep();
    }

    @Override
    public void reboot() {
        api.reboot();
    }

    @Override
    public void wakeup() {
        api.wakeup();
    }

    @Override
    public void setWatchDog(boolean open, int seconds) {
        api.setWatchDog(open, seconds);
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
    public String getWifiMacAddr() {
        return api.getWifiMacAddr();
    }

    /**
     * Returns null without touching api, so unlike the forwarding methods it works even before
     * init.
     */
    @Override
    public String getEthMac() {
        return null;
    }

    @Override
    public String getSerialNo() {
        return api.getSerialNo();
    }

    @Override
    public String getID() {
        return null;
    }

    /**
     * The arrays go to BraletroApiImpl as given, with no length or range check in this facade.
     */
    @Override
    public void setPowerTimer(boolean open, int[] timeOn, int[] timeOff) {
        api.setPowerTimer(open, timeOn, timeOff);
    }

    @Override
    public void startApp(String pkgName) {
        api.startApp(pkgName);
    }

    @Override
    public void hideSystemLaunch(boolean hide) {
        api.hideSystemLaunch(hide);
    }


    @Override
    public void hideNavBar(boolean hide) {
        api.hideNavBar(hide);
    }

    /**
     * Unlike hideNavBar above, this never reaches api, so the status bar is left as the system has
     * it.
     */
    @Override
    public void hideStatusBar(boolean hide) {
        //not  implement
    }


    @Override
    public String getUsbPath() {
        return api.getUsbPath();
    }

    @Override
    public void setAppWatchdog(boolean open, String pkgName, int second) {
        api.setAppWatchdog(open, pkgName, second);

    }

    @Override
    public void setGreen(boolean open) {
        api.setGreen(open);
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

    @Override
    public void updateScreenConfig(String path) {
        api.updateScreenConfig(path);
    }

    @Override
    public void setEthStatusIP(boolean isDHCP, String IPAddr, String Netmask, String GateWay, String DNS1, String DNS2) {
        api.setEthStatusIP(isDHCP, IPAddr, Netmask, GateWay, DNS1, DNS2);
    }

    @Override
    public void setUsbDebug(boolean enable) {
        api.setUsbDebug(enable);
    }

    /**
     * The serial listener, uartSend and closeUart all reach the one BraletroApiImpl, so the port
     * state they share is kept there.
     */
    @Override
    public void setUartListner(String path, int baudrate,
                               OnSerialPortDataReceiveListener listener) {
        api.setUartListner(path, baudrate, listener);
    }

    @Override
    public void uartSend(byte[] data) {
        api.uartSend(data);
    }

    @Override
    public void setWGout26(long data) {
        api.setWGout26(data);
    }

    @Override
    public void setWGout34(long data) {
        api.setWGout34(data);
    }

    @Override
    public void closeUart() {
        api.closeUart();
    }

    /**
     * The five RTSP methods forward to the same api, so any player state they rely on is kept in
     * BraletroApiImpl, not here.
     */
    @Override
    public void initRtspPlayer(TextureView textureView) {
        api.initRtspPlayer(textureView);
    }

    @Override
    public void setRtspUrl(String url) {
        api.setRtspUrl(url);
    }

    @Override
    public void setRtspCodecCallBack(RtspPlayer.RtspCodecCallBack callback) {
        api.setRtspCodecCallBack(callback);
    }

    @Override
    public void startRtsp() {
        api.startRtsp();
    }

    @Override
    public void stopRtsp() {
        api.stopRtsp();
    }

    /**
     * Empty, as is sendQueryTemp below; BoardManager is the facade that forwards both.
     */
    @Override
    public void initTempSensor() {
        //not  implement
    }

    /**
     * The callback is never invoked here, so getMeasuredTemp is not called through BoardManager7.
     */
    @Override
    public void sendQueryTemp(BoardManager.QueryTempCallBack callBack) {
        //not  implement
    }
}
