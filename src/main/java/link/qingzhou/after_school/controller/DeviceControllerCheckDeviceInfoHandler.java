/*
 * Serves one mapped route by taking the multipart part named "file" from the request and handing
 * it to DeviceController.checkDeviceInfo. The CommonReturnType the controller returns becomes the
 * response object. Beyond unpacking the request, the handler itself only checks that the file is
 * present and casts the host to the controller type.
 */
package link.qingzhou.after_school.controller;

import android.content.Context;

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
import com.yanzhenjie.andserver.http.multipart.MultipartFile;
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;

import java.util.Map;

import link.qingzhou.after_school.response.CommonReturnType;

public final class DeviceControllerCheckDeviceInfoHandler extends MappingHandler {

    /**
     * Controller instance given at construction. It is cast to DeviceController on every request,
     * so a host of another type fails with ClassCastException when a request is handled, not when
     * the handler is built.
     */
    private Object mHost;

    public DeviceControllerCheckDeviceInfoHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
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
        // Only a multipart request can carry file parts. For any other request this stays null,
        // and the file lookup below yields null.
        if (request instanceof MultipartRequest) {
            multipartRequest = (MultipartRequest) request;
        }
        RequestBody requestBody = null;
        if (method.allowBody()) {
            requestBody = request.getBody();
        }
        Map<String, String> pathVariables = getPathVariable(path);

        MultipartFile file = (multipartRequest != null ? multipartRequest.getFile("file") : null);

        // A non-multipart request and a multipart request with no "file" part both end here.
        // Either way the client gets a missing-parameter error for "file", and the controller is
        // never called.
        if (file == null) {
            throw new ParamMissingException("file");
        }

        CommonReturnType commonReturnType = ((DeviceController) mHost).checkDeviceInfo(file);
        // The true flag marks the result as a response body, written out through the message
        // converter instead of being resolved as a view name.
        return new ObjectView(true, commonReturnType);
    }
}
