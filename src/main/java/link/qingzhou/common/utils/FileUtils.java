/*
 * Builds a path for uniqueName under the app's cache directory, preferring external cache storage
 * and falling back to the internal cache.
 */
package link.qingzhou.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    public static String getLibraryDiskDir(Context context, String uniqueName) {
        boolean externalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        String cachePath;

        // External cache is tried when storage is mounted or is not removable. If
        // getExternalCacheDir returns null, the internal cache directory is used instead.
        if (externalStorageAvailable || !Environment.isExternalStorageRemovable()) {
            File file = context.getExternalCacheDir();
            if (file != null) {
                cachePath = file.getPath();
            } else {
                cachePath = null;
            }
        } else {
            cachePath = null;
        }
        if (cachePath == null) {
            File file = context.getCacheDir();
            if (file != null) {
                cachePath = file.getPath();
            } else {
                cachePath = null;
            }
        }
        // Example: a cache path "/x/cache" and "libs" give "/x/cache/libs". The result is null
        // only when neither directory is available, and no directory is created here.
        return cachePath != null ? String.format("%s%s%s", cachePath, File.separator, uniqueName) : null;

    }
}
