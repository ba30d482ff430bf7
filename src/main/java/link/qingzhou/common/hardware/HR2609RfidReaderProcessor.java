/*
 * Splits serial reads into fixed 25-byte frames, turns each frame into a numeric card code and
 * posts it on EventBus as read from ttyS3.
 */
package link.qingzhou.common.hardware;

import android.util.Log;

import link.qingzhou.common.eventbus.EventRfidCodeReaded;
import link.qingzhou.common.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class HR2609RfidReaderProcessor implements IComReaderProcessor {
    private static final String TAG = HR2609RfidReaderProcessor.class.getSimpleName();
    byte[] data = new byte[30];

    public void process(byte[] buffer, int size) {

        // A read whose length is not a whole number of frames is dropped entirely.
        if (size % 25 != 0) {
            Log.e(TAG, "数据包长度错误");
            return;
        }


        int packages = size / 25;


        for (int i=0;i<packages;i++){
            System.arraycopy(buffer,i*25,data,0,25);
            String hexStr = StringUtils.byteHexToSting(data);

            // Hex characters 28 to 43 of the frame are read as one base-16 number.
            long code = Long.parseLong(hexStr.substring(28, 44), 16);
            Log.d(TAG, "code: " + code);

            EventBus.getDefault().post(new EventRfidCodeReaded(String.valueOf(code), "ttyS3"));

        }

    }


}
