/*
 * Drives each card reader end to end and checks what comes out of it. Named pipes act as serial
 * ports for the serial readers, and key events sent to an activity act as a keyboard reader. Each
 * card number posted on the default EventBus is caught by onCard into a queue, which the tests
 * then read with next or poll. The tests that read cards register this object with EventBus before
 * typing or sending any card input. Other tests drive the reader test screen and the Settings
 * screen, read the reboot task's delay out of RebootService by reflection, and call
 * BootCompleteReceiver directly.
 */
package link.qingzhou.after_school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import link.qingzhou.after_school.service.AfterSchoolService;
import link.qingzhou.common.RebootService;
import link.qingzhou.common.activity.RfidDebug;
import link.qingzhou.common.config.DeviceConfigV2;
import link.qingzhou.common.eventbus.EventRfidCodeReaded;
import link.qingzhou.common.hardware.SerialPortReaderUtils;
import link.qingzhou.common.utils.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Card readers (serial and keyboard-wedge), the reader test screen, the Settings screen, the
 * scheduled reboot and the boot / minute-tick receiver.
 */
public class ReaderTest extends AppTestBase {
    private final BlockingQueue<String> cards = new LinkedBlockingQueue<>();

    @Subscribe
    public void onCard(EventRfidCodeReaded event) {
        cards.add(event.getCode());
    }

    /**
     * Makes a named pipe in a fresh temp directory with the mkfifo command. A reader that opens it
     * as its serial device then reads exactly the bytes that send writes. The assertion fails the
     * test when mkfifo is missing or exits non-zero.
     */
    private static File fifo(String name) throws Exception {
        File fifo = new File(Files.createTempDirectory("reader").toFile(), name);
        assertEquals(0, new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor());
        return fifo;
    }

    /**
     * Opening a FIFO for writing blocks until a reader has it open, so this also waits for the
     * serial reader to be running. Closing the stream after each frame ends that write. The pause
     * gives the reader time to parse and post before the next frame or assertion.
     */
    private static void send(File port, byte[] frame) throws Exception {
        try (FileOutputStream out = new FileOutputStream(port)) {
            out.write(frame);
        }
        pause(300);
    }

    @Test
    public void serialFramesBecomeCardNumbers() throws Exception {
        File hr2609 = fifo("ttyS3");
        File ic485 = fifo("ttyS4");
        // readerConfig is a JSON array with one entry per port, giving its device path, bandRate
        // and type. It is written with commit, which is synchronous, so it is stored before
        // initReader runs.
        SharedPreferencesUtils.get(MyApp.getMyApp()).edit().putString("readerConfig",
                "[{\"device\":\"" + hr2609 + "\",\"bandRate\":9600,\"type\":\"HR2609\"},"
                        + "{\"device\":\"" + ic485 + "\",\"bandRate\":9600,\"type\":\"IC485\"}]").commit();
        // Registered before the readers start, so no card posted by them is missed.
        EventBus.getDefault().register(this);
        SerialPortReaderUtils.initReader(MyApp.getMyApp(), "");

        // A 10-byte frame of zeros must yield no card. If it did, the first card read below would
        // not be 1000001.
        send(hr2609, new byte[10]);
        // The leading bytes of the number field stay zero, so it reads as big-endian 0x0F4241 =
        // 15·65536 + 66·256 + 65 = 1000001, posted as a decimal string.
        byte[] frame = new byte[25];
        // bytes 14 to 21 hold the card number: 0x0F4241 = 1000001
        frame[19] = 0x0F;
        frame[20] = 0x42;
        frame[21] = 0x41;
        send(hr2609, frame);
        assertEquals("1000001", next(cards, 5));

        // start byte, the number as 8 hex digits in ASCII, then the rest of the 12 bytes
        send(ic485, new byte[]{0x02, '0', '0', '0', 'F', '4', '2', '4', '2', 0x0D, 0x0A, 0x03});
        // The eight ASCII hex digits 000F4242 read as 0x0F4242 = 1000002.
        assertEquals("1000002", next(cards, 5));
        // Exactly two cards were posted: nothing more arrives within the shorter wait.
        assertNull(next(cards, 1));
    }

