/*
 * Serves one AndServer route that takes a required url query parameter and passes it as text to
 * the host SchoolController's updateWebsiteUrl, then returns the CommonReturnType in an
 * ObjectView. The handler checks only that the value is present and non-empty; it does not parse
 * the text as a URL.
 */
package link.qingzhou.after_school.controller;

import android.content.Context;
import android.text.TextUtils;

import com.yanzhenjie.andserver.error.ParamMissingException;
import com.yanzhenjie.andserver.error.ParamValidateException;
import com.yanzhenjie.andserver.framework.MessageConverter;
import com.yanzhenjie.andserver.framework.cross.CrossOrigin;
import com.yanzhenjie.andserver.framework.handler.MappingHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.view.ObjectView;
import com.yanzhenjie.andserver.framework.view.View;
import com.yanzhenjie.andserver.http.HttpMethod;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.RequestBody;
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;

import java.util.Map;

import link.qingzhou.after_school.response.CommonReturnType;

public final class SchoolControllerUpdateWebsiteUrlHandler extends MappingHandler {

    /**
     * The controller the framework registered for this route, cast to SchoolController when a
     * request is handled.
     */
    private Object mHost;

    public SchoolControllerUpdateWebsiteUrlHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(host, mapping, addition, crossOrigin);
        mHost = host;
    }

    @Override
    protected View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
        Context androidContext = (Context) request.getAttribute("android.context");

        // Extract.
        String requestPath = request.getPath();
        HttpMethod requestMethod = request.getMethod();

        // Binding.
        // Message.
        Object converterObject = request.getAttribute("http.message.converter");
        MessageConverter messageConverter = null;
        if (converterObject != null && converterObject instanceof MessageConverter) {
            messageConverter = (MessageConverter) converterObject;
        }

        // File.
        MultipartRequest multiRequest = null;
        if (request instanceof MultipartRequest) {
            multiRequest = (MultipartRequest) request;
        }

        // Body.
        RequestBody requestBody = null;
        if (requestMethod.allowBody()) {
            // Read only for methods that allow a body; the url itself always comes from the query
            // string.
            requestBody = request.getBody();
        }

        Map<String, String> pathVariable = getPathVariable(requestPath);

        // Query.
        Object _url;
        String url_ = request.getParameter("url");
        // An absent or empty url gives ParamMissingException naming url, before the controller is
        // called.
        if (TextUtils.isEmpty(url_)) throw new ParamMissingException("url"); else _url = url_;
        String url;
        try {
            // The text is kept as it is, so url=abc is forwarded as "abc"; any non-empty text is
            // accepted.
            url = String.valueOf(_url);
        } catch (Throwable e) {
            throw new ParamValidateException(e);
        }
        
        // Call Controller.
        
        SchoolController controller = (SchoolController) mHost;
        // The controller receives a non-null, non-empty String.
        CommonReturnType result = controller.updateWebsiteUrl(url);
        
        // The true flag marks the result as REST output for the framework to serialize as the
        // response body.
        return new ObjectView(true, result);
    }
}
