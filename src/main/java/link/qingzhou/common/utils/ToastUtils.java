/*
 * Shows toast text indirectly by posting an EventShowToast to subscribers of the default EventBus.
 */
package link.qingzhou.common.utils;

import link.qingzhou.common.eventbus.EventShowToast;

import org.greenrobot.eventbus.EventBus;

public class ToastUtils {

    public static void show(String text){
        EventBus.getDefault().post(new EventShowToast(text));
    }
}
