/*
 * Serves one HTTP route by reading the required numeric query parameter id and passing it to
 * afterSchoolByQzId on the ClassController given at construction. The controller's
 * CommonReturnType becomes the response body. onHandle first collects the per-request state
 * (Android context, message converter, multipart view, body) and then validates id, so the
 * controller only ever receives a non-null Long.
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

public final class ClassControllerAfterSchoolByQzIdHandler extends MappingHandler {

    /**
     * Holds the same object the superclass receives as realHandler. It is cast to ClassController
     * on each request, so a host of another type fails with ClassCastException when a request
     * arrives, not at construction.
     */
    private Object mHost;

    public ClassControllerAfterSchoolByQzIdHandler(Object realHandler, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(realHandler, mapping, addition, crossOrigin);
        this.mHost = realHandler;
    }

    @Override
    protected View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
        // The android.context attribute is cast directly, so a value of another type there throws
        // ClassCastException before any parameter is checked.
        Context context = (Context) request.getAttribute("android.context");
        String requestPath = request.getPath();
        HttpMethod requestMethod = request.getMethod();
        Object converterAttribute = request.getAttribute("http.message.converter");
        MessageConverter messageConverter = null;
        if (converterAttribute instanceof MessageConverter) {
            messageConverter = (MessageConverter) converterAttribute;
        }
        
        MultipartRequest multipartRequest = null;
        if (request instanceof MultipartRequest) {
            multipartRequest = (MultipartRequest) request;
        }
        
        RequestBody requestBody = null;
        if (requestMethod.allowBody()) {
            requestBody = request.getBody();
        }
        
        // get path variable if @PathVariable exists 
        getPathVariable(requestPath);


        Long id = null;
        String idString = request.getParameter("id");
        // TextUtils.isEmpty is true for both null and "", so an absent parameter and "?id=" are
        // both reported as missing.
        if (TextUtils.isEmpty(idString)) {
            throw new ParamMissingException("id");
        }
        if (idString != null) {
            try {
                // Long.valueOf does no trimming or rounding. "42" gives 42L, but " 42", "4.2" or
                // "9223372036854775808" (one past Long.MAX_VALUE) throw NumberFormatException,
                // which is rewrapped as a parameter validation error.
                id = Long.valueOf(idString);
            } catch (Throwable e) {
                throw new ParamValidateException(e);
            }
        }

        CommonReturnType result = ((ClassController) mHost).afterSchoolByQzId(id);
        // The true flag marks the result as a REST body to be written through the message
        // converter rather than a view name to resolve.
        return new ObjectView(true, result);
    }

}
