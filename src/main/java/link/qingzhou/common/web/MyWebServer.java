/*
 * Runs a NanoHTTPD server on port 8080 that turns incoming POST bodies into callback calls, and
 * the constructor binds and starts it at once. serve answers CORS preflights with an empty
 * permissive reply. For a POST it parses the body as JSON and hands the URI and the re-serialized
 * JSON to the single registered callback, then replies with a fixed JSON success object.
 * wrapResponse adds the CORS origin headers to both kinds of reply.
 */
package link.qingzhou.common.web;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.common.base.MoreObjects;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 *
 *   嵌入式的服务器，用于接收web请求
 *
 */

public class MyWebServer extends NanoHTTPD {
    private static final int PORT = 8080;
    private static final String TAG = "MyWebServer";

    private Context _mainContext;

    /**
     * Constructs an HTTP server on the fixed port and starts it.
     *
     * @param context
     */
    public MyWebServer(Context context) throws IOException {
        super(PORT);
        _mainContext = context;
        // start binds the port here, so an IOException from a port already in use reaches the
        // caller and no server object is returned.
        start(); // 本地启动一个服务，为app通过网络接口传递数据使用
    }

    @Override
    public Response serve(IHTTPSession session) {

        Log.d(TAG, session.getUri() + "     " + session.getQueryParameterString());

        if (isPreflightRequest(session)) {
            // CORS支持
            return responseCORS(session);
        }

        if (session.getMethod().equals(Method.POST)) {

            Map<String, String> files = new HashMap<String, String>();
            Map<String, String> header = session.getHeaders();
            try {
                // parseBody fills files, and NanoHTTPD stores a raw body that is neither multipart
                // nor form-encoded, such as JSON, under the key postData.
                session.parseBody(files);
                // Get the data JSON String
                String param = files.get("postData");

                Log.d(TAG, "header : " + header);
                Log.d(TAG, "files : " + files);
                Log.d(TAG, "param : " + JSON.parse(param).toString());

                if(mCallback != null){
                    // Parsing and re-serializing normalizes the JSON text before the callback sees
                    // it; the callback's boolean result does not change the reply.
                    mCallback.onServerRequest(session.getUri(), JSON.parse(param).toString());
                }

            } catch (IOException e) {
                // Failures to read or parse the body are only printed, and the request still gets
                // the success reply below.
                e.printStackTrace();
            } catch (ResponseException e) {
                e.printStackTrace();
            }

        } else {
            // Non-POST requests are only logged, and only when a callback is registered; nothing
            // is forwarded.
            if(mCallback != null){
                Log.d(TAG, session.getUri() + "     " + session.getQueryParameterString());
            }
        }


        // The reply body is MyRespose serialized by fastjson, holding code 200, empty data and msg
        // success.
        MyRespose response = new MyRespose(200,"","success");
        return wrapResponse(session, newFixedLengthResponse(Response.Status.OK, "application/json", JSON.toJSONString(response)));
    }

    Callback mCallback;

    /**
     * Keeps one callback; a second call replaces the first.
     */
    public void addCallback(Callback callback){
        mCallback = callback;
    }

    /**
     * Receives the request URI and the POST payload as JSON text.
     */
    interface Callback {
        boolean onServerRequest(String path, String param);
    }

    public static class MyRespose {
        String data;
        String msg;
        int code;

        public MyRespose(int code, String data, String msg) {
            this.data = data;
            this.msg = msg;
            this.code = code;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }

    /**
     * A preflight is an OPTIONS request that carries origin and both access-control-request
     * headers, and all three must be present; the keys are lowercase because NanoHTTPD stores
     * request header names in lowercase.
     */
    private static boolean isPreflightRequest(IHTTPSession session) {
        Map<String, String> headers = session.getHeaders();
        return Method.OPTIONS.equals(session.getMethod())
                && headers.containsKey("origin")
                && headers.containsKey("access-control-request-method")
                && headers.containsKey("access-control-request-headers");
    }

    private Response responseCORS(IHTTPSession session) {
        Response r = wrapResponse(session, newFixedLengthResponse(""));
        Map<String, String> headers = session.getHeaders();
        r.addHeader("Access-Control-Allow-Methods", "POST,GET,OPTIONS");
        // Echoes the headers the browser asked for, or allows Content-Type when none were named;
        // Max-Age 0 asks the browser not to cache the preflight.
        String allowHeaders = MoreObjects.firstNonNull(headers.get("access-control-request-headers"), "Content-Type");
        r.addHeader("Access-Control-Allow-Headers", allowHeaders);
        r.addHeader("Access-Control-Max-Age", "0");
        return r;
    }

    private Response wrapResponse(IHTTPSession session, Response r) {
        if (r != null) {
            Map<String, String> headers = session.getHeaders();
            r.addHeader("Access-Control-Allow-Credentials", "false");
            // Echoes the caller's origin, or uses * when the request has none, and declares
            // credentials not allowed.
            String allowOrigin = MoreObjects.firstNonNull(headers.get("origin"), "*");
            r.addHeader("Access-Control-Allow-Origin", allowOrigin);
            String allowHeaders = headers.get("access-control-request-headers");
            if (allowHeaders != null) {
                r.addHeader("Access-Control-Allow-Headers", allowHeaders);
            }
        }
        return r;
    }

}
