/*
 * Serves GET /user/insert. After collecting the request's context, path, method, message
 * converter, multipart view, body and path variables, it calls UserController.insert, which adds a
 * default UserInfo, and returns the fixed "ok" wrapper. Nothing from the request shapes the
 * inserted record, so each call inserts another UserInfo with default values.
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

public final class UserControllerInsertHandler extends MappingHandler {
  /**
   * Host stored as Object and cast to UserController on each call; a host of another type fails
   * there with ClassCastException.
   */
  private Object mHost;

  public UserControllerInsertHandler(Object host, Mapping mapping, Addition addition,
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
    // instanceof is false for null, so the converter stays null when the attribute is missing.
    if(messageConverter != null && messageConverter instanceof MessageConverter) {
      converter = MessageConverter.class.cast(messageConverter);
    }
    MultipartRequest multipartRequest = null;
    // The cast happens only when the framework supplied a multipart request.
    if(request instanceof MultipartRequest) {
      multipartRequest = MultipartRequest.class.cast(request);
    }
    RequestBody requestBody = null;
    if(requestMethod.allowBody()){
      requestBody = request.getBody();
    }
    Map<String, String> pathVariable = getPathVariable(requestPath);
    // Every call reaching this line inserts a record, and any database exception propagates out of
    // onHandle.
    CommonReturnType return_object = ((UserController)mHost).insert();
    // The true flag marks the "ok" result as REST-style output.
    return new ObjectView(true,return_object);
  }
}
