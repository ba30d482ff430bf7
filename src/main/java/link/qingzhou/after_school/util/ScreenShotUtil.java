package link.qingzhou.after_school.util;

public class ScreenShotUtil {
    public static final String SCREEN_FILE = "/sdcard/screen.png";

    /**
     * Writes the current screen to /sdcard/screen.png with the system's screencap.
     */
    public static void screenShot() {
        ShellUtils.execCommand("screencap -p " + SCREEN_FILE, true);
    }
}
