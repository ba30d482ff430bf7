package link.qingzhou.after_school.config;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.andserver.framework.HandlerInterceptor;
import com.yanzhenjie.andserver.framework.body.JsonBody;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;

import java.util.Arrays;
import java.util.List;

import link.qingzhou.after_school.enums.Keys;
import link.qingzhou.after_school.error.EmBussinessError;
import link.qingzhou.after_school.response.CommonReturnType;
import link.qingzhou.after_school.service.user.impl.UserServiceImpl;
import link.qingzhou.after_school.util.TokenUtil;

/**
 * The account routes need the token that /user/login issued, in the authorization header, and so
 * does registering a name that has an account already, which changes its password. Every other
 * route stays open: the screen's page calls them without a login.
 */
public class LoginInterceptor implements HandlerInterceptor {
    private static final List<String> ACCOUNT_PATHS = Arrays.asList("/user/find", "/user/getAll", "/user/insert");

    @Override
    public boolean onIntercept(HttpRequest request, HttpResponse response, RequestHandler handler) {
        String path = request.getPath();
        if (path.endsWith("/") && path.length() > 1) {
            path = path.substring(0, path.length() - 1);
        }
        boolean passwordChange = "/user/register".equals(path)
                && UserServiceImpl.userInfoDataBase.userDao().findByUsername(request.getParameter("username")) != null;
        if (!ACCOUNT_PATHS.contains(path) && !passwordChange) {
            return false;
        }
        String token = request.getHeader(Keys.AUTHORIZATION);
        CommonReturnType refusal = null;
        if (token == null || token.isEmpty()) {
            refusal = CommonReturnType.failWith(EmBussinessError.SECURITY_5);
        } else if (!TokenUtil.getInstance().verify(token)) {
            refusal = CommonReturnType.failWith(EmBussinessError.EXPIRED_JWT_EXCEPTION);
        }
        if (refusal == null) {
            return false;
        }
        response.setBody(new JsonBody(JSON.toJSONString(refusal)));
        return true;
    }
}
