/*
 * Handles a route whose JSON-style body is decoded into a List of BatchClass and passed to
 * ClassController.saveBatch. The controller's result is returned as the response body. Decoding
 * needs both a MessageConverter on the request and a method that allows a body; if either is
 * absent, or decoding yields null, the request fails with BodyMissingException before the
 * controller runs.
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
import java.util.List;

import link.qingzhou.after_school.model.BatchClass;
import link.qingzhou.after_school.response.CommonReturnType;

public final class ClassControllerSaveBatchHandler extends MappingHandler {

    /**
     * The realHandler, cast to ClassController when the decoded list is handed over.
     */
    private Object mHost;

    public ClassControllerSaveBatchHandler(Object realHandler, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(realHandler, mapping, addition, crossOrigin);
        this.mHost = realHandler;
    }

    @Override
    protected View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
        Context context = (Context) request.getAttribute("android.context");
        String requestPath = request.getPath();
        HttpMethod requestMethod = request.getMethod();
        Object converterAttribute = request.getAttribute("http.message.converter");
        MessageConverter messageConverter = null;
        // Without a MessageConverter attribute the body cannot be decoded, which later ends in
        // BodyMissingException.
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

        java.util.List<BatchClass> classes =null;
        // Both the converter and a body are needed; a GET request therefore lands in
        // BodyMissingException even if it carries data.
        if (messageConverter != null && requestBody != null) {

            // The anonymous TypeWrapper subclass keeps the full generic type List<BatchClass>,
            // which erasure would otherwise drop, so the converter knows the element type to
            // build.
            Type type = new TypeWrapper<List<BatchClass>>() {
            }.getType();
            // The cast to List<BatchClass> is unchecked; the element type is only as correct as
            // the converter's handling of the supplied Type.
            classes =(List<BatchClass>) messageConverter.convert(requestBody.stream(), requestBody.contentType(), type);
        }
        // Only null is rejected: an empty array "[]" decodes to an empty list and still reaches
        // saveBatch.
        if (classes == null) {
            throw new BodyMissingException();
        }


        CommonReturnType result = ((ClassController) mHost).saveBatch(classes);
        // true makes the controller's result a REST body.
        return new ObjectView(true, result);
    }

}
