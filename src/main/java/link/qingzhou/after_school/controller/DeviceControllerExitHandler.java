/*
 * Maps its route onto DeviceController.exit(), passing nothing from the request. It wraps the
 * controller's CommonReturnType as the response body. The request unpacking before the call
 * mirrors that of the other device handlers.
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

public final class DeviceControllerExitHandler extends MappingHandler {

    /**
     * Reference to the controller supplied at construction. It is cast to DeviceController at call
     * time, so a host of any other type fails only once a request arrives.
     */
    private Object mHost;

    public DeviceControllerExitHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(host, mapping, addition, crossOrigin);
        this.mHost = host;
    }

    @Override
    protected View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
        // Context stored by the server as a request attribute. A value of any other type stored
        // under that key would make this cast throw.
        Context context = (Context) request.getAttribute("android.context");
        String path = request.getPath();
        HttpMethod method = request.getMethod();
        Object attributeMessageConverter = request.getAttribute("http.message.converter");
        MessageConverter messageConverter = null;
        if (attributeMessageConverter != null && attributeMessageConverter instanceof MessageConverter) {
            messageConverter = (MessageConverter) attributeMessageConverter;
        }
        MultipartRequest multipartRequest = null;
        if (request instanceof MultipartRequest) {
            multipartRequest = (MultipartRequest) request;
        }
        RequestBody requestBody = null;
        // Methods that do not allow a body never have getBody() called, leaving requestBody null.
        if (method.allowBody()) {
            requestBody = request.getBody();
        }
        Map<String, String> pathVariables = getPathVariable(path);

        CommonReturnType commonReturnType = ((DeviceController) mHost).exit();
        // true tells the view layer to treat the CommonReturnType as a response body for the
        // message converter.
        return new ObjectView(true, commonReturnType);
    }
}
