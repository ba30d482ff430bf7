package link.qingzhou.after_school.andserver.plugin.generator;

/**
 * 标记类。
 */
public final class GeneratorMarker {
}
