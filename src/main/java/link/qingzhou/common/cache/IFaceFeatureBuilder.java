/*
 * Builds face features from a list; CacheManager calls it after face syncs.
 */
package link.qingzhou.common.cache;

import java.util.List;

import link.qingzhou.common.dto.FaceFeatureCache;

public interface IFaceFeatureBuilder {
    public void build(List<FaceFeatureCache> faceFeatureCaches);
}
