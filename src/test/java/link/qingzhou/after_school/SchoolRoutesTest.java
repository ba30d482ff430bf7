/*
 * Checks the /school routes of the running service through get and postJson, which return each
 * reply as a JSONObject. Each setting route is checked by reading it back from the schoolConfig in
 * /school/info, and some also through DeviceConfigV2 or another route that depends on it. History
 * rows are inserted through the class DAO and read back paged and filtered. The last test sends
 * cross-site requests and checks that credentials are not allowed.
 */
package link.qingzhou.after_school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Date;

import link.qingzhou.after_school.database.SchoolDataBase;
import link.qingzhou.after_school.model.AfterSchoolHistory;
import link.qingzhou.common.config.DeviceConfigV2;
import link.qingzhou.common.utils.DateUtil;

import org.junit.Before;
import org.junit.Test;

/**
 * The /school routes: the school's settings and the dismissal history.
 */
public class SchoolRoutesTest extends AppTestBase {
    /**
     * Each test starts the service first, so the routes are up.
     */
    @Before
    public void start() throws Exception {
        startService();
    }

    /**
     * Fetched again on every call, so each assertion sees the state saved by the routes just
     * called.
     */
    private static JSONObject config() throws Exception {
        return get("/school/info").getJSONObject("data").getJSONObject("schoolConfig");
    }

    @Test
    public void schoolNameIsSavedAndAnEmptyOneRefused() throws Exception {
        // The query holds the name in percent-encoded UTF-8, and the reply echoes the saved name.
        assertEquals("第一小学", get("/school/updateSchoolName?schoolName=%E7%AC%AC%E4%B8%80%E5%B0%8F%E5%AD%A6").getJSONObject("data").getString("schoolName"));
        assertEquals("第一小学", get("/school/info").getJSONObject("data").getString("schoolName"));
        // An empty name must be refused with a code other than 200, leaving the stored name as it
        // was.
        assertNotEquals(200, get("/school/updateSchoolName?schoolName=").getIntValue("code"));
        assertEquals("第一小学", get("/school/info").getJSONObject("data").getString("schoolName"));
    }

    @Test
    public void settingsAreKeptInTheSchoolConfig() throws Exception {
        get("/school/updateMasterSlaveMode?mode=2");
        get("/school/updateHost?host=10.0.0.9");
        get("/school/updateRepeatRead?isRepeatRead=0");
        assertEquals(2, config().getIntValue("masterSlave"));
        assertEquals("10.0.0.9", config().getString("host"));
        assertEquals(0, config().getIntValue("isRepeatRead"));
        assertEquals("10.0.0.9:8888", get("/device/getBaseApi").getJSONObject("data").getString("baseApi"));
        // back to master: the host is this device again
        get("/school/updateMasterSlaveMode?mode=1");
        assertEquals("127.0.0.1", config().getString("host"));

        JSONObject system = new JSONObject();
        system.put("schoolId", 1001);
        system.put("baseApi", "127.0.0.1:9");
        system.put("locationId", 11);
        // The system settings go in a JSON body while the school name goes in the query. Only the
        // reply code is checked here.
        assertEquals(200, postJson("/school/updateSystemConfig?schoolName=abc", system).getIntValue("code"));
        JSONObject info = get("/school/info").getJSONObject("data");
        assertEquals(1001, info.getLongValue("schoolId"));
        assertEquals("127.0.0.1:9", config().getString("baseApi"));
        // getK12Api is expected to answer with its own address, not the baseApi just saved.
        assertEquals("api.k12.example/api3", get("/school/getK12Api").getString("data"));
    }

    @Test
    public void workModeTwoClearsTheClassesAndTheSchool() throws Exception {
        // One class with periods for today, so that work mode 2 has something to clear.
        ClassRoutesTest.saveClass("一年级", "1", "111", ClassRoutesTest.periods(ClassRoutesTest.today()));
        get("/school/updateWorkMode?mode=2");
        assertEquals(2, config().getIntValue("workMode"));
        // The mode is kept in two places: as a number in the school config and as the string "2"
        // in DeviceConfigV2.
        assertEquals("2", DeviceConfigV2.get().getString("workMode"));
        // showAll=1 lists every class, so a size of 0 means the class was removed.
        assertEquals(0, get("/class/get?showAll=1").getJSONArray("data").size());
        get("/school/updateWorkMode?mode=1");
        assertEquals("1", DeviceConfigV2.get().getString("workMode"));
    }

    @Test
    public void historyIsPagedByDayAndClass() throws Exception {
        long hour = 3600 * 1000L;
        Date today = new Date();
        // Three rows today, for classes 1, 2 and 2, plus one class-2 row from 48 hours earlier
        // that the date filter must leave out.
        for (long clazz : new long[]{1, 2, 2}) {
            AfterSchoolHistory history = new AfterSchoolHistory();
            history.setClazzId(clazz);
            history.setAfterTime(today);
            SchoolDataBase.getInstance().classDao().insertHistory(history);
        }
        AfterSchoolHistory old = new AfterSchoolHistory();
        old.setClazzId(2);
        old.setAfterTime(new Date(today.getTime() - 48 * hour));
        SchoolDataBase.getInstance().classDao().insertHistory(old);

        JSONObject request = new JSONObject();
        request.put("pageNum", 2);
        request.put("pageSize", 2);
        request.put("date", DateUtil.dateToString(today, "yyyy-MM-dd"));
        JSONObject page = postJson("/school/schoolOverHistory", request).getJSONObject("data");
        // Worked paging: 3 rows today at 2 per page gives totalPages 2, and page 2 holds the 1
        // left over, so pageNum counts from 1.
        assertEquals(3, page.getIntValue("totalSize"));
        assertEquals(2, page.getIntValue("totalPages"));
        assertEquals(1, page.getJSONArray("content").size());

        request.put("pageNum", 1);
        // Filtering by class 2 leaves 2 of today's rows, since the old class-2 row stays out by
        // date. The export route must page the same way.
        request.put("classIds", Arrays.asList(2));
        page = postJson("/school/export/schoolOverHistory", request).getJSONObject("data");
        assertEquals(2, page.getIntValue("totalSize"));
        assertEquals(2, page.getJSONArray("content").size());
    }

    @Test
    public void pagesOfOtherSitesGetNoCredentials() throws Exception {
        for (String route : new String[]{"GET /school/info", "GET /class/get", "GET /device/config", "POST /user/login?username=a&password=b"}) {
            // crossSiteHead returns the response head as text. Every route, GET or POST, must
            // refuse credentials to a request from another site.
            String head = crossSiteHead(8888, route.split(" ")[0], route.split(" ")[1]);
            assertTrue(route + ": " + head, head.contains("Access-Control-Allow-Credentials: false"));
        }
    }
}
