/*
 * Lazily created singleton that holds the remote needEntryCheck switch; it stays false until the
 * asynchronous request made by loadAllConfig for the current school returns.
 */
package link.qingzhou.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import link.qingzhou.common.config.ConfigUtil;
import link.qingzhou.common.net.HttpWorker;

public class CommonConfig {

    static CommonConfig commonConfig = null;
    public static CommonConfig getInstance() {
        if (commonConfig == null) {
            commonConfig = new CommonConfig();
        }
        return commonConfig;
    }

    //
    // ========================================================================
    //     远程配置
    //     控制是否需要检测入校资格
    // ========================================================================
    boolean needEntryCheck = false;

    /**
     * Each call issues a fresh request; until its callback runs, isNeedEntryCheck returns the
     * previous value.
     */
    public void loadAllConfig() {
        HttpWorker.getInstance().loadSchoolConfig(ConfigUtil.getSchoolId(), "needEntryCheck",
                new HttpWorker.HttpCallback() {
            @Override
            public void onSuccess(String value) {
                JSONObject object = JSON.parseObject(value);
                // Only the exact string "true" in configValue enables the check; a null object, a
                // missing key, "TRUE" or "1" all set it to false.
                if ( object != null
                        && "true".equals(object.getString("configValue"))) {
                    commonConfig.setNeedEntryCheck(true);
                } else {
                    commonConfig.setNeedEntryCheck(false);
                }
            }
        });
    }

    public boolean isNeedEntryCheck() {
        return needEntryCheck;
    }

    public void setNeedEntryCheck(boolean needEntryCheck) {
        this.needEntryCheck = needEntryCheck;
    }



}
