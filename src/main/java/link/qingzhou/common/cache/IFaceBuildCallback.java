/*
 * Callback with a single done() signal and no result data.
 */
package link.qingzhou.common.cache;

public interface IFaceBuildCallback {
    void done();
}
