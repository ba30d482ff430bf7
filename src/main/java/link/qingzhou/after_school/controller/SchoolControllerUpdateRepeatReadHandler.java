/*
 * Serves one AndServer route that reads a required query parameter, isRepeatRead, converts it to
 * an Integer and forwards it to the host SchoolController's updateRepeatRead, wrapping the
 * CommonReturnType in an ObjectView. No range check happens in this handler: any int that parses,
 * such as 0, 1 or 7, reaches the controller.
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

public final class SchoolControllerUpdateRepeatReadHandler extends MappingHandler {

    /**
     * The controller passed in by the framework, cast to SchoolController in onHandle.
     */
    private Object mHost;

    public SchoolControllerUpdateRepeatReadHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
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
        if (requestMethod.allowBody()) {
            // Read only for methods that allow a body; this route takes its input from the query
            // string.
            requestBody = request.getBody();
        }

        Map<String, String> pathVariable = getPathVariable(requestPath);

        // Query.
        Object _isRepeatRead;
        String isRepeatRead_ = request.getParameter("isRepeatRead");
        // Null and empty are both treated as missing, so isRepeatRead= fails with
        // ParamMissingException naming isRepeatRead.
        if (TextUtils.isEmpty(isRepeatRead_)) throw new ParamMissingException("isRepeatRead"); else _isRepeatRead = isRepeatRead_;
        Integer isRepeatRead;
        try {
            // String.valueOf leaves the text as it is, and Integer.valueOf then parses it: "0"
            // becomes 0, while "true" throws NumberFormatException, which is caught below.
            isRepeatRead = Integer.valueOf(String.valueOf(_isRepeatRead));
        } catch (Throwable e) {
            throw new ParamValidateException(e);
        }
        
        // Call Controller.
        
        SchoolController controller = (SchoolController) mHost;
        // Called only after parsing succeeds, so the controller always receives a non-null
        // Integer.
        CommonReturnType result = controller.updateRepeatRead(isRepeatRead);
        
        return new ObjectView(true, result);
    }
}
