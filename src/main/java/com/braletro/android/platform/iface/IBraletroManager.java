/*
 * Declares the board-control contract that callers program against. It covers firmware and app
 * installation, power states, the indicator LEDs and relay gate, RTSP playback into a TextureView,
 * log capture, hiding system UI, hardware identifiers, Ethernet setup, backlight, serial I/O,
 * watchdogs, temperature queries and boot logo or screen config updates. Results that arrive later
 * come back through callback types from BoardManager, RtspPlayer and the serial library rather
 * than through return values.
 */
package com.braletro.android.platform.iface;

import android.view.TextureView;

import com.braletro.android.BoardManager;
import com.braletro.android.platform.stream.RtspPlayer;
import com.vcoo.OnSerialPortDataReceiveListener;

public interface IBraletroManager {
    public void updateFromFile(String path);
    public void patchFromFile(String path);
    public void appSilentInstall(String file);
    public void reboot();
    public void shutdown();
    public void wakeup();
    public void sleep();
    public void setRed(boolean red);
    public void setWhite(boolean bwhite);
    public void setGreen(boolean green);
    public void setGate(boolean ret);
    public void startApp(String name);
    public void captureScreen(CaptureCallBack mCaptureCallBack);
    public void startRtsp();
    public void stopRtsp();
    public void initRtspPlayer(TextureView playtureView);
    public void setRtspCodecCallBack(RtspPlayer.RtspCodecCallBack callback);
    public void setRtspUrl(String p);
    public void getSystemLog(String path);
    public void getKernelLog(String path);
    public void hideStatusBar(boolean ret);
    public void hideNavBar(boolean ret);
    public void hideSystemLaunch(boolean ret);
    public String getEthMac();
    public String getWifiMacAddr();
    public String getID();
    public String getSerialNo();
    public String getUsbPath();
    public void setEthStatusIP(boolean is_dhcp, String ip, String netmask,String gateway, String dns1, String dns2);
    public void setLcdBackLight(int value);
    /**
     * uartSend and closeUart take no device argument, so which port they act on must come from
     * state the implementation keeps, such as a port configured through setUartListner.
     */
    public void uartSend(byte[] data);
    public void closeUart();
    public void setUsbDebug(boolean ret);
    public void setPowerTimer(boolean enable, int[] bootTime, int[] shutDownTime);

    public void setWGout26(long id);
    public void setWGout34(long id);
    public void setAppWatchdog(boolean enable, String name, int time);
    public void initTempSensor();
    public void setWatchDog(boolean enable,int time);
    public void sendQueryTemp(BoardManager.QueryTempCallBack mQueryTempCallBack);
    public void setUartListner(String dev,int baud,OnSerialPortDataReceiveListener mOnSerialPortDataReceiveListener);
    public void updateScreenConfig(String config);
    public void updateBootLogo(String path);
}
