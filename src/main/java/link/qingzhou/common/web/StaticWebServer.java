/*
 * Serves files below a configurable root directory over HTTP on port 8081 through one lazily
 * created NanoHTTPD instance. get() creates and starts the server on first use. setWwwRoot should
 * run before requests arrive, because serve joins that root with each GET URI, maps the file
 * suffix to a MIME type from a fixed table and streams the file. Requests that are not GET, that
 * contain .., or that name a missing or suffix-less file get an HTML not-found page. CORS
 * preflights get an empty permissive reply.
 */
package link.qingzhou.common.web;

import android.util.Log;

import com.google.common.base.MoreObjects;

import fi.iki.elonen.NanoHTTPD;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class StaticWebServer extends NanoHTTPD {
    private static final int PORT = 8081;
    private static final String TAG = "StaticWebServer";

    /**
     * The one shared server; it stays null while construction keeps failing.
     */
    private static StaticWebServer instance = null;

    private String wwwRoot;

    /**
     * Keys keep the leading dot because the suffix taken in getResponseFile includes it; lookup is
     * case-sensitive, so .JPG falls back to text/plain.
     */
    static final Map<String, String> mimeTypes = new HashMap<String, String>();

    static {
        mimeTypes.put(".css", "text/css");
        mimeTypes.put(".js", "text/javascript");
        mimeTypes.put(".htm", "text/html");
        mimeTypes.put(".html", "text/html");
        mimeTypes.put(".txt", "text/plain");
        mimeTypes.put(".bmp", "image/x-ms-bmp");
        mimeTypes.put(".jpg", "image/jpeg");
        mimeTypes.put(".jpeg", "image/jpeg");
        mimeTypes.put(".gif", "image/gif");
        mimeTypes.put(".png", "image/png");
        mimeTypes.put(".tiff", "image/tiff");
        mimeTypes.put(".tif", "image/tiff");

        mimeTypes.put(".mp4","video/mp4");
    }

    public static StaticWebServer get(){
        if(instance != null){
            return instance;
        }

        // If binding the port throws, the error is printed and null is returned, and the next
        // get() call tries again.
        try {
            instance = new StaticWebServer();
            return instance;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return instance;
    }

    private StaticWebServer() throws IOException {
        super(PORT);
        // start binds the port inside the constructor, so a busy port surfaces as the IOException
        // handled in get().
        start(); // 本地启动一个服务，为app通过网络接口传递数据使用
        Log.i(TAG,"start StaticWebServer");
    }

    public void init(){
    }

    /**
     * Root joined to each request URI by plain string concatenation; until it is set it is null,
     * and the joined path begins with the text null.
     */
    public void setWwwRoot(String wwwRoot) {
        this.wwwRoot = wwwRoot;
    }

    @Override
    public Response serve(IHTTPSession session) {

        Log.d(TAG, session.getUri() + "     " + session.getQueryParameterString());

        if (isPreflightRequest(session)) {
            // CORS支持
            return responseCORS(session);
        }

        if (session.getMethod().equals(Method.GET)) {
            String uri = session.getUri();

            // 禁止访问根目录以外的文件
            if (uri != null && uri.contains("..")) {
                // Any URI containing .. anywhere is refused, even one inside a file name such as
                // a..b.txt.
                return response404(session,session.getUri());
            }

            // For example, root /data/www and URI /app/index.html give /data/www/app/index.html.
            Response response = getResponseFile(wwwRoot + uri);
            if (response == null){
                return response404(session,session.getUri());
            }

            // File replies get their CORS headers from the response-based overload, because no
            // request headers are passed to it.
            return responseCORS(response);
        }else
        {
            // Every method other than GET that is not a preflight ends here.
            return response404(session,session.getUri());
        }
    }

    Callback mCallback;

    public void addCallback(Callback callback) {
        mCallback = callback;
    }

    interface Callback {
        boolean onServerRequest(String path, String param);
    }

    /**
     * Returns a small HTML page that names the requested path.
     */
    public Response responsePath(IHTTPSession session, String path){
        String msg = "request: " + path + " !";
        return  newFixedLengthResponse("<!DOCTYPE html><html><body>" + msg + "</body></html>\n");
    }

    public Response response404(IHTTPSession session, String path){
        String msg = "404 Not Found" + path + " !";
        return  newFixedLengthResponse("<!DOCTYPE html><html><body>" + msg + "</body></html>\n");
    }

    /**
     * Opens the file first, so a missing file ends in FileNotFoundException and null, and a path
     * with no dot also gives null. The suffix runs from the last dot to the end, so
     * /data/www/a.b/readme gives .b/readme, which is not in the table and is served as text/plain.
     */
    public Response getResponseFile(String filePath) {
        InputStream file = null;
        try {
            file = new FileInputStream(filePath);

            String mime = "text/plain";
            if (filePath.lastIndexOf(".") < 0) {
                return null;
            }

            String suffix = filePath.substring(filePath.lastIndexOf("."));

            mime = mimeTypes.get(suffix);
            if (mime == null) {
                mime = "text/plain";
            }
            // The length comes from available(), the byte count the stream reports as readable
            // without blocking, used here as the file size.
            return newFixedLengthResponse(Response.Status.OK, mime, file, file.available());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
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
        String allowHeaders = MoreObjects.firstNonNull(headers.get("access-control-request-headers"), "Content-Type");
        r.addHeader("Access-Control-Allow-Headers", allowHeaders);
        r.addHeader("Access-Control-Max-Age", "0");
        return r;
    }

    private Response responseCORS(Response r) {
        r.addHeader("Access-Control-Allow-Credentials", "true");
        // Header values are read from the response itself, not the request, so Allow-Origin is *
        // unless the response already carries an origin header.
        String allowOrigin = MoreObjects.firstNonNull(r.getHeader("origin"), "*");
        r.addHeader("Access-Control-Allow-Origin", allowOrigin);
        String allowHeaders = r.getHeader("access-control-request-headers");
        if (allowHeaders != null) {
            r.addHeader("Access-Control-Allow-Headers", allowHeaders);
        }

        // Adds the same method list and Max-Age 0 as a preflight reply, so plain file replies
        // carry the full CORS set.
        r.addHeader("Access-Control-Allow-Methods", "POST,GET,OPTIONS");
        allowHeaders = MoreObjects.firstNonNull(r.getHeader("access-control-request-headers"), "Content-Type");
        r.addHeader("Access-Control-Allow-Headers", allowHeaders);
        r.addHeader("Access-Control-Max-Age", "0");
        return r;
    }

    private Response wrapResponse(IHTTPSession session, Response r) {
        if (r != null) {
            Map<String, String> headers = session.getHeaders();
            // Credentials are declared allowed here, and the caller's origin is echoed, or * is
            // used when it is absent.
            r.addHeader("Access-Control-Allow-Credentials", "true");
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
