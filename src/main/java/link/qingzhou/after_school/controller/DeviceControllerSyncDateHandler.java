/*
 * Reads the required "diff" request parameter, converts it to a Long through the request's message
 * converter, and passes it to the host controller's syncDate. The controller's result is returned
 * as the response body. A missing or empty parameter stops the request with ParamMissingException
 * before any conversion.
 */
package link.qingzhou.after_school.controller;

import android.content.Context;
import android.text.TextUtils;

import com.yanzhenjie.andserver.error.ParamMissingException;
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
import com.yanzhenjie.andserver.util.MediaType;
import com.yanzhenjie.andserver.util.TypeWrapper;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Type;
import java.util.Map;

import link.qingzhou.after_school.response.CommonReturnType;

public final class DeviceControllerSyncDateHandler extends MappingHandler {

    private Object mHost;

    public DeviceControllerSyncDateHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(host, mapping, addition, crossOrigin);

        this.mHost = host;
    }

    @Override
    protected View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
        Context context = (Context) request.getAttribute("android.context");
        String path = request.getPath();
        HttpMethod method = request.getMethod();

        // This converter, taken from a request attribute, is the only way diff gets a value;
        // without one the controller receives null.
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

        String diff_tmp = request.getParameter("diff");
        // TextUtils.isEmpty is true for both null and "", so an absent parameter and an empty one
        // are rejected alike.
        if (TextUtils.isEmpty(diff_tmp)) throw new ParamMissingException("diff");

        Long diff = null;
        // After the throw above diff_tmp is known to be non-empty, so only the converter's
        // presence decides whether diff is set.
        if (converter != null && !TextUtils.isEmpty(diff_tmp)) {
            Type responseType = new TypeWrapper<Long>() {
            }.getType();
            // The parameter text is wrapped as a plain-text stream so the converter parses it like
            // a body; for example diff=3600 yields the bytes of "3600", which becomes 3600L if the
            // converter reads plain-text numbers.
            diff = converter.convert(new ByteArrayInputStream(diff_tmp.getBytes()), MediaType.TEXT_PLAIN, responseType);
        }

        // diff may still be null here when no converter was registered.
        CommonReturnType body2 = ((DeviceController) mHost).syncDate(diff);

        return new ObjectView(true, body2);
    }
}
