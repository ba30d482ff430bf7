/*
 * Runs the app's school, class and device routes against a local CloudServer that serves
 * stubs/cloudserver/school.json on a free port. Each test starts that server and then the service.
 * systemConfig points the app at the server by saving school 1001, location 11 and the server's
 * address, which sync and device registration need. Work that happens in the background is awaited
 * with waitFor, which polls a condition until it holds.
 */
package link.qingzhou.after_school;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Callable;

import cloudserver.CloudServer;
import link.qingzhou.after_school.database.SchoolDataBase;
import link.qingzhou.after_school.util.DeviceUtils;
import link.qingzhou.common.config.DeviceConfigV2;
import link.qingzhou.common.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Cloud sync, look-ups, device registration and reports, against the cloud server's stand-in.
 */
public class CloudSyncTest extends AppTestBase {
    private CloudServer cloud;
    private String baseApi;

    @Before
    public void start() throws Exception {
        cloud = new CloudServer(new File("stubs/cloudserver/school.json"), new File("src/main/assets/www"));
        // startOnFreePort returns the port the server was given.
        baseApi = "127.0.0.1:" + startOnFreePort(cloud);
        startService();
    }

    @After
    public void stopCloud() {
        // Stops whichever server cloud holds, including one a test swapped in.
        cloud.stop();
    }

    private JSONObject systemConfig(String baseApi) throws Exception {
        JSONObject config = new JSONObject();
        config.put("schoolId", 1001);
        config.put("baseApi", baseApi);
        config.put("locationId", 11);
        // schoolName goes in the query string, and the other settings go in the JSON body.
        return postJson("/school/updateSystemConfig?schoolName=abc", config);
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Tries up to 200 times with pause(50) between tries, then fails with a message naming
        // what was awaited. An exception from the condition propagates and ends the wait at once.
        for (int i = 0; i < 200; i++) {
            if (condition.call()) {
                return;
            }
            pause(50);
        }
        throw new AssertionError("waited in vain for " + what);
    }

    @Test
    public void syncBringsTheCloudsClassesAndASecondSyncUpdatesThem() throws Exception {
        systemConfig(baseApi);
        // The first sync creates the three classes the server holds and returns that count.
        assertEquals(3, get("/class/syncClass").getIntValue("data"));
        JSONArray classes = get("/class/get?showAll=1").getJSONArray("data");
        assertEquals(3, classes.size());
        // The local row id of the class with cloud id 501, kept to show that a second sync updates
        // the row instead of replacing it.
        long id = SchoolDataBase.getInstance().classDao().queryByQzId(501).getId();

        JSONObject names = new JSONObject();
        names.put("id", id);
        names.put("showName", "一(1)班");
        postJson("/class/saveName", names);
        // The second sync still reports 3 but adds no rows. The id and the locally edited showName
        // stay, while class 502's card comes from the cloud.
        assertEquals(3, get("/class/syncClass").getIntValue("data"));
        assertEquals(3, get("/class/get?showAll=1").getJSONArray("data").size());
        assertEquals(id, SchoolDataBase.getInstance().classDao().queryByQzId(501).getId());
        assertEquals("一(1)班", SchoolDataBase.getInstance().classDao().queryByQzId(501).getShowName());
        assertEquals("1000002,1000003", SchoolDataBase.getInstance().classDao().queryByQzId(502).getCard());
    }

    @Test
    public void syncNeedsASchoolAndAReachableCloud() throws Exception {
        // With no school configured, sync fails with 20001. With a cloud address that cannot be
        // reached, it fails with 20002.
        assertEquals(20001, get("/class/syncClass").getIntValue("code"));
        systemConfig(TestApp.NO_CLOUD);
        assertEquals(20002, get("/class/syncClass").getIntValue("code"));
    }

