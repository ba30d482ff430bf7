/*
 * Declares an empty final class that has no fields or methods.
 */
package link.qingzhou.after_school.andserver.plugin.generator;

public final class GeneratorPlaceholder {
}
