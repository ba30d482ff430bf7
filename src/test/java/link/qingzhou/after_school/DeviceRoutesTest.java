/*
 * Calls the /device routes on port 8888 after starting the service. The tests cover saving and
 * reading display settings, HDMI time windows, device information and a licence upload. The test
 * instance itself subscribes to EventASConfigChanged to count how often a saved config is
 * announced.
 */
package link.qingzhou.after_school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import link.qingzhou.after_school.util.DeviceUtils;
import link.qingzhou.common.eventbus.EventASConfigChanged;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;

/**
 * The /device routes: display settings, HDMI windows, device facts and the licence check.
 */
public class DeviceRoutesTest extends AppTestBase {
    /**
     * Counted by onConfigChanged. The instance joins the event bus only in the test that reads
     * this count.
     */
    private int configChanges;

    @Before
    public void start() throws Exception {
        startService();
    }

    @Subscribe
    public void onConfigChanged(EventASConfigChanged event) {
        configChanges++;
    }

    @Test
    public void displaySettingsAreSavedAndReadBack() throws Exception {
        // readTime is 3 before any save. Registering after this read means only the save below is
        // counted.
        assertEquals(3, get("/device/config").getJSONObject("data").getIntValue("readTime"));
        EventBus.getDefault().register(this);
        JSONObject config = new JSONObject();
        config.put("readTime", 7);
        config.put("systemName", "放学");
        config.put("showAllClass", true);
        assertEquals("ok", postJson("/device/setConfig", config).getString("data"));
        // One accepted save posts one change event. The count is read straight after the reply,
        // with no wait.
        assertEquals(1, configChanges);
        JSONObject read = get("/device/config").getJSONObject("data");
        assertEquals(7, read.getIntValue("readTime"));
        assertEquals("放学", read.getString("systemName"));
        // every class shows, also out of its period
        ClassRoutesTest.saveClass("一年级", "1", "1", ClassRoutesTest.periods(ClassRoutesTest.notToday()));
        assertEquals(1, get("/class/get").getJSONArray("data").size());

        config.put("readerConfig", "[{\"device\":\"/no/such/tty\",\"bandRate\":9600,\"type\":\"HR2609\"}]");
        // A reader config naming a device that does not exist is refused with 30006. Text that is
        // not JSON is refused with 30005.
        assertEquals(30006, postJson("/device/setConfig", config).getIntValue("code"));
        config.put("readerConfig", "not json");
        config.put("readTime", 9);
        assertEquals(30005, postJson("/device/setConfig", config).getIntValue("code"));
        // a refused config is not kept
        assertEquals(7, get("/device/config").getJSONObject("data").getIntValue("readTime"));
    }

    @Test
    public void hdmiWindowsAreSavedAndReadBack() throws Exception {
        JSONObject hdmi = new JSONObject();
        hdmi.put("enable", true);
        // Reuses the period builder for windows on days 1 and 2.
        hdmi.put("config", ClassRoutesTest.periods(1, 2));
        assertEquals(200, postJson("/device/hdmiConfig", hdmi).getIntValue("code"));
        JSONObject read = get("/device/getHdmiConfig").getJSONObject("data");
        assertTrue(read.getBooleanValue("enable"));
        // The device reports no HDMI support, yet the saved windows and the hdmi commands still
        // answer.
        assertFalse(read.getBooleanValue("supportHdmi"));
        assertEquals(2, read.getJSONObject("config").getJSONArray("periods2").size());
        assertEquals("ok", get("/device/hdmi").getString("data"));
        assertEquals("ok", get("/device/stopHdmi").getString("data"));
    }

    @Test
    public void deviceFactsAnswer() throws Exception {
        // With no school name set, getDeviceInfo answers 10007. After updateSchoolName it returns
        // the name and the MAC.
        assertEquals(10007, get("/device/getDeviceInfo").getIntValue("code"));
        get("/school/updateSchoolName?schoolName=abc");
        JSONObject info = get("/device/getDeviceInfo").getJSONObject("data");
        assertEquals("abc", info.getString("schoolName"));
        assertEquals(DeviceUtils.getMac(), info.getString("mac"));

        JSONObject version = get("/device/getVersionInfo").getJSONObject("data");
        assertEquals("abc", version.getString("schoolName"));
        // Work mode is 1 here, since this test sets no other.
        assertEquals(1, version.getIntValue("workMode"));
        assertTrue(get("/device/ping").getBooleanValue("data"));
        assertEquals("ok", get("/device/syncDate?diff=1000").getString("data"));
        assertEquals("ok", get("/device/reboot").getString("data"));
        // The screenshot body is read as text and must begin with the characters shown, the start
        // of a PNG image.
        assertTrue(request("GET", "http://127.0.0.1:8888/device/getScreen", null, null).startsWith("\uFFFDPNG"));
    }

    @Test
    public void licenceFileIsRefused() throws Exception {
        // Builds a multipart body by hand, with one file part holding licence JSON for this
        // device's MAC. The route refuses it with 30003.
        String boundary = "----licence";
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8888/device/checkDeviceInfo").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"licence.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\n{\"type\":2,\"mac\":[\"" + DeviceUtils.getDeviceMac() + "\"],\"deadline\":\"29991231\"}\r\n--" + boundary + "--\r\n";
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[1024];
            // read returns -1 at the end of the stream, so the loop copies every chunk until then.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        assertEquals(30003, JSON.parseObject(bytes.toString("UTF-8")).getIntValue("code"));
    }
}
