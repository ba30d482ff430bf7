package link.qingzhou.after_school;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

public class SmokeTest extends AppTestBase {
    @Test
    public void serviceAnswersOn8888() throws Exception {
        startService();
        JSONObject hello = get("/test/hello");
        assertEquals(200, hello.getIntValue("code"));
        assertEquals("一班", hello.getJSONObject("data").getString("classs"));
    }

    @Test
    public void secondStartAnswersToo() throws Exception {
        startService();
        assertEquals(200, get("/school/info").getIntValue("code"));
    }
}
