/*
 * Serves one AndServer route by reading the required query parameters schoolId and baseApi and
 * passing both strings to the host SchoolController's getLocation. The framework builds the
 * handler with the controller as host, then calls onHandle for each matched request. A request is
 * rejected before the controller is reached when either parameter is absent or empty. The returned
 * CommonReturnType is wrapped in an ObjectView for the framework to write out.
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

import java.util.Map;

import link.qingzhou.after_school.response.CommonReturnType;

public final class SchoolControllerGetLocationHandler extends MappingHandler {

    /**
     * The controller instance given at construction. onHandle casts it to SchoolController, so
     * building this handler with any other host fails with ClassCastException on the first
     * request.
     */
    private Object mHost;

    public SchoolControllerGetLocationHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(host, mapping, addition, crossOrigin);
        mHost = host;
    }

    @Override
    protected View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
        Context androidContext = (Context) request.getAttribute("android.context");

        // Extract.
        String requestPath = request.getPath();
        HttpMethod requestMethod = request.getMethod();

        // Binding.
        // Message.
        Object converterObject = request.getAttribute("http.message.converter");
        MessageConverter messageConverter = null;
        // messageConverter stays null when the attribute is absent or holds another type.
        if (converterObject != null && converterObject instanceof MessageConverter) {
            messageConverter = (MessageConverter) converterObject;
        }

        // File.
        MultipartRequest multiRequest = null;
        if (request instanceof MultipartRequest) {
            multiRequest = (MultipartRequest) request;
        }

        // Body.
        RequestBody requestBody = null;
        // The body is read only for methods that permit one, such as POST; for GET it stays null.
        if (requestMethod.allowBody()) {
            requestBody = request.getBody();
        }

        Map<String, String> pathVariable = getPathVariable(requestPath);

        // Query.
        Object _schoolId;
        String schoolId_ = request.getParameter("schoolId");
        // TextUtils.isEmpty is true for both a null and an empty value, so a request without
        // schoolId, or with schoolId=, fails here with ParamMissingException.
        if (TextUtils.isEmpty(schoolId_)) throw new ParamMissingException("schoolId"); else _schoolId = schoolId_;
        String schoolId;
        try {
            schoolId = String.valueOf(_schoolId);
        } catch (Throwable e) {
            throw new ParamValidateException(e);
        }
        
        // Query.
        Object _baseApi;
        String baseApi_ = request.getParameter("baseApi");
        // Checked after schoolId, so a request missing both reports schoolId as the missing
        // parameter.
        if (TextUtils.isEmpty(baseApi_)) throw new ParamMissingException("baseApi"); else _baseApi = baseApi_;
        String baseApi;
        try {
            baseApi = String.valueOf(_baseApi);
        } catch (Throwable e) {
            throw new ParamValidateException(e);
        }
        
        // Call Controller.
        
        SchoolController controller = (SchoolController) mHost;
        // Both values reach the controller exactly as sent, with no trimming or conversion; for
        // example, schoolId=12 arrives as the string "12".
        CommonReturnType result = controller.getLocation(schoolId, baseApi);
        
        return new ObjectView(true, result);
    }
}
