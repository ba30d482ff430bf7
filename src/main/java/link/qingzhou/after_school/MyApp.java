/*
 * Bootstraps the app process when Android creates the Application: it stores a static instance,
 * starts log recording, initialises device config with the allowed keys and defaults, reporting,
 * text-to-speech, device info and the serial-port reader, starts AfterSchoolService, and enables
 * Stetho. Web assets from the "www" and "wwww" asset trees are copied into internal storage unless
 * the stored APP_VERSION preference matches.
 */
package link.qingzhou.after_school;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.hutool.core.io.FileUtil;

import com.aliyun.alink.linksdk.tmp.device.payload.ValueWrapper;
import com.facebook.stetho.Stetho;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import link.qingzhou.after_school.service.AfterSchoolService;
import link.qingzhou.common.AppData;
import link.qingzhou.common.LogRecordServer;
import link.qingzhou.common.config.DeviceConfigV2;
import link.qingzhou.common.hardware.SerialPortReaderUtils;
import link.qingzhou.common.sdk.DeviceInfoUtil;
import link.qingzhou.common.utils.RecordReporter;
import link.qingzhou.common.utils.SharedPreferencesUtils;
import link.qingzhou.common.utils.TtsUtils;

public class MyApp extends AppData {

    /**
     * Set at the start of onCreate; null before then.
     */
    static MyApp myApp;

    /**
     * Passed to DeviceConfigV2.init, so entries must be added before onCreate runs to act as
     * defaults.
     */
    public static Map<String, ValueWrapper> defaultConfig = new HashMap<>();

    private static String[] validConfigs = new String[]{"servier", "showHeaderTime", "rebootTime", "deviceUrl"};

    private String TAG = "MyApp";

    public static MyApp getMyApp() {
        return myApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned right after super.onCreate so getMyApp returns this instance from then on.
        myApp = this;

        // 保存运行日志
        new LogRecordServer().startRecord(this, 50000, 30);

        DeviceConfigV2.get().init(this, validConfigs, defaultConfig);
        RecordReporter.get().init(this);

        TtsUtils.get().init(getBaseContext());

        Log.i(TAG, "");

        DeviceInfoUtil.init(getBaseContext(), "");

        // 启动后台服务
        startService(new Intent(this, AfterSchoolService.class));

        SerialPortReaderUtils.initReader(this, "");

        initWWW();

        Stetho.initializeWithDefaults(this);
    }


    private void initWWW() {
        Log.d(TAG, "init www resource");
        String appVersion = "";

        // A case-insensitive match with the stored version skips the copy entirely.
        if (appVersion.equalsIgnoreCase(SharedPreferencesUtils.get(getBaseContext()).getString("APP_VERSION", ""))) {
            Log.d(TAG, "资源版本一致，不更新资源");
            return;
        }
        Log.d(TAG, "");

        String dataBasePath = getFilesDir().getAbsolutePath();
        FileUtil.del(dataBasePath + "");
        FileUtil.del(dataBasePath + "");
        copyAssetsDirToSDCard(getApplicationContext(), "www", dataBasePath);
        copyAssetsDirToSDCard(getApplicationContext(), "wwww", dataBasePath);
    }

    /**
     * Recursively copies an asset path: a path with no children is treated as a file, otherwise a
     * matching directory is made and each child is copied into it.
     */
    public static void copyAssetsDirToSDCard(Context context, String assetsDirName, String destinationDir) {
        Log.d("MyApp", "copyAssetsDirToSDCard() called with: context = [" + context + "], assetsDirName = [" + assetsDirName + "], sdCardPath = [" + destinationDir + "]");
        try {
            // 检查assets文件夹和文件夹内的文件内容
            String[] fileNames = context.getAssets().list(assetsDirName);
            if (fileNames.length == 0) {
                // 没有子项，视为文件直接拷贝
                InputStream is = context.getAssets().open(assetsDirName);
                byte[] buffer = new byte[1024];
                int length = 0;
                // The substring keeps the leading slash, e.g. "www/index.html" gives
                // "/index.html", so the target is destinationDir plus two separators plus
                // index.html.
                File file = new File(destinationDir + File.separator + assetsDirName.substring(assetsDirName.lastIndexOf('/')));
                // Existing files are left unchanged, so a rerun only fills in missing files.
                if (!file.exists()) {
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    while ((length = is.read(buffer)) != -1) { //循环从输入流读取 buffer字节
                        fos.write(buffer, 0, length);//将读取的输入流写入到输出流
                    }
                    fos.flush();//刷新缓冲区
                    is.close();
                    fos.close();
                }
                return;
            }
            String subDirName = assetsDirName;
            // Only the innermost name is used, e.g. "www/css" becomes "css", so the copy mirrors
            // the asset tree one level at a time.
            if (assetsDirName.contains("/")) {
                // 如果子文件夹中包含文件夹，就直接拿最内层的文件夹的名称
                subDirName = assetsDirName.substring(assetsDirName.lastIndexOf('/') + 1);
            }


            String currentFileDir = destinationDir + File.separator + subDirName;
            File file = new File(currentFileDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            for (String fileName : fileNames) {
                copyAssetsDirToSDCard(context, assetsDirName + File.separator + fileName, currentFileDir);
            }
        } catch (Exception e) {
            // Each call catches its own errors, so a failing child aborts only its subtree and the
            // parent loop goes on with its siblings.
            e.printStackTrace();
        }
    }
}
