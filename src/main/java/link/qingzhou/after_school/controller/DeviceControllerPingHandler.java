/*
 * Reads the optional query or form parameter "add", defaults it to an empty string, and passes it
 * to DeviceController.ping. The controller's CommonReturnType becomes the response body. Unlike
 * the upload and HDMI config handlers, a missing value never rejects the request.
 */
package link.qingzhou.after_school.controller;

import android.content.Context;
import android.text.TextUtils;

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

public final class DeviceControllerPingHandler extends MappingHandler {

    /**
     * Controller held for dispatch. It is cast to DeviceController per request, so a host of
     * another type throws there.
     */
    private Object mHost;

    public DeviceControllerPingHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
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
        if (request instanceof MultipartRequest) {
            multipartRequest = (MultipartRequest) request;
        }
        RequestBody requestBody = null;
        if (method.allowBody()) {
            requestBody = request.getBody();
        }
        Map<String, String> pathVariables = getPathVariable(path);

        // getParameter gives null when "add" is absent.
        String add = request.getParameter("add");
        // TextUtils.isEmpty is true for both null and "", so the controller never receives null. A
        // request with no "add" and one with "add=" both pass "", while "add=abc" passes "abc".
        if(TextUtils.isEmpty(add)) add="";
        try {
            // Because add is a non-null String at this point, String.valueOf returns the same
            // text. Any Throwable from the conversion is rethrown as ParamValidateException, so it
            // surfaces as a parameter error.
            add = String.valueOf(add);
        } catch (Throwable th) {
            throw new ParamValidateException(th);
        }

        CommonReturnType commonReturnType = ((DeviceController) mHost).ping(add);
        // Passing true makes the ping result a response body for the message converter.
        return new ObjectView(true, commonReturnType);
    }
}
