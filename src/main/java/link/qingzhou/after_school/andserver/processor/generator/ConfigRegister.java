/*
 * Turns the app's WebConfig into registrations. The constructor stores one AppConfig under
 * "default". onRegister picks the config for the function name, falling back to "default". It lets
 * that config fill a Delegate, then registers each website the Delegate collected as an adapter
 * and passes on its multipart settings.
 */
package link.qingzhou.after_school.andserver.processor.generator;

import android.content.Context;

import com.yanzhenjie.andserver.framework.config.Delegate;
import com.yanzhenjie.andserver.framework.config.WebConfig;
import com.yanzhenjie.andserver.framework.website.Website;
import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.qingzhou.after_school.config.AppConfig;

public final class ConfigRegister implements OnRegister {

    private Map<String, WebConfig> mMap = new HashMap<>();

    public ConfigRegister() {
        mMap.put("default", new AppConfig());
    }

    @Override
    public void onRegister(Context context, String function, Register register) {
        WebConfig webConfig = mMap.get(function);
        if (webConfig == null) {
            webConfig = mMap.get("default");
        }
        if (webConfig != null) {
            // The Delegate only collects what onConfig adds, so it is read after onConfig returns.
            Delegate delegate = Delegate.newInstance();
            webConfig.onConfig(context, delegate);

            List<Website> webList = delegate.getWebsites();
            if (webList != null && !webList.isEmpty()) {
                for (Website website : webList) {
                    // Websites are registered through addAdapter, so static pages are served
                    // alongside the controller adapters.
                    register.addAdapter(website);
                }
            }

            // Set whether or not any websites were added.
            register.setMultipart(delegate.getMultipart());
        }
    }
}
