/*
 * Computes MD5 digests of strings or byte arrays and renders each as lowercase hexadecimal, two
 * characters per byte, so a successful result is 32 characters long.
 */
package link.qingzhou.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    public static String md5(String text) {
        String ret = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The string is encoded with the platform default charset, so the digest of non-ASCII
            // text depends on that charset.
            md.update(text.getBytes());
            byte[] bytes = md.digest();
            ret = bytesToHexString(bytes);
        } catch (NoSuchAlgorithmException e) {
            // When no MD5 provider exists, the string variant falls back to the decimal hashCode,
            // which is shorter and not hex.
            ret = String.valueOf(text.hashCode());
        }

        return ret;
    }

    public static String md5(byte[] input) {
        String ret = null;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input);

            ret = bytesToHexString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            // The byte-array variant returns null in that case.
            e.printStackTrace();
        }

        return ret;
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        int t;

        for (byte b : bytes) {
            // Masking with 0xff turns a negative byte such as -1 into 255, giving "ff"; the
            // padding below turns 10 into "0a".
            t = b & 0xff;
            String hex = Integer.toHexString(t);

            if (hex.length() == 1) {
                sb.append('0');
            }

            sb.append(hex);
        }

        return sb.toString();
    }
}
