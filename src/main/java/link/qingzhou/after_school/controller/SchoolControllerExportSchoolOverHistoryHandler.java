/*
 * Handles the POST route /school/export/schoolOverHistory. It reads the message converter that the
 * server places on the request and the request body. Together they deserialize the body into an
 * AfterSchoolPageRequest, which is passed to the controller's exportSchoolOverHistory. If there is
 * no converter or no body, or the conversion yields null, BodyMissingException is thrown and the
 * controller is never called.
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

import link.qingzhou.after_school.model.AfterSchoolPageRequest;
import link.qingzhou.after_school.response.CommonReturnType;

/**
 * Handler for the export route; it is the only handler shown here that needs a request body.
 */
public final class SchoolControllerExportSchoolOverHistoryHandler extends MappingHandler {
    private Object mHost;

    public SchoolControllerExportSchoolOverHistoryHandler(Object host, Mapping mapping,
            Addition addition, CrossOrigin origin) {
        super(host, mapping, addition, origin);
        mHost = host;
    }

    @Override
    protected View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
        Context context = (Context) request.getAttribute("android.context");

        String path = request.getPath();
        HttpMethod method = request.getMethod();
        Object converterAttr = request.getAttribute("http.message.converter");
        // The converter is taken from a request attribute; when it is absent or of another type,
        // converter0 is null and the request ends in BodyMissingException below.
        MessageConverter converter0 = (converterAttr != null &&
            converterAttr instanceof MessageConverter) ?
            (MessageConverter) converterAttr : null;

        if (request instanceof MultipartRequest) {
            MultipartRequest multipartRequest = (MultipartRequest) request;
        }

        // POST allows a body, so reqBody is normally present on this route.
        RequestBody reqBody = method.allowBody() ? request.getBody() : null;

        getPathVariable(path);

        AfterSchoolPageRequest __pr = null;
        // Both a converter and a body are required before conversion is attempted; missing either
        // leaves __pr null.
        if (converter0 != null && reqBody != null)
        {
            // An anonymous TypeWrapper subclass captures AfterSchoolPageRequest as a reflective
            // Type, and the converter uses that Type to pick the target class.
            Type type = new TypeWrapper<AfterSchoolPageRequest>()
            {
            }.getType();
            // The stream and content type come from the same body, so the converter decodes
            // according to the declared media type. An exception thrown by convert propagates out
            // of onHandle.
            __pr = (AfterSchoolPageRequest) converter0.convert(reqBody.stream(), reqBody.contentType(), type);
        }

        // This single check covers all failure paths: no converter, no body, or a converter that
        // returned null.
        if (__pr == null) { throw new BodyMissingException(); }

        CommonReturnType __result = ((SchoolController) mHost)
            .exportSchoolOverHistory(__pr);
        return new ObjectView(true, __result);
    }
}
