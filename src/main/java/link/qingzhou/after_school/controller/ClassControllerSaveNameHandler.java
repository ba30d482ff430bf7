/*
 * Handles a route whose request body is decoded into a ClassVO and passed to
 * ClassController.saveName. The controller's result is returned as the response body. The decoding
 * steps match the full save route, and only the controller method differs. Without a converter
 * attribute, without a body-carrying method, or when decoding yields null, the request ends with
 * BodyMissingException.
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

import link.qingzhou.after_school.model.ClassVO;
import link.qingzhou.after_school.response.CommonReturnType;

public final class ClassControllerSaveNameHandler extends MappingHandler {

    /**
     * The realHandler object, cast to ClassController for the saveName call.
     */
    private Object mHost;

    public ClassControllerSaveNameHandler(Object realHandler, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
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
        // A null or non-converter attribute leaves messageConverter null, so decoding is skipped.
        if (converterAttribute instanceof MessageConverter) {
            messageConverter = (MessageConverter) converterAttribute;
        }
        
        MultipartRequest multipartRequest = null;
        if (request instanceof MultipartRequest) {
            multipartRequest = (MultipartRequest) request;
        }
        
        RequestBody requestBody = null;
        if (requestMethod.allowBody()) {
            // requestBody is fetched only when the HTTP method allows a body.
            requestBody = request.getBody();
        }
        
        // get path variable if @PathVariable exists 
        getPathVariable(requestPath);

        ClassVO classVO =null;
        // Decoding runs only when both the converter and the body are present; otherwise classVO
        // stays null.
        if (messageConverter != null && requestBody != null) {

            // The captured Type tells the converter which class to instantiate from the body.
            Type type = new TypeWrapper<ClassVO>() {
            }.getType();
            classVO =(ClassVO) messageConverter.convert(requestBody.stream(), requestBody.contentType(), type);
        }
        // A null ClassVO, whatever the cause, is reported as a missing body before saveName can
        // run.
        if (classVO == null) {
            throw new BodyMissingException();
        }


        CommonReturnType result = ((ClassController) mHost).saveName(classVO);
        // true makes the controller's result a REST body serialized by the converter.
        return new ObjectView(true, result);
    }

}
