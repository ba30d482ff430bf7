/*
 * Wraps one shared OkHttp client in a lazily created singleton that builds the device's server
 * requests and turns the server's JSON envelope (HttpResponse) into callbacks or return values.
 * Most methods build a Request carrying a "device-id" header of the form "device@" plus the
 * configured id. They then either enqueue it with DefaultCallback, which parses the body and
 * routes it to onSuccess or onFailure on OkHttp's dispatcher thread, or execute it on the calling
 * thread and return a boolean or the parsed envelope. Most URLs come from Constant.Url, and a few
 * hosts are read from DeviceConfigV2 keys. dumpResponse logs the round-trip time of the responses
 * it is handed.
 */
package link.qingzhou.common.net;

import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import link.qingzhou.common.Constant;
import link.qingzhou.common.GlobalInfo;
import link.qingzhou.common.config.ConfigUtil;
import link.qingzhou.common.config.DeviceConfigV2;
import link.qingzhou.common.dto.DeviceDo;
import link.qingzhou.common.dto.EntryRecordDO;
import link.qingzhou.common.dto.TempRecordDo;
import link.qingzhou.common.utils.DeviceUtils;
import link.qingzhou.common.utils.StringUtils;

/**
 * Callers reach the client only through getInstance, which creates the first instance; the
 * asynchronous and blocking styles share the same client and its limits.
 */
public class HttpWorker {

    private static final String TAG = "HttpWorker";
    /**
     * Static and shared by every call; the constructor assigns it, so it is ready once getInstance
     * has run.
     */
    static OkHttpClient httpClient;
    private static HttpWorker mInstance;
    /**
     * Taken from GlobalInfo at construction; only the two face-extraction methods use it, to count
     * the requests they queue.
     */
    private GlobalInfo globalInfo;

    /**
     * Lazy creation with no locking: the first call builds the instance and the OkHttp client, and
     * later calls return that same object.
     */
    public static HttpWorker getInstance(){
        if(mInstance == null){
            mInstance = new HttpWorker();
        }
        return  mInstance;
    }

    HttpWorker(){
        httpClient = new OkHttpClient();
        // Dispatcher limits apply to enqueued calls: at most 50 run at once overall and 30 per
        // host, and the rest wait in OkHttp's queue. Blocking execute() calls are not counted
        // against them.
        httpClient.getDispatcher().setMaxRequests(50);
        httpClient.getDispatcher().setMaxRequestsPerHost(30);

        // Both timeouts are 60 seconds, so a blocking helper can hold its calling thread for about
        // a minute on an unreachable host before it returns false or null.
        httpClient.setConnectTimeout(60L, TimeUnit.SECONDS);
        httpClient.setReadTimeout(60L, TimeUnit.SECONDS);
        Log.d(TAG, "getConnectTimeout: " + httpClient.getConnectTimeout());
        Log.d(TAG, "getReadTimeout: " + httpClient.getReadTimeout());

        globalInfo = GlobalInfo.getInstance();
    }

    /**
     * Contract for asynchronous results: onSuccess gets the envelope's data string, and onFailure
     * gets a code and a message as described in DefaultCallback.
     */
    public static interface  HttpCallbackInterface{
        void onFailure(int code, String msg);
        void onSuccess(String data);
    }

    /**
     * Use this type to also receive the server's clock. DefaultCallback calls only the
     * two-argument onSuccess for it, and getStudentInfo is the only request method here that
     * accepts one.
     */
    public static class HttpCallbackWithTs implements HttpCallbackInterface {

        @Override
        public void onFailure(int code, String msg) {

        }

        @Override
        public void onSuccess(String data) {

        }

        /**
         * serverTime is built from the response's HTTP "Date" header.
         */
        public void onSuccess(String data, Date serverTime) {

        }
    }


    /**
     * Default base for callers: failures are only logged, successes are ignored, and subclasses
     * override what they need.
     */
    public static class HttpCallback implements HttpCallbackInterface{

        @Override
        public void onFailure(int code, String msg) {
            Log.d(TAG, "err: " + code + ", msg: " + msg);
        }

        @Override
        public void onSuccess(String data) {

        }
    }

    /**
     * Adapts OkHttp's Callback to HttpCallbackInterface. It runs on OkHttp's dispatcher thread, so
     * the wrapped callback must not touch UI objects directly.
     */
    class DefaultCallback implements Callback {

