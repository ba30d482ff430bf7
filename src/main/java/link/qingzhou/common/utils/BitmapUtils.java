/*
 * Writes the bitmap as a JPEG at quality 90 to dir/name.jpg and replaces any file of that name; a
 * failed write only prints a stack trace, so callers get no signal.
 */
package link.qingzhou.common.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a bitmap as a JPEG file name.jpg in dir.
 */
public class BitmapUtils {
    public static void saveBitmap(Bitmap bitmap, String dir, String name) {
        File file = new File(dir, name + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
