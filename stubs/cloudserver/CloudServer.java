// Stand-in for the school cloud server (it can't be had here): a small working replacement that
// serves the paths the app calls from the school data in school.json, in the reply envelope the app
// parses ({code, msg, data}), and keeps the devices that register and the records they report.
// Start: mvn -q test-compile exec:java -Pcloud [-Dcloud.port=9000]
package cloudserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CloudServer {
    private final JSONArray schools;
    private final File pageDir;
    private final JSONArray devices = new JSONArray();
    private final JSONArray reports = new JSONArray();
    private HttpServer server;

    public CloudServer(File dataFile, File pageDir) throws IOException {
        this.schools = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getJSONArray("schools");
        this.pageDir = pageDir;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(System.getProperty("cloud.port", "9000"));
        CloudServer cloud = new CloudServer(new File("stubs/cloudserver/school.json"), new File("src/main/assets/www"));
        cloud.start(port);
        System.out.println("cloud stand-in on http://localhost:" + port + " (servier / baseApi: localhost:" + port + ")");
        Thread.currentThread().join();
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized JSONArray getReports() {
        return reports;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
        String body = read(exchange.getRequestBody());
        Matcher m;
        try {
            if (path.equals("/www.zip")) {
                send(exchange, 200, "application/zip", zip(pageDir));
            } else if ((m = match("/org/dept/(\\d+)/getAllDeptPeriods", path)) != null) {
                reply(exchange, school(m.group(1)).getJSONArray("classes"));
            } else if ((m = match("/org/(\\d+)/info", path)) != null) {
                JSONObject school = school(m.group(1));
                JSONObject info = new JSONObject();
                info.put("id", school.getIntValue("id"));
                info.put("deptName", school.getString("deptName"));
                reply(exchange, info);
            } else if ((m = match("/locationCode/get/(\\d+)/locationCode", path)) != null) {
                reply(exchange, locations(school(m.group(1))));
            } else if ((m = match("/locationCode/(\\d+)/detail", path)) != null) {
                reply(exchange, location(Integer.parseInt(m.group(1))));
            } else if (path.equals("/config/get/device/getHdmiCfg")) {
                JSONObject device = device("id", query.get("deviceIds"));
                reply(exchange, device == null ? new JSONArray() : school(device.getString("schoolId")).getJSONArray("hdmi"));
            } else if (path.equals("/config/get/schoolCfgTmp")) {
                JSONObject tmp = school(query.get("schoolId")).getJSONObject("tmp");
                reply(exchange, tmp == null ? null : tmp.get(query.get("key")));
            } else if (path.equals("/device/get_device_with_mac")) {
                // an unknown MAC gets no device (data null): the app then registers it
                reply(exchange, device("mac", params(body).get("macAddress")));
            } else if (path.equals("/device/get_locations")) {
                reply(exchange, locations(school(params(body).get("schoolId"))));
            } else if (path.equals("/device/ping")) {
                reply(exchange, "pong");
            } else if (path.equals("/device/syncTime")) {
                reply(exchange, String.valueOf(System.currentTimeMillis()));
            } else if ((m = match("/device/(\\d+)/save", path)) != null && method.equals("PUT")) {
                reply(exchange, save(school(m.group(1)), JSON.parseObject(body).getJSONObject("deviceDo")));
            } else if (path.equals("/device/set/config")) {
                JSONObject report = JSON.parseObject(body);
                JSONObject device = device("id", report.getString("deviceId"));
                if (device == null) {
                    fail(exchange, 404, "device not registered");
                } else {
                    device.put("reportedConfig", report.getString("config"));
                    reply(exchange, "success");
                }
            } else if (path.equals("/device/report_record") && method.equals("POST")) {
                JSONArray records = JSON.parseArray(body);
                for (int i = 0; i < records.size(); i++) {
                    JSONObject record = records.getJSONObject(i);
                    record.put("mac", query.get("mac"));
                    record.put("receivedAt", System.currentTimeMillis());
                    reports.add(record);
                }
                reply(exchange, records.size());
            } else if (path.equals("/reports")) {
                reply(exchange, reports);
            } else {
                fail(exchange, 404, "no such path: " + path);
            }
        } catch (IllegalArgumentException e) {
            fail(exchange, 404, e.getMessage());
        }
    }

    /**
     * Registers a device with the school, or updates the one with the same id or MAC.
     */
    private JSONObject save(JSONObject school, JSONObject deviceDo) {
        JSONObject device = deviceDo.getInteger("id") != null ? device("id", deviceDo.getString("id")) : null;
        if (device == null && deviceDo.getString("mac") != null) {
            device = device("mac", deviceDo.getString("mac"));
        }
        if (device == null) {
            device = new JSONObject();
            device.put("id", devices.size() + 1);
            device.put("config", JSON.toJSONString(school.getJSONObject("deviceConfig")));
            devices.add(device);
        }
        for (Map.Entry<String, Object> field : deviceDo.entrySet()) {
            if (field.getValue() != null && !field.getKey().equals("id") && !field.getKey().equals("config")) {
                device.put(field.getKey(), field.getValue());
            }
        }
        device.put("schoolId", school.getIntValue("id"));
        return device;
    }

    private JSONObject school(String id) {
        for (int i = 0; i < schools.size(); i++) {
            if (schools.getJSONObject(i).getString("id").equals(id)) {
                return schools.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException("no school " + id);
    }

    private JSONArray locations(JSONObject school) {
        JSONArray result = new JSONArray();
        JSONArray locations = school.getJSONArray("locations");
        for (int i = 0; i < locations.size(); i++) {
            result.add(location(locations.getJSONObject(i).getIntValue("id")));
        }
        return result;
    }

    private JSONObject location(int id) {
        for (int i = 0; i < schools.size(); i++) {
            JSONArray locations = schools.getJSONObject(i).getJSONArray("locations");
            for (int j = 0; j < locations.size(); j++) {
                if (locations.getJSONObject(j).getIntValue("id") == id) {
                    JSONObject location = (JSONObject) locations.getJSONObject(j).clone();
                    location.put("schoolId", schools.getJSONObject(i).getIntValue("id"));
                    return location;
                }
            }
        }
        throw new IllegalArgumentException("no location " + id);
    }

    private JSONObject device(String field, String value) {
        for (int i = 0; i < devices.size(); i++) {
            String known = devices.getJSONObject(i).getString(field);
            if (known != null && known.equalsIgnoreCase(value)) {
                return devices.getJSONObject(i);
            }
        }
        return null;
    }

    private static Matcher match(String pattern, String path) {
        Matcher m = Pattern.compile(pattern).matcher(path);
        return m.matches() ? m : null;
    }

    private static Map<String, String> params(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, Object data) throws IOException {
        JSONObject envelope = new JSONObject();
        envelope.put("code", 200);
        envelope.put("msg", "success");
        envelope.put("data", data);
        send(exchange, 200, "application/json", JSON.toJSONString(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void fail(HttpExchange exchange, int code, String msg) throws IOException {
        JSONObject envelope = new JSONObject();
        envelope.put("code", code);
        envelope.put("msg", msg);
        send(exchange, 200, "application/json", JSON.toJSONString(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        zip.putNextEntry(new ZipEntry(file.getName()));
                        zip.write(Files.readAllBytes(file.toPath()));
                        zip.closeEntry();
                    }
                }
            }
        }
        return bytes.toByteArray();
    }
}