        private HttpCallbackInterface callback;

        public DefaultCallback(HttpCallbackInterface callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Request request, IOException e){
            e.printStackTrace();
            Log.d(TAG, "onResponse, http request fail: " + JSON.toJSONString(request));
            // Network-level failures (no connection, timeout) reach the caller with code 0 and the
            // exception message.
            callback.onFailure(0, e.getMessage());
        }

        @Override
        public void onResponse(Response response) throws IOException {
            dumpResponse(response);
            // The body stream can be read only once, so it is read into a string here and used by
            // every branch below.
            String body = response.body().string();

            // Only an exact HTTP 200 goes on to envelope parsing; any other status, including
            // other 2xx codes, is reported as a failure with that status.
            if(response.code() == 200){
                HttpResponse result= null;
                try{
                    // A body that fastjson cannot parse is sent to the crash reporter and leaves
                    // result null, which the check below reports as failure code 0 with the
                    // message "unkown".
                    result = JSON.parseObject(body, HttpResponse.class);
                }catch (Exception e){
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                }

                // Success needs both HTTP 200 and an envelope code of 200. For example, HTTP 200
                // with an envelope code of 500 goes to onFailure(500, envelope msg).
                if(result != null && result.getCode() == 200){
                    // A timestamp-aware callback gets the server clock instead of the one-argument
                    // onSuccess.
                    if(callback instanceof HttpCallbackWithTs){
                        ((HttpCallbackWithTs) callback).onSuccess(result.getData(), new Date(response.header("Date")));
                    }else{
                        callback.onSuccess(result.getData());
                    }

                }else{
                    Log.d(TAG, "onResponse, http request fail: " + JSON.toJSONString(response));
                    callback.onFailure(result != null ? result.getCode() : 0, result != null ? result.getMsg() : "unkown");
                }
            }else{
                Log.d(TAG, "onResponse, http request fail: " + JSON.toJSONString(response));
                callback.onFailure(response.code(), response.toString());
            }

        }
    }

    /**
     * Form-encoded POST of the school id and the current device time in milliseconds; the reply
     * arrives through DefaultCallback.
     */
    public void loadFaceFeatures(int schoolId, HttpCallback callback){
        RequestBody formBody = new FormEncodingBuilder()
                .add("schoolId", String.valueOf(schoolId))
                .add("ts", String.valueOf(System.currentTimeMillis()))
                .build();
        Request request = new Request.Builder()
                .url(Constant.Url.loadFaceFeatures())
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .post(formBody)
                .build();
        httpClient.newCall(request).enqueue(new DefaultCallback(callback));
    }



