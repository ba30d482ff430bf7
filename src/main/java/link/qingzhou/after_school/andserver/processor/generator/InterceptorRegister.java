/*
 * Supplies request interceptors during registration. The constructor stores a logging interceptor
 * followed by a login interceptor under "default". onRegister takes the function's own list, or a
 * new empty one, and appends the defaults. It then adds each interceptor to the Register in list
 * order, so logging is registered before the login check.
 */
package link.qingzhou.after_school.andserver.processor.generator;

import android.content.Context;

import com.yanzhenjie.andserver.framework.HandlerInterceptor;
import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.qingzhou.after_school.config.LoggerInterceptor;
import link.qingzhou.after_school.config.LoginInterceptor;

public final class InterceptorRegister implements OnRegister {

    private Map<String, List<HandlerInterceptor>> mMap = new HashMap<>();

    public InterceptorRegister() {
        List<HandlerInterceptor> list = new ArrayList<>();
        list.add(new LoggerInterceptor());
        list.add(new LoginInterceptor());
        mMap.put("default", list);
    }

    @Override
    public void onRegister(Context context, String function, Register register) {
        // No entry other than "default" exists, so any other name starts from a new empty list.
        List<HandlerInterceptor> interceptorList = mMap.get(function);
        if (interceptorList == null) {
            interceptorList = new ArrayList<>();
        }
        List<HandlerInterceptor> defaultList = mMap.get("default");
        // For function "default" the two references are the same list. Skipping addAll keeps the
        // stored list from doubling from 2 to 4 interceptors on each call.
        if (defaultList != null && !defaultList.isEmpty() && interceptorList != defaultList) {
            interceptorList.addAll(defaultList);
        }
        if (interceptorList != null && !interceptorList.isEmpty()) {
            for (HandlerInterceptor interceptor : interceptorList) {
                register.addInterceptor(interceptor);
            }
        }
    }
}
