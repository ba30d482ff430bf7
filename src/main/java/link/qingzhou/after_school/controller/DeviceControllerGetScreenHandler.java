/*
 * Answers its mapped route with whatever ResponseBody DeviceController.getScreen() builds. This
 * differs from the sibling handlers, which return a CommonReturnType. The request is unpacked in
 * the same way as in the other handlers, but nothing from it is passed to the controller.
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
import com.yanzhenjie.andserver.http.ResponseBody;
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;

import java.util.Map;

public final class DeviceControllerGetScreenHandler extends MappingHandler {

    /**
     * Controller passed in at construction. It is cast to DeviceController on each request and
     * throws ClassCastException if the host is of another type.
     */
    private Object mHost;

    public DeviceControllerGetScreenHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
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
        if (attributeMessageConverter != null && attributeMessageConverter instanceof MessageConverter) {
            messageConverter = (MessageConverter) attributeMessageConverter;
        }
        MultipartRequest multipartRequest = null;
        // Non-multipart requests leave this null.
        if (request instanceof MultipartRequest) {
            multipartRequest = (MultipartRequest) request;
        }
        RequestBody requestBody = null;
        if (method.allowBody()) {
            requestBody = request.getBody();
        }
        Map<String, String> pathVariables = getPathVariable(path);

        // The controller hands back a ResponseBody itself instead of a CommonReturnType, so the
        // handler adds no wrapping of its own.
        ResponseBody responseBody = ((DeviceController) mHost).getScreen();
        // The ResponseBody is placed in the view as-is, with true flagging it as response content
        // rather than a view name.
        return new ObjectView(true, responseBody);
    }
}
