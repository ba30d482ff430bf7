/*
 * Serves one AndServer route that takes no input. onHandle gathers the request's converter, body
 * and path variables like the other handlers in this package, then calls info() on the host
 * SchoolController and returns its CommonReturnType inside an ObjectView. No parameter or body
 * check is made, so any request matched to this route reaches the controller.
 */
package link.qingzhou.after_school.controller;

import android.content.Context;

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

public final class SchoolControllerInfoHandler extends MappingHandler {

    /**
     * Set once in the constructor and cast to SchoolController on every request.
     */
    private Object mHost;

    public SchoolControllerInfoHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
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
        // The body is fetched only for methods that allow one; for GET it stays null.
        if (requestMethod.allowBody()) {
            requestBody = request.getBody();
        }

        Map<String, String> pathVariable = getPathVariable(requestPath);

        // Call Controller.
        
        SchoolController controller = (SchoolController) mHost;
        // Nothing from this request is passed to info().
        CommonReturnType result = controller.info();
        
        // The true flag marks the result as REST output, to be serialized as the response body
        // rather than resolved as a view name.
        return new ObjectView(true, result);
    }
}
