/*
 * Opens the private "settings" SharedPreferences of this app or, through a package context, of
 * another installed package.
 */
package link.qingzhou.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class SharedPreferencesUtils {
    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static SharedPreferences get(Context context, String pkgName) {
        try {
            return context.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY).
                            getSharedPreferences("settings", Context.MODE_PRIVATE);
        } catch (PackageManager.NameNotFoundException e) {
            // For an unknown package the stack trace is printed and null is returned, so callers
            // must check for null.
            e.printStackTrace();
        }

        return null;
    }
}
