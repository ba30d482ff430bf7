/*
 * Serves a request routed to SchoolController.updateWorkMode. It first collects the request's
 * context, path, method, message converter, multipart view, body and path variables. It then
 * requires a "mode" parameter, parses it as an Integer and passes it to the host controller.
 * Missing or empty input raises ParamMissingException and unparsable input raises
 * ParamValidateException, both before the controller runs.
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

public final class SchoolControllerUpdateWorkModeHandler extends MappingHandler {
  /**
   * Host controller given at construction, kept as Object and cast to SchoolController on each
   * request, so a host of any other type fails with ClassCastException only when a request
   * arrives.
   */
  private Object mHost;

  public SchoolControllerUpdateWorkModeHandler(Object host, Mapping mapping, Addition addition,
      CrossOrigin crossOrigin) {
    super(host, mapping, addition, crossOrigin);
    this.mHost = host;
  }

  @Override
  protected View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
    Context context = (Context) request.getAttribute("android.context");
    String requestPath = request.getPath();
    HttpMethod requestMethod = request.getMethod();
    MessageConverter converter = null;
    Object messageConverter = request.getAttribute("http.message.converter");
    // The converter stays null unless the framework stored a MessageConverter under this
    // attribute; instanceof is already false for null.
    if(messageConverter != null && messageConverter instanceof MessageConverter) {
      converter = MessageConverter.class.cast(messageConverter);
    }
    MultipartRequest multipartRequest = null;
    if(request instanceof MultipartRequest) {
      multipartRequest = MultipartRequest.class.cast(request);
    }
    RequestBody requestBody = null;
    // The body is fetched only for methods that allow one; otherwise it stays null.
    if(requestMethod.allowBody()){
      requestBody = request.getBody();
    }
    Map<String, String> pathVariable = getPathVariable(requestPath);
    String mode=null;
    // TextUtils.isEmpty treats both null and "" as absent, so an empty "mode=" is reported as
    // missing rather than invalid.
    if(!TextUtils.isEmpty(request.getParameter("mode"))) {
      mode= request.getParameter("mode");
    }
    else{
      throw new ParamMissingException("mode");
    }
    final Integer field_mode_input;
    try {
      // Example: "2" gives 2, while "abc", "2.5" or "3000000000" (beyond int range) throw
      // NumberFormatException, which is wrapped below.
      field_mode_input = Integer.valueOf(mode);
    } catch (Throwable e) {
      throw new ParamValidateException(e);
    }
    CommonReturnType return_object = ((SchoolController)mHost).updateWorkMode(field_mode_input);
    // The true flag marks the controller's result as REST-style output.
    return new ObjectView(true,return_object);
  }
}
