/*
 * Turns keystrokes from hardware input devices, such as scanners that type like keyboards, into a
 * digit buffer per device. On Enter or D-pad centre, the buffer is dispatched and cleared. An
 * empty buffer is skipped. Fewer than 5 digits are read as a temperature in tenths. Anything
 * longer is passed to onRfidRead as a code, and by default onRfidRead posts EventRfidCodeReaded on
 * EventBus. The menu key calls the onOpenSettings hook. Whenever a buffer equals MAGIC_CODE, a
 * dialog offers to quit the app.
 */
package link.qingzhou.common.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import link.qingzhou.common.AppData;
import link.qingzhou.common.eventbus.EventRfidCodeReaded;

import org.greenrobot.eventbus.EventBus;

public class RfidReaderActivity extends AppCompatActivity {
    //maps用来按设备存放扫码枪的扫码结果
    Map<Integer, StringBuilder> maps = new HashMap<>();

    private static String MAGIC_CODE = "922019";
    private static final String TAG = "RfidReaderActivity";

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int deviceId = event.getDeviceId();

        // -1: 虚拟键盘，交给系统处理
        if (deviceId == -1) {
            return super.dispatchKeyEvent(event);
        }

        // Only key-up events are acted on, so each keystroke counts once; key-down events from
        // hardware devices still reach the final return and are swallowed.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                Log.d(TAG, "RfidReaderActivity");
                onOpenSettings();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                StringBuilder sb1 = maps.get(deviceId);
                if (sb1 != null) {
                    Log.d(TAG, "read code: " + sb1.toString() + "" + "length: " + sb1.toString().length() +
                            ", device-id: " + deviceId);

                    // For example, buffer "365" has 3 digits, so 365 / 10 = 36.5 goes to
                    // onUsbTempGuardRead. Buffer "1234567890" goes to onRfidRead.
                    if (sb1.toString().length() == 0) {
                        Log.d(TAG, "input nothing, skip");
                    } else if (sb1.toString().length() < 5) {
                        try {
                            onUsbTempGuardRead(Integer.parseInt(sb1.toString()) / 10f);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        onRfidRead(sb1.toString(), deviceId);
                    }

                    // Clearing the builder rather than removing it keeps the device's entry in the
                    // map, so the next digit appends to an empty buffer.
                    sb1.setLength(0);
                }
            } else if (event.getKeyCode() >= KeyEvent.KEYCODE_0
                    && event.getKeyCode() <= KeyEvent.KEYCODE_9) {

                StringBuilder sb = maps.get(deviceId);

                // The first digit from a device creates its buffer. Each digit is the key code's
                // offset from KEYCODE_0, so KEYCODE_5 appends "5".
                if (maps.containsKey(deviceId)) {
                    sb.append(String.valueOf(event.getKeyCode() - KeyEvent.KEYCODE_0));
                } else {
                    sb = new StringBuilder(String.valueOf(event.getKeyCode() - KeyEvent.KEYCODE_0));
                    maps.put(deviceId, sb);
                }
            }

            // Checked after every key-up, so the dialog opens as soon as the last digit of
            // MAGIC_CODE is typed, without waiting for Enter.
            StringBuilder sb1 = maps.get(deviceId);

            Log.d(TAG, "sb1:" + (sb1 != null ? sb1.toString() : "null"));
            if (sb1 != null) {
                if (MAGIC_CODE.equals(sb1.toString())) {
                    showMagicDialog();
                }
            }
        }

        // Every event from a non-virtual device is reported as handled, so none of them reach
        // focused views or default key handling.
        return true;
    }

    /**
     * Empty hook for subclasses; the base class does nothing on the menu key.
     */
    protected void onOpenSettings() {
    }

    protected void onRfidRead(String result, int readRfidDeviceId) {
        EventBus.getDefault().post(new EventRfidCodeReaded(result));
    }

    /**
     * Receives the reading already divided by ten; the base class ignores it.
     */
    protected void onUsbTempGuardRead(float temp) {
    }


    /**
     * @param msg 消息内容
     */
    protected void showMessage(final String msg) {
        // Posting to the UI thread lets subclasses call showMessage from background threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RfidReaderActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showMagicDialog() {
        new AlertDialog.Builder(this)
                .setItems(new String[]{"QUIT"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // The QUIT action is broadcast before AppData.exit, so its receivers
                            // hear of the exit first.
                            Intent intent = new Intent("link.qingzhou.action.QUIT");
                            sendBroadcast(intent);
                            Log.d(TAG, "magic dialog: link.qingzhou.action.QUIT");
                            ((AppData) getApplication()).exit();
                        }
                    }
                })
                .show();
    }
}
