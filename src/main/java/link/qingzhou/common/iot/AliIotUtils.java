package link.qingzhou.common.iot;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.alink.linksdk.cmp.core.base.AMessage;
import com.aliyun.alink.linksdk.tmp.device.payload.ValueWrapper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import link.qingzhou.common.config.DeviceConfigV2;
import link.qingzhou.common.eventbus.AfterSchoolEvent;
import link.qingzhou.common.eventbus.EventIotOnlineState;

import org.greenrobot.eventbus.EventBus;

/**
 * The device's IoT link: it comes up once the cloud has handed this device its IoT identity
 * (config "ali_ds"), and hands what the IoT platform sends to the registered processors: topic
 * messages to onAMessage, property sets to onQzc. The property "afterSchool" dismisses the class
 * whose cloud id it carries.
 */
public class AliIotUtils {
    private static final String TAG = "AliIotUtils";
    public static final String PROP_AFTER_SCHOOL = "afterSchool";

    public interface IIotNotifyProcessor {
        boolean onAMessage(String topic, AMessage aMessage);

        boolean onQzc(String qzcProp, String val);
    }

    private static AliIotUtils instance;

    private final List<IIotNotifyProcessor> processors = new CopyOnWriteArrayList<>();

    private boolean init = false;

    public static synchronized AliIotUtils getInstance() {
        if (instance == null) {
            instance = new AliIotUtils();
        }
        return instance;
    }

    public boolean isInit() {
        return init;
    }

    public void addCustProcessor(IIotNotifyProcessor processor) {
        if (!processors.contains(processor)) {
            processors.add(processor);
        }
    }

    public synchronized void qzInit(Context context) {
        if (init) {
            return;
        }
        if (TextUtils.isEmpty(DeviceConfigV2.get().getString("ali_ds"))) {
            Log.w(TAG, "no IoT identity yet (ali_ds), IoT stays off");
            return;
        }
        init = true;
        Log.i(TAG, "IoT online");
        EventBus.getDefault().post(new EventIotOnlineState(true));
    }

    /**
     * A message received on topic: offered to the processors until one takes it.
     */
    public boolean onNotify(String topic, AMessage message) {
        for (IIotNotifyProcessor processor : processors) {
            if (processor.onAMessage(topic, message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A property that the platform set on this device.
     */
    public void onPropertySet(String prop, ValueWrapper value) {
        String val = value == null || value.getValue() == null ? null : String.valueOf(value.getValue());
        if (PROP_AFTER_SCHOOL.equals(prop) && val != null) {
            EventBus.getDefault().post(new AfterSchoolEvent(Long.parseLong(val)));
        }
        for (IIotNotifyProcessor processor : processors) {
            if (processor.onQzc(prop, val)) {
                return;
            }
        }
    }
}
