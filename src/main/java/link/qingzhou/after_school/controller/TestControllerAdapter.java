/*
 * Registers TestController's single route: GET on "/test/hello" or "/test/hello/" maps to a
 * TestControllerHelloHandler, which calls hello on the one TestController this adapter owns.
 */
package link.qingzhou.after_school.controller;

import com.yanzhenjie.andserver.framework.handler.MappingAdapter;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.mapping.Method;
import com.yanzhenjie.andserver.framework.mapping.Path;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TestControllerAdapter extends MappingAdapter {
  private Map<Mapping, RequestHandler> mMappingMap = new LinkedHashMap<Mapping, RequestHandler>();

  /**
   * One controller instance, shared by every request this adapter handles.
   */
  private TestController mHost = new TestController();

  public TestControllerAdapter() {
    Mapping mapping = new Mapping();
    Path path = new Path();
    // Both rules are added so the path matches with or without a trailing slash.
    path.addRule("/test/hello/");
    path.addRule("/test/hello");
    mapping.setPath(path);
    Method method = new Method();
    method.addRule("GET");
    mapping.setMethod(method);
    Addition addition = new Addition();
    // The handler gets a null CrossOrigin, so this route carries no cross-origin settings, unlike
    // the user routes.
    mMappingMap.put(mapping, new TestControllerHelloHandler(mHost, mapping, addition, null));
  }

  @Override
  protected Map<Mapping, RequestHandler> getMappingMap() {
    return mMappingMap;
  }

  @Override
  protected TestController getHost() {
    return mHost;
  }
}