    /**
     * Sends key down then key up for each code, as a keyboard-wedge reader types. The KeyEvent
     * arguments are downTime 0, eventTime 0, action, code, repeat 0, metaState 0, deviceId 5 and
     * scancode 0.
     */
    private static void type(android.app.Activity activity, int... keyCodes) {
        for (int keyCode : keyCodes) {
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                activity.dispatchKeyEvent(new KeyEvent(0, 0, action, keyCode, 0, 0, 5, 0));
            }
        }
    }

    @Test
    public void keyboardReaderPostsCardsAndTheMagicCodeOpensQuit() throws Exception {
        startService();
        ActivityController<ScreenActivity> screen = Robolectric.buildActivity(ScreenActivity.class).setup();
        EventBus.getDefault().register(this);
        // Three digits then Enter must post nothing, while five digits then Enter post 12345.
        type(screen.get(), KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_ENTER);
        assertNull(cards.poll());
        type(screen.get(), KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4,
                KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_ENTER);
        assertEquals("12345", cards.poll());

        // These six digits, with no Enter, must leave a dialog showing.
        type(screen.get(), KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_0,
                KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_9);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void readerTestScreenShowsTheCard() {
        RfidDebug debug = Robolectric.buildActivity(RfidDebug.class).setup().get();
        type(debug, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_7,
                KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_ENTER);
        assertEquals("77777", ((TextView) debug.findViewById(link.qingzhou.common.R.id.code)).getText().toString());
        // device_id shows the deviceId 5 that type puts on every key event.
        assertEquals("5", ((TextView) debug.findViewById(link.qingzhou.common.R.id.device_id)).getText().toString());
    }

    @Test
    public void settingsScreenSavesTheServerAddress() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        ((EditText) settings.findViewById(link.qingzhou.common.R.id.server)).setText("127.0.0.1:9000");
        // Called directly, as a click handler would be, with no view.
        settings.saveConfig(null);
        assertEquals("127.0.0.1:9000", DeviceConfigV2.get().getString("servier"));
    }

    @Test
    public void settingsScreenShowsEachRowOnceAndRefusesEmptyNumbers() {
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
        Settings settings = controller.get();
        TableLayout configTable = settings.findViewById(link.qingzhou.common.R.id.configTable);
        int rows = configTable.getChildCount();
        // Pausing and resuming must not add the table rows a second time, so the row count stays
        // as it was.
        controller.pause().resume();
        assertEquals(rows, configTable.getChildCount());

        ((EditText) settings.findViewById(link.qingzhou.common.R.id.server)).setText("127.0.0.1:9000");
        ((EditText) settings.findViewById(link.qingzhou.common.R.id.cameraPort)).setText("");
        // An empty camera port must make the whole save fail. The server address is then not
        // stored, and the latest toast carries the input-error text.
        settings.saveConfig(null);
        assertNotEquals("127.0.0.1:9000", DeviceConfigV2.get().getString("servier"));
        assertEquals("输入有误", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads RebootService's private executor by reflection and stops it with shutdownNow, which
     * returns the tasks that have not run yet. Exactly one must be pending. The cast treats it as
     * its ScheduledFuture, and the method returns that task's remaining delay in whole minutes.
     */
    private static long rebootDelayMinutes() throws Exception {
        Field field = RebootService.class.getDeclaredField("service");
        field.setAccessible(true);
        ScheduledExecutorService service = (ScheduledExecutorService) field.get(RebootService.getInstance());
        List<Runnable> pending = service.shutdownNow();
        assertEquals(1, pending.size());
        return ((ScheduledFuture<?>) pending.get(0)).getDelay(TimeUnit.MINUTES);
    }

    @Test
    public void rebootIsScheduledForTheNextRebootTime() throws Exception {
        // Worked case: at 10:30 the reboot time becomes 12:30, so the delay must be 120 minutes.
        // The one-minute tolerance covers a minute boundary passing and getDelay truncating.
        Calendar in2Hours = Calendar.getInstance();
        in2Hours.add(Calendar.HOUR_OF_DAY, 2);
        DeviceConfigV2.get().setConfig("rebootTime", String.format("%02d:%02d", in2Hours.get(Calendar.HOUR_OF_DAY), in2Hours.get(Calendar.MINUTE)));
        RebootService.getInstance().init();
        long minutes = rebootDelayMinutes();
        assertTrue("delay " + minutes, Math.abs(minutes - 120) <= 1);

        // A time one hour ago has already passed today, so the reboot must fall on the next day:
        // 24 − 1 = 23 hours, which is 1380 minutes.
        Calendar anHourAgo = Calendar.getInstance();
        anHourAgo.add(Calendar.HOUR_OF_DAY, -1);
        DeviceConfigV2.get().setConfig("rebootTime", String.format("%02d:%02d", anHourAgo.get(Calendar.HOUR_OF_DAY), anHourAgo.get(Calendar.MINUTE)));
        RebootService.getInstance().init();
        assertTrue(Math.abs(rebootDelayMinutes() - 23 * 60) <= 1);
    }

    @Test
    public void bootOpensTheScreenAndTheMinuteTickStartsTheService() {
        // the start of the service that MyApp asked for is not the receiver's
        while (shadowOf(MyApp.getMyApp()).getNextStartedService() != null) {
            continue;
        }
        BootCompleteReceiver receiver = new BootCompleteReceiver();
        // The receiver gets the application context, so the starts it makes are recorded on
        // MyApp's shadow. A minute tick must start AfterSchoolService, and boot completed must
        // start ScreenActivity.
        receiver.onReceive(MyApp.getMyApp(), new Intent(Intent.ACTION_TIME_TICK));
        assertEquals(AfterSchoolService.class.getName(), shadowOf(MyApp.getMyApp()).getNextStartedService().getComponent().getClassName());
        receiver.onReceive(MyApp.getMyApp(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(ScreenActivity.class.getName(), shadowOf(MyApp.getMyApp()).getNextStartedActivity().getComponent().getClassName());
    }
}
