/*
 * Pulses door GPIO pins and gives each pin number its own HandlerThread, so a pulse on one door
 * does not delay another. initDoorGpio must run first to choose the QzGpioManager. open then posts
 * an MSG_OPEN_DOOR request to the pin's handler and creates that thread on first use. The handler
 * drives the pin HIGH for the requested milliseconds, sets it LOW and pauses. gpioMap caches each
 * opened pin, so init runs once per number.
 */
package link.qingzhou.common.hardware;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DoorManager {

    private static DoorManager doorManager;

    private static final int MSG_OPEN_DOOR = 1;
    private static final int MSG_SHOW_WARNING = 2;

    Map<Integer, QzGpio> gpioMap = new HashMap<>();
    Map<Integer, Handler> handlerThreads = new HashMap<>();

    private static final String TAG = "DoorManager";

    QzGpioManager gpioManager;

    Handler getHandler(int gpioNo) {
        return handlerThreads.get(gpioNo);
    }

    public Handler initThreadHandler(final int gpioNo) {
        HandlerThread handlerThread = new HandlerThread("fresh-door-time-" + gpioNo);
        handlerThread.start();

        Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_OPEN_DOOR:
                        // This drops requests already queued for the pin, so a burst collapses
                        // into one more pulse. For example, three open calls made during a 500 ms
                        // pulse and the 900 ms pause that follows yield a single further pulse.
                        removeMessages(MSG_OPEN_DOOR);

                        openPin(msg.arg1, msg.arg2);

                        // pause before handling the next open request
                        try {
                            Thread.sleep(900);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };

        handlerThreads.put(gpioNo, handler);

        return handler;
    }


    private DoorManager() {
    }

    public static DoorManager getInstance() {
        if (doorManager == null) {
            doorManager = new DoorManager();
        }
        return doorManager;
    }


    /**
     * A null argument selects GpioProcessor only on rk30board hardware and throws on any other
     * board. openPin relies on gpioManager, so this must be called before the first pulse.
     */
    public void initDoorGpio(QzGpioManager gpioManager) throws RuntimeException {

        if (gpioManager == null) {
            if (Build.HARDWARE.equals("rk30board")) {
                this.gpioManager = new GpioProcessor();
            } else {
                throw new RuntimeException("hardware not support: " + Build.HARDWARE);
            }
        } else {
            this.gpioManager = gpioManager;
        }
    }

    public void open(int gpioNo, int delay) {
        Handler handler = getHandler(gpioNo);
        if (handler == null) {
            handler = initThreadHandler(gpioNo);
        }

        // arg1 carries the pin number and arg2 the pulse length in milliseconds.
        handler.sendMessage(handler.obtainMessage(MSG_OPEN_DOOR, gpioNo, delay));
    }


    private void openPin(int gpioNo, int duration) {

        QzGpio gpio = gpioMap.get(gpioNo);
        if (gpio == null) {
            // The pin is opened and initialised on its first pulse. A null result is logged and
            // that pulse is skipped, so the next request tries again.
            gpio = gpioManager.open(gpioNo);
            if (gpio == null) {
                Log.e(TAG, "open gpio fail: " + gpioNo);
                return;
            }
            gpio.init();
            gpioMap.put(gpioNo, gpio);
        }

        gpio.setValue(QzGpio.HIGH);

        // keep the pin high for the requested duration
        try {
            Thread.sleep(duration);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        gpio.setValue(QzGpio.LOW);

    }
}
