/*
 * Serves one AndServer route that needs both a schoolName query parameter and a request body
 * converted into a SchoolConfig. It calls the host SchoolController's updateSystemConfig with the
 * two and returns its CommonReturnType as an ObjectView. The query parameter is checked before the
 * body is parsed, so a request lacking both reports the missing parameter first. The body can be
 * converted only when the server has stored a message converter on the request and the HTTP method
 * allows a body.
 */
package link.qingzhou.after_school.controller;

import android.content.Context;
import android.text.TextUtils;

import com.yanzhenjie.andserver.error.BodyMissingException;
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
import com.yanzhenjie.andserver.util.TypeWrapper;

import java.lang.reflect.Type;
import java.util.Map;

import link.qingzhou.after_school.model.SchoolConfig;
import link.qingzhou.after_school.response.CommonReturnType;

public final class SchoolControllerUpdateSystemConfigHandler extends MappingHandler {

    /**
     * The controller instance, cast to SchoolController at the end of onHandle.
     */
    private Object mHost;

    public SchoolControllerUpdateSystemConfigHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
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
        // For methods without a body, requestBody stays null and the body step below throws
        // BodyMissingException.
        if (requestMethod.allowBody()) {
            requestBody = request.getBody();
        }

        Map<String, String> pathVariable = getPathVariable(requestPath);

        // Query.
        Object _schoolName;
        String schoolName_ = request.getParameter("schoolName");
        // Runs before conversion, so schoolName= with a valid body still fails with
        // ParamMissingException, and the body is never read.
        if (TextUtils.isEmpty(schoolName_)) throw new ParamMissingException("schoolName"); else _schoolName = schoolName_;
        String schoolName;
        try {
            // A non-null String comes back from String.valueOf unchanged, so the name reaches the
            // controller exactly as sent.
            schoolName = String.valueOf(_schoolName);
        } catch (Throwable e) {
            throw new ParamValidateException(e);
        }
        
        // Body.
        SchoolConfig schoolConfig = null;
        if (messageConverter != null && requestBody != null) {
            // The TypeWrapper subclass carries SchoolConfig as a runtime Type for the converter.
            Type type = new TypeWrapper<SchoolConfig>() {
                    }.getType();
                    schoolConfig = (SchoolConfig) messageConverter.convert(requestBody.stream(), requestBody.contentType(), type);
        }
        // A missing converter, a missing body, or a null conversion result all end here as
        // BodyMissingException.
        if (schoolConfig == null) throw new BodyMissingException();
        
        // Call Controller.
        
        SchoolController controller = (SchoolController) mHost;
        // Both inputs are present when this runs: a non-empty schoolName and a non-null
        // SchoolConfig.
        CommonReturnType result = controller.updateSystemConfig(schoolName, schoolConfig);
        
        return new ObjectView(true, result);
    }
}
