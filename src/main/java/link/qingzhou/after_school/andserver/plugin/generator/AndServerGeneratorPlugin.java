/*
 * Declares a final class with no members, so it cannot be subclassed.
 */
package link.qingzhou.after_school.andserver.plugin.generator;

public final class AndServerGeneratorPlugin {
}
