package link.qingzhou.after_school.util;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import cn.hutool.jwt.JWT;
import cn.hutool.jwt.JWTPayload;
import cn.hutool.jwt.JWTUtil;
import link.qingzhou.after_school.enums.Keys;
import link.qingzhou.after_school.model.UserInfo;

/**
 * Login tokens: JWTs signed with Keys.SECRET that hold the user name and expire Keys.EXPIRATION
 * seconds after login.
 */
public class TokenUtil {
    private static TokenUtil instance;

    private final byte[] key = Keys.SECRET.getBytes(StandardCharsets.UTF_8);

    public static synchronized TokenUtil getInstance() {
        if (instance == null) {
            instance = new TokenUtil();
        }
        return instance;
    }

    public String getToken(UserInfo userInfo) {
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> payload = new HashMap<>();
        payload.put(JWTPayload.SUBJECT, userInfo.getUsername());
        payload.put(JWTPayload.ISSUED_AT, now);
        payload.put(JWTPayload.EXPIRES_AT, now + Keys.EXPIRATION);
        return JWTUtil.createToken(payload, key);
    }

    /**
     * True when token was signed here and has not expired.
     */
    public boolean verify(String token) {
        try {
            return JWT.of(token).setKey(key).validate(0);
        } catch (Exception e) {
            return false;
        }
    }
}
