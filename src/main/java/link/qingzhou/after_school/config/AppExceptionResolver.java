/*
 * Turns any exception thrown while handling a request into a JSON response built from
 * CommonReturnType. BusinessException carries its own code and message, plus its attached object
 * when present. An UndeclaredThrowableException becomes code -1 with the wrapped cause's message.
 * A CrossException is answered with a success result. Anything else gets the UNKNOW_ERROR code.
 * Every branch ends by logging and writing the JSON body.
 */
package link.qingzhou.after_school.config;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.andserver.framework.ExceptionResolver;
import com.yanzhenjie.andserver.framework.body.JsonBody;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;

import java.lang.reflect.UndeclaredThrowableException;

import link.qingzhou.after_school.error.BusinessException;
import link.qingzhou.after_school.error.CrossException;
import link.qingzhou.after_school.error.EmBussinessError;
import link.qingzhou.after_school.response.CommonReturnType;

public class AppExceptionResolver implements ExceptionResolver {
    @Override
    public void onResolve(HttpRequest httpRequest, HttpResponse response, Throwable throwable) {
        CommonReturnType commonReturnType = null;

        if (throwable instanceof BusinessException) {
            BusinessException businessException = (BusinessException) throwable;
            throwable.printStackTrace();

            // The three-argument failWith is used only when the exception carries an object, so a
            // null object is never passed.
            if(businessException.getObject() == null) {
                commonReturnType = CommonReturnType.failWith(((BusinessException) throwable).getErrorCode(), ((BusinessException) throwable).getErrorMsg());
            }else {
                commonReturnType = CommonReturnType.failWith(businessException.getErrorCode(), businessException.getErrorMsg(), businessException.getObject());
            }
        } else if(throwable instanceof UndeclaredThrowableException) {
            // Takes the message from the wrapped exception rather than the wrapper, whose own
            // message is usually empty.
            commonReturnType = CommonReturnType.failWith(-1, ((UndeclaredThrowableException) throwable).getUndeclaredThrowable().getMessage());
        } else if (throwable instanceof CrossException){
            // A CrossException is reported to the client as success, not as a failure.
            commonReturnType = CommonReturnType.create("success");
        } else {
            throwable.printStackTrace();
            commonReturnType = CommonReturnType.failWith(EmBussinessError.UNKNOW_ERROR, throwable.getMessage());
        }

        // Prefixing "" turns a null message into the text "null", so Log.d always receives a
        // string.
        Log.d("handlerException", "" + throwable.getMessage());
        // Serialized with fastjson here, not with the Jackson mapper used by AppMessageConverter.
        String json = JSON.toJSONString(commonReturnType);
        response.setBody(new JsonBody(json));
    }
}
