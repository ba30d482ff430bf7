/*
 * Defines the hardware operations each device SDK provides, such as identity, install, clock,
 * reboot, serial reader, navigation bar and HDMI audio; init(Context) must precede the other
 * calls.
 */
package link.qingzhou.common.sdk;

import android.content.Context;

import java.util.Date;

import link.qingzhou.common.hardware.IComReaderProcessor;

public interface DeviceSDKInterface {
    void init(Context context);

    String getSn();

    String getMac();

    boolean install(String path);

    void setTime(Date date);

    void openComReader(String devicePath, long ba, IComReaderProcessor processor);

    void reboot();

    void showNavBar(boolean show);

    boolean supportHdmi();

    void showHdmi();

    void stopHdmi();

    boolean hdmiOpen();
    void setPowerTime();
}
