package link.qingzhou.after_school;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.payload.ValueWrapper;
import com.yanzhenjie.andserver.Server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import cloudserver.CloudServer;

import link.qingzhou.after_school.config.WebSocketManager;
import link.qingzhou.after_school.database.SchoolDataBase;
import link.qingzhou.after_school.service.AfterSchoolService;
import link.qingzhou.common.config.DeviceConfigV2;
import link.qingzhou.common.iot.AliIotUtils;
import link.qingzhou.common.web.StaticWebServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * Runs the app as Robolectric creates it from the manifest (MyApp), and starts AfterSchoolService as
 * MyApp asks Android to. Statics that outlive one test in Robolectric's sandbox (the event bus, the
 * WebSocket server, the config map, the database's rows) are put back after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static Map<String, ValueWrapper> defaultConfigs;

    protected ServiceController<AfterSchoolService> service;

    @Before
    public void keepDefaultConfigs() {
        if (defaultConfigs == null) {
            defaultConfigs = new HashMap<>(DeviceConfigV2.configs);
        }
    }

    /**
     * Creates and starts the service, then waits until the HTTP API answers on 8888.
     */
    protected void startService() throws Exception {
        service = Robolectric.buildService(AfterSchoolService.class).create().startCommand(0, 1);
        waitForServer(true);
        waitForPort(8888);
    }

    /**
     * Waits until the service's HTTP server has started, or has stopped.
     */
    private void waitForServer(boolean running) throws Exception {
        Field field = AfterSchoolService.class.getDeclaredField("server");
        field.setAccessible(true);
        Server server = (Server) field.get(service.get());
        for (int i = 0; i < 200 && server.isRunning() != running; i++) {
            pause(50);
        }
        if (server.isRunning() != running) {
            throw new AssertionError("the HTTP server did not " + (running ? "start" : "stop"));
        }
    }

    @After
    public void resetApp() throws Exception {
        if (service != null) {
            // the process ends with the test: so does the send task that the service starts 15 s in
            Field scheduler = AfterSchoolService.class.getDeclaredField("executorService");
            scheduler.setAccessible(true);
            ((ScheduledExecutorService) scheduler.get(service.get())).shutdownNow();
            service.destroy();
            waitForServer(false);
            service = null;
        }
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(DeviceConfigV2.class, "instance", null);
        setStatic(WebSocketManager.class, "instance", null);
        setStatic(AliIotUtils.class, "instance", null);
        // Robolectric ends each app with onTerminate, which closes the page server
        StaticWebServer pageServer = (StaticWebServer) getStatic(StaticWebServer.class, "instance");
        if (pageServer != null) {
            pageServer.stop();
            setStatic(StaticWebServer.class, "instance", null);
        }
        SchoolDataBase db = SchoolDataBase.getInstance();
        if (db != null) {
            SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
            for (String table : new String[]{"t_class", "t_after_school_history", "t_school", "t_device", "t_user"}) {
                sql.execSQL("DELETE FROM " + table);
            }
        }
        DeviceConfigV2.configs.clear();
        DeviceConfigV2.configs.putAll(defaultConfigs);
    }

    protected static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits on the test's thread, which is the app's main thread: its looper keeps running meanwhile,
     * as on a device.
     */
    protected static void pause(long millis) throws InterruptedException {
        Thread.sleep(millis);
        idleMain();
    }

    /**
     * The next item of queue within seconds, or null; the main looper runs meanwhile.
     */
    protected static <T> T next(BlockingQueue<T> queue, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            T item = queue.poll(100, TimeUnit.MILLISECONDS);
            if (item != null) {
                return item;
            }
            idleMain();
        }
        return null;
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void waitForPort(int port) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            try {
                request("GET", "http://127.0.0.1:" + port + "/", null, null);
                return;
            } catch (IOException e) {
                pause(50);
            }
        }
        throw new AssertionError("nothing answers on " + port);
    }

    /**
     * The JSON answer of the API on 8888 to a GET of path.
     */
    protected static JSONObject get(String path) throws IOException {
        return JSON.parseObject(request("GET", "http://127.0.0.1:8888" + path, null, null));
    }

    protected static JSONObject postJson(String path, Object body) throws IOException {
        return JSON.parseObject(request("POST", "http://127.0.0.1:8888" + path, JSON.toJSONString(body), null));
    }

    protected static String request(String method, String url, String body, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // no kept-alive connection may outlive the server of one test into the next
        connection.setRequestProperty("Connection", "close");
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(20000);
        if (body != null) {
            connection.setRequestProperty("Content-Type", "application/json");
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
        }
        return bytes.toString("UTF-8");
    }

    /**
     * Starts the cloud server's stand-in on a free port and returns the port.
     */
    protected static int startOnFreePort(CloudServer cloud) throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        cloud.start(port);
        return port;
    }

    /**
     * Sends a request as a page of another site would, with an Origin header (which
     * HttpURLConnection leaves out), and returns the head of the answer.
     */
    protected static String crossSiteHead(int port, String method, String path) throws IOException {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            socket.setSoTimeout(20000);
            socket.getOutputStream().write((method + " " + path + " HTTP/1.1\r\nHost: 127.0.0.1\r\nOrigin: http://other.example\r\n"
                    + "Content-Length: 0\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            StringBuilder head = new StringBuilder();
            for (int c; head.indexOf("\r\n\r\n") < 0 && (c = socket.getInputStream().read()) >= 0; ) {
                head.append((char) c);
            }
            return head.toString();
        }
    }
}
