/*
 * Installs the app's exception resolver on the Register. It keeps one AppExceptionResolver under
 * "default" and falls back to it for any function name without its own entry.
 */
package link.qingzhou.after_school.andserver.processor.generator;

import android.content.Context;

import com.yanzhenjie.andserver.framework.ExceptionResolver;
import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;

import java.util.HashMap;
import java.util.Map;

import link.qingzhou.after_school.config.AppExceptionResolver;

public final class ResolverRegister implements OnRegister {

    private Map<String, ExceptionResolver> mMap = new HashMap<>();

    public ResolverRegister() {
        mMap.put("default", new AppExceptionResolver());
    }

    @Override
    public void onRegister(Context context, String function, Register register) {
        ExceptionResolver resolver = mMap.get(function);
        if (resolver == null) {
            resolver = mMap.get("default");
        }
        if (resolver != null) {
            register.setResolver(resolver);
        }
    }
}
