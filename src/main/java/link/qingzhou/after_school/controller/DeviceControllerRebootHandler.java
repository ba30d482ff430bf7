/*
 * Handles a reboot request by calling the host controller's reboot method and returning its result
 * as the response body. The framework calls onHandle for each matched request. The controller call
 * itself takes nothing from the request.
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

/**
 * Request handler bound to one Mapping; the superclass keeps the host, mapping, addition and
 * cross-origin settings given at construction.
 */
public final class DeviceControllerRebootHandler extends MappingHandler {

    private Object mHost;

    public DeviceControllerRebootHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(host, mapping, addition, crossOrigin);

        // Stored as Object and cast on each request, so the host passed in must be a
        // DeviceController or every call fails with ClassCastException.
        this.mHost = host;
    }

    @Override
    protected View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
        Context context = (Context) request.getAttribute("android.context");
        String path = request.getPath();
        HttpMethod method = request.getMethod();

        MessageConverter converter = null;
        Object messageConverter = request.getAttribute("http.message.converter");
        if (messageConverter != null && messageConverter instanceof MessageConverter) {
            converter = (MessageConverter) messageConverter;
        }

        MultipartRequest multipartRequest = null;
        if (request instanceof MultipartRequest) {
            multipartRequest = (MultipartRequest) request;
        }
        RequestBody body = null;
        if (method.allowBody()) {
            body = request.getBody();
        }

        Map<String, String> pathVariables = getPathVariable(path);    

        CommonReturnType body2 = ((DeviceController) mHost).reboot();

        // The true flag marks the result as a response body to be written out through the message
        // converter, not as a view name.
        return new ObjectView(true, body2);
    }
}
