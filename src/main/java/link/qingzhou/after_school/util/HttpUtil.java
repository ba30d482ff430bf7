package link.qingzhou.after_school.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import link.qingzhou.after_school.enums.Keys;
import link.qingzhou.after_school.model.DeviceDo;
import link.qingzhou.common.net.HttpResponse;
import link.qingzhou.common.net.HttpWorker;

/**
 * The after-school calls to the cloud. sendGet and downloadFile wait for the answer; the reports
 * answer through a callback, with the cloud's envelope (code 200 and data) unpacked.
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";

    private static HttpUtil instance;

    private final OkHttpClient httpClient = new OkHttpClient();

    public static class HttpCallback extends HttpWorker.HttpCallback {
    }

    private HttpUtil() {
    }

    public static synchronized HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    /**
     * The body of the answer to a GET of url; "" when the server can't be reached or answers with an
     * error status.
     */
    public String sendGet(String url) {
        try {
            Response response = httpClient.newCall(new Request.Builder().url(url).get().build()).execute();
            if (response.isSuccessful()) {
                return response.body().string();
            }
            Log.e(TAG, "GET " + url + ": " + response.code());
        } catch (IOException e) {
            Log.e(TAG, "GET " + url + ": " + e.getMessage());
        }
        return "";
    }

    /**
     * Saves what url serves into the file at path; nothing is written when the download fails.
     */
    public void downloadFile(String url, String path) {
        try {
            Response response = httpClient.newCall(new Request.Builder().url(url).get().build()).execute();
            if (!response.isSuccessful()) {
                Log.e(TAG, "download " + url + ": " + response.code());
                return;
            }
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(new File(path));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            in.close();
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "download " + url + ": " + e.getMessage());
        }
    }

    /**
     * Reports records (dismissals) to the cloud's /device/report_record.
     */
    public void reportRecord(List<JSONObject> records, HttpCallback callback) {
        Request request = new Request.Builder()
                .url(Keys.Url.build("/device/report_record"))
                .post(RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(records)))
                .build();
        enqueue(request, callback);
    }

    /**
     * Registers this device with the school, or updates it when deviceDo carries its id.
     */
    public void updateDeviceInfo(int schoolId, DeviceDo deviceDo, HttpCallback callback) {
        HttpWorker.getInstance().updateDeviceInfo(schoolId, deviceDo, callback);
    }

    private void enqueue(Request request, final HttpCallback callback) {
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFailure(0, e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String body = response.body().string();
                HttpResponse result = null;
                try {
                    result = JSON.parseObject(body, HttpResponse.class);
                } catch (Exception e) {
                    Log.e(TAG, "bad answer: " + body);
                }
                if (response.code() == 200 && result != null && result.getCode() == 200) {
                    callback.onSuccess(result.getData());
                } else {
                    callback.onFailure(result != null ? result.getCode() : response.code(), result != null ? result.getMsg() : body);
                }
            }
        });
    }
}
