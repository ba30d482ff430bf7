/*
 * Checks the admin account routes on port 8888 as a client would. post sends an empty POST body,
 * getWith sends the token under the Keys.AUTHORIZATION header, and get sends no token at all. The
 * tests expect these reply codes: 10007 for a login before the account exists, 10008 for a wrong
 * password, 10005 without a token, and 10003 for a token that fails its check, whether altered or
 * expired.
 */
package link.qingzhou.after_school;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import link.qingzhou.after_school.enums.Keys;

import org.junit.Before;
import org.junit.Test;

/**
 * The admin account: register, login and the account routes that need its token.
 */
public class UserRoutesTest extends AppTestBase {
    @Before
    public void start() throws Exception {
        startService();
    }

    private static JSONObject post(String path) throws Exception {
        return JSON.parseObject(request("POST", "http://127.0.0.1:8888" + path, "", null));
    }

    private static JSONObject getWith(String path, String token) throws Exception {
        return JSON.parseObject(request("GET", "http://127.0.0.1:8888" + path, null, Collections.singletonMap(Keys.AUTHORIZATION, token)));
    }

    @Test
    public void registeredAdminLogsInAndUsesTheAccountRoutes() throws Exception {
        assertEquals(10007, post("/user/login?username=admin&password=pw").getIntValue("code"));
        assertEquals("success", post("/user/register?username=admin&password=pw").getString("data"));
        assertEquals(10008, post("/user/login?username=admin&password=wrong").getIntValue("code"));
        String token = post("/user/login?username=admin&password=pw").getString("data");

        assertEquals(10005, get("/user/getAll").getIntValue("code"));
        // One extra character is enough to make the token fail its check.
        assertEquals(10003, getWith("/user/getAll", token + "x").getIntValue("code"));
        JSONObject all = getWith("/user/getAll", token);
        assertEquals(1, all.getJSONArray("data").size());
        long id = all.getJSONArray("data").getJSONObject(0).getLongValue("id");
        assertEquals("admin", getWith("/user/find?id=" + id, token).getJSONObject("data").getString("username"));
        // insert is a GET route that adds one user, so getAll then lists two.
        assertEquals("ok", getWith("/user/insert", token).getString("data"));
        assertEquals(2, getWith("/user/getAll", token).getJSONArray("data").size());

        // registering again changes the password, with the account's token only
        assertEquals(10005, post("/user/register?username=admin&password=new").getIntValue("code"));
        // The refused register left the old password in force.
        assertEquals(200, post("/user/login?username=admin&password=pw").getIntValue("code"));
        assertEquals("success", JSON.parseObject(request("POST", "http://127.0.0.1:8888/user/register?username=admin&password=new", "",
                Collections.singletonMap(Keys.AUTHORIZATION, token))).getString("data"));
        assertEquals(10008, post("/user/login?username=admin&password=pw").getIntValue("code"));
        assertEquals(200, post("/user/login?username=admin&password=new").getIntValue("code"));
    }

    @Test
    public void expiredTokenIsRefused() throws Exception {
        post("/user/register?username=admin&password=pw");
        // Keys.EXPIRATION is a public static. A token issued while it is -1 must already be
        // refused. The finally block restores the old value, so later tests get normal tokens.
        Long expiration = Keys.EXPIRATION;
        Keys.EXPIRATION = -1L;
        try {
            String token = post("/user/login?username=admin&password=pw").getString("data");
            assertEquals(10003, getWith("/user/getAll", token).getIntValue("code"));
        } finally {
            Keys.EXPIRATION = expiration;
        }
    }
}
