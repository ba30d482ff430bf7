/*
 * Configures the embedded HTTP server. It serves pages from a "wwww" folder under the app's
 * internal files directory, and from the same path inside the APK assets. It also sets the size
 * limits and temp directory for multipart uploads.
 */
package link.qingzhou.after_school.config;

import android.content.Context;

import com.yanzhenjie.andserver.framework.config.Multipart;
import com.yanzhenjie.andserver.framework.config.WebConfig;
import com.yanzhenjie.andserver.framework.website.AssetsWebsite;
import com.yanzhenjie.andserver.framework.website.StorageWebsite;

import java.io.File;

public class AppConfig implements WebConfig {

    @Override
    public void onConfig(Context context, Delegate delegate) {
        String dir = context.getFilesDir().getAbsolutePath();
        String dirName = "wwww";
        // Builds <filesDir>/wwww. The same folder name is reused below as the assets path "/wwww".
        dir += "/" + dirName;
        // The storage site is added before the assets site, and "index.html" is its default page.
        delegate.addWebsite(new StorageWebsite(dir, "index.html"));
        delegate.addWebsite(new AssetsWebsite(context, "/" + dirName));

        // 1024*1024*2000 = 2,097,152,000 bytes, just under Integer.MAX_VALUE, so the int product
        // does not overflow. The in-memory cap is 1024*1024*10 = 10,485,760 bytes. Larger uploads
        // are written to the temp folder under the cache directory.
        Multipart multipart = Multipart.newBuilder()
                .allFileMaxSize(1024 * 1024 * 2000) // 2000M.
                .fileMaxSize(1024 * 1024 * 2000) // 2000M.
                .maxInMemorySize(1024 * 1024 * 10) // 10M.
                .uploadTempDir(new File(context.getCacheDir(), "_server_upload_cache_"))
                .build();
        delegate.setMultipart(multipart);
    }
}
