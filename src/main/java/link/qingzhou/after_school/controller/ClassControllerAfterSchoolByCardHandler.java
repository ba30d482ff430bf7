/*
 * Serves one request for the after-school-by-card route. It reads request attributes, and reads
 * the body when the method allows one, then takes the card query parameter and passes it to the
 * controller held as host. A missing or empty card raises ParamMissingException before the
 * controller is reached; otherwise the controller's CommonReturnType is wrapped in an ObjectView
 * for the framework to render.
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
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;

import link.qingzhou.after_school.response.CommonReturnType;

public final class ClassControllerAfterSchoolByCardHandler extends MappingHandler {

    /**
     * Kept as Object because the base constructor takes Object; onHandle casts it back to
     * ClassController, so constructing this handler with any other host would fail with a
     * ClassCastException on the first request.
     */
    private Object mHost;

    public ClassControllerAfterSchoolByCardHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(host, mapping, addition, crossOrigin);
        mHost = host;
    }

    @Override
    protected View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
        final Context android$context = (Context) request.getAttribute("android.context");
        final String path = request.getPath();
        final HttpMethod method = request.getMethod();

        final Object attribute = request.getAttribute("http.message.converter");
        final MessageConverter converter;
        if (attribute != null && attribute instanceof MessageConverter) {
            converter = (MessageConverter) attribute;
        } else {
            converter = null;
        }

        if (request instanceof MultipartRequest) {
            MultipartRequest multipartRequest = (MultipartRequest) request;
        }

        // getBody is called only for methods that allow a body; for GET, the only method this
        // route is mapped to, the branch is skipped.
        if (method.allowBody()) {
            request.getBody();
        }

        // 路径变量...
        getPathVariable(path);

        // param...
        String cardParse = request.getParameter("card");
        String card;
        // TextUtils.isEmpty treats both null (the parameter is absent) and an empty string (as in
        // ?card=) as missing, and both raise ParamMissingException naming card.
        if (TextUtils.isEmpty(cardParse)) {
            throw new ParamMissingException("card");
        } else {
            try {
                // No trimming or format check is applied, so any non-empty value, such as 0012AB,
                // reaches the controller exactly as it was received.
                card = String.valueOf(cardParse);
            } catch (Throwable e) {
                throw new ParamValidateException(e);
            }
        }

        // call host    
        CommonReturnType returnType = ((ClassController) mHost).afterSchoolByCard(card);
        // The controller's result is wrapped with the flag set to true, leaving serialization of
        // the CommonReturnType to the framework.
        return new ObjectView(true, returnType);
    }
}
