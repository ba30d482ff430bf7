/*
 * Single entry point to the board's hardware and system controls. Callers get the singleton and
 * call init once, directly or through getInstance(Context). Each IBraletroManager call is then
 * forwarded to one platform implementation chosen from system properties. That implementation
 * lives in the api field, is shared by every caller of the singleton, and is set once and never
 * replaced. Only getEthMac and getID answer on their own, with null; all other methods pass their
 * arguments through unchanged, so results and errors come from the implementation.
 */
package com.braletro.android;

import android.content.Context;
import android.view.TextureView;

import com.braletro.android.platform.BraletroApi5UserImpl;
import com.braletro.android.platform.BraletroApi7Impl;
import com.braletro.android.platform.BraletroApiImpl;
import com.braletro.android.platform.iface.CaptureCallBack;
import com.braletro.android.platform.iface.IBraletroManager;
import com.braletro.android.platform.stream.RtspPlayer;
import com.braletro.android.utils.SystemProp;
import com.vcoo.OnSerialPortDataReceiveListener;

public class BoardManager implements IBraletroManager {

    /**
     * Holds the implementation picked by init. It stays null until init runs, and every forwarding
     * method dereferences it, so init must come first.
     */
    private IBraletroManager api;

    public static final String Version = "1.25";

    /**
     * Initialization-on-demand holder: the instance is built when getInstance first touches this
     * class. The JVM's class initialization makes that creation happen once, even across threads.
     */
    private static class SingletonHolder {
        private static final BoardManager instance = new BoardManager();
    }

    private BoardManager() {
    }

    /**
     * Returns the shared instance without initializing it. Use it only after an earlier init,
     * otherwise methods that forward to api hit a null field.
     */
    public static BoardManager getInstance() {
        return BoardManager.SingletonHolder.instance;
    }

    /**
     * Runs init on each call, but init acts only while api is null. A later Context is therefore
     * ignored and the first caller's choice stands.
     */
    public static BoardManager getInstance(Context context) {
        BoardManager.SingletonHolder.instance.init(context);
        return BoardManager.SingletonHolder.instance;
    }

    /**
     * The first call fixes the implementation for the life of the singleton. is711 is checked
     * before is511User, so a system matching both gets BraletroApi7Impl. Anything else falls back to
     * BraletroApiImpl.
     */
    public void init(Context context) {
        if (api == null) {
            //7.1.1
            if (SystemProp.is711()) {
                api = new BraletroApi7Impl(context);
            } else if (SystemProp.is511User()) {
                api = new BraletroApi5UserImpl(context);
            } else {
                api = new BraletroApiImpl(context);
            }
        }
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
     * Answered here with null and api is never consulted, so this also returns before init has
     * run.
     */
    @Override
    public String getEthMac() {
        return null;
    }

    @Override
    public String getSerialNo() {
        return api.getSerialNo();
    }

    /**
     * Like getEthMac, the null comes from the facade itself, not from the implementation.
     */
    @Override
    public String getID() {
        return null;
    }

    /**
     * Both arrays are passed through as given; their expected layout is up to the implementation
     * and is not checked here.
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

    @Override
    public void hideStatusBar(boolean hide) {
        api.hideStatusBar(hide);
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
     * Registers the listener with the implementation. uartSend and closeUart on this facade go to
     * the same single api instance.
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
     * initRtspPlayer, setRtspUrl, setRtspCodecCallBack, startRtsp and stopRtsp all go to the one
     * api instance, so any state they share lives there, not in this facade.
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
     * Here both initTempSensor and sendQueryTemp reach the implementation, while BoardManager7 and
     * Manager leave them empty.
     */
    @Override
    public void initTempSensor() {
        api.initTempSensor();
    }

    @Override
    public void sendQueryTemp(QueryTempCallBack callBack) {
        api.sendQueryTemp(callBack);
    }
    /**
     * Callback type taken by sendQueryTemp. It is nested here and also named by BoardManager7 and
     * Manager.
     */
    public interface QueryTempCallBack {
        void getMeasuredTemp(float temp);
    }
}
