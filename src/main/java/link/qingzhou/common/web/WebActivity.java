/*
 * Hosts a WebView that shows either a remote page or a locally unpacked web bundle, and links that
 * page to native device features. Native code pushes events into the page through callJs. These
 * events come from the MyWebServer callback, IoT messages, config-change events and touch or key
 * activity. callJs drops everything until jsInitDone is set, five seconds after a page finishes
 * loading. The page calls back through the "android" JavaScript object's callJava, which
 * subclasses can intercept first with onCallJava. onResume chooses what to load from the
 * "deviceUrl" config and builds a web server that onPause closes, while onStart and onStop
 * register and unregister with EventBus.
 */
package link.qingzhou.common.web;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.cmp.core.base.AMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import link.qingzhou.common.R;
import link.qingzhou.common.activity.RfidReaderActivity;
import link.qingzhou.common.config.ConfigUtil;
import link.qingzhou.common.config.DeviceConfigV2;
import link.qingzhou.common.dto.DeviceDo;
import link.qingzhou.common.dto.EntryRecordDO;
import link.qingzhou.common.eventbus.EventConfigChanged;
import link.qingzhou.common.eventbus.EventRfidCodeReaded;
import link.qingzhou.common.iot.AliIotUtils;
import link.qingzhou.common.utils.PackageUtil;
import link.qingzhou.common.utils.RecordReporter;
import link.qingzhou.common.utils.SharedPreferencesUtils;
import link.qingzhou.common.utils.ShellUtil;
import link.qingzhou.common.utils.StringUtils;
import link.qingzhou.common.utils.TtsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tech.easily.hybridcache.lib.HybridCacheManager;
import tech.easily.hybridcache.lib.ImageInterceptor;
import tech.easily.hybridcache.lib.cache.SimpleCacheProvider;

/**
 * Implements both the web server callback and the IoT processor, so both channels end up in
 * callJs.
 */
public class WebActivity extends RfidReaderActivity implements MyWebServer.Callback, AliIotUtils.IIotNotifyProcessor {
    private static final String TAG = "WebActivity";
    private static final String TAG_WEB = "web-main";
    /**
     * Set from the "deviceUrl" config on each onResume. A ".zip" suffix selects the downloaded
     * bundle path; any other value is used as the base of a remote page URL.
     */
    String tempDeviceUrl;

    protected WebView webView;
    /**
     * Written on the UI thread and read by whichever thread calls callJs, such as JavaScript
     * bridge calls, server callbacks or IoT callbacks. volatile makes the change visible to all of
     * them.
     */
    volatile boolean jsInitDone = false;
    HybridCacheManager hybridCacheManager;
    private MyWebServer mywebserver;
    private boolean onTop;
    /**
     * 操作超时时间
     */
    private static final int NO_OPT_TIMEOUT = 10000;
    /**
     * Milliseconds of no key or touch-down activity before the page receives notifyNoOperation.
     */
    private static final int MSG_NO_OPT_TIMEOUT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before initWebView because initWebView dereferences webView. This class never
        // assigns webView itself, so an override of initView has to set it.
        initView();
        // Created even if the cache directory fails to open, so shouldInterceptRequest can always
        // call it; on failure it simply has no image interceptor.
        hybridCacheManager = new HybridCacheManager();
        try {
            File cacheDir = new File("/sdcard/cache");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // Disk cache for images, capped at 1024 * 1024 * 1024 = 1,073,741,824 bytes.
            hybridCacheManager.addCacheInterceptor(new ImageInterceptor(WebActivity.this, SimpleCacheProvider.open(WebActivity.this, cacheDir, 1024L * 1024 * 1024)));
        } catch (IOException e) {
            e.printStackTrace();
        }

        initWebView();
        // Registers this activity so IoT topic messages reach onAMessage and property changes
        // reach onQzc.
        AliIotUtils.getInstance().addCustProcessor(this);
        // With no valid config, settings open at startup unless a subclass turns this off. The
        // base openSettings only logs.
        if (isNoConfigJumpSettings() && !DeviceConfigV2.get().isValidConfig()) {
            openSettings(null);
        }
        // 默认 web 根目录：/system/etc/包名/www

