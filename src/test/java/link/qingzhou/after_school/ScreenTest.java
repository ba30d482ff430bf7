/*
 * Runs ScreenActivity with its WebView under Robolectric and checks the traffic between the page
 * and the app. This covers files served on 8081 and 8888, posts on the 8080 relay, and card events
 * turned into javascript:callJs calls. It also covers IoT notifications and property sets through
 * AliIotUtils, and calls from the page through the JavaScript interface named android. A
 * CloudServer on a free port answers the cloud requests for the page bundle and the reports. Each
 * test starts the service, sets up the screen with showScreen, and reads the last evaluated script
 * through lastJs.
 */
package link.qingzhou.after_school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.cmp.core.base.AMessage;
import com.aliyun.alink.linksdk.tmp.device.payload.ValueWrapper;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;

import cloudserver.CloudServer;
import link.qingzhou.after_school.database.SchoolDataBase;
import link.qingzhou.common.LogRecordServer;
import link.qingzhou.common.config.DeviceConfigV2;
import link.qingzhou.common.iot.AliIotUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The dismissal screen: its page, the bridge between page and app, the relay on 8080, the page
 * server on 8081, the admin page on 8888 and the IoT messages.
 */
public class ScreenTest extends AppTestBase {
    private ActivityController<ScreenActivity> screen;
    private WebView webView;
    /**
     * The port CloudServer got from startOnFreePort. Config values that point at the cloud are
     * built from it.
     */
    private int cloudPort;

    /**
     * Sets up the launcher screen and lets its page finish loading, as the WebView would.
     */
    private void showScreen() {
        screen = Robolectric.buildActivity(ScreenActivity.class).setup();
        webView = screen.get().findViewById(R.id.webview);
        // Robolectric loads no page, so onPageFinished is called by hand. Idling then runs every
        // main-thread task that falls due within 6 seconds of the load.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://localhost:8081/index.html");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    private String lastJs() {
        // Runs the tasks queued on the main looper first, so a script posted there is evaluated
        // before the last one is read.
        idleMain();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private void write(File file, String content) throws Exception {
        // Creates the parent directories first, so www and wwww under the files directory need not
        // exist yet.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(content);
        }
    }

    @Test
    public void pageIsServedFromFilesWwwAndTheAdminPageFromFilesWwww() throws Exception {
        startService();
        File files = MyApp.getMyApp().getFilesDir();
        write(new File(files, "www/index.html"), "<html>board</html>");
        write(new File(files, "wwww/index.html"), "<html>admin</html>");
        write(new File(files, "secret.txt"), "secret");
        showScreen();

        // With www/index.html present, the notice that there is no page is hidden.
        assertEquals(View.GONE, screen.get().findViewById(R.id.no_www_box).getVisibility());
        assertEquals("<html>board</html>", request("GET", "http://127.0.0.1:8081/index.html", null, null));
        // The file sits outside www, so a path reaching it through /../ must get a 404, not its
        // content.
        assertTrue(request("GET", "http://127.0.0.1:8081/../secret.txt", null, null).contains("404"));
        // Port 8888 serves wwww/index.html at its root.
        assertEquals("<html>admin</html>", request("GET", "http://127.0.0.1:8888/", null, null));
    }

