/*
 * Turns the request body into an HdmiConfig and passes it to DeviceController.hdmiConfig. The
 * controller's CommonReturnType is sent back as the response body. Deserialization uses the
 * message converter found in the request attributes and the body's own content type. Any path that
 * leaves no HdmiConfig aborts with a missing-body error before the controller runs.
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

import link.qingzhou.after_school.config.HdmiConfig;
import link.qingzhou.after_school.response.CommonReturnType;

public final class DeviceControllerHdmiConfigHandler extends MappingHandler {

    /**
     * Controller reference. It is cast to DeviceController on each request, where a host of
     * another type throws ClassCastException.
     */
    private Object mHost;

    public DeviceControllerHdmiConfigHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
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

        HdmiConfig config = null;
        // Both a converter and a body are needed. A bodiless method or an absent converter skips
        // conversion and leaves config null.
        if (messageConverter != null && requestBody != null) {
            // The anonymous TypeWrapper subclass keeps the HdmiConfig type available at runtime,
            // so the converter knows what to build.
            Type wrapperType = new TypeWrapper<HdmiConfig>() {
            }.getType();
            // The body is read as a stream together with its declared content type, and the
            // converter decides how to parse it.
            config = (HdmiConfig) messageConverter.convert(requestBody.stream(), requestBody.contentType(), wrapperType);
        }
        // This catches three cases: no converter, no body, or a converter that returned null. Each
        // is reported as a missing body.
        if (config == null) {
            throw new BodyMissingException();
        }

        CommonReturnType commonReturnType = ((DeviceController) mHost).hdmiConfig(config);
        // true makes the CommonReturnType a response body for the converter to write.
        return new ObjectView(true, commonReturnType);
    }
}
