/*
 * Routes its mapped request to DeviceController.getDeviceInfo(), which takes no input from the
 * request. The CommonReturnType it yields goes out as the response body. The steps before the call
 * only unpack request attributes, body and path variables.
 */
package link.qingzhou.after_school.controller;

import android.content.Context;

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

public final class DeviceControllerGetDeviceInfoHandler extends MappingHandler {

    /**
     * Controller kept for dispatch. It is cast to DeviceController per request, where a mismatched
     * host throws ClassCastException.
     */
    private Object mHost;

    public DeviceControllerGetDeviceInfoHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(host, mapping, addition, crossOrigin);
        this.mHost = host;
    }

    @Override
    protected View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
        Context context = (Context) request.getAttribute("android.context");
        String path = request.getPath();
        HttpMethod method = request.getMethod();
        Object attributeMessageConverter = request.getAttribute("http.message.converter");
        MessageConverter messageConverter = null;
        // Stays null when no converter is attached or the attached object is of another type.
        if (attributeMessageConverter != null && attributeMessageConverter instanceof MessageConverter) {
            messageConverter = (MessageConverter) attributeMessageConverter;
        }
        MultipartRequest multipartRequest = null;
        if (request instanceof MultipartRequest) {
            multipartRequest = (MultipartRequest) request;
        }
        RequestBody requestBody = null;
        // requestBody is read only when the method permits a body, so it stays null for the rest.
        if (method.allowBody()) {
            requestBody = request.getBody();
        }
        Map<String, String> pathVariables = getPathVariable(path);

        CommonReturnType commonReturnType = ((DeviceController) mHost).getDeviceInfo();
        // Marked as a response body with true, so the message converter writes the
        // CommonReturnType out instead of a view being resolved.
        return new ObjectView(true, commonReturnType);
    }
}
