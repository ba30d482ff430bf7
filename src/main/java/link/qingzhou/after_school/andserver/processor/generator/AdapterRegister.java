/*
 * Supplies the server's request-handler adapters during registration. The constructor builds one
 * list of six controller adapters and stores it under the key "default". onRegister looks up a
 * list for the given function name, or starts an empty list if there is none. It then appends the
 * default list and hands each adapter in order to the Register.
 */
package link.qingzhou.after_school.andserver.processor.generator;

import android.content.Context;

import com.yanzhenjie.andserver.framework.handler.HandlerAdapter;
import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdapterRegister implements OnRegister {

    /**
     * Maps a function name to its adapter list; the constructor fills only the "default" key.
     */
    private Map<String, List<HandlerAdapter>> mMap = new HashMap<>();

    public AdapterRegister() {
        List<HandlerAdapter> list = new ArrayList<>();
        list.add(new link.qingzhou.after_school.controller.SchoolControllerAdapter());
        list.add(new link.qingzhou.after_school.controller.DeviceControllerAdapter());
        list.add(new link.qingzhou.after_school.controller.ClassControllerAdapter());
        list.add(new link.qingzhou.after_school.controller.UserControllerAdapter());
        list.add(new link.qingzhou.after_school.controller.TestControllerAdapter());
        list.add(new link.qingzhou.after_school.controller.PageControllerAdapter());
        // "default" is the key onRegister merges into every lookup.
        mMap.put("default", list);
    }

    @Override
    public void onRegister(Context context, String function, Register register) {
        List<HandlerAdapter> adapterList = mMap.get(function);
        if (adapterList == null) {
            adapterList = new ArrayList<>();
        }
        List<HandlerAdapter> defaultList = mMap.get("default");
        // When function is "default", adapterList is the stored default list itself. The identity
        // check skips addAll so that list is not appended to itself; otherwise its 6 adapters
        // would become 12 and keep growing on each call.
        if (defaultList != null && !defaultList.isEmpty() && adapterList != defaultList) {
            adapterList.addAll(defaultList);
        }
        if (adapterList != null && !adapterList.isEmpty()) {
            for (HandlerAdapter adapter : adapterList) {
                register.addAdapter(adapter);
            }
        }
    }
}