    @Test
    public void lookUpsAnswerFromTheCloud() throws Exception {
        // These look-ups take schoolId and baseApi from the query string, so no saved config is
        // needed. The cloud's own reply is nested under data.
        JSONObject locations = get("/school/getLocation?schoolId=1001&baseApi=" + baseApi).getJSONObject("data");
        assertEquals(2, locations.getJSONArray("data").size());
        assertEquals("东门", locations.getJSONArray("data").getJSONObject(0).getString("description"));
        assertEquals("青州实验小学", get("/school/getK12School?schoolId=1001&baseApi=" + baseApi).getJSONObject("data").getJSONObject("data").getString("deptName"));
    }

    @Test
    public void deviceRegistersLoadsItsConfigAndReportsDismissals() throws Exception {
        get("/school/updateWorkMode?mode=2");
        systemConfig(baseApi);
        waitFor("the device's id from the cloud", () -> DeviceConfigV2.get().getDevice().getId() != null);
        waitFor("the school of its location", () -> DeviceConfigV2.get().getSchoolInfo().getId() == 1001);
        assertEquals("03:30", DeviceConfigV2.get().getString("rebootTime"));

        // Asks the server for the device by MAC, with a form-encoded body, to check that the
        // registration carries the device id and location 11.
        JSONObject byMac = JSON.parseObject(postForm("http://" + baseApi + "/device/get_device_with_mac", "macAddress=" + DeviceUtils.getMac()));
        assertEquals(DeviceConfigV2.get().getDevice().getId(), byMac.getJSONObject("data").getInteger("id"));
        assertEquals(11, byMac.getJSONObject("data").getIntValue("locationCodeId"));

        assertEquals(3, get("/class/syncClass").getIntValue("data"));
        // Card 1000001 belongs to a synced class. Its dismissal is reported to the cloud in the
        // background, so the test waits for exactly one report. The report's comment is itself
        // JSON, whose deptId is the class's cloud id 501.
        assertEquals(200, get("/class/afterSchoolByCard?card=1000001").getIntValue("code"));
        waitFor("the dismissal report", () -> cloud.getReports().size() == 1);
        JSONObject report = cloud.getReports().getJSONObject(0);
        assertEquals(9001, report.getIntValue("userId"));
        assertEquals(83, report.getIntValue("stateDictId"));
        assertEquals(501, JSON.parseObject(report.getString("comment")).getIntValue("deptId"));
    }

    @Test
    public void aDeviceWithoutConfigStillLoadsItsSchool() throws Exception {
        // Copies the school data without the first school's deviceConfig into a temporary file and
        // restarts the server on it. The device must still load school 1001.
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/cloudserver/school.json").toPath()), StandardCharsets.UTF_8));
        data.getJSONArray("schools").getJSONObject(0).remove("deviceConfig");
        File file = File.createTempFile("school", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
        cloud.stop();
        cloud = new CloudServer(file, new File("src/main/assets/www"));
        String api = "127.0.0.1:" + startOnFreePort(cloud);

        get("/school/updateWorkMode?mode=2");
        systemConfig(api);
        waitFor("the school of its location", () -> DeviceConfigV2.get().getSchoolInfo().getId() == 1001);
    }

    @Test
    public void configSyncKeepsTheTemporaryPeriod() throws Exception {
        systemConfig(baseApi);
        // syncConfig is called directly. It stores the temporary period as JSON in shared
        // preferences under AFTER_SCHOOL_DEPT_TMP_CONFIG.
        link.qingzhou.after_school.service.classs.impl.ClassServiceImpl.getInstance().syncConfig();
        String tmp = SharedPreferencesUtils.get(MyApp.getMyApp()).getString("AFTER_SCHOOL_DEPT_TMP_CONFIG", "");
        assertEquals("07:00", JSON.parseObject(tmp).getJSONObject("period").getString("start"));
    }

    private static String postForm(String url, String form) throws Exception {
        // Sends a URL-encoded form body, where postJson sends JSON.
        return request("POST", url, form, Collections.singletonMap("Content-Type", "application/x-www-form-urlencoded"));
    }
}
