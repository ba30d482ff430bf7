/*
 * Rebuilds 12-byte frames from serial chunks, starting over after a gap of more than 100 ms. It
 * posts the card number that frame bytes 1 to 8 encode as ASCII hex digits.
 */
package link.qingzhou.common.hardware;

import android.util.Log;

import link.qingzhou.common.eventbus.EventRfidCodeReaded;

import org.greenrobot.eventbus.EventBus;

public class Ic485ReaderProcessor implements IComReaderProcessor {
    private static final String TAG = Ic485ReaderProcessor.class.getSimpleName();
    long lastTs = 0;
    int currentIndex = 0;
    byte[] data = new byte[30];

    public void process(byte[] buffer, int size) {
        long currTs = System.currentTimeMillis();
        if ((currTs - lastTs) > 100) {
            currentIndex = 0;
        }

        // A single chunk contributes at most 12 bytes, and anything after that in the read is
        // ignored.
        if (size > 12) {
            size = 12;
        }

        if (size < 0 || size > buffer.length || size > data.length - currentIndex) {
            Log.e(TAG, "数据包长度错误: " + size);
            currentIndex = 0;
            lastTs = System.currentTimeMillis();
            return;
        }

        System.arraycopy(buffer, 0, data, currentIndex, size);

        currentIndex += size;

        if (currentIndex == 12) {
            StringBuilder stringBuilder = new StringBuilder();

            byte[] codeBuffer = new byte[8];

            System.arraycopy(data, 1, codeBuffer, 0, 8);

            for (int i = 0; i < 8; i++) {

                // Integer.parseInt of the byte's decimal text yields the same value, so each byte
                // becomes the character with that code.
                char c = (char) Integer.parseInt("" + (int) codeBuffer[i], 10);
                stringBuilder.append(c);
            }

            // For example, the bytes '0','0','1','2','A','B','C','D' give "0012ABCD", which is
            // 1223629.
            long code = Long.parseLong(stringBuilder.toString(), 16);
            Log.d(TAG, "code: " + code);

            EventBus.getDefault().post(new EventRfidCodeReaded(String.valueOf(code), "ttyS3"));
        }

        lastTs = System.currentTimeMillis();
    }


}
