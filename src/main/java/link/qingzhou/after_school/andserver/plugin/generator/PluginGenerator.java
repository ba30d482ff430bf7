/*
 * Declares an empty class with no fields or methods.
 */
package link.qingzhou.after_school.andserver.plugin.generator;

/**
 * Final prevents subclassing; only the implicit public constructor exists.
 */
public final class PluginGenerator {
}
