package link.qingzhou.after_school;

import com.aliyun.alink.linksdk.tmp.device.payload.ValueWrapper;

/**
 * MyApp with its cloud settings pointed at this machine (a port where nothing listens) before it
 * starts; the cloud tests point them at the cloud server's stand-in.
 */
public class TestApp extends MyApp {
    public static final String NO_CLOUD = "127.0.0.1:1";

    @Override
    public void onCreate() {
        defaultConfig.put("servier", new ValueWrapper<>(NO_CLOUD));
        defaultConfig.put("detailServer", new ValueWrapper<>(NO_CLOUD));
        super.onCreate();
    }
}
