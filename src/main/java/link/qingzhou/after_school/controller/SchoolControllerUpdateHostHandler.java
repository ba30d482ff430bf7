/*
 * Serves one AndServer route that takes a required query parameter named host and hands it to the
 * host SchoolController's updateHost, returning the CommonReturnType inside an ObjectView. Request
 * context, converter, body and path variables are collected first, as in the other handlers of
 * this package. Only the query parameter feeds the controller call.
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

public final class SchoolControllerUpdateHostHandler extends MappingHandler {

    /**
     * Not to be confused with the host query parameter: this is the controller object the
     * framework passed in, cast to SchoolController when a request arrives.
     */
    private Object mHost;

    public SchoolControllerUpdateHostHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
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
            requestBody = request.getBody();
        }

        Map<String, String> pathVariable = getPathVariable(requestPath);

        // Query.
        Object _host;
        String host_ = request.getParameter("host");
        // A request with host= or with no host at all fails here with ParamMissingException, so
        // updateHost never receives null or an empty string.
        if (TextUtils.isEmpty(host_)) throw new ParamMissingException("host"); else _host = host_;
        String host;
        try {
            // For a non-null String, String.valueOf returns the same value, so host=abc is
            // forwarded as "abc"; no format check is made on it.
            host = String.valueOf(_host);
        } catch (Throwable e) {
            throw new ParamValidateException(e);
        }
        
        // Call Controller.
        
        SchoolController controller = (SchoolController) mHost;
        // The parameter value goes to the controller as sent, with no trimming.
        CommonReturnType result = controller.updateHost(host);
        
        return new ObjectView(true, result);
    }
}
