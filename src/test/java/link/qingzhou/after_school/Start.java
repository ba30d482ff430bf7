package link.qingzhou.after_school;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.time.Duration;

import link.qingzhou.after_school.service.AfterSchoolService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The start of the app on this machine, with Robolectric as its Android: MyApp is created from the
 * manifest, the service it starts is created and started as Android would, the launcher screen is
 * set up, and the main looper keeps running so that the servers serve (8888 API, 8000 WebSocket,
 * 8080 relay, 8081 page) until stopped, or for -Dstart.minutes.
 * Run with: mvn -q test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApp.class)
public class Start {
    @Test
    public void run() throws Exception {
        Robolectric.buildService(AfterSchoolService.class).create().startCommand(0, 1);
        ActivityController<ScreenActivity> screen = Robolectric.buildActivity(ScreenActivity.class).setup();
        File www = new File(screen.get().getFilesDir(), "www");
        boolean hadWww = www.isDirectory();
        System.out.println("after-school app started: API http://localhost:8888, WebSocket ws://localhost:8000, page http://localhost:8081/index.html");
        long minutes = Long.parseLong(System.getProperty("start.minutes", "525600"));
        long end = System.currentTimeMillis() + minutes * 60_000L;
        long last = System.currentTimeMillis();
        while (last < end) {
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (!hadWww && www.isDirectory()) {
                // the page was installed (/school/updateWebsiteUrl): the screen comes back to the
                // front and shows it, as on a device
                hadWww = true;
                screen.pause().resume();
            }
        }
    }
}
