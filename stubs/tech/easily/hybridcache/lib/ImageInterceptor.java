// Stand-in for HybridCache's ImageInterceptor (not served here): answers the WebView's image
// requests from the cache, fetching and keeping what it hasn't got.
package tech.easily.hybridcache.lib;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import tech.easily.hybridcache.lib.cache.SimpleCacheProvider;

public class ImageInterceptor {
    private final SimpleCacheProvider cache;
    private final OkHttpClient client = new OkHttpClient();

    public ImageInterceptor(Context context, SimpleCacheProvider cache) {
        this.cache = cache;
    }

    /**
     * The cached image for an http(s) GET of an image, or null to let the WebView load it itself.
     */
    public WebResourceResponse intercept(WebResourceRequest request) {
        Uri uri = request.getUrl();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        if (!"GET".equalsIgnoreCase(request.getMethod()) || mimeType == null || !mimeType.startsWith("image/")
                || uri.getScheme() == null || !uri.getScheme().startsWith("http")) {
            return null;
        }
        String url = uri.toString();
        try {
            File file = cache.get(url);
            if (file == null) {
                Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                if (!response.isSuccessful()) {
                    return null;
                }
                file = cache.file(url);
                try (InputStream in = response.body().byteStream()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                cache.trim();
            }
            return new WebResourceResponse(mimeType, null, new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }
}
