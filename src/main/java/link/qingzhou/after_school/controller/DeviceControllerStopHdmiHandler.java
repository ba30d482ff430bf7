/*
 * Handles a request to stop HDMI by calling the host controller's stopHdmi and returning its
 * result as the response body. The framework calls onHandle once per matched request. The
 * controller call uses no data from the request.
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
 * Request handler for a single Mapping; routing data and cross-origin settings go to the
 * superclass at construction.
 */
public final class DeviceControllerStopHdmiHandler extends MappingHandler {

    private Object mHost;

    public DeviceControllerStopHdmiHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(host, mapping, addition, crossOrigin);

        // Kept as Object and cast back on every request, so the host supplied here must be a
        // DeviceController or each call throws ClassCastException.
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

        CommonReturnType body2 = ((DeviceController) mHost).stopHdmi();

        // Passing true makes the framework serialize the returned object through the message
        // converter instead of resolving it as a view.
        return new ObjectView(true, body2);
    }
}
