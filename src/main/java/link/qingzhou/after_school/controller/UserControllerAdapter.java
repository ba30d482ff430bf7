/*
 * Builds UserController's route table: find, getAll and insert over GET, and login and register
 * over POST, each bound to its own handler. All five handlers share one UserController instance.
 * Every route accepts its path with and without a trailing slash and carries the same cross-origin
 * settings: any origin and header, methods POST, GET and OPTIONS, no credentials and a 3600-second
 * preflight cache. Only the find route has a non-empty Addition. The framework reads the table
 * through getMappingMap and the host through getHost.
 */
package link.qingzhou.after_school.controller;

import com.yanzhenjie.andserver.framework.cross.CrossOrigin;
import com.yanzhenjie.andserver.framework.handler.MappingAdapter;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.mapping.Method;
import com.yanzhenjie.andserver.framework.mapping.Path;
import com.yanzhenjie.andserver.http.HttpMethod;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UserControllerAdapter extends MappingAdapter {
  /**
   * LinkedHashMap keeps the routes in registration order: find, getAll, insert, login, register.
   */
  private Map<Mapping, RequestHandler> mMappingMap = new LinkedHashMap<Mapping, RequestHandler>();

  /**
   * One controller passed to all five handlers, so its lazily built service is shared by every
   * user request.
   */
  private UserController mHost = new UserController();

  public UserControllerAdapter() {
    {
      Mapping mapping = new Mapping();
      Path path = new Path();
      // Two rules, so both "/user/find" and "/user/find/" match.
      path.addRule("/user/find");
      path.addRule("/user/find/");
      mapping.setPath(path);
      Method method = new Method();
      method.addRule("GET");
      mapping.setMethod(method);
      Addition addition = new Addition();
      // The string "login" is paired by position with true in the boolean array, and the remaining
      // type arrays are set empty; whatever reads this Addition sees these values on the find
      // route only.
      String[] addition_stringType = {"login"};
      addition.setStringType(addition_stringType);
      boolean[] addition_booleanType = {true};
      addition.setBooleanType(addition_booleanType);
      int[] addition_intType = {};
      addition.setIntType(addition_intType);
      long[] addition_longType = {};
      addition.setLongType(addition_longType);
      short[] addition_shortType = {};
      addition.setShortType(addition_shortType);
      float[] addition_floatType = {};
      addition.setFloatType(addition_floatType);
      double[] addition_doubleType = {};
      addition.setDoubleType(addition_doubleType);
      byte[] addition_byteType = {};
      addition.setByteType(addition_byteType);
      char[] addition_charType = {};
      addition.setCharType(addition_charType);
      // Cross-origin settings for this route; the same values repeat in every block below.
      CrossOrigin crossOrigin = new CrossOrigin();
      // "*" allows any origin, and the header list below likewise allows any header.
      String[] crossOrigin_origins = {"*"};
      crossOrigin.setOrigins(crossOrigin_origins);
      String[] crossOrigin_allowedHeaders = {"*"};
      crossOrigin.setAllowedHeaders(crossOrigin_allowedHeaders);
      String[] crossOrigin_exposedHeaders = {};
      crossOrigin.setExposedHeaders(crossOrigin_exposedHeaders);
      // Methods advertised for cross-origin requests; this list is separate from the GET rule that
      // decides which requests this mapping matches.
      HttpMethod[] crossOrigin_methods = {HttpMethod.POST,HttpMethod.GET,HttpMethod.OPTIONS};
      crossOrigin.setMethods(crossOrigin_methods);
      // Credentials are refused, which matches the CORS rule that a "*" origin cannot be combined
      // with credentials.
      boolean crossOrigin_allowCredentials = false;
      crossOrigin.setAllowCredentials(crossOrigin_allowCredentials);
      // Browsers may cache the preflight result for 3600 seconds, that is one hour.
      long crossOrigin_maxAge = 3600;
      crossOrigin.setMaxAge(crossOrigin_maxAge);
      mMappingMap.put(mapping, new UserControllerFindHandler(mHost, mapping, addition, crossOrigin));
    }

    {
      Mapping mapping = new Mapping();
      Path path = new Path();
      path.addRule("/user/getAll");
      path.addRule("/user/getAll/");
      mapping.setPath(path);
      Method method = new Method();
      method.addRule("GET");
      mapping.setMethod(method);
      // Empty Addition, unlike the find route.
      Addition addition = new Addition();
      CrossOrigin crossOrigin = new CrossOrigin();
      String[] crossOrigin_origins = {"*"};
      crossOrigin.setOrigins(crossOrigin_origins);
      String[] crossOrigin_allowedHeaders = {"*"};
      crossOrigin.setAllowedHeaders(crossOrigin_allowedHeaders);
      String[] crossOrigin_exposedHeaders = {};
      crossOrigin.setExposedHeaders(crossOrigin_exposedHeaders);
      HttpMethod[] crossOrigin_methods = {HttpMethod.POST,HttpMethod.GET,HttpMethod.OPTIONS};
      crossOrigin.setMethods(crossOrigin_methods);
      boolean crossOrigin_allowCredentials = false;
      crossOrigin.setAllowCredentials(crossOrigin_allowCredentials);
      long crossOrigin_maxAge = 3600;
      crossOrigin.setMaxAge(crossOrigin_maxAge);
      mMappingMap.put(mapping, new UserControllerGetAllHandler(mHost, mapping, addition, crossOrigin));
    }

    {
      Mapping mapping = new Mapping();
      Path path = new Path();
      path.addRule("/user/insert");
      path.addRule("/user/insert/");
      mapping.setPath(path);
      Method method = new Method();
      // insert matches GET only, like find and getAll.
      method.addRule("GET");
      mapping.setMethod(method);
      Addition addition = new Addition();
      CrossOrigin crossOrigin = new CrossOrigin();
      String[] crossOrigin_origins = {"*"};
      crossOrigin.setOrigins(crossOrigin_origins);
      String[] crossOrigin_allowedHeaders = {"*"};
      crossOrigin.setAllowedHeaders(crossOrigin_allowedHeaders);
      String[] crossOrigin_exposedHeaders = {};
      crossOrigin.setExposedHeaders(crossOrigin_exposedHeaders);
      HttpMethod[] crossOrigin_methods = {HttpMethod.POST,HttpMethod.GET,HttpMethod.OPTIONS};
      crossOrigin.setMethods(crossOrigin_methods);
      boolean crossOrigin_allowCredentials = false;
      crossOrigin.setAllowCredentials(crossOrigin_allowCredentials);
      long crossOrigin_maxAge = 3600;
      crossOrigin.setMaxAge(crossOrigin_maxAge);
      mMappingMap.put(mapping, new UserControllerInsertHandler(mHost, mapping, addition, crossOrigin));
    }

    {
      Mapping mapping = new Mapping();
      Path path = new Path();
      path.addRule("/user/login");
      path.addRule("/user/login/");
      mapping.setPath(path);
      Method method = new Method();
      // login matches POST only, so a GET to this path does not reach the login handler.
      method.addRule("POST");
      mapping.setMethod(method);
      Addition addition = new Addition();
      CrossOrigin crossOrigin = new CrossOrigin();
      String[] crossOrigin_origins = {"*"};
      crossOrigin.setOrigins(crossOrigin_origins);
      String[] crossOrigin_allowedHeaders = {"*"};
      crossOrigin.setAllowedHeaders(crossOrigin_allowedHeaders);
      String[] crossOrigin_exposedHeaders = {};
      crossOrigin.setExposedHeaders(crossOrigin_exposedHeaders);
      HttpMethod[] crossOrigin_methods = {HttpMethod.POST,HttpMethod.GET,HttpMethod.OPTIONS};
      crossOrigin.setMethods(crossOrigin_methods);
      boolean crossOrigin_allowCredentials = false;
      crossOrigin.setAllowCredentials(crossOrigin_allowCredentials);
      long crossOrigin_maxAge = 3600;
      crossOrigin.setMaxAge(crossOrigin_maxAge);
      mMappingMap.put(mapping, new UserControllerLoginHandler(mHost, mapping, addition, crossOrigin));
    }

    {
      Mapping mapping = new Mapping();
      Path path = new Path();
      // The rules are listed in the opposite order to the other routes, and both forms still
      // match.
      path.addRule("/user/register/");
      path.addRule("/user/register");
      mapping.setPath(path);
      Method method = new Method();
      // register also matches POST only.
      method.addRule("POST");
      mapping.setMethod(method);
      Addition addition = new Addition();
      CrossOrigin crossOrigin = new CrossOrigin();
      String[] crossOrigin_origins = {"*"};
      crossOrigin.setOrigins(crossOrigin_origins);
      String[] crossOrigin_allowedHeaders = {"*"};
      crossOrigin.setAllowedHeaders(crossOrigin_allowedHeaders);
      String[] crossOrigin_exposedHeaders = {};
      crossOrigin.setExposedHeaders(crossOrigin_exposedHeaders);
      HttpMethod[] crossOrigin_methods = {HttpMethod.POST,HttpMethod.GET,HttpMethod.OPTIONS};
      crossOrigin.setMethods(crossOrigin_methods);
      boolean crossOrigin_allowCredentials = false;
      crossOrigin.setAllowCredentials(crossOrigin_allowCredentials);
      long crossOrigin_maxAge = 3600;
      crossOrigin.setMaxAge(crossOrigin_maxAge);
      mMappingMap.put(mapping, new UserControllerRegisterHandler(mHost, mapping, addition, crossOrigin));
    }
  }

  @Override
  protected Map<Mapping, RequestHandler> getMappingMap() {
    // Returns the live map, not a copy.
    return mMappingMap;
  }

  @Override
  protected UserController getHost() {
    // The same controller instance that every handler calls.
    return mHost;
  }
}
