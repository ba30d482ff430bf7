/*
 * Single-method predicate over an untyped cache entry, returning true or false.
 */
package link.qingzhou.common.cache;

public interface IFilter {
    public boolean filter(Object cache);
}
