package link.qingzhou.after_school;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import link.qingzhou.after_school.service.AfterSchoolService;

/**
 * At boot it opens the dismissal screen; on each minute tick it starts AfterSchoolService again,
 * which starts its servers only once.
 */
public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Intent screen = new Intent(context, ScreenActivity.class);
            screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(screen);
        } else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            context.startService(new Intent(context, AfterSchoolService.class));
        }
    }
}
