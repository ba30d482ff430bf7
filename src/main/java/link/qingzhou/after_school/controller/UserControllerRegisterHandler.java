/*
 * Serves the register route for an AndServer host: it reads the username and password request
 * parameters, rejects either one when it is absent or empty, and passes both to the host's
 * UserController.register, returning its CommonReturnType inside an ObjectView. The host given to
 * the constructor is kept in mHost and cast on each request, so the handler only works when that
 * host is a UserController; any other host fails with ClassCastException.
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

public final class UserControllerRegisterHandler
    extends MappingHandler {
  /**
   * Host controller instance, cast to UserController in onHandle on every request.
   */
  private Object mHost;
  public UserControllerRegisterHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
    super(host, mapping, addition, crossOrigin);
    this.mHost = host;
  }

  @Override
  protected View onHandle(HttpRequest request,
                          HttpResponse response) throws Throwable {
    Context application = (Context) request.getAttribute("android.context");
    String controllerPath = request.getPath();
    HttpMethod httpMethod = request.getMethod();

    Object converterAttribute = request.getAttribute("http.message.converter");
    MessageConverter messageConverter =
      converterAttribute instanceof MessageConverter ? (MessageConverter) converterAttribute : null;

    MultipartRequest multipartRequest =
      request instanceof MultipartRequest ? (MultipartRequest) request : null;
    // For methods that allow a body, the body is read before the parameters are looked up.
    if (httpMethod.allowBody()) {
      request.getBody();
    }
      getPathVariable(controllerPath);
    String username;
    String usernameString = request.getParameter("username");
    // TextUtils.isEmpty is true for both null and "", so a missing parameter and "username=" both
    // raise ParamMissingException.
    if (TextUtils.isEmpty(usernameString)) {
      throw new ParamMissingException("username");
    }
    try {
      // String.valueOf on a String returns its value unchanged; any failure here surfaces as
      // ParamValidateException.
      Object usernameTemp = usernameString;
      username = String.valueOf(usernameTemp);
    } catch (Throwable throwable) {
      throw new ParamValidateException(throwable);
    }
    String password;
    String passwordString = request.getParameter("password");
    // Same rule as username: a null or empty password raises ParamMissingException.
    if (TextUtils.isEmpty(passwordString)) {
      throw new ParamMissingException("password");
    }
    try {
      Object passwordTemp = passwordString;
      password = String.valueOf(passwordTemp);
    } catch (Throwable throwable) {
      throw new ParamValidateException(throwable);
    }
    CommonReturnType restType = ((UserController)mHost).register( username, password);
    return new ObjectView(true, restType);
  }
}
