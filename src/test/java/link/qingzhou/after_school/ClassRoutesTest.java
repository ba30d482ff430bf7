/*
 * Drives the class routes on port 8888 over HTTP and listens on a WebSocket at port 8000 for the
 * JSON messages the service pushes. Each test starts the service and connects the client. It then
 * creates classes through /class/save with a period config that allows dismissal all day, either
 * today or on another weekday, so the dismissal rules can be checked against the current date.
 * Pushed messages collect in a shared queue, which nextFeed drains by type. The client is closed
 * after every test.
 */
package link.qingzhou.after_school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import link.qingzhou.after_school.database.SchoolDataBase;
import link.qingzhou.after_school.service.sendMsg.SendMsgTask;
import link.qingzhou.common.eventbus.AfterSchoolEvent;
import link.qingzhou.common.utils.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The /class routes on 8888, the dismissal rules behind them and the WebSocket feed on 8000.
 */
public class ClassRoutesTest extends AppTestBase {
    /**
     * Filled on the WebSocket thread and read on the test thread, so a blocking queue hands
     * messages across. JUnit builds a new instance per test, so messages never carry over from one
     * test to the next.
     */
    private final BlockingQueue<JSONObject> feed = new LinkedBlockingQueue<>();
    private WebSocketClient client;

    @Before
    public void start() throws Exception {
        // The service is started first so that port 8000 is listening when connectBlocking runs.
        // The assert fails the test if no connection is made.
        startService();
        client = new WebSocketClient(new URI("ws://127.0.0.1:8000")) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                // Only text starting with "{" is parsed. Other frames are dropped, so a non-JSON
                // message cannot throw on the socket thread.
                if (message.startsWith("{")) {
                    feed.add(JSON.parseObject(message));
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        assertTrue(client.connectBlocking());
    }

    @After
    public void closeClient() throws Exception {
        // Waits until this socket is closed before the next test opens its own.
        client.closeBlocking();
    }

    /**
     * Dismissal all day on the given days of the week (1 Monday to 7 Sunday).
     */
    static JSONObject periods(Integer... days) {
        // Adds one enabled entry per day, spanning 00:00 to 23:59, under the key periods2. For
        // example, periods(1, 2) yields two entries with cycle 1 and cycle 2, and no days yields
        // an empty periods2.
        JSONArray periods2 = new JSONArray();
        for (int day : days) {
            periods2.add(JSON.parseObject("{\"cycle\":" + day + ",\"enable\":true,\"periods\":[{\"start\":\"00:00\",\"end\":\"23:59\"}]}"));
        }
        JSONObject config = new JSONObject();
        config.put("periods2", periods2);
        return config;
    }

    static int today() {
        // The day of the week as DateUtil numbers it. The helpers assume it lies in 1..7, matching
        // the cycle values above.
        return DateUtil.getDayOrWeek(new Date());
    }

    static int notToday() {
        // Moves to the following weekday with wrap-around, so the result never equals today: 3
        // gives 4, and 7 gives 7 % 7 + 1 = 1.
        return today() % 7 + 1;
    }

    static JSONObject saveClass(String grade, String name, String card, JSONObject periodConfig) throws Exception {
        JSONObject cls = new JSONObject();
        cls.put("grade", grade);
        cls.put("classs", name);
        cls.put("card", card);
        cls.put("periodConfig", periodConfig);
        // Returns the route's whole reply. Callers check its code, which is 200 on success.
        return postJson("/class/save", cls);
    }

    static long idOf(String grade, String name) throws Exception {
        // showAll=1 lists every class, including those outside their period, so a class can be
        // found on any day. The first class matching both grade and name wins.
        for (Object o : get("/class/get?showAll=1").getJSONArray("data")) {
            JSONObject cls = (JSONObject) o;
            if (grade.equals(cls.getString("grade")) && name.equals(cls.getString("classs"))) {
                return cls.getLongValue("id");
            }
        }
        // Fails the test instead of returning a made-up id.
        throw new AssertionError("no class " + grade + name);
    }

    private JSONObject nextFeed(String type) throws InterruptedException {
        // next returns null once nothing more arrives within its wait, which ends the loop.
        // Messages of other types are taken off the queue and lost, so a later call cannot see
        // them.
        for (JSONObject msg; (msg = next(feed, 10)) != null; ) {
            if (type.equals(msg.getString("type"))) {
                return msg;
            }
        }
        throw new AssertionError("no " + type + " message");
    }

    @Test
    public void dismissByCardReleasesTheClassRecordsItAndTellsTheScreens() throws Exception {
        // The card field may hold several numbers separated by commas. The dismissal below uses
        // 112, the second of them.
        assertEquals(200, saveClass("一年级", "1", "111,112", periods(today())).getIntValue("code"));
        assertEquals(200, saveClass("二年级", "1", "222", periods(notToday())).getIntValue("code"));

        // Without showAll, only the class whose period covers today is listed. Its expected
        // showName "一1" pairs the first character of the grade with the class name.
        JSONArray now = get("/class/get").getJSONArray("data");
        assertEquals(1, now.size());
        assertEquals("一1", now.getJSONObject(0).getString("showName"));
        assertEquals(2, get("/class/get?showAll=1").getJSONArray("data").size());

        // Status 1 in the reply marks the class as released. The same id must then arrive over the
        // WebSocket in an afterSchoolRemote message.
        JSONObject dismissed = get("/class/afterSchoolByCard?card=112");
        assertEquals(200, dismissed.getIntValue("code"));
        long id = dismissed.getJSONObject("data").getLongValue("id");
        assertEquals(1, dismissed.getJSONObject("data").getIntValue("status"));
        assertEquals(Collections.singletonList(id), nextFeed("afterSchoolRemote").getJSONArray("ids").toJavaList(Long.class));

        // Asks for page 1 of 10 rows for today's date. Exactly one history row, from the dismissal
        // above, is expected.
        JSONObject page = new JSONObject();
        page.put("pageNum", 1);
        page.put("pageSize", 10);
        page.put("date", DateUtil.dateToString(new Date(), "yyyy-MM-dd"));
        JSONObject history = postJson("/school/schoolOverHistory", page).getJSONObject("data");
        assertEquals(1, history.getIntValue("totalSize"));
        assertEquals(id, history.getJSONArray("content").getJSONObject(0).getLongValue("clazzId"));

        // resetStatus returns the released class to its normal state, so queryAfterSchool finds
        // none.
        assertEquals(200, get("/class/resetStatus").getIntValue("code"));
        assertEquals(0, SchoolDataBase.getInstance().classDao().queryAfterSchool().size());
    }

    @Test
    public void dismissalIsRefusedByTheRules() throws Exception {
        saveClass("一年级", "1", "111", periods(today()));
        saveClass("二年级", "1", "222", periods(notToday()));
        long first = idOf("一年级", "1");

        // An unknown card gets a reply with no data.
        assertNull(get("/class/afterSchoolByCard?card=999").get("data"));
        // Card 222 belongs to the class whose only day is not today, so its dismissal is refused
        // with 20003.
        assertEquals(20003, get("/class/afterSchoolByCard?card=222").getIntValue("code"));
        // Saving another class with card 111, which 一年级 1 already holds, is refused with 20005.
        assertEquals(20005, saveClass("三年级", "1", "111", periods(today())).getIntValue("code"));

        get("/school/updateRepeatRead?isRepeatRead=0");
        // With repeat reads turned off, the first dismissal by id succeeds and a second one of the
        // same class is refused with 20008.
        assertEquals(200, get("/class/afterSchoolById?id=" + first).getIntValue("code"));
        assertEquals(20008, get("/class/afterSchoolById?id=" + first).getIntValue("code"));

        get("/class/updateClassDisableStatus?id=" + first + "&disable=1");
        // A disabled class is refused with 20007 even inside its period.
        assertEquals(20007, get("/class/afterSchoolByCard?card=111").getIntValue("code"));
        // Only the one successful dismissal by id reached the history; the refused attempts wrote
        // nothing.
        assertEquals(1, history().size());
    }

    @Test
    public void aWeeklyConfigDismissesOnItsDays() throws Exception {
        // A weekly config puts a cycle list of weekdays beside periods instead of using periods2.
        // The same object is reused, so each save sends the cycle set just before it.
        JSONObject weekly = JSON.parseObject("{\"periods\":[{\"start\":\"00:00\",\"end\":\"23:59\"}]}");
        weekly.put("cycle", Collections.singletonList(today()));
        saveClass("一年级", "1", "111", weekly);
        weekly.put("cycle", Collections.singletonList(notToday()));
        saveClass("二年级", "1", "222", weekly);
        assertEquals(200, get("/class/afterSchoolByCard?card=111").getIntValue("code"));
        assertEquals(20003, get("/class/afterSchoolByCard?card=222").getIntValue("code"));
    }

    private List<?> history() {
        // Bounds wide enough to take in every history row, whatever its date.
        return SchoolDataBase.getInstance().schoolDao().getHistory("2000-01-01 00:00:00", "2999-01-01 00:00:00");
    }

    @Test
    public void cloudIdDismissalComesByRouteAndByEvent() throws Exception {
        saveClass("一年级", "1", "111", periods(today()));
        // The cloud id is set directly through the DAO, since the save route is not used for it
        // here.
        link.qingzhou.after_school.model.Class cls = SchoolDataBase.getInstance().classDao().queryById(idOf("一年级", "1"));
        cls.setQzId(501);
        SchoolDataBase.getInstance().classDao().update(cls);

        // Dismissal by cloud id 501 writes the first history row.
        assertEquals(200, get("/class/afterSchoolByQzId?id=501").getIntValue("code"));
        assertEquals(1, history().size());
        // Posting AfterSchoolEvent with the same cloud id dismisses the class again through the
        // event bus. idleMain lets the subscriber run before the rows are counted.
        EventBus.getDefault().post(new AfterSchoolEvent(501));
        idleMain();
        assertEquals(2, history().size());
        // a destroyed service takes no more events
        service.destroy();
        assertFalse(EventBus.getDefault().isRegistered(service.get()));
    }

    @Test
    public void editingAClassKeepsItsPlace() throws Exception {
        // Each new class goes to the front of the list, so the order becomes 3, 2, 1, and
        // saveOrderNum then puts class 3 first.
        List<JSONObject> order = new ArrayList<>();
        for (String name : new String[]{"1", "2", "3"}) {
            saveClass("一年级", name, "", periods(today()));
            JSONObject item = new JSONObject();
            item.put("id", idOf("一年级", name));
            order.add(0, item);
        }
        postJson("/class/saveOrderNum", order);
        // Saving with an existing id but no periodConfig edits class 3 in place. It must still be
        // listed first afterwards.
        JSONObject edit = new JSONObject();
        edit.put("id", order.get(0).getLongValue("id"));
        edit.put("grade", "一年级");
        edit.put("classs", "3");
        edit.put("card", "");
        postJson("/class/save", edit);
        assertEquals(order.get(0).getLongValue("id"), get("/class/get?showAll=1").getJSONArray("data").getJSONObject(0).getLongValue("id"));
    }

    @Test
    public void classesAreManaged() throws Exception {
        // saveBatch with count 3 creates three classes under one grade and returns how many it
        // made. idOf("三年级", "1") below relies on one of them being named "1".
        JSONArray batch = JSON.parseArray("[{\"grade\":\"三年级\",\"count\":3}]");
        batch.getJSONObject(0).put("periodConfig", periods(today()));
        assertEquals(3, postJson("/class/saveBatch", batch).getIntValue("data"));
        saveClass("一年级", "1", "111", periods(today()));

        // /class/org groups classes by grade: two grades, with 3 children under 三年级 and 1 under
        // 一年级.
        JSONArray org = get("/class/org").getJSONArray("data");
        assertEquals(2, org.size());
        for (Object o : org) {
            JSONObject grade = (JSONObject) o;
            assertEquals(grade.getString("name").equals("三年级") ? 3 : 1, grade.getJSONArray("children").size());
        }

        long one = idOf("一年级", "1");
        long three = idOf("三年级", "1");
        JSONObject names = new JSONObject();
        names.put("id", one);
        names.put("showName", "一(1)");
        names.put("readName", "一年级一班");
        postJson("/class/saveName", names);
        // saveName sets showName and readName together. readName is read back through the DAO.
        assertEquals("一年级一班", SchoolDataBase.getInstance().classDao().queryById(one).getReadName());

        JSONObject period = new JSONObject();
        period.put("classIds", Arrays.asList(one, three));
        period.put("periodConfig", periods(notToday()));
        // Of the four classes, the two batch classes not named in classIds keep today's period, so
        // /class/get lists exactly those two.
        postJson("/class/savePeriod", period);
        assertEquals(2, get("/class/get").getJSONArray("data").size());

        List<JSONObject> order = new ArrayList<>();
        for (long id : new long[]{three, one}) {
            JSONObject item = new JSONObject();
            item.put("id", id);
            order.add(item);
        }
        // The order was sent as three, then one, so three is listed first.
        postJson("/class/saveOrderNum", order);
        assertEquals(three, get("/class/get?showAll=1").getJSONArray("data").getJSONObject(0).getLongValue("id"));

        // delete takes a comma-separated id list in the query string. Four classes minus two
        // leaves two.
        assertEquals(200, JSON.parseObject(request("POST", "http://127.0.0.1:8888/class/delete?ids=" + one + "," + three, "", null)).getIntValue("code"));
        assertEquals(2, get("/class/get?showAll=1").getJSONArray("data").size());
        // deleteAll empties the class list.
        JSON.parseObject(request("POST", "http://127.0.0.1:8888/class/deleteAll", "", null));
        assertEquals(0, get("/class/get?showAll=1").getJSONArray("data").size());
    }

    @Test
    public void sendTaskFeedsTheReleasedClassesAndResetsThoseOutOfPeriod() throws Exception {
        saveClass("一年级", "1", "111", periods(today()));
        saveClass("二年级", "1", "222", periods(notToday()));
        // Both classes are marked released directly in the database, one inside today's period and
        // one outside it.
        for (long id : new long[]{idOf("一年级", "1"), idOf("二年级", "1")}) {
            link.qingzhou.after_school.model.Class cls = SchoolDataBase.getInstance().classDao().queryById(id);
            cls.setStatus(1);
            SchoolDataBase.getInstance().classDao().update(cls);
        }
        SendMsgTask task = new SendMsgTask();
        task.start();
        try {
            // The task's first afterSchool message carries both released ids. The next carries
            // only 一年级 1, because the class outside its period has been reset in between.
            assertEquals(2, nextFeed("afterSchool").getJSONArray("ids").size());
            assertEquals(Collections.singletonList(idOf("一年级", "1")), nextFeed("afterSchool").getJSONArray("ids").toJavaList(Long.class));
        } finally {
            // Stopped in finally, so the task's thread does not outlive a failing assertion.
            task.stopTask();
        }
    }

    @Test
    public void serviceStartResetsClassesNotDismissedToday() throws Exception {
        // the app's process starts anew with a class still released from before
        resetApp();
        // A released class is inserted straight into the database before the service starts.
        // Starting the service must reset it, so queryAfterSchool then finds none.
        link.qingzhou.after_school.model.Class cls = new link.qingzhou.after_school.model.Class();
        cls.setGrade("一年级");
        cls.setStatus(1);
        SchoolDataBase.getInstance().classDao().insert(cls);
        startService();
        assertEquals(0, SchoolDataBase.getInstance().classDao().queryAfterSchool().size());
    }
}
