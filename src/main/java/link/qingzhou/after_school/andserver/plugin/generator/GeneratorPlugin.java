/*
 * Empty final class with no fields or methods.
 */
package link.qingzhou.after_school.andserver.plugin.generator;

public final class GeneratorPlugin {
}
