/*
 * Serves one AndServer route that takes a required schoolName query parameter and passes it
 * unchanged to the host SchoolController's updateSchoolName, returning the CommonReturnType as an
 * ObjectView. The only input rule checked here is that the parameter is present and non-empty.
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

public final class SchoolControllerUpdateSchoolNameHandler extends MappingHandler {

    /**
     * Set once in the constructor; the cast in onHandle assumes it is a SchoolController.
     */
    private Object mHost;

    public SchoolControllerUpdateSchoolNameHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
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
        // Fetched only when the method allows a body; the name comes from the query string either
        // way.
        if (requestMethod.allowBody()) {
            requestBody = request.getBody();
        }

        Map<String, String> pathVariable = getPathVariable(requestPath);

        // Query.
        Object _schoolName;
        String schoolName_ = request.getParameter("schoolName");
        // schoolName= or an absent parameter gives ParamMissingException. A value made only of
        // spaces is not empty, so it passes through.
        if (TextUtils.isEmpty(schoolName_)) throw new ParamMissingException("schoolName"); else _schoolName = schoolName_;
        String schoolName;
        try {
            // String.valueOf returns a non-null String argument itself, so the name arrives as
            // sent; for example, schoolName=North gives "North".
            schoolName = String.valueOf(_schoolName);
        } catch (Throwable e) {
            throw new ParamValidateException(e);
        }
        
        // Call Controller.
        
        SchoolController controller = (SchoolController) mHost;
        // Any non-empty text, including whitespace, reaches the controller; this handler makes no
        // length or character check.
        CommonReturnType result = controller.updateSchoolName(schoolName);
        
        // The true flag marks the result as REST output, written as the response body.
        return new ObjectView(true, result);
    }
}
