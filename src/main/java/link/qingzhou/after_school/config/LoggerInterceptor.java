/*
 * Writes one debug line per incoming HTTP request, the method followed by the URI, before the
 * request reaches its route handler.
 */
package link.qingzhou.after_school.config;

import android.util.Log;

import com.yanzhenjie.andserver.framework.HandlerInterceptor;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;

/**
 * Logs each request and lets it through.
 */
public class LoggerInterceptor implements HandlerInterceptor {
    private static final String TAG = "LoggerInterceptor";

    @Override
    public boolean onIntercept(HttpRequest request, HttpResponse response, RequestHandler handler) {
        Log.d(TAG, request.getMethod() + " " + request.getURI());
        // False means the request is not intercepted, so routing continues to the handler as
        // usual; true would end the request here.
        return false;
    }
}
