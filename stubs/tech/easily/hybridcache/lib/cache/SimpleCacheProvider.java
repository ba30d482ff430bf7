// Stand-in for HybridCache's SimpleCacheProvider (not served here): a folder of cached files, one
// per URL, kept under a size limit by dropping the oldest.
package tech.easily.hybridcache.lib.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

public class SimpleCacheProvider {
    private final File dir;
    private final long maxSize;

    private SimpleCacheProvider(File dir, long maxSize) {
        this.dir = dir;
        this.maxSize = maxSize;
    }

    public static SimpleCacheProvider open(Context context, File dir, long maxSize) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't use cache folder " + dir);
        }
        return new SimpleCacheProvider(dir, maxSize);
    }

    public File get(String url) {
        File file = file(url);
        return file.isFile() ? file : null;
    }

    public File file(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length && size > maxSize; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }
}
