/*
 * Serves one AndServer route whose input is a request body. onHandle converts the body into an
 * AfterSchoolPageRequest through the message converter the server stores on the request. It then
 * passes that object to the host SchoolController's schoolOverHistory and wraps the
 * CommonReturnType in an ObjectView. Conversion needs both a registered converter and a method
 * that carries a body, so the route works only for requests such as POST with a convertible
 * payload.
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
import java.util.Map;

import link.qingzhou.after_school.model.AfterSchoolPageRequest;
import link.qingzhou.after_school.response.CommonReturnType;

public final class SchoolControllerSchoolOverHistoryHandler extends MappingHandler {

    private Object mHost;

    public SchoolControllerSchoolOverHistoryHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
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
        // A GET request leaves requestBody null, which later turns into BodyMissingException.
        if (requestMethod.allowBody()) {
            requestBody = request.getBody();
        }

        Map<String, String> pathVariable = getPathVariable(requestPath);

        // Body.
        AfterSchoolPageRequest afterSchoolPageRequest = null;
        if (messageConverter != null && requestBody != null) {
            // The anonymous TypeWrapper subclass keeps the generic type argument at runtime,
            // giving the converter the AfterSchoolPageRequest type to build.
            Type type = new TypeWrapper<AfterSchoolPageRequest>() {
                    }.getType();
                    // The converter receives the raw body stream together with the body's declared
                    // content type.
                    afterSchoolPageRequest = (AfterSchoolPageRequest) messageConverter.convert(requestBody.stream(), requestBody.contentType(), type);
        }
        // One check covers three cases: no converter registered, no body for this method, or a
        // converter that returned null. Each surfaces as BodyMissingException, and the controller
        // is not called.
        if (afterSchoolPageRequest == null) throw new BodyMissingException();
        
        // Call Controller.
        
        SchoolController controller = (SchoolController) mHost;
        CommonReturnType result = controller.schoolOverHistory(afterSchoolPageRequest);
        
        return new ObjectView(true, result);
    }
}