        StaticWebServer.get().setWwwRoot("/system/etc/" + getPackageName() + "/www");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // eventBus
        EventBus.getDefault().register(this);
        Log.i(TAG, "EventConfigChanged register event bus");
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持js
        // Pages always load fresh; images instead go through the hybrid cache in
        // shouldInterceptRequest.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
        webSettings.setDomStorageEnabled(true);// 开启本地存储
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);// 缓存文件最大值为8M
        webSettings.setAppCachePath(getApplicationContext().getCacheDir()// 设置缓存路径
                .getAbsolutePath());
        webSettings.setAllowFileAccess(true); // 设置在WebView内部是否允许访问文件
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        //支持http和https混合访问
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // 允许自动播放
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i(TAG, "onPageFinished");
                Log.i(TAG, "url：" + url);
                // onPageFinished fires on every load or reload, so this five-second delay repeats
                // each time. Any callJs before it runs is dropped.
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jsInitDone = true;
                        // Pushes config before loadFinish. This runnable already runs on the UI
                        // thread, so callJs's runOnUiThread evaluates the two calls in this order.
                        configChange();
                        int height = webView.getContentHeight();
                        Log.i(TAG, "webview height:" + height);
                        callJs("loadFinish", "");
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.evaluateJavascript("document.documentElement.clientHeight;", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                        Log.i(TAG, "client height:" + s);
                                    }
                                });
                            }
                        });

                        try {
                            Context context = getBaseContext();
                            // Stores the app's versionName under APP_VERSION; a lookup failure is
                            // only logged.
                            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                            SharedPreferencesUtils.get(context).edit().putString("APP_VERSION", versionName).apply();
                        } catch (Exception e) {
                            Log.e(TAG, "获取版本号错误");
                        }
                    }
                }, 5000);
                onWebPageFinished(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                Log.d(TAG, "shouldInterceptRequest: " + request.getUrl());
                String requestUrl = request.getUrl().toString();
                if (requestUrl.contains("http://local")) {
                    String replacePath = requestUrl.replace("http://local", "");
                    Log.i(TAG, "11本地图片路径：" + replacePath);
                    if (replacePath.contains("?")) {
                        Log.i(TAG, "22本地图片路径：" + replacePath);
                        replacePath = replacePath.substring(0, replacePath.indexOf("?"));
                    }
                    Log.i(TAG, "本地图片路径：" + replacePath.trim());
                    // 拦截加载本地图片
                    try {
                        FileInputStream fileInputStream = new FileInputStream(new File(replacePath.trim()));
                        // If the file is missing, the error is logged and the request falls
                        // through to the hybrid cache below.
                        return new WebResourceResponse("image/jpg", "UTF-8", fileInputStream);
                    } catch (FileNotFoundException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
                /**
                 * shouldInterceptRequest 时添加拦截器，即可使用 HybridCache
                 */
                return hybridCacheManager.interceptWebResRequest(request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading: " + url);
                webView.loadUrl(url);
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时拒绝加载
                handler.cancel();
            }
        });

        // Exposes the bridge to page scripts as window.android; only @JavascriptInterface methods
        // are callable.
        webView.addJavascriptInterface(new WebAppInterface(this), "android");
        WebView.setWebContentsDebuggingEnabled(true);
        // Returning true consumes long presses, so the WebView shows no selection or context menu.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume", "");
        // Kills the app that jumpApp last launched, once the user is back in this activity.
        forceStopThirdApp();
        try {
            // A fresh server is built on every resume to pair with onPause, which closes it and
            // clears the field. If it fails, the error is only logged and page loading still goes
            // on.
            mywebserver = new MyWebServer(this);
            mywebserver.addCallback(this);
            Log.e("onResume", "WebServer started");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("onResume", "WebServer start failed" + e.getMessage());
        }

        View noWwwBox = findViewById(R.id.no_www_box);
        tempDeviceUrl = DeviceConfigV2.get().getString("deviceUrl");
        // web zip版本安装在此目录下
        String wwwRoot = getFilesDir().getAbsolutePath();
        File file = new File(wwwRoot + "/www/");

        // True only when files/www exists, is a directory and has at least one entry, i.e. a
        // bundle was already unpacked.
        boolean localWwwExist = (file.exists() && file.isDirectory() && file.listFiles().length > 0);
        if (!StringUtils.isEmpty(tempDeviceUrl)) { // 有配置时
            noWwwBox.setVisibility(View.GONE);
            // The existing bundle is shown at once, then an upgrade check runs. Success reloads
            // the bundle and reports versions, code 2 means nothing changed, and any other result
            // shows a failure toast.
            if (tempDeviceUrl.endsWith(".zip")) { // zip包作为资源
                // Checks the app files directory itself, not its www subfolder.
                File dir = new File(getBaseContext().getFilesDir().getAbsolutePath());
                if (dir.exists() && dir.isDirectory()) {
                    Log.i(TAG, "onResume: 开始加载www");
                    loadLocalWwwRoot(getBaseContext().getFilesDir() + "/www");
                } else {// 本地资源文件夹不存在
                    Log.i("web-upgrade", "zip version not exist");
                    showMessage("请稍后，开始加载...");
                }

                UpgradeUtil.startUpgrade(getBaseContext(), tempDeviceUrl, new UpgradeUtil.UpgradeCallback() {
                    @Override
                    public void onResult(boolean success, int code, String message) {
                        if (success) {
                            showMessage("升级成功");
                            loadLocalWwwRoot(getBaseContext().getFilesDir() + "/www");
                            uploadVersions();
                        } else if (code == 2) {
                            Log.i(TAG_WEB, "程序未更新");
                        } else {
                            showMessage("升级失败：" + message);
                            Log.e(TAG_WEB, "web升级失败：" + message);
                        }
                    }

                    @Override
                    public void onProgress(int progress, String message) {
                    }
                });
            } else {
                // The page gets device, school and location IDs in the hash query. The "servier"
                // URL is Base64-encoded so its characters stay out of the query syntax.
                String params = "deviceId=" + ConfigUtil.getDeviceId()
                        + "&sid=" + ConfigUtil.getSchoolId()
                        + "&locationId=" + DeviceConfigV2.get().getDevice().getLocationId()
                        + "&baseUrl=" + Base64.encodeToString(DeviceConfigV2.get().getString("servier").getBytes(), Base64.DEFAULT);
                loadUrl(tempDeviceUrl + "/#/?" + params);
            }
        } else { // 未配置时
            if (localWwwExist) { // 本地存在zip解压版本
                noWwwBox.setVisibility(View.GONE);
                String pageRoot = wwwRoot + "/www";
                loadLocalWwwRoot(pageRoot);
            } else {
                noWwwBox.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Also called from the upgrade callback, so the body is posted to the UI thread, where WebView
     * calls must run.
     */
    private void loadLocalWwwRoot(String pageRoot) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String params = "deviceId=" + ConfigUtil.getDeviceId()
                        + "&sid=" + ConfigUtil.getSchoolId()
                        + "&locationId=" + DeviceConfigV2.get().getDevice().getLocationId()
                        + "&baseUrl=" + Base64.encodeToString(DeviceConfigV2.get().getString("servier").getBytes(), Base64.DEFAULT);
                // The static server root is switched first, then index.html is requested from
                // localhost:8081 with the same query parameters as a remote page.
                StaticWebServer.get().setWwwRoot(pageRoot);
                webView.loadUrl("http://localhost:8081/index.html#/?" + params);
            }
        });
    }

    private void loadUrl(String tempDeviceUrl) {
        Log.i(TAG_WEB, "loadUrl: " + tempDeviceUrl);
        // A remote page clears any stored "web_version_path".
        SharedPreferencesUtils.get(getBaseContext()).edit().remove("web_version_path").apply();
        webView.loadUrl(tempDeviceUrl);
    }

    private void uploadVersions() {
        // getVersion returns null unless a subclass overrides it, so the local version save is
        // optional, but the config upload below always runs.
        QzVersion version = getVersion();
        if (version != null) {
            version.setWebVersion(JSON.toJSONString(UpgradeUtil.getWebVersion(getBaseContext())));
            PackageUtil.saveVersionSp(getBaseContext(), version);
        }
        DeviceConfigV2.get().uploadVersions();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes connections and drops the reference, so the next onResume builds a new server.
        if (mywebserver != null) {
            mywebserver.closeAllConnections();
            mywebserver = null;
            Log.e("onPause", "app pause, so web server close");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        Log.i(TAG, "EventConfigChanged unregister event bus");
    }

    @Override
    public boolean onServerRequest(String type, String params) {
        Log.d(TAG, "onServerRequest: " + type + ", " + params);
        callJs(type, params);
        return true;
    }

    /**
     * Builds javascript:callJs('type','params') and evaluates it on the UI thread. params goes
     * through StringUtils.escape, but type is inserted unescaped, so callers pass plain
     * identifiers.
     */
    protected void callJs(final String type, final String params) {
        Log.d(TAG, "Android-callJs: " + type + ", " + params);
        if (!jsInitDone) {
            Log.d(TAG, "js not init, drop it");
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String escape = StringUtils.escape(params);
                webView.evaluateJavascript("javascript:callJs(" + "'" + type + "','" + escape + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.d(TAG, s);
                    }
                });
            }
        });

    }

    /**
     * Not assigned anywhere in this class.
     */
    private ActivityManager mAm;
    /**
     * Package of the app last opened by jumpApp; nothing here clears it, so every later onResume
     * tries to kill it again.
     */
    String thridAppPkg;

    /**
     * Reads the PID from the second whitespace column of the matching "ps" line, e.g. "u0_a50 1234
     * …" gives kill -9 1234. No match or a bad parse throws and is only logged.
     */
    private void forceStopThirdApp() {
        Log.d(TAG, "thridAppPkg --> " + thridAppPkg);
        if (thridAppPkg == null) {
            return;
        }

        try {
            ShellUtil.CommandResult commandResult = ShellUtil.execCommand("ps | grep " + thridAppPkg, true);
            Log.d(TAG, "result: " + JSON.toJSONString(commandResult));
            ShellUtil.execCommand("kill -9 " + Integer.valueOf(commandResult.successMsg.split("\\s+")[1]), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether the package manager knows the package, by asking for its info and catching
     * NameNotFoundException.
     */
    public boolean isAppInstalled(String pkg) {
        try {
            getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean onAMessage(String topic, AMessage aMessage) {
        Log.i(TAG, "---> iot onAMessage: " + topic + ", " + JSON.toJSONString(aMessage));
        //园区消息
        if (!TextUtils.isEmpty(topic) && topic.endsWith("user/msg")) {
            callJs("iot", JSON.toJSONString(new JJProtocol.IotPackage("msg", new String((byte[]) aMessage.getData()))));
            return true;
        }
        //文章消息
        if (!TextUtils.isEmpty(topic) && topic.endsWith("user/article")) {
            callJs("iot", JSON.toJSONString(new JJProtocol.IotPackage("article", new String((byte[]) aMessage.getData()))));
            return true;
        }
        //手动同步
        if (!TextUtils.isEmpty(topic) && topic.endsWith("user/manualSync")) {
            callJs("iot", JSON.toJSONString(new JJProtocol.IotPackage("manualSync", new String((byte[]) aMessage.getData()))));
            return true;
        }
        //离园
        if (!TextUtils.isEmpty(topic) && topic.endsWith("user/leave")) {
            callJs("iot", JSON.toJSONString(new JJProtocol.IotPackage("leave", new String((byte[]) aMessage.getData()))));
            return true;
        }

        return false;
    }

    @Override
    public boolean onQzc(String qzcProp, String val) {
        Log.i(TAG, "---> iot onQzc: " + qzcProp + ", " + val);

        // Only "sync_all" passes this test, and it is forwarded to the page as callJs("sync_all",
        // val). The method returns false in every case.
        if (!"afterSchool".equals(qzcProp) && "sync_all".equals(qzcProp)) { // 全量同步
            callJs(qzcProp, val);
        }


        return false;
    }

    /**
     * Base version only logs; subclasses supply the real settings screen.
     */
    public void openSettings(View v) {
        Log.d(TAG, "openSettings");
    }

    /**
     * Bridge object the page calls; its methods run on the WebView's JavaScript bridge thread, not
     * the UI thread.
     */
    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showAndroidToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void callJava(String type, String params) {
            Log.d(TAG, "--------->  callJava: " + type + ", " + params);
            // A subclass returning true here stops the built-in handling below.
            if (onCallJava(type, params)) {
                return;
            }

            if ("entryReport".equals(type)) {
                if (!StringUtils.isEmpty(params)) {
                    // Empty params are skipped. deviceId is copied only when it is positive;
                    // otherwise the record keeps its own default.
                    JJProtocol.OnEntryReport onEntryReport = JSON.parseObject(params, JJProtocol.OnEntryReport.class);
                    if (onEntryReport != null) {
                        EntryRecordDO entryRecordDO = new EntryRecordDO();
                        entryRecordDO.setUserId(onEntryReport.getUserId());
                        entryRecordDO.setComment(onEntryReport.getComment());
                        if (onEntryReport.getDeviceId() > 0) {
                            entryRecordDO.setDeviceId(onEntryReport.getDeviceId());
                        }
                        entryRecordDO.setStateDictId(onEntryReport.getStateDictId());
                        RecordReporter.get().reportRecord(entryRecordDO);
                    }

                }
            } else if ("openSettings".equals(type)) {
                openSettings(null);
            } else if ("tts".equals(type)) {
                TtsUtils.get().speakAdd(params);
            } else if ("jumpApp".equals(type)) {
                // Opens the named activity in a new task if the package is installed and stores
                // the package so forceStopThirdApp can kill it later. If it is not installed, a
                // toast is shown.
                JJProtocol.JumpAppPar jumpAppPar = JSON.parseObject(params, JJProtocol.JumpAppPar.class);
                Log.d(TAG, "jumpAppPar--------->  callJava: " + jumpAppPar);
                if (isAppInstalled(jumpAppPar.getPkgName())) {
                    Intent intent = new Intent();
                    intent.setClassName(jumpAppPar.getPkgName(), jumpAppPar.getClzName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    thridAppPkg = jumpAppPar.getPkgName();
                } else {
                    showAndroidToast("应用未安装");
                }
            }
        }

    }

    /**
     * Hook for subclasses to handle page calls; returning true suppresses the built-in types.
     */
    public boolean onCallJava(String type, String params) {
        return false;
    }

    @Override
    protected void showMessage(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WebActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reloads the page after delay milliseconds, using the same handler as the idle timer.
     */
    protected void reloadDelay(int delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.reload();
            }
        }, delay);
    }

    /**
     * 是否无配置时直接跳转设置，默认跳转，子类可覆盖
     */
    protected boolean isNoConfigJumpSettings() {
        return true;
    }
    /**
     * 获取版本，用于web升级后上报版本，子类可覆盖
     */
    protected QzVersion getVersion() {
        return null;
    }

    /**
     * Delivered on the main thread while registered between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventConfigChanged event) {
        Log.i(TAG, "EventConfigChanged");
        configChange();
    }

    /**
     * Copies the device through a JSON round-trip into a DeviceDo, then sends it with school info
     * and the device config. If it runs before jsInitDone the call is dropped, which is why
     * onPageFinished sends it again.
     */
    private void configChange() {
        DeviceDo dd = JSON.parseObject(JSON.toJSONString(DeviceConfigV2.get().getDevice()), DeviceDo.class);
        callJs("config", JSON.toJSONString(new JJProtocol.ConfigPackage(dd,
                DeviceConfigV2.get().getSchoolInfo(), dd.getConfig()
        )));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventRfidCodeReaded event) {
        Log.i(TAG, "EventRfidCodeReaded");
    }

    /**
     * 初始化视图，子类可覆盖
     */
    protected void initView() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key-down restarts the idle timer; MENU then opens settings and is consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            notifyOperation();
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            openSettings(null);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch-down counts as activity, so a long drag restarts the timer just once.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            notifyOperation();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Tells the page about activity and reschedules the timeout. Example: touches at 0 s and 4 s
     * remove the first timer, so notifyNoOperation fires once, at 14 s.
     */
    private void notifyOperation() {
        // js无操作计时清零
        callJs("notifyOperation", "");
        handler.removeMessages(MSG_NO_OPT_TIMEOUT);
        // js无操作计时开始
        handler.sendEmptyMessageDelayed(MSG_NO_OPT_TIMEOUT, NO_OPT_TIMEOUT);
    }

    protected void noOperationClear() {
    }

    /**
     * Built with no explicit Looper, so it uses the thread that creates the activity, normally the
     * main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NO_OPT_TIMEOUT) {
                callJs("notifyNoOperation", "");
                // Hook for subclasses, run after the page has been told about the timeout.
                noOperationClear();
            }
        }
    };

    /**
     * Subclass hook, called right away on every page finish, before the five-second JS-ready
     * delay.
     */
    public void onWebPageFinished(WebView webView, String url) {
    }
}
