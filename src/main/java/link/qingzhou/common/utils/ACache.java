/*
 * A file-backed string cache with one instance per cache folder: get returns the shared instance
 * for the app's ACache folder, put writes a key's value to that key's file, and getAsString reads
 * it back. Every method is synchronized, and IO errors only print a stack trace.
 */
package link.qingzhou.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A small file-backed key/value cache: one file per key under the app's cache folder "ACache". Values
 * survive restarts of the app.
 */
public class ACache {
    /**
     * Keyed by the folder's absolute path, so repeated get calls share one instance and one lock.
     */
    private static final Map<String, ACache> instances = new HashMap<>();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        // Creates the folder on first use so that put can open files in it.
        dir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public synchronized void put(String key, String value) {
        try {
            FileOutputStream out = new FileOutputStream(file(key));
            out.write(value.getBytes(StandardCharsets.UTF_8));
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The text of the value stored under key, or null when there is none.
     */
    public synchronized String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, length);
            }
            in.close();
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private File file(String key) {
        // The file name is String.valueOf(key.hashCode()), so "Aa" gives 2112; keys with the same
        // hash code map to the same file.
        return new File(dir, String.valueOf(key.hashCode()));
    }
}