    @Test
    public void withoutAPageTheScreenSaysSoAndTheAdminPageComesFromTheAssets() throws Exception {
        startService();
        showScreen();
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.no_www_box).getVisibility());
        // Without wwww in the files directory, the admin page must equal the asset file read from
        // the source tree.
        assertEquals(asset("wwww/index.html"), request("GET", "http://127.0.0.1:8888/", null, null));
    }

    private static String asset(String path) throws Exception {
        // A path relative to the working directory, which must be the project root for this to
        // find the assets.
        return new String(Files.readAllBytes(Paths.get("src/main/assets", path)), StandardCharsets.UTF_8);
    }

    private CloudServer startCloud() throws Exception {
        // Serves school data from school.json and zips the files of src/main/assets/www as its
        // page bundle.
        CloudServer cloud = new CloudServer(new File("stubs/cloudserver/school.json"), new File("src/main/assets/www"));
        cloudPort = startOnFreePort(cloud);
        return cloud;
    }

    @Test
    public void thePageBundleAtDeviceUrlIsInstalledAndShown() throws Exception {
        CloudServer cloud = startCloud();
        try {
            // Set before startService, so the service finds the bundle address from its start.
            DeviceConfigV2.get().setConfig("deviceUrl", "http://127.0.0.1:" + cloudPort + "/www.zip");
            startService();
            showScreen();
            // Waits up to 200 × 50 ms = 10 s for the success toast. The assertion after the loop
            // fails the test if the toast never came.
            for (int i = 0; i < 200 && !"升级成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
                pause(50);
            }
            assertEquals("升级成功", ShadowToast.getTextOfLatestToast());
            // The installed page now served on 8081 must equal the asset page that was zipped.
            assertEquals(asset("www/index.html"), request("GET", "http://127.0.0.1:8081/index.html", null, null));
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void postsToTheRelayAndCardsReachThePage() throws Exception {
        startService();
        showScreen();
        request("POST", "http://127.0.0.1:8080/notice", "{\"text\":\"hi\"}", null);
        // The relay hands the path and the body to callJs. Quotes in the body arrive
        // backslash-escaped in the script, and the Java literal doubles each backslash again.
        assertEquals("javascript:callJs('/notice','{\\\"text\\\":\\\"hi\\\"}')", lastJs());
        // The relay must also refuse credentials to another site.
        assertTrue(crossSiteHead(8080, "GET", "/notice").contains("Access-Control-Allow-Credentials: false"));

        assertEquals("ok", get("/class/pushRfidEvent?card=1000001").getString("data"));
        // A card pushed through the API reaches the page as an afterSchool call carrying the card
        // number.
        assertEquals("javascript:callJs('afterSchool','1000001')", lastJs());
    }

    @Test
    public void iotMessagesReachThePageAndDismissByCloudId() throws Exception {
        startService();
        showScreen();
        AMessage message = new AMessage();
        message.setData("{\"title\":\"雨天\"}".getBytes(StandardCharsets.UTF_8));
        // onNotify must report the message as handled, and the page then gets an iot call holding
        // it.
        assertTrue(AliIotUtils.getInstance().onNotify("/a1/dev/user/msg", message));
        assertTrue(lastJs().startsWith("javascript:callJs('iot',"));
        assertTrue(lastJs().contains("msg"));

        // A property set reaches the page under the property's name, with its value.
        AliIotUtils.getInstance().onPropertySet("sync_all", new ValueWrapper<>("1"));
        assertEquals("javascript:callJs('sync_all','1')", lastJs());

        ClassRoutesTest.saveClass("一年级", "1", "1", ClassRoutesTest.periods(ClassRoutesTest.today()));
        link.qingzhou.after_school.model.Class cls = SchoolDataBase.getInstance().classDao().queryById(ClassRoutesTest.idOf("一年级", "1"));
        // Links the class to cloud id 601. An afterSchool property set with 601 must then record
        // one dismissal for that class once the main looper has run.
        cls.setQzId(601);
        SchoolDataBase.getInstance().classDao().update(cls);
        AliIotUtils.getInstance().onPropertySet("afterSchool", new ValueWrapper<>(601));
        idleMain();
        assertEquals(1, SchoolDataBase.getInstance().classDao().queryAfterSchool().size());
    }

    @Test
    public void iotComesUpOnceTheCloudGaveTheDeviceItsIdentity() throws Exception {
        startService();
        // With an empty ali_ds, qzInit must leave IoT down. Once ali_ds holds a value, a second
        // qzInit must bring it up.
        DeviceConfigV2.get().setConfig("ali_ds", "");
        AliIotUtils.getInstance().qzInit(MyApp.getMyApp());
        assertEquals(false, AliIotUtils.getInstance().isInit());
        DeviceConfigV2.get().setConfig("ali_ds", "after-school-1001");
        AliIotUtils.getInstance().qzInit(MyApp.getMyApp());
        assertTrue(AliIotUtils.getInstance().isInit());
    }

    @Test
    public void pageCallsTheApp() throws Exception {
        CloudServer cloud = startCloud();
        try {
            // Points detailServer at the cloud, where the entryReport record is expected to
            // arrive.
            DeviceConfigV2.get().setConfig("detailServer", "127.0.0.1:" + cloudPort);
            startService();
            showScreen();
            // The bridge's class is not known here, so its methods are looked up by name and
            // invoked by reflection, as the page would call them.
            Object bridge = shadowOf(webView).getJavascriptInterface("android");
            Method callJava = bridge.getClass().getMethod("callJava", String.class, String.class);

            bridge.getClass().getMethod("showAndroidToast", String.class).invoke(bridge, "你好");
            assertEquals("你好", ShadowToast.getTextOfLatestToast());

            callJava.invoke(bridge, "entryReport", "{\"userId\":42,\"stateDictId\":83,\"comment\":\"c\"}");
            // Waits up to 100 × 50 ms = 5 s for the cloud to receive the report, then checks that
            // userId and stateDictId arrive as sent.
            for (int i = 0; i < 100 && cloud.getReports().isEmpty(); i++) {
                pause(50);
            }
            JSONObject report = cloud.getReports().getJSONObject(0);
            assertEquals(42, report.getIntValue("userId"));
            assertEquals(83, report.getIntValue("stateDictId"));

            callJava.invoke(bridge, "jumpApp", "{\"pkgName\":\"" + MyApp.getMyApp().getPackageName() + "\",\"clzName\":\"link.qingzhou.after_school.CameraActivity\"}");
            // jumpApp must start the activity named by its package and class name, and the start
            // is recorded on the screen's shadow.
            assertEquals(CameraActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            cloud.stop();
        }
    }

    /**
     * Counts the names in dir that match the recorder's log-name pattern.
     */
    private static int recordedLogs(File dir) {
        int count = 0;
        for (String name : dir.list()) {
            count += name.matches(LogRecordServer.REGEX_LOG_NAME) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void theLogRecorderClearsOtherFilesAndGoesOnRecording() throws Exception {
        File dir = MyApp.getMyApp().getExternalFilesDir("logs");
        dir.mkdirs();
        for (String name : new String[]{"a.log", "b.log", "c.log"}) {
            assertTrue(new File(dir, name).createNewFile());
        }
        int recorded = recordedLogs(dir);
        // Reset by reflection, so the recorder starts even when an earlier test already started
        // it.
        setStatic(LogRecordServer.class, "isStarted", false);
        new LogRecordServer().startRecord(MyApp.getMyApp(), 50000, 2);
        // Waits up to 100 × 50 ms = 5 s for one more matching log to appear.
        for (int i = 0; i < 100 && recordedLogs(dir) == recorded; i++) {
            pause(50);
        }
        assertEquals(recorded + 1, recordedLogs(dir));
        // Passes only when every file left in the directory matches the log-name pattern and
        // exactly one new log was added.
        assertEquals(recorded + 1, dir.list().length);
    }
}
