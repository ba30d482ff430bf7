package link.qingzhou.common.dto;

/**
 * A user as the local user cache holds it; the page receives it in JJProtocol.OnUserReq. The cache
 * that fills it is not part of this app.
 */
public class UserInfoCache {
}
