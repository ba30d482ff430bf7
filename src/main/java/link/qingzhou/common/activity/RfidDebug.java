/*
 * Shows each scanned code, and the id of the input device that sent it, in two text views. It
 * overrides onRfidRead, so this screen shows codes instead of posting them on the event bus.
 */
package link.qingzhou.common.activity;

import android.os.Bundle;
import android.widget.TextView;

import link.qingzhou.common.R;

/**
 * 测试用rfid页面
 */
public class RfidDebug extends RfidReaderActivity {

    TextView deviceId;
    TextView code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rfid_debug);

        // The views must be assigned here, before any key events arrive, because onRfidRead writes
        // to them directly.
        deviceId = (TextView) findViewById(R.id.device_id);
        code = (TextView) findViewById(R.id.code);
    }

    @Override
    protected void onRfidRead(String result, int readRfidDeviceId) {
        deviceId.setText(String.valueOf(readRfidDeviceId));
        code.setText(result);
    }
}
