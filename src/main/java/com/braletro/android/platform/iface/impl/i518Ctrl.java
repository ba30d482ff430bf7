/*
 * Switches the back panel, front panel and touch panel on or off by writing "1" or "0" to sysfs
 * control files. The touch call writes the same value to two I2C device files.
 */
package com.braletro.android.platform.iface.impl;

import com.braletro.android.utils.FileUtil;

public class i518Ctrl {

    public void setBackPannel(boolean enable){
        FileUtil.Write2File("/sys/bus/platform/devices/rk29_backlight/pnl_control2",(enable?1:0)+"");
    }

    public void setFrontPannel(boolean enable){
        FileUtil.Write2File("/sys/bus/platform/devices/rk29_backlight/pnl_control1",(enable?1:0)+"");
    }

    public void setTouchPannel(boolean enable){
        FileUtil.Write2File("/sys/bus/i2c/devices/0-005d/tp_control",(enable?1:0)+"");
        FileUtil.Write2File("/sys/bus/i2c/devices/0-0014/tp_control",(enable?1:0)+"");
    }
}
