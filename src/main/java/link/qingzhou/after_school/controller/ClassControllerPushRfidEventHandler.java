/*
 * Handles a route that takes a required card query parameter as a string and passes it to
 * ClassController.pushRfidEvent. The controller's result is returned as the response body. The
 * shared request state is collected first; then card is checked for presence before the controller
 * sees it, so pushRfidEvent always receives a non-empty string.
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

import link.qingzhou.after_school.response.CommonReturnType;

public final class ClassControllerPushRfidEventHandler extends MappingHandler {

    /**
     * Controller object from the constructor, cast to ClassController on every request.
     */
    private Object mHost;

    public ClassControllerPushRfidEventHandler(Object realHandler, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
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
        // messageConverter remains null unless the attribute really is a MessageConverter.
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


        String card = null;
        String cardString = request.getParameter("card");
        // Both a missing parameter and "?card=" raise ParamMissingException("card"), so an empty
        // card value never reaches the controller.
        if (TextUtils.isEmpty(cardString)) {
            throw new ParamMissingException("card");
        }
        if (cardString != null) {
            try {
                // String.valueOf returns the string as it is: "00A1B2" arrives unchanged, with no
                // trimming, case change or length check in this handler.
                card = String.valueOf(cardString);
            } catch (Throwable e) {
                throw new ParamValidateException(e);
            }
        }

        CommonReturnType result = ((ClassController) mHost).pushRfidEvent(card);
        // The result is wrapped as a REST body, not resolved as a view.
        return new ObjectView(true, result);
    }

}
