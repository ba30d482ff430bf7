/*
 * Holds the temperature-screening state and the alarm thresholds shared with a TempReaderCallback.
 * init reads debugMode and tempCorrect from DeviceConfigV2 and registers the callback. It also
 * requests the school's temperaterRange setting, whose success handler replaces the default limits
 * of 35 and 38 degrees. setState reports each change of the face-detection state to the callback,
 * while reportDistance and reportUser do nothing in this class.
 */
package link.qingzhou.common.hardware;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import link.qingzhou.common.config.DeviceConfigV2;
import link.qingzhou.common.dto.SimpleFaceInfo;
import link.qingzhou.common.net.HttpWorker;
import link.qingzhou.common.utils.StringUtils;

public class TempReader {

    private static String TAG = TempReader.class.getSimpleName();

    public static final int STATE_NO_FACE = 0;
    public static final int STATE_FACE_IN = 1;
    public static final int STATE_DISTANCE_IN = 2;
    public static final int STATE_DISTANCE_IN_AND_IDENTIFY = 3;

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_WARNING = 1;

    float lowTemp = 35;
    float highTemp = 38;
    float tempCorrect = 0;

    protected TempReaderCallback tempReaderCallback;

    /**
     * Declared volatile so that a change made on one thread is seen by readers on other threads.
     */
    private volatile int state = STATE_NO_FACE;

    boolean debugMode = false;


    public void init(Context context, TempReaderCallback tempReaderCallback) {

        debugMode = DeviceConfigV2.get().getBoolean("debugMode");

        setTempReaderCallback(tempReaderCallback);
        // state starts as STATE_NO_FACE, so on a fresh instance this sends no notification. It
        // only reports when the reader is re-initialised from another state.
        setState(STATE_NO_FACE);

        loadTempConfig();

        // The screen size is only logged.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point screenSize = new Point();
        wm.getDefaultDisplay().getSize(screenSize);

        this.tempCorrect = DeviceConfigV2.get().getFloat("tempCorrect");

        Log.d(TAG, "display size: " + screenSize);
    }

    protected void setState(int newState) {
        // Repeated values are ignored, so the callback sees only transitions.
        if (state != newState) {
            Log.i(TAG, "tempPool setState: " + newState);
            state = newState;

            notifyStateChanged();
        }
    }

    private void loadTempConfig() {
        HttpWorker.getInstance().loadSchoolConfig(DeviceConfigV2.get().getSchoolInfo().getId(), "temperaterRange", new HttpWorker.HttpCallback() {
            @Override
            public void onFailure(int code, String data) {
                super.onFailure(code, data);
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);

                if (data == null || data.length() <= 0) {
                    return;
                }
                JSONObject j = JSON.parseObject(data);
                if (j != null) {
                    String configValue = j.getString("configValue");
                    if (!StringUtils.isEmpty(configValue)) {
                        // The value holds the low and high limits in tenths of a degree: "355,375"
                        // gives lowTemp 35.5 and highTemp 37.5. Any other number of parts leaves
                        // the limits unchanged.
                        String[] valueArr = configValue.split(",");
                        if (valueArr.length == 2) {
                            highTemp = Float.valueOf(valueArr[1]) / 10;
                            lowTemp = Float.valueOf(valueArr[0]) / 10;
                            Log.d(TAG, "告警体温：" + highTemp);
                        }
                    }
                }
            }
        });

    }

    /**
     * Returns the default of 38 until the range request succeeds.
     */
    public float getHighTemp() {
        return highTemp;
    }

    public float getLowTemp() {
        return lowTemp;
    }

    public void notifyStateChanged() {
        if (tempReaderCallback != null) {
            // extInfo is always null from this path.
            tempReaderCallback.onStateChange(state, null);
        }
    }


    public void reportDistance(Rect rect, SimpleFaceInfo faceInfo) {
    }

    public void reportUser(SimpleFaceInfo faceInfo) {
    }

    public interface TempReaderCallback {
        void onTempRead(float temp, int type);

        void onStateChange(int state, Object extInfo);
    }

    public TempReaderCallback getTempReaderCallback() {
        return tempReaderCallback;
    }

    public void setTempReaderCallback(TempReaderCallback tempReaderCallback) {
        this.tempReaderCallback = tempReaderCallback;
    }

}
