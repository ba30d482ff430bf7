/*
 * Full-screen web page host that shows a settings button and a work-info line, hides them after
 * inactivity, and forwards app events into the page. Each touch shows both views and restarts a
 * 3-second hide timer on the handler; onStart refreshes the IP, device id and version text and
 * schedules a 30-second hide. RFID reads are passed to JavaScript as "afterSchool", config changes
 * reload the WebView, and refresh events call JavaScript "refresh". Opening settings stops the web
 * socket, sends two broadcasts and then ends the process.
 */
package link.qingzhou.after_school;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import link.qingzhou.after_school.config.WebSocketManager;
import link.qingzhou.common.config.ConfigUtil;
import link.qingzhou.common.eventbus.EventASConfigChanged;
import link.qingzhou.common.eventbus.EventRfidCodeReaded;
import link.qingzhou.common.eventbus.EventShouldWebRefresh;
import link.qingzhou.common.utils.DeviceUtils;
import link.qingzhou.common.utils.PackageUtil;
import link.qingzhou.common.web.QzVersion;
import link.qingzhou.common.web.WebActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScreenActivity extends WebActivity {
    private static final String TAG = "ScreenActivity";

    /**
     * Created during construction on the main thread, so hide messages run on the UI thread where
     * views may be touched.
     */
    Handler handler = new LocalMessageHandler();

    public static final int MSG_HIDE_SETTING_BUTTON = 0;

    /**
     * Milliseconds the overlay stays visible after the last touch.
     */
    public static final int HIDE_SETTING_BUTTON_DELAY = 3000;

    boolean DEBUG_VIDEO_PLAY = false;
    boolean DEBUG_HK_STREAM = false;

    TextView workInfo;
    TextView errTip;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_fullscreen);
        // Views are looked up only after setContentView, otherwise findViewById returns null.
        webView = findViewById(R.id.webview);
        workInfo = findViewById(R.id.work_info);
        errTip = findViewById(R.id.err_tip);
        webView.setBackgroundColor(Color.BLACK);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {

        // Runs on every touch event, including moves, before the event reaches any child view.
        findViewById(R.id.settings).setVisibility(View.VISIBLE);
        findViewById(R.id.work_info).setVisibility(View.VISIBLE);

        // Removing the pending hide before posting restarts the timer rather than stacking hides;
        // touches at 0 s and 2 s hide the overlay at 5 s.
        handler.removeMessages(MSG_HIDE_SETTING_BUTTON);
        handler.sendEmptyMessageDelayed(MSG_HIDE_SETTING_BUTTON, HIDE_SETTING_BUTTON_DELAY);

        // The event is still dispatched normally, so the page receives the touch as well.
        return super.dispatchTouchEvent(event);
    }


    /**
     * Opens the raw resource through the ExoPlayer data source to get its URI; returns null if the
     * resource cannot be opened.
     */
    Uri getUriFromRaw(int res) {
        DataSpec spec = new DataSpec(RawResourceDataSource.buildRawResourceUri(res));
        RawResourceDataSource resourceDataSource = new RawResourceDataSource(this);
        try {
            resourceDataSource.open(spec);
        } catch (RawResourceDataSource.RawResourceDataSourceException e) {
            e.printStackTrace();
            return null;
        }
        return resourceDataSource.getUri();
    }

    class LocalMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only this message code hides the overlay; other codes are ignored.
            if (msg.what == MSG_HIDE_SETTING_BUTTON) {
                findViewById(R.id.settings).setVisibility(View.INVISIBLE);
                findViewById(R.id.work_info).setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    public boolean onCallJava(String action, String data) {
        return super.onCallJava(action, data);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "应用准备退出");

        super.onDestroy();
    }

    @Override
    protected boolean isNoConfigJumpSettings() {
        return false;
    }

    @Override
    public void openSettings(View view) {
        // The web socket is stopped before the process exits.
        WebSocketManager.getInstance().stopWebSocket();


        Intent intent = new Intent("link.qingzhou.action.QUIT");
        intent.addFlags(0x01000000);
        sendBroadcast(intent);
        // The explicit package limits this broadcast to that one receiver app.
        Intent keepaliveUnsetAllIntent = new Intent("com.lztek.tools.action.KEEPALIVE_UNSET_ALL");
        keepaliveUnsetAllIntent.setPackage("com.lztek.bootmaster.autoboot7");
        sendBroadcast(keepaliveUnsetAllIntent);

        Log.d(TAG, "responseData: link.qingzhou.action.QUIT");

        // Ends the whole process at once, so onStop and onDestroy may not run.
        System.exit(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshed on every start so the shown IP follows the current network.
        refreshWorkInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected QzVersion getVersion() {
        QzVersion version = new QzVersion();
        version.setBranch("fangxue");
        version.setBuildTime("");
        version.setCommitId("");
        version.setVersion(PackageUtil.getVersionName(getBaseContext()));
        version.setPackageName(getPackageName());
        return version;
    }

    private void refreshWorkInfo() {
        String ip = DeviceUtils.getActiveIpAddress(this);
        int deviceId = ConfigUtil.getDeviceId();
        String version = PackageUtil.getVersionName(this);
        workInfo.setText("" + ip + "" + deviceId + "" + version);
        // This 30-second hide is not cleared first; the next touch removes it along with any other
        // pending hide.
        handler.sendEmptyMessageDelayed(MSG_HIDE_SETTING_BUTTON, 1000 * 30);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventRfidCodeReaded eventRfidCodeReaded) {
        Log.i(TAG, "EventRfidCodeReaded, JSCALL_AFTER_SCHOOL, " + eventRfidCodeReaded.getCode());
        // Delivered on the main thread, which the WebView call needs.
        callJs("afterSchool", eventRfidCodeReaded.getCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventASConfigChanged eventASConfigChanged) {
        Log.i(TAG, "");
        // Reloads the whole page so it picks up the changed config.
        webView.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventShouldWebRefresh eventShouldWebRefresh) {
        Log.i(TAG, "EventShouldWebRefresh，刷新页面");
        callJs("refresh", "");

    }
}
