/*
 * Starts every card reader listed in a JSON configuration. The configuration comes from the shared
 * preference readerConfig, or on first use from /system/etc/reader.json, which is then cached in
 * preferences, so later calls ignore the file while that value is non-empty. Each entry names a
 * device node, a bandRate and a type. HR2609 and IC485 entries are opened through the device SDK
 * with the matching frame processor, one at a time, each on a helper thread given up to
 * SERIAL_PORT_TIMEOUT_SECONDS.
 */
package link.qingzhou.common.hardware;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import link.qingzhou.common.sdk.DeviceInfoUtil;
import link.qingzhou.common.utils.SharedPreferencesUtils;
import link.qingzhou.common.utils.StringUtils;

public class SerialPortReaderUtils {

    private static String TAG = SerialPortReaderUtils.class.getSimpleName();
    
    public static void initReader(Context context, String sysPath) {

        String readerConfig = SharedPreferencesUtils.get(context).getString("readerConfig","");

        if(TextUtils.isEmpty(readerConfig)){
            File f = new File("/system/etc/reader.json");
            if(!f.exists()) {
                Log.e(TAG, "读卡器配置文件不存在: " + "/system/etc/reader.json");
                return;
            }
            readerConfig = StringUtils.getStringFromFile(f);
            SharedPreferencesUtils.get(context).edit().putString("readerConfig",readerConfig).apply();
        }


        Log.d(TAG, "initReader: "+readerConfig);
        // Expects an array such as [{"device":"/dev/ttyS3","bandRate":9600,"type":"HR2609"}],
        // which is mapped onto ReaderConfig by field name.
        List<ReaderConfig> readerConfigs = JSON.parseArray(readerConfig, ReaderConfig.class);

        for(ReaderConfig config : readerConfigs){

            //判断串口设备是否存在
            File f = new File(config.device);
            // A missing device node skips only this entry.
            if(!f.exists()) {
                Log.e(TAG, "串口设备不存在: " + config.device);
                continue;
            }

            //启动线程尝试打开串口，线程执行超过5S没能执行完成则中断线程
            try {
                final Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        //根据读卡器类型决定 ComReader 类型
                        try {

                            switch (config.type) {
                                case "HR2609":
                                    Log.d(TAG, "初始化读卡器： ZC328ComReader， " + JSON.toJSONString(config));
                                    DeviceInfoUtil.getDeviceSDK().openComReader(config.device, config.bandRate, new HR2609RfidReaderProcessor());
                                    break;
                                case "IC485":
                                    Log.d(TAG, "初始化读卡器： ZC328ComReader， " + JSON.toJSONString(config));
                                    DeviceInfoUtil.getDeviceSDK().openComReader(config.device, config.bandRate, new Ic485ReaderProcessor());

                                    break;

                                default:
                                    Log.e(TAG, "读卡器类型不支持！");
                                    break;
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "打开串口失败: " + config.device,e);
                        }
                    }
                });
                thread.start();
                // The caller blocks here, so initReader can take up to 5 s for each configured
                // device.
                thread.join(TimeUnit.SECONDS.toMillis(SERIAL_PORT_TIMEOUT_SECONDS));
                if(thread.isAlive()) {
                    Log.e(TAG, "打开串口超时: " + config.device);
                    // Interrupting only asks the helper thread to stop, and the loop moves on
                    // either way.
                    thread.interrupt();
                }
            } catch (InterruptedException e) {
                // An interrupted wait is logged and the next entry is still tried.
                Log.e(TAG, "串口初始化被中断: " + config.device,e);
            }

        }
    }

    private static final int SERIAL_PORT_TIMEOUT_SECONDS = 5;


    /**
     * Plain bean whose getters and setters let fastjson fill it from the configuration entries.
     */
    public static class ReaderConfig{
        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public long getBandRate() {
            return bandRate;
        }

        public void setBandRate(long bandRate) {
            this.bandRate = bandRate;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        String device;
        long bandRate;
        String type;
    }
}
