/*
 * Lazily created singleton that stores one Context given to setAppContext; getAppContext returns
 * null until that setter has been called.
 */
package link.qingzhou.common;

import android.content.Context;

public class ContextWraper {
    Context appContext;

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context ctx) {
        appContext = ctx;
    }

    private static ContextWraper instance = null;
    public static ContextWraper getInstance() {
        if (instance == null) {
            instance = new ContextWraper();
        }
        return instance;
    }
}
