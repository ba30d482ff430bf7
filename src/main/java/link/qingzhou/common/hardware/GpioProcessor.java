/*
 * Opens door pins through sysfs: open exports the pin when its folder is missing and wraps it in
 * SysfsGpio, whose init makes the pin an output and whose setValue writes its level. Every step
 * logs its IO errors and swallows them, so a failed write shows only in the log.
 */
package link.qingzhou.common.hardware;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Door pins through the kernel's sysfs GPIO files (/sys/class/gpio). Where the board has none, open
 * returns null.
 */
public class GpioProcessor implements QzGpioManager {
    private static final String TAG = "GpioProcessor";
    public static final String GPIO_ROOT = "/sys/class/gpio";

    @Override
    public QzGpio open(int num) {
        File root = new File(GPIO_ROOT);
        // Without the sysfs folder no pin can be opened, so null is returned and callers must
        // handle it.
        if (!root.isDirectory()) {
            Log.e(TAG, "no sysfs gpio on this board");
            return null;
        }
        File pin = new File(root, "gpio" + num);
        try {
            // Writing the number to export makes the kernel create the pin folder, so 17 creates
            // gpio17; an existing folder means the pin is already exported and is reused.
            if (!pin.exists()) {
                write(new File(root, "export"), String.valueOf(num));
            }
        } catch (IOException e) {
            Log.e(TAG, "export gpio" + num + " failed: " + e.getMessage());
            return null;
        }
        return new SysfsGpio(pin);
    }

    private static void write(File file, String value) throws IOException {
        FileWriter writer = new FileWriter(file);
        writer.write(value);
        writer.close();
    }

    static class SysfsGpio implements QzGpio {
        private final File pin;

        SysfsGpio(File pin) {
            this.pin = pin;
        }

        @Override
        public void init() {
            try {
                write(new File(pin, "direction"), "out");
            } catch (IOException e) {
                Log.e(TAG, "direction of " + pin + " failed: " + e.getMessage());
            }
        }

        @Override
        public void setValue(int value) {
            try {
                write(new File(pin, "value"), String.valueOf(value));
            } catch (IOException e) {
                Log.e(TAG, "value of " + pin + " failed: " + e.getMessage());
            }
        }
    }
}
