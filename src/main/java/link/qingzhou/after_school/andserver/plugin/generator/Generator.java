/*
 * Declares an empty final class with no fields or methods.
 */
package link.qingzhou.after_school.andserver.plugin.generator;

/**
 * Being final, it cannot be subclassed; only the implicit public no-argument constructor exists.
 */
public final class Generator {
}
