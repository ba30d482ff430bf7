/*
 * Implements the device operations for the "zc328" flavor, and is the default one, by delegating
 * to a zcapi object that init creates and hands the context to. Every method that uses zcapi
 * therefore needs init first. This flavor reports no HDMI support, and its HDMI and power-time
 * methods do nothing.
 */
package link.qingzhou.common.sdk;

import android.content.Context;
import android.util.Log;

import cn.hutool.core.date.DateUtil;

import com.zcapi;

import java.util.Date;

import link.qingzhou.common.hardware.IComReaderProcessor;
import link.qingzhou.common.hardware.ZC328ComReader;

public class ZC328SDK implements DeviceSDKInterface {

    private String TAG = this.getClass().getSimpleName();

    private static ZC328SDK zc328SDK;

    private Context context;
    private zcapi zcapi;

    public static ZC328SDK getInstance() {
        if (zc328SDK == null) {
            zc328SDK = new ZC328SDK();
        }
        return zc328SDK;
    }

    @Override
    public void init(Context context) {
        Log.i(TAG, "初始化ZC328SDK");
        this.context = context;
        zcapi = new zcapi();
        zcapi.getContext(context);
    }

    @Override
    public String getSn() {
        return zcapi.getBuildSerial();
    }

    @Override
    public String getMac() {
        return zcapi.getEthMacAddress();
    }

    @Override
    public boolean install(String path) {
        zcapi.InstallApk(path, true);
        return true;
    }

    @Override
    public void setTime(Date date) {
        Log.i(TAG, "设置系统时间");
        // Holds year, month, day, hour and minute; seconds are not passed on.
        int[] time = new int[5];
        time[0] = DateUtil.year(date);
        // Hutool's month is zero-based, so January becomes 1.
        time[1] = DateUtil.month(date) + 1;
        time[2] = DateUtil.dayOfMonth(date);
        // The true argument selects the 24-hour clock, so 2 PM gives 14.
        time[3] = DateUtil.hour(date, true);
        time[4] = DateUtil.minute(date);
        zcapi.setSystemTime(time);
    }

    @Override
    public void openComReader(String devicePath, long ba, IComReaderProcessor processor) {
        ZC328ComReader instance = ZC328ComReader.create();
        instance.init(devicePath, (int) ba, processor);
    }

    @Override
    public void reboot() {
        zcapi.reboot();
    }

    @Override
    public void showNavBar(boolean show) {
        // The navigation-bar request maps onto the vendor status-bar switch.
        zcapi.setStatusBar(show);
    }


    @Override
    public boolean supportHdmi() {
        return false;
    }

    @Override
    public void showHdmi() {

    }

    @Override
    public void stopHdmi() {

    }

    @Override
    public boolean hdmiOpen() {
        return false;
    }

    @Override
    public void setPowerTime() {

    }
}
