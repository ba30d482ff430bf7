/*
 * Adapts an HTTP request to ClassController.savePeriod by turning the request body into a single
 * ClassVO and returning the controller's CommonReturnType as the response object. onHandle reads
 * the converter from a request attribute and the body only for methods that allow one, then
 * converts the body to ClassVO. A missing converter, a missing body or a null conversion result
 * raises BodyMissingException before the controller is reached.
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

import link.qingzhou.after_school.model.ClassVO;
import link.qingzhou.after_school.response.CommonReturnType;

/**
 * Delegate for method savePeriod.
 */
public final class ClassControllerSavePeriodHandler extends MappingHandler {

    /**
     * This host is cast to ClassController on each request, so it must be an instance of that
     * class.
     */
    private Object mHost;

    public ClassControllerSavePeriodHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(host, mapping, addition, crossOrigin);
        this.mHost = host;
    }

    @Override
    protected View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
        Context context = (Context) request.getAttribute(HttpRequest.ANDROID_CONTEXT);
        String path = request.getPath();
        HttpMethod method = request.getMethod();

        MessageConverter converter = null;
        Object convertAttribute = request.getAttribute(HttpRequest.HTTP_MESSAGE_CONVERTER);
        // converter stays null unless the attribute is a MessageConverter; the null check is
        // already implied by instanceof.
        if (convertAttribute != null && convertAttribute instanceof MessageConverter) {
            converter = (MessageConverter) convertAttribute;
        }

        MultipartRequest multiRequest = null;
        if (request instanceof MultipartRequest) {
            multiRequest = (MultipartRequest) request;
        }

        RequestBody body = null;
        // Bodyless methods leave body null, which leads to BodyMissingException below.
        if (method.allowBody()) {
            body = request.getBody();
        }

        // The result is discarded; no path variable feeds the call.
        getPathVariable(path);

        ClassVO value0 = null;
        if (converter != null && body != null) {
            // TypeWrapper captures ClassVO as a Type so the converter knows the target class for
            // this content type.
            Type value0Type = new TypeWrapper<ClassVO>(){}.getType();
            value0 = (ClassVO) converter.convert(body.stream(), body.contentType(), value0Type);
        }

        if (value0 == null) {
            throw new BodyMissingException();
        }

        CommonReturnType result = ((ClassController)mHost).savePeriod( value0 );
        // Exceptions from savePeriod are not caught here and propagate out of onHandle to the
        // framework.
        return new ObjectView(true, result);
    }
}
