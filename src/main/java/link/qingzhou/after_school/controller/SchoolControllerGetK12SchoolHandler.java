/*
 * Handles the GET route /school/getK12School. It requires two query parameters, schoolId and
 * baseApi, checks them in that order, and passes both as strings to the shared controller's
 * getK12School. A parameter that is absent or empty stops the request with ParamMissingException
 * naming that parameter, before the controller is reached. The controller's CommonReturnType is
 * returned in an ObjectView.
 */
package link.qingzhou.after_school.controller;

import android.content.Context;
import android.text.TextUtils;

import com.yanzhenjie.andserver.error.ParamMissingException;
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

import link.qingzhou.after_school.response.CommonReturnType;

/**
 * Handler for the getK12School route, created by the adapter with the shared controller.
 */
public final class SchoolControllerGetK12SchoolHandler extends MappingHandler {
    private Object mHost;

    public SchoolControllerGetK12SchoolHandler(Object host, Mapping mapping, Addition addition,
            CrossOrigin origin) {
        super(host, mapping, addition, origin);
        mHost = host;
    }

    @Override
    protected View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
        Context context = (Context) request.getAttribute("android.context");

        String path = request.getPath();
        HttpMethod method = request.getMethod();
        Object converterAttr = request.getAttribute("http.message.converter");
        MessageConverter converter0 = (converterAttr != null &&
            converterAttr instanceof MessageConverter) ?
            (MessageConverter) converterAttr : null;

        if (request instanceof MultipartRequest) {
            MultipartRequest multipartRequest = (MultipartRequest) request;
        }

        // As a GET route, reqBody is null; the inputs come only from query parameters.
        RequestBody reqBody = method.allowBody() ? request.getBody() : null;

        getPathVariable(path);

        String __p0 = request.getParameter("schoolId");
        // TextUtils.isEmpty is true for both null and a zero-length string, so a missing schoolId
        // and schoolId= with no value are rejected alike.
        if (TextUtils.isEmpty(__p0))
        {
            // schoolId is checked first, so when both parameters are missing the exception names
            // schoolId and baseApi is never looked at.
            throw new ParamMissingException("schoolId");
        }
        String schoolId = null;
        try
        {
            // String.valueOf on a non-null String returns the same text; the try/catch turns any
            // failure of this conversion into ParamValidateException.
            schoolId = String.valueOf(__p0);
        }
        catch (Throwable e)
        {
            throw new ParamValidateException(e);
        }
        String __p1 = request.getParameter("baseApi");
        // The same emptiness rule applies to baseApi: ?schoolId=7&baseApi= passes the first check
        // and then throws ParamMissingException("baseApi").
        if (TextUtils.isEmpty(__p1))
        {
            throw new ParamMissingException("baseApi");
        }
        String baseApi = null;
        try
        {
            baseApi = String.valueOf(__p1);
        }
        catch (Throwable e)
        {
            throw new ParamValidateException(e);
        }

        // Only when both values are non-empty does the controller run. For example,
        // ?schoolId=7&baseApi=x calls getK12School("7", "x").
        CommonReturnType __result = ((SchoolController) mHost)
            .getK12School(schoolId, baseApi);

        // The controller's result is wrapped in an ObjectView with the flag set to true, for the
        // framework to write as the response.
        return new ObjectView(true, __result);
    }
}
