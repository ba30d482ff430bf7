/*
 * Binds the query or form parameters "id" and "disable" to
 * ClassController.updateClassDisableStatus and returns its CommonReturnType as the response
 * object. After the shared setup steps, each parameter is checked for presence and then parsed.
 * "id" is parsed with Long.valueOf and "disable" with Integer.valueOf, in that order. An absent or
 * empty value raises ParamMissingException naming the parameter, and a value that fails to parse
 * raises ParamValidateException wrapping the parse error.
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
 * Delegate for method updateClassDisableStatus.
 */
public final class ClassControllerUpdateClassDisableStatusHandler extends MappingHandler {

    /**
     * This host is cast to ClassController on each request.
     */
    private Object mHost;

    public ClassControllerUpdateClassDisableStatusHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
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
        // The converter is found but unused here, since both arguments come from parameters rather
        // than the body.
        if (convertAttribute != null && convertAttribute instanceof MessageConverter) {
            converter = (MessageConverter) convertAttribute;
        }

        MultipartRequest multiRequest = null;
        if (request instanceof MultipartRequest) {
            multiRequest = (MultipartRequest) request;
        }

        RequestBody body = null;
        if (method.allowBody()) {
            body = request.getBody();
        }

        // The return value is discarded; neither argument comes from the path.
        getPathVariable(path);

        Long value0 = null;
        String value0Param = request.getParameter("id");
        // TextUtils.isEmpty treats a missing parameter (null) and an empty string alike, so both
        // report "id" as missing.
        if (TextUtils.isEmpty(value0Param)) {
            throw new ParamMissingException("id");
        }

        try {
            // For example, "42" yields 42L, while "abc", "1.5" or a number beyond the long range
            // throws NumberFormatException, which is rewrapped as ParamValidateException.
            value0 = Long.valueOf(value0Param);
        } catch (Throwable throwable) {
            throw new ParamValidateException(throwable);
        }

        Integer value1 = null;
        String value1Param = request.getParameter("disable");
        // "id" is validated first, so a request lacking both parameters reports only "id".
        if (TextUtils.isEmpty(value1Param)) {
            throw new ParamMissingException("disable");
        }

        try {
            // "1" yields 1 and "0" yields 0; this method applies no range check, so any int such
            // as 7 or -3 is passed on.
            value1 = Integer.valueOf(value1Param);
        } catch (Throwable throwable) {
            throw new ParamValidateException(throwable);
        }

        // Both arguments are non-null here, because every failing path above throws.
        CommonReturnType result = ((ClassController)mHost).updateClassDisableStatus( value0, value1 );
        return new ObjectView(true, result);
    }
}
