/*
 * Handles a parameterless route that calls ClassController.resetStatus() and returns its result as
 * the response body. The usual per-request state is gathered first, but neither the query string
 * nor the body influences the call, so any request matched to this route triggers the same reset
 * call on the host controller.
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

import link.qingzhou.after_school.response.CommonReturnType;

public final class ClassControllerResetStatusHandler extends MappingHandler {

    /**
     * Holds the realHandler passed to the superclass; the cast to ClassController happens per
     * request.
     */
    private Object mHost;

    public ClassControllerResetStatusHandler(Object realHandler, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(realHandler, mapping, addition, crossOrigin);
        this.mHost = realHandler;
    }

    @Override
    protected View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
        // The android.context attribute is cast without a type check, so a value of another type
        // throws ClassCastException here.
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
        // allowBody is false for methods such as GET, which keeps requestBody null.
        if (requestMethod.allowBody()) {
            requestBody = request.getBody();
        }
        
        // get path variable if @PathVariable exists 
        getPathVariable(requestPath);


        // No request data is passed, so the outcome depends only on the controller.
        CommonReturnType result = ((ClassController) mHost).resetStatus();
        // true sends the result as a serialized REST body.
        return new ObjectView(true, result);
    }

}
