/*
 * Checks in the background whether the server configures a newer face recognition SDK package and,
 * if so, installs it. checkSdkVersion starts a thread that waits and runs checkEndTime to report
 * an SDK close to expiry. It then loads a server config entry keyed by the local version and
 * compares it with the local VersionObj. When they differ, upgradeSdk downloads the package,
 * unpacks it, copies its libraries and ends the process. The shared static checkStatus gates new
 * checks.
 */
package link.qingzhou.common.arcsoft;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Date;
import java.util.Locale;

import link.qingzhou.common.config.ConfigUtil;
import link.qingzhou.common.net.HttpWorker;
import link.qingzhou.common.utils.ShellUtil;
import link.qingzhou.common.utils.StringUtils;

import org.zeroturnaround.zip.ZipUtil;

public class SdkChecker {
    private static final String TAG = "SdkChecker";
    /**
     * Volatile because HTTP callbacks write it and later callers read it. Only 0 lets a new check
     * start. A failed config request resets it to 0 so the check can be retried, while 2 and -1
     * block further checks.
     */
    static volatile int checkStatus = 0; // 0-未检测；1-检测中；2-检测完成；-1-检测失败

    /**
     * Returns at once unless no check has started yet or the last config request failed. delay is
     * in milliseconds and is slept on the new thread, not the caller's.
     */
    public static void checkSdkVersion(final Context context, final VersionObj versionObj, final int delay) {
        Log.i(TAG, JSON.toJSONString(versionObj));
        if (checkStatus != 0) {
            Log.i(TAG, "check status on going: " + checkStatus);
            return;
        }
        checkStatus = 1;
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                checkEndTime(versionObj);
                // For example, arcVersion "3.0" gives the key arcSdkVersion_3.0, so each SDK line
                // has its own server entry.
                String configKey = "arcSdkVersion_" + versionObj.arcVersion;
                HttpWorker.getInstance().loadConfig(configKey, new HttpWorker.HttpCallback() {
                    @Override
                    public void onFailure(int resultCode, String errMsg) {
                        super.onFailure(resultCode, errMsg);
                        // Back to 0 so a later call to checkSdkVersion can try again.
                        checkStatus = 0; // reset
                    }

                    @Override
                    public void onSuccess(String json) {
                        super.onSuccess(json);
                        try {
                            // do/while(false) lets each failed validation break to the shared
                            // error path below, while a valid config returns early.
                            do {
                                if (StringUtils.isEmpty(json)) {
                                    break;
                                }
                                String configValue = JSON.parseObject(json).getString("configValue");
                                if (StringUtils.isEmpty(configValue)) {
                                    break;
                                }
                                VersionObj versionObjResp = JSON.parseObject(configValue, VersionObj.class);
                                // Rejects a config for a different SDK line; the response must
                                // carry arcVersion, since its equals is called.
                                if (versionObjResp == null || !versionObjResp.arcVersion.equals(versionObj.arcVersion)) {
                                    break;
                                }
                                // VersionObj.equals compares only buildDate and sdkVersion, so a
                                // changed URL or end time alone does not start an upgrade.
                                if (!versionObjResp.equals(versionObj)) {
                                    upgradeSdk(context, versionObjResp);
                                } else {
                                    Log.i(TAG, "arc soft 未更新");
                                }
                                // Reached only when no upgrade ran or the upgrade failed, because
                                // a successful upgrade ends the process before returning.
                                checkStatus = 2;
                                return;
                            } while (false);
                            Log.e(TAG, "arcSoft版本配置错误！！, response: " + json);
                            checkStatus = -1;
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Reports to the server when the local SDK expires within 30 days; endTime is seconds since
     * the epoch. Example: an endTime 10 days ahead leaves 864,000,000 ms, under the 2,592,000,000
     * ms limit, so a level 1 log is sent. An already past endTime gives a negative difference and
     * is reported too.
     */
    private static void checkEndTime(VersionObj versionObj) {
        String endTime = versionObj.getEndTime();
        if (StringUtils.isEmpty(endTime)) {
            Log.e(TAG, "arc sdk endTime invalid, skip.");
            return;
        }
        long endTimeMills = Long.parseLong(endTime) * 1000L;
        // 30*24*3600 fits in an int, and the final 1000L widens the product to long, so
        // 2,592,000,000 is computed without int overflow.
        if (endTimeMills - System.currentTimeMillis() >= 30 * 24 * 3600 * 1000L) {
            Log.i(TAG, "arc sdk valid, skip");
            return;
        }
        Log.e(TAG, "arc sdk invalid!!! 虹软SDK即将过期");
        JSONObject logReport = new JSONObject();
        logReport.put("topic", "人脸识别SDK即将过期");
        logReport.put("desc", String.format(Locale.getDefault(), "过期时间：%s, 设备ID: %d", new Date(endTimeMills), ConfigUtil.getDeviceId()));
        logReport.put("level", 1);
        HttpWorker.getInstance().reportSysLog(logReport, new HttpWorker.HttpCallback() {
            @Override
            public void onFailure(int resultCode, String errMsg) {
                super.onFailure(resultCode, errMsg);
                Log.e(TAG, "report sys log fail");
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Log.i(TAG, "report sys log success");
            }
        });
    }

    /**
     * Glide's get() blocks until the download finishes, so this holds whichever thread delivered
     * the config callback.
     */
    private static void upgradeSdk(Context context, VersionObj versionObj) {
        Log.i(TAG, "upgradeSdk");
        try {
            File file = Glide.with(context)
                    .load(Uri.parse(versionObj.sdkUrl))
                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
            if (file == null || !file.exists()) {
                Log.e(TAG, "下载sdk版本失败2: " + versionObj.sdkUrl);
                return;
            }
            Log.d(TAG, "file download: " + file.getAbsolutePath());
            try {
                // The package needs a lib directory; the shell copy overwrites same-named files
                // under the app data directory's lib folder with its contents.
                File fileExtracted = context.getExternalFilesDir("arcSdk");
                ZipUtil.unpack(file, fileExtracted);
                String dataDir = context.getApplicationInfo().dataDir;
                String cmd = String.format("cp -rf %s/lib/* %s/lib/", fileExtracted.getAbsolutePath(), dataDir);
                Log.i(TAG, "cmd: " + cmd);
                ShellUtil.execCommand(cmd, true);
                // Ending the process means only a new process start loads the copied libraries;
                // nothing after this call runs.
                android.os.Process.killProcess(android.os.Process.myPid());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "下载sdk版本失败: " + versionObj.sdkUrl);
        }
    }
}
