/*
 * Delegates to Apache Commons Lang: contain matches with equals and also finds null, and isEmpty
 * treats a null array as empty.
 */
package link.qingzhou.common.utils;

/**
 * Array look-ups for the config code.
 */
public class ArrayUtils {
    public static <T> boolean contain(T[] array, T value) {
        return org.apache.commons.lang3.ArrayUtils.contains(array, value);
    }

    public static boolean isEmpty(String[] array) {
        return org.apache.commons.lang3.ArrayUtils.isEmpty(array);
    }
}
