package link.qingzhou.after_school;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The window of the HDMI-in picture, which the board's SDK draws. SendMsgTask opens it in the HDMI
 * periods and closes it with ACTION_CLOSE_CAMERA.
 */
public class CameraActivity extends AppCompatActivity {
    public static final String ACTION_CLOSE_CAMERA = "link.qingzhou.after_school.ACTION_CLOSE_CAMERA";

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(Color.BLACK);
        setContentView(view);
        registerReceiver(closeReceiver, new IntentFilter(ACTION_CLOSE_CAMERA));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
