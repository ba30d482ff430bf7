/*
 * Serves one AndServer route that reads a required integer query parameter, mode, parses it, and
 * passes it to the host SchoolController's updateMasterSlaveMode, returning the resulting
 * CommonReturnType as an ObjectView. Input errors are split in two: an absent or empty value
 * raises ParamMissingException, while text that is not a whole number raises
 * ParamValidateException. In both cases the controller is not called.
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

public final class SchoolControllerUpdateMasterSlaveModeHandler extends MappingHandler {

    private Object mHost;

    public SchoolControllerUpdateMasterSlaveModeHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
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
            requestBody = request.getBody();
        }

        Map<String, String> pathVariable = getPathVariable(requestPath);

        // Query.
        Object _mode;
        String mode_ = request.getParameter("mode");
        // Emptiness is tested on the raw text before parsing, so mode= reports a missing parameter
        // rather than a parse error.
        if (TextUtils.isEmpty(mode_)) throw new ParamMissingException("mode"); else _mode = mode_;
        Integer mode;
        try {
            // Integer.valueOf accepts only an optional sign and decimal digits: mode=1 gives 1 and
            // mode=-1 gives -1. mode=1.0, mode=abc, a value with a leading space, and
            // mode=2147483648 (beyond the int range) all throw NumberFormatException.
            mode = Integer.valueOf(String.valueOf(_mode));
        } catch (Throwable e) {
            // Any parse failure is wrapped so that the framework reports a validation error, with
            // the original exception as its cause.
            throw new ParamValidateException(e);
        }
        
        // Call Controller.
        
        SchoolController controller = (SchoolController) mHost;
        CommonReturnType result = controller.updateMasterSlaveMode(mode);
        
        return new ObjectView(true, result);
    }
}
