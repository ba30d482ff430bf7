// Stand-in for HybridCache's HybridCacheManager (not served here): asks each interceptor in turn
// for a WebView request.
package tech.easily.hybridcache.lib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.util.ArrayList;
import java.util.List;

public class HybridCacheManager {
    private final List<ImageInterceptor> interceptors = new ArrayList<>();

    public void addCacheInterceptor(ImageInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    public WebResourceResponse interceptWebResRequest(WebResourceRequest request) {
        for (ImageInterceptor interceptor : interceptors) {
            WebResourceResponse response = interceptor.intercept(request);
            if (response != null) {
                return response;
            }
        }
        return null;
    }
}
