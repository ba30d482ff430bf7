/*
 * Shows a progress dialog on the given activity. On an AsyncTask background thread, it then pings
 * two configured servers in rounds until both answer or the activity is finishing or destroyed.
 * After a failed round it waits three seconds, logs a message naming each failing server with an
 * attempt count, and pushes that text to the dialog through the UI thread. When a round succeeds
 * it calls the callback and dismisses the dialog.
 */
package link.qingzhou.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import link.qingzhou.common.config.DeviceConfigV2;
import link.qingzhou.common.net.HttpWorker;

public class NetPingUtils {
    private static final String TAG = "NetPingUtils";
    private Callback callback;
    ProgressDialog progressdialog;
    /**
     * Counts failed rounds for the message; it is never reset, so a second start continues from
     * the previous count.
     */
    int tryCount = 0;
    Activity activity;

    public static final int FLAG_SERVER = 1;
    public static final int FLAG_DETAIL_SERVER = 2;
    public static final int FLAG_CAMERA = 4;

    int flag = 0;
    public NetPingUtils(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void start() {
        showProgressDialog();
        new NetPing().execute();
    }

    private class NetPing extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {

            // There is no retry limit; a round where both pings succeed ends the loop, and so does
            // the activity finishing.
            while (!activity.isFinishing() && !activity.isDestroyed()) {
                boolean server, detailServer;
                // Both servers are pinged every round, even when the first fails, so the message
                // can name both.
                server = HttpWorker.getInstance().pingServerSync(
                        DeviceConfigV2.get().getString("servier"));
                detailServer = HttpWorker.getInstance().pingServerSync(
                        DeviceConfigV2.get().getString("detailServer"));

                if (!server || !detailServer) {
                    try {
                        // Spaces failed rounds at least three seconds apart; an interrupt is only
                        // printed and the loop continues.
                        Thread.sleep(1000 * 3);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }

                    StringBuilder sb = new StringBuilder("无法连接：");
                    if (!server) {
                        sb.append(" [服务器] ");
                    }
                    if (!detailServer) {
                        sb.append(" [流水服务器] ");
                    }
                    // Post-increment, so the first failure shows 0, the next 1, and so on.
                    sb.append("\n正在尝试连接...").append(tryCount++);
                    Log.d(TAG, sb.toString());
                    updateLoadingMessage(sb.toString());
                } else {
                    // The callback runs on this background thread, before the dialog is dismissed.
                    onNetPingDone();
                    break;
                }
            }

            return "";
        }
    }

    private void onNetPingDone() {
        if (callback != null) {
            callback.onNetPingDone();
        }

        dismissDialog();
    }

    private void showProgressDialog() {
        progressdialog = new ProgressDialog(activity);
        Log.d(TAG, "create dialog: " + progressdialog);
        progressdialog.setMessage("正在检查网络...");
        // The user can cancel the dialog, but the loop keeps running, and the next failed round
        // shows the dialog again.
        progressdialog.setCancelable(true);
        progressdialog.show();
    }

    private void dismissDialog() {
        if (progressdialog != null && progressdialog.isShowing()) {
            try {
                // Any exception from dismissing is swallowed.
                progressdialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    private void updateLoadingMessage(final String msg) {
        Log.d(TAG, "update dialog: " + progressdialog);
        // Called from the background loop, so dialog changes are posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressdialog != null) {
                    if (!progressdialog.isShowing()) {
                        progressdialog.show();
                    }
                    progressdialog.setMessage(msg);
                }
            }
        });
    }

    public interface Callback {
        void onNetPingDone();
    }
}