    /**
     * Incremental variant: the JSON body is the Date itself, which fastjson writes by default as
     * its epoch milliseconds, and the school id goes into the path.
     */
    public void loadFaceFeatures(int schoolId, Date ts, HttpCallback callback){
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json"),
                JSON.toJSONString(ts));
        Request request = new Request.Builder()
                .url(Constant.Url.build(String.format("/face/get/school/%d/latestUpdateUserFaceFeatures", schoolId)))
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .post(formBody)
                .build();
        httpClient.newCall(request).enqueue(new DefaultCallback(callback));
    }


    /**
     * Sends the device id and an update-time string as a JSON object, so the server can return
     * faces changed after that time.
     */
    public void loadDeviceFacesWithTs(int deviceId, String ts, HttpCallback callback){
        JSONObject obj = new JSONObject();
        obj.put("deviceId", deviceId);
        obj.put("updateTime", ts);

        RequestBody formBody = RequestBody.create(MediaType.parse("application/json"),
                JSON.toJSONString(obj));

        Request request = new Request.Builder()
                .url(Constant.Url.build(String.format("/get/device/userFaces", deviceId)))
                .post(formBody)
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .build();
        httpClient.newCall(request).enqueue(new DefaultCallback(callback));
    }

    /**
     * Asynchronous reachability check against the ping URL that Constant.Url builds for the given
     * ip.
     */
    public void pingServer(String ip, HttpCallback callback){
        Request request = new Request.Builder()
                .url(Constant.Url.pingService(ip)).get()
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .build();
        httpClient.newCall(request).enqueue(new DefaultCallback(callback));
    }

    /**
     * Blocks the calling thread. It returns true only for a 2xx reply whose envelope code is 200,
     * and false for any other status, envelope code or IOException.
     */
    public boolean pingServerSync(String ip){
        Request request = new Request.Builder()
                .url(Constant.Url.pingService(ip)).get()
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .build();
        try {
            Response response = httpClient.newCall(request).execute();
            if(response.isSuccessful()){
                HttpResponse result = JSON.parseObject(response.body().string(), HttpResponse.class);
                if(result != null && result.getCode() == 200 ){
                    return true;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * GET to the time-sync URL; how the reply is read is left to the callback.
     */
    public void syncTime(HttpCallback callback){
        Request request = new Request.Builder()
                .url(Constant.Url.syncTime()).get()
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .build();
        httpClient.newCall(request).enqueue(new DefaultCallback(callback));

    }

    public void loadSchoolInfo(int schoolId, HttpCallback callback){
        Request request = new Request.Builder()
                .url(Constant.Url.getSchoolInfo(schoolId)).get()
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .build();
        httpClient.newCall(request).enqueue(new DefaultCallback(callback));

    }

    /**
     * The school id is sent as a form field rather than in the path.
     */
    public void loadLocations(int schoolId, HttpCallback callback){
        RequestBody formBody = new FormEncodingBuilder()
                .add("schoolId", String.valueOf(schoolId))
                .build();
        Request request = new Request.Builder()
                .url(Constant.Url.loadDeviceLocations())
                .post(formBody)
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .build();
        httpClient.newCall(request).enqueue(new DefaultCallback(callback));

    }



    /**
     * PUT whose JSON body wraps the DeviceDo under the key "deviceDo"; the device id goes into the
     * path.
     */
    public void updateDeviceInfo(int deviceId, DeviceDo deviceDo, HttpCallback callback){
        JSONObject obj = new JSONObject();
        obj.put("deviceDo", deviceDo);
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json"),
                JSON.toJSONString(obj));
        Request request = new Request.Builder()
                .url(Constant.Url.build(String.format("/device/%d/save", deviceId)))
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .put(formBody)
                .build();
        httpClient.newCall(request).enqueue(new DefaultCallback(callback));

    }

    /**
     * PUT of the caller's JSON object as is; the request and its body are logged before queuing to
     * help trace configuration pushes.
     */
    public void updateDeviceConfig(JSONObject obj, HttpCallback callback){
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json"),
                JSON.toJSONString(obj));
        Request request = new Request.Builder()
                .url(Constant.Url.build("/device/set/config") + "&invoke=false")
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .put(formBody)
                .build();

        Log.d(TAG, "updateDeviceConfig: " + request.toString() + ", data: " + obj.toJSONString());
        httpClient.newCall(request).enqueue(new DefaultCallback(callback));
    }


    /**
     * Asynchronous upload of a batch of entry records as one JSON array.
     */
    public void reportEntryRecord(List<EntryRecordDO> lst, HttpCallback callback){
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json"),
                JSON.toJSONString(lst));
        Request request = new Request.Builder()
                .url(Constant.Url.reportEntryRecord())
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .post(formBody)
                .build();
        httpClient.newCall(request).enqueue(new DefaultCallback(callback));

    }

    /**
     * Blocking counterpart of reportEntryRecord that posts to the same URL. It returns true only
     * for a 2xx reply with envelope code 200, so a caller can decide whether to keep the batch for
     * a retry.
     */
    public boolean reportEntryRecordAsync(List<EntryRecordDO> lst){
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json"),
                JSON.toJSONString(lst));
        Request request = new Request.Builder()
                .url(Constant.Url.reportEntryRecord())
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .post(formBody)
                .build();
        try {
            Response response = httpClient.newCall(request).execute();
            dumpResponse(response);
            if(response != null && response.isSuccessful()){
                HttpResponse result = JSON.parseObject(response.body().string(), HttpResponse.class);
                if(result != null && result.getCode() == 200){
                    return true;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Blocking PUT of a batch of temperature records. It returns true only for a 2xx reply with
     * envelope code 200, and false otherwise or on IOException.
     */
    public boolean reportTempRecordAsync(List<TempRecordDo> lst){
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json"),
                JSON.toJSONString(lst));
        Request request = new Request.Builder()
                .url(Constant.Url.build("/temp/batch/user"))
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .put(formBody)
                .build();
        try {
            Response response = httpClient.newCall(request).execute();
            Log.d(TAG, response.isSuccessful() + ", " + JSON.toJSONString(response));
            dumpResponse(response);
            if(response != null && response.isSuccessful()){
                HttpResponse result = JSON.parseObject(response.body().string(), HttpResponse.class);
                if(result != null && result.getCode() == 200){
                    return true;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the temperature report on the spot: the submitter is this device, as stored in
     * DeviceConfigV2, with type "DEVICE", and temp is sent as the "tempF" field.
     */
    public void reportUserTemp(int userId, float temp, HttpCallback callback){
        JSONObject obj = new JSONObject();
        obj.put("submitterId", DeviceConfigV2.get().getDevice().getId());
        obj.put("submitterType", "DEVICE");
        obj.put("tempF", temp);
        obj.put("userId", userId);
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json"),
                JSON.toJSONString(obj));
        Request request = new Request.Builder()
                .url(Constant.Url.build("/temp/user"))
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .post(formBody)
                .build();
        httpClient.newCall(request).enqueue(new DefaultCallback(callback));

    }

    /**
     * Sends the same record list to a separate attendance server named by the "attServer" config
     * key, over plain http, and blocks until it answers.
     */
    public boolean reportAttRecordAsync(List<EntryRecordDO> lst){
        String attServer = DeviceConfigV2.get().getString("attServer");
        // With no attendance server configured, it returns false without making any request.
        if(StringUtils.isEmpty(attServer)){
            return false;
        }
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json"),
                JSON.toJSONString(lst));
        Request request = new Request.Builder()
                .url(String.format("http://%s/device/report_record", attServer))
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .post(formBody)
                .build();
        try {
            Response response = httpClient.newCall(request).execute();
            dumpResponse(response);
            if(response != null && response.isSuccessful()){
                HttpResponse result = JSON.parseObject(response.body().string(), HttpResponse.class);
                if(result != null && result.getCode() == 200){
                    return true;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Posts arbitrary content as JSON to a caller-supplied absolute URL, so the URL is not built
     * by Constant.Url.
     */
    public void requestCallback(String url, String content, HttpCallback callback){
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json"),
                content);
        Request request = new Request.Builder()
                .url(url)
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .post(formBody)
                .build();
        httpClient.newCall(request).enqueue(new DefaultCallback(callback));
    }

    /**
     * The user id and location id travel in the path; the question is answered in the envelope's
     * data.
     */
    public void checkCanpass(long userId, int locationId, HttpCallback callback){
        // OkHttp's builder requires a body for POST, so a serialized placeholder is sent.
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json"),
                JSON.toJSONString(""));
        Request request = new Request.Builder()
                .url(Constant.Url.build(String.format("/device/check/if/student/%d/can/pass/%d/", userId, locationId)))
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .post(formBody)
                .build();
        httpClient.newCall(request).enqueue(new DefaultCallback(callback));

    }

    /**
     * Looks up this device's server-side configuration by MAC address, sent as a form field, and
     * logs the request first.
     */
    public void loadDeviceConfig(String mac, HttpCallback callback){
        RequestBody formBody = new FormEncodingBuilder()
                .add("macAddress", mac)
                .build();
        Request request = new Request.Builder()
                .url(Constant.Url.getDeviceInfo())
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .post(formBody)
                .build();
        Log.d(TAG, "loadDeviceConfig: " + request.toString() + ", mac: " + mac);
        httpClient.newCall(request).enqueue(new DefaultCallback(callback));
    }

    /**
     * Takes HttpCallbackWithTs, so on success DefaultCallback passes along the server's Date
     * header with the data.
     */
    public void getStudentInfo(int schoolId, String cardNum, HttpCallbackWithTs callback){
        Request request = new Request.Builder()
                .url(Constant.Url.build(String.format("/user/get/%d/cardNum/%s/student/info", schoolId, cardNum)))
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .get()
                .build();
        httpClient.newCall(request).enqueue(new DefaultCallback(callback));

    }

    public void getLocationDept(int locationId, HttpCallback callback){
        Request request = new Request.Builder()
                .url(Constant.Url.build(String.format("/locationCode/%d/deptId", locationId)))
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .get()
                .build();
        httpClient.newCall(request).enqueue(new DefaultCallback(callback));
    }

    /**
     * This and the other methods whose names end in CacheAsync block on processAsyncRequest and
     * return the parsed envelope, or null as described there, so they belong off the main thread.
     */
    public HttpResponse getUserCacheAsync(int schoolId){
        // As in checkCanpass, a placeholder body lets the request go out as POST.
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json"),
                JSON.toJSONString(""));
        Request request = new Request.Builder()
                .url(Constant.Url.build(String.format("/device/get/school/%d/userInfos", schoolId)))
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .post(formBody)
                .build();
        return processAsyncRequest(request);
    }

    /**
     * The id array is serialized as a JSON array, for example [3,5,8], and fetches base info for
     * just those users.
     */
    public HttpResponse getUserCacheAsync(Integer[] userIds){
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json"),
                JSON.toJSONString(userIds));
        Request request = new Request.Builder()
                .url(Constant.Url.build(String.format("/device/get/baseUserInfos")))
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .post(formBody)
                .build();
        return processAsyncRequest(request);
    }

    /**
     * The host comes straight from the "servier" config key rather than from Constant.Url. For
     * school 7 the path is /face/get/school/7/UserFaceFeatures?returnFeature=false&mac= followed
     * by this device's MAC.
     */
    public HttpResponse getFaceFeatureCacheAsync(int schoolId){
        Request request = new Request.Builder()
                .url("http://" + DeviceConfigV2.get().getString("servier") + String.format("/face/get/school/%d/UserFaceFeatures?returnFeature=false", schoolId) + "&mac=" + DeviceUtils.getMac())
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .get()
                .build();
        return processAsyncRequest(request);
    }

    public HttpResponse getFaceFeatureCacheAsync(Integer[] userIds){
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json"),
                JSON.toJSONString(userIds));
        Request request = new Request.Builder()
                .url(Constant.Url.build(String.format("/face/get/UserFaceFeatures")))
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .post(formBody)
                .build();
        return processAsyncRequest(request);
    }

    /**
     * Fetches the school's access-control configuration list with a GET.
     */
    public HttpResponse getAcrCacheAsync(int schoolId){
        Request request = new Request.Builder()
                .url(Constant.Url.build(String.format("/config/list/school/%d/AccessControlConfigs", schoolId)))
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .get()
                .build();
        return processAsyncRequest(request);
    }

    /**
     * Fetches leave entries for the whole school; the path names them as after now.
     */
    public HttpResponse getLeaveCacheAsync(int schoolId){
        // A zero-length body with a JSON media type is enough to send the request as POST.
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json"), "");
        Request request = new Request.Builder()
                .url(Constant.Url.build(String.format("/leave/list/%d/leaveBaseInfos/AfterNow", schoolId)))
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .post(formBody)
                .build();
        return processAsyncRequest(request);
    }

    /**
     * Narrows the leave lookup to the given user ids, sent as a JSON array.
     */
    public HttpResponse getLeaveCacheAsync(Integer[] userIds){
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json"),
                JSON.toJSONString(userIds));
        Request request = new Request.Builder()
                .url(Constant.Url.build(String.format("/leave/list/leaveBaseInfos")))
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .post(formBody)
                .build();
        return processAsyncRequest(request);
    }

    /**
     * Fetches the access-control black group ids for the school; the caller must check the
     * envelope code.
     */
    public HttpResponse getBlackListCacheAsync(int schoolId){
        Request request = new Request.Builder()
                .url(Constant.Url.build(String.format("/config/list/school/%s/AccessControlBlackGroupIds", schoolId)))
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .get()
                .build();
        return processAsyncRequest(request);
    }

    /**
     * 根据 product key 和设备名查询设备详情
     * @param productKey
     * @param deviceName
     * @param callback
     */
    public void getIotDevice(String productKey, String deviceName, HttpCallback callback){
        // Uses HttpUrl.Builder so that the query values are percent-encoded and a device name
        // containing spaces or "&" cannot break the URL.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constant.Url.build("/device/iot/queryDeviceDetail")).newBuilder();

        urlBuilder.addQueryParameter("deviceName", deviceName);
        urlBuilder.addQueryParameter("productKey", productKey);

        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .get()
                .build();
        httpClient.newCall(request).enqueue(new DefaultCallback(callback));
    }

    /**
     * The three query parameters are encoded by HttpUrl.Builder. seconds gives the look-back
     * window the server uses for a recent reading by card number.
     */
    public void getStudentTemp(String cardNumber, int schoolId, int seconds, HttpCallback callback){
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constant.Url.build("/temp/cardnum/user/recent")).newBuilder();

        urlBuilder.addQueryParameter("cardNumber", cardNumber);
        urlBuilder.addQueryParameter("schoolId", String.valueOf(schoolId));
        urlBuilder.addQueryParameter("seconds", String.valueOf(seconds));
        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .get()
                .build();
        httpClient.newCall(request).enqueue(new DefaultCallback(callback));
    }

    /**
     * Multipart upload of an existing file into the named bucket, with envKey sent as the
     * "filePath" part.
     */
    public void uploadImgFile(String filePath, String bucketName, String envKey, HttpCallback callback){
        File fileUp = new File(filePath);
        // A missing file is only logged, and the method returns before anything is queued, so
        // neither callback method runs.
        if(!fileUp.exists()){
            Log.e(TAG, "upload file, file not exist!!!");
            return;
        }
        // The file is streamed from disk when the request is sent, not read into memory here.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), fileUp);
        MultipartBuilder builder = new MultipartBuilder();
        builder.addFormDataPart("image", fileUp.getName(), fileBody);
        builder.addFormDataPart("filePath", envKey);
        builder.addFormDataPart("bucketName", bucketName);
        builder.type(MultipartBuilder.FORM);

        Request request = new Request.Builder()
                .url(Constant.Url.build(String.format("/article/upload/qnBucket/img")))
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .post(builder.build())
                .build();
        httpClient.newCall(request).enqueue(new DefaultCallback(callback));
    }

    /**
     * Encodes the bitmap in memory and posts it to the face-extraction server named by the
     * "extractServer" config key, to be compared with this device's user faces.
     */
    public void extractFace(Bitmap bitmap, String randomId, HttpCallback callback){

        ByteArrayOutputStream baos =new ByteArrayOutputStream();
        // JPEG at quality 100 keeps the most detail, at the cost of the largest upload.
        bitmap.compress(Bitmap.CompressFormat.JPEG,100, baos);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), baos.toByteArray());

        MultipartBuilder builder = new MultipartBuilder();
        builder.addFormDataPart("file", "a.jpg", fileBody);
        builder.addFormDataPart("randomId", randomId);
        // This request has no device-id header, so the device id goes as a form part instead.
        builder.addFormDataPart("deviceId", String.valueOf(ConfigUtil.getDeviceId()));
        builder.type(MultipartBuilder.FORM);

        Request request = new Request.Builder()
                .url("http://" + DeviceConfigV2.get().getString("extractServer") + "/compare/with/device/UserFaces")
                .post(builder.build())
                .build();
        httpClient.newCall(request).enqueue(new DefaultCallback(callback));
        // Counts the request as soon as it is queued, whatever its outcome.
        globalInfo.extracReqCounter.reportCount();
    }

    /**
     * Same encoding and counting as extractFace, but matches against all faces in the school and
     * sends no device id at all.
     */
    public void extractFaceInSchool(Bitmap bitmap, String randomId, HttpCallback callback){

        ByteArrayOutputStream baos =new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,100, baos);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), baos.toByteArray());

        MultipartBuilder builder = new MultipartBuilder();
        builder.addFormDataPart("file", "a.jpg", fileBody);
        builder.addFormDataPart("randomId", randomId);
        builder.type(MultipartBuilder.FORM);

        Request request = new Request.Builder()
                .url("http://" + DeviceConfigV2.get().getString("extractServer") + "/compare/with/SchoolAllUserFaces")
                .post(builder.build())
                .build();
        httpClient.newCall(request).enqueue(new DefaultCallback(callback));
        globalInfo.extracReqCounter.reportCount();
    }

    /**
     * Same flow as uploadImgFile, including the silent return on a missing file, but labels the
     * file part as a zip archive.
     */
    public void uploadTempFile(String filePath, String bucketName, String envKey, HttpCallback callback){
        File fileUp = new File(filePath);
        if(!fileUp.exists()){
            Log.e(TAG, "upload file, file not exist!!!");
            return;
        }
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/zip"), fileUp);
        MultipartBuilder builder = new MultipartBuilder();
        builder.addFormDataPart("image", fileUp.getName(), fileBody);
        builder.addFormDataPart("filePath", envKey);
        builder.addFormDataPart("bucketName", bucketName);
        builder.type(MultipartBuilder.FORM);

        Request request = new Request.Builder()
                .url(Constant.Url.build(String.format("/article/upload/qnBucket/img")))
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .post(builder.build())
                .build();
        httpClient.newCall(request).enqueue(new DefaultCallback(callback));
    }

    /**
     * Asks the server for a new message queue; the reply data is handed to the callback as is.
     */
    public void createMq(HttpCallback callback){
        Request request = new Request.Builder()
                .url(Constant.Url.build("/msg/new/dormitory/queue"))
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .get()
                .build();
        httpClient.newCall(request).enqueue(new DefaultCallback(callback));
    }

    /**
     * The config key is prefixed with the school: school 7 and key "x" request
     * /config/find/school_7_x/CommonConfig.
     */
    public void loadSchoolConfig(int schoolId, String configKey, HttpCallback callback){
        Request request = new Request.Builder()
                .url(Constant.Url.build(String.format("/config/find/school_%d_%s/CommonConfig", schoolId, configKey)))
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .get()
                .build();
        httpClient.newCall(request).enqueue(new DefaultCallback(callback));
    }

    /**
     * Global variant of loadSchoolConfig that uses the key without a school prefix.
     */
    public void loadConfig(String configKey, HttpCallback callback){
        Request request = new Request.Builder()
                .url(Constant.Url.build(String.format("/config/find/%s/CommonConfig", configKey)))
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .get()
                .build();
        httpClient.newCall(request).enqueue(new DefaultCallback(callback));
    }

    /**
     * GET of the details of one location code.
     */
    public void loadLocationInfo(int locationId, HttpCallback callback){
        Request request = new Request.Builder()
                .url(Constant.Url.build(String.format("/locationCode/%d/detail", locationId)))
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .get()
                .build();
        httpClient.newCall(request).enqueue(new DefaultCallback(callback));
    }

    /**
     * Blocks and returns the parsed envelope, or null under the same conditions as
     * processAsyncRequest.
     */
    public HttpResponse reportSysLog(JSONObject obj, HttpCallback callback){
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json"),
                JSON.toJSONString(obj));
        Request request = new Request.Builder()
                .url(Constant.Url.build(String.format("/sys/add/operate/log")))
                .addHeader("device-id", "device@" + ConfigUtil.getDeviceId())
                .post(formBody)
                .build();
        return processAsyncRequest(request);
    }

    /**
     * Reads the current time from the HTTP Date header of an external web page. It blocks, and
     * returns null on IOException or when the header cannot be parsed.
     */
    public Date getCloudTimeSync(){
        Request request = new Request.Builder().url("http://www.taobao.com").get().build();
        try {
            Response	response = httpClient.newCall(request).execute();
            if(response != null){
                // Locale.US makes the English day and month names in the header parse whatever the
                // device language is.
                SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                return sdf.parse(response.header("Date"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shared path for the blocking envelope requests. It returns null for a non-2xx status, an
     * empty body, a body that fastjson cannot parse (which is also sent to the crash reporter) or
     * an IOException, so callers cannot tell these cases apart.
     */
    private HttpResponse processAsyncRequest(Request request){
        try {

            Response	response = httpClient.newCall(request).execute();
            dumpResponse(response);
            // A 2xx reply whose envelope reports an error is still returned, so callers must check
            // getCode themselves.
            if(response.isSuccessful()){
                String rsp = response.body().string();
                if(StringUtils.isEmpty(rsp)){
                    return null;
                }else{
                    try{
                        return JSON.parseObject(rsp, HttpResponse.class);
                    }catch (Exception e){
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Logs debug details and the elapsed time for one response; both DefaultCallback and the
     * blocking helpers call it before they read the body.
     */
    private void dumpResponse(Response response){
        // OkHttp sets these headers to the send and receive times in milliseconds. For example,
        // sent 1000 and received 1250 logs a use time of 250.
        long sentTime = Long.parseLong(response.header("OkHttp-Sent-Millis"));
        long receivedTime = Long.parseLong(response.header("OkHttp-Received-Millis"));
        Log.d(TAG, "http-body: " + JSON.toJSONString(response.body()));
        Log.d(TAG, "http-use-time: " + (receivedTime - sentTime) + ", request: " + response.request().urlString());

    }

}
