/*
 * Rebuilds 7-byte card frames that may arrive split across several serial reads, then posts the
 * decoded code on EventBus. Chunks are appended to data, and a gap of more than 100 ms since the
 * last chunk starts a new frame.
 */
package link.qingzhou.common.hardware;

import android.util.Log;

import link.qingzhou.common.eventbus.EventRfidCodeReaded;
import link.qingzhou.common.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class HRARfidReaderProcessor implements IComReaderProcessor {
    private static final String TAG = HRARfidReaderProcessor.class.getSimpleName();
    long lastTs = 0;
    int currentIndex = 0;
    byte[] data = new byte[30];

    public void process(byte[] buffer, int size) {


        long currTs = System.currentTimeMillis();
        if ((currTs - lastTs) > 100) {
            currentIndex = 0;
        }

        // A negative, oversized or overflowing chunk resets the frame.
        if (size < 0 || size > buffer.length || size > data.length - currentIndex) {
            Log.e(TAG, "数据包长度错误: " + size);
            currentIndex = 0;
            lastTs = System.currentTimeMillis();
            return;
        }

        System.arraycopy(buffer, 0, data, currentIndex, size);

        currentIndex += size;

        // An event fires only when the total is exactly 7, as with chunks of 3 then 4 bytes.
        // Chunks of 5 then 4 make 9 and post nothing.
        if (currentIndex == 7) {
            String hexStr = StringUtils.byteHexToSting(data);

            long code = Long.parseLong(hexStr.substring(4, 12), 16);
            Log.d(TAG, "code: " + code);

            EventBus.getDefault().post(new EventRfidCodeReaded(String.valueOf(code), "ttyS3"));
        }

        lastTs = System.currentTimeMillis();
    }


}
