/*
 * Installs the app's message converter on the Register. An AppMessageConverter stored under
 * "default" is the only entry. Any function name without its own entry gets that one.
 */
package link.qingzhou.after_school.andserver.processor.generator;

import android.content.Context;

import com.yanzhenjie.andserver.framework.MessageConverter;
import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;

import java.util.HashMap;
import java.util.Map;

import link.qingzhou.after_school.config.AppMessageConverter;

public final class ConverterRegister implements OnRegister {

    private Map<String, MessageConverter> mMap = new HashMap<>();

    public ConverterRegister() {
        mMap.put("default", new AppMessageConverter());
    }

    @Override
    public void onRegister(Context context, String function, Register register) {
        MessageConverter converter = mMap.get(function);
        // Fallback: an unknown function name still gets the default converter.
        if (converter == null) {
            converter = mMap.get("default");
        }
        if (converter != null) {
            register.setConverter(converter);
        }
    }
}
