/*
 * Holds the user endpoints' logic. login and register go through a lazily created UserServiceImpl,
 * while find, getAll and insert call the user DAO of the shared SchoolDataBase instance directly.
 * Each method wraps its result, or a fixed string, in CommonReturnType.
 */
package link.qingzhou.after_school.controller;

import android.util.Log;

import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;

import link.qingzhou.after_school.database.SchoolDataBase;
import link.qingzhou.after_school.model.UserInfo;
import link.qingzhou.after_school.response.CommonReturnType;
import link.qingzhou.after_school.service.user.UserService;
import link.qingzhou.after_school.service.user.impl.UserServiceImpl;

public class UserController{
    private static String TAG = "UserController";
    /**
     * Static, so every UserController shares the one database instance returned by getInstance.
     */
    public static SchoolDataBase userInfoDataBase = SchoolDataBase.getInstance();

    private UserService userService ;

    /**
     * Creates the service on first use and reuses that same object on later calls.
     */
    private UserService getUserService() {
        if (userService == null) {
            userService = new UserServiceImpl();
        }
        return userService;
    }

    /**
     * 登录接口
     */
    public CommonReturnType login(String account,String password, HttpRequest httpRequest, HttpResponse httpResponse) {
        Log.d(TAG, "进入接口调用====>");
        // Whatever the service's login returns is wrapped as-is, and any exception it throws
        // propagates to the handler.
        return CommonReturnType.create(getUserService().login(account,password));
    }

    public CommonReturnType register(String account,String password) {
        getUserService().register(account,password);
        // "success" is returned whenever register completes without throwing.
        return CommonReturnType.create("success");
    }

    public CommonReturnType find(long id) {
        Log.d(TAG, "进入接口调用====>");
        // findById's result is wrapped directly, so an id with no row yields whatever the DAO
        // returns for a miss.
        return CommonReturnType.create(userInfoDataBase.userDao().findById(id));
    }

    public CommonReturnType getAll() {
        Log.d(TAG, "进入接口调用====>");
        return CommonReturnType.create(userInfoDataBase.userDao().getAll());
    }

    public CommonReturnType insert() {
        Log.d(TAG, "进入insert接口调用====>");
        UserInfo userInfo = new UserInfo();
        // Inserts a UserInfo carrying only its default field values.
        userInfoDataBase.userDao().insert(userInfo);
        return CommonReturnType.create("ok");
    }
}
