/*
 * Decodes the request body into an AfterSchoolConfig and passes it to the host controller's
 * setConfig, returning that result as the response body. The body is decoded by the message
 * converter stored on the request. The request therefore needs both a converter and a method that
 * carries a body, or the handler rejects it before the controller is reached.
 */
package link.qingzhou.after_school.controller;

import android.content.Context;

import com.yanzhenjie.andserver.error.BodyMissingException;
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
import com.yanzhenjie.andserver.util.TypeWrapper;

import java.lang.reflect.Type;
import java.util.Map;

import link.qingzhou.after_school.config.AfterSchoolConfig;
import link.qingzhou.after_school.response.CommonReturnType;

public final class DeviceControllerSetConfigHandler extends MappingHandler {

    private Object mHost;

    public DeviceControllerSetConfigHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(host, mapping, addition, crossOrigin);

        this.mHost = host;
    }

    @Override
    protected View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
        Context context = (Context) request.getAttribute("android.context");
        String path = request.getPath();
        HttpMethod method = request.getMethod();

        // The converter comes from a request attribute; if it is absent or of another type,
        // converter stays null and the body cannot be decoded.
        MessageConverter converter = null;
        Object messageConverter = request.getAttribute("http.message.converter");
        if (messageConverter != null && messageConverter instanceof MessageConverter) {
            converter = (MessageConverter) messageConverter;
        }

        MultipartRequest multipartRequest = null;
        if (request instanceof MultipartRequest) {
            multipartRequest = (MultipartRequest) request;
        }
        // Methods that carry no body, such as GET, leave body null, which also ends in
        // BodyMissingException below.
        RequestBody body = null;
        if (method.allowBody()) {
            body = request.getBody();
        }

        Map<String, String> pathVariables = getPathVariable(path);


        AfterSchoolConfig openHmiRequestBody = null;
        if (converter != null && body != null) {
            // The anonymous TypeWrapper subclass captures the generic type so the converter knows
            // to build an AfterSchoolConfig.
            Type responseType = new TypeWrapper<AfterSchoolConfig>() {
            }.getType();
            openHmiRequestBody = converter.convert(body.stream(), body.contentType(), responseType);
        }
        // One check covers a missing converter, a missing body and a converter that returns null.
        if (openHmiRequestBody == null) throw new BodyMissingException();

        // The host must be a DeviceController, as in the other device handlers.
        CommonReturnType body2 = ((DeviceController) mHost).setConfig(openHmiRequestBody);

        return new ObjectView(true, body2);
    }
}
