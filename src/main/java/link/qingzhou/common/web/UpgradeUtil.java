/*
 * Upgrades the web bundle by downloading a zip, unpacking it into the app's files/www directory
 * and checking its package.json. startUpgrade skips the download when the URL's file name equals
 * the one stored in SharedPreferences. Otherwise it fetches the file through Glide on an AsyncTask
 * worker thread, then copies, unpacks and validates it on the main thread, storing the new file
 * name only on success. onResult codes: 1 success, 2 bad argument or no new version, 3 download
 * failure, 4 unpack or other error, 5 package without a version.
 */
package link.qingzhou.common.web;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.IOException;

import link.qingzhou.common.utils.SharedPreferencesUtils;
import link.qingzhou.common.utils.StringUtils;

import org.apache.commons.io.FileUtils;
import org.zeroturnaround.zip.ZipUtil;

public class UpgradeUtil {

    public static final String SP_KEY_VERSION_PATH = "web_version_path";
    public static final String SP_KEY_VERSION_FILE = "web_version_file";

    public static final String TAG = "web-upgrade";

    public static QzVersion getWebVersion(String path){
        // Reads package.json directly under the given directory and parses it into QzVersion,
        // returning null when the text read is empty.
        String versionInfo = StringUtils.getStringFromFile(new File(path + "/" + "package.json"));
        if(!StringUtils.isEmpty(versionInfo)){
            QzVersion qzVersion = JSON.parseObject(versionInfo,QzVersion.class);
            return qzVersion;
        }
        return null;
    }

    public static QzVersion getWebVersion(Context context){
        String versionPath = SharedPreferencesUtils.get(context).getString(SP_KEY_VERSION_PATH,null);
        Log.i(TAG, "getWebVersion, path: " + versionPath);

        if(!StringUtils.isEmpty(versionPath)){
            // No separator is inserted here, unlike the path-based overload, so the stored path
            // must already end with one.
            String versionInfo = StringUtils.getStringFromFile(new File(versionPath + "package.json"));
            Log.i(TAG, "web version: " + versionInfo);

            if(!StringUtils.isEmpty(versionInfo)){
                QzVersion qzVersion = JSON.parseObject(versionInfo,QzVersion.class);
                return qzVersion;
            }
        }
        return null;
    }

    public static void startUpgrade(Context context, String url, UpgradeCallback callback){

        // With no callback nothing can be reported, so the method logs and returns without
        // downloading.
        if(callback == null){
            Log.e(TAG, "callback为null");
            return;
        }

        if(url == null){
            if(callback != null){
                callback.onResult(false,2,"参数异常");
            }

            return;
        }

        String currentFile = SharedPreferencesUtils.get(context).getString(SP_KEY_VERSION_FILE, null);
        if (currentFile == null){
            Log.i(TAG, "local version is null");
        }else {
            Log.i(TAG, "local version file : " + currentFile);
        }

        // The name is the part after the last slash, so a/b/web_3.zip gives web_3.zip; a URL with
        // no slash is used whole.
        final String fileName = url.substring(url.lastIndexOf('/') + 1);

        // A name equal to the last successful upgrade means no new version, reported with rc 2.
        if (fileName == null || (currentFile != null && fileName.equals(currentFile))){
            Log.i(TAG, "未发现更新");
            if(callback != null){
                callback.onResult(false,2,"版本未更新");
            }

            return;
        }

        new AsyncTask<Object, Void, File>() {

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);

                if (file != null) {
                    Log.d(TAG, "下载成功，file download: " + file.getAbsolutePath());
                    String path = context.getFilesDir().getAbsolutePath() + fileName;
                    try {
                        FileUtils.copyFile(file, new File(path));
                        File file_www = new File(context.getFilesDir() + "/www/");
                        if (!file_www.exists() || !file_www.isDirectory()) {
                            file_www.mkdirs();
                        }
                        // Unpacks over whatever www already holds, so files that are not in the
                        // new package are left in place.
                        ZipUtil.unpack(file, file_www);

                        String path_www = file_www.getAbsolutePath();
                        QzVersion qzVersion = getWebVersion(path_www);

                        // The package counts as valid only if www/package.json parses and has a
                        // version.
                        if (qzVersion != null && qzVersion.getVersion() != null){
                            callback.onResult(true,1,"升级成功");

                            // The file name is recorded only after validation, so a failed or
                            // invalid package is tried again on the next call with the same URL;
                            // commit writes synchronously.
                            SharedPreferencesUtils.get(context).edit().putString(SP_KEY_VERSION_FILE, fileName).commit();

                        }else {
                            callback.onResult(false,5,"升级包不合法");
                        }

                    } catch (IOException e) {
                        // An IOException from copying or unpacking maps to rc 4, and any other
                        // exception also gets rc 4 with its message.
                        e.printStackTrace();
                        callback.onResult(false,4,"解压失败");
                    } catch (Exception e){
                        e.printStackTrace();
                        callback.onResult(false,4,"未知错误：" + e.getMessage());
                    }

                } else {
                    Log.e(TAG, "版本下载失败");

                    callback.onResult(false,3,"版本下载失败");
                }
            }

            @Override
            protected File doInBackground(Object... params) {
                FutureTarget<File> future;

                try {
                    // Glide downloads the raw file into its cache at original size; future.get
                    // blocks, which this method does only because it runs off the main thread.
                    future = Glide.with(context)
                            .load(Uri.parse(url))
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

                    File cacheFile = future.get();
                    if (cacheFile != null){
                        // onProgress is called from this worker thread, while onResult runs in
                        // onPostExecute on the main thread.
                        callback.onProgress(90,"下载成功.");
                    }else {
                        callback.onProgress(90,"下载失败.");
                    }

                    return cacheFile;
                } catch (Exception e) {
                    // Any exception, including a failed or interrupted get, falls through to the
                    // failure progress and a null result, which onPostExecute turns into rc 3.
                    e.printStackTrace();
                }
                callback.onProgress(90,"下载失败.");
                return null;
            }

        }.execute(url);
    }

    public interface UpgradeCallback{
        /**
         * success is true only together with rc 1.
         */
        void onResult(boolean success, int rc,String msg);

        void onProgress(int percent, String msg);
    }
}
