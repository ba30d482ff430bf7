/*
 * Derives an engine-error tag by appending "_engine_err" to the given tag.
 */
package link.qingzhou.common;

public class QTag {
    public static String EngineErr(String tag) {
        return tag + "_engine_err";
    }
}
