/*
 * Passes shell work for this app to the common ShellUtil: single commands go through unchanged,
 * and pmGrant builds a batch of pm grant lines from this app's package name.
 */
package link.qingzhou.after_school.util;

import link.qingzhou.after_school.MyApp;
import link.qingzhou.common.utils.ShellUtil;

public class ShellUtils {
    public static ShellUtil.CommandResult execCommand(String command, boolean isRoot) {
        return ShellUtil.execCommand(command, isRoot);
    }

    /**
     * Grants this app the storage and phone-state permissions from a root shell.
     */
    public static void pmGrant() {
        String pkg = MyApp.getMyApp().getPackageName();
        // The three grant lines run in one root shell, one after another.
        ShellUtil.execCommand(new String[]{
                "pm grant " + pkg + " android.permission.WRITE_EXTERNAL_STORAGE",
                "pm grant " + pkg + " android.permission.READ_EXTERNAL_STORAGE",
                "pm grant " + pkg + " android.permission.READ_PHONE_STATE"}, true);
    }
}
