/*
 * Controls numbered sysfs GPIO pins by writing direction and value files. The relay gate is mapped
 * to pin GPIO_RST (263), and gate switching writes only that pin's value.
 */
package com.braletro.android.platform.iface.impl;

import com.braletro.android.platform.iface.IGpio;
import com.braletro.android.utils.FileUtil;

public class i628Gpio implements IGpio {
    private final String gpioNumPath = "/sys/class/gpio/gpio";
    private final String gpioExport = "/sys/class/gpio/export";
    private final int PIN_BASE = 160;
    private final int NUM_GROUP = 32;

    public final String GpioOutputMode = "out";
    public final String GpioInputMode = "in";
    public final int High = 1;
    public final int Low = 0;

    public final int GPIO_INT = 262;
    public final int GPIO_RST = 263;

    @Override
    public void initGate(){

    }

    @Override
    public void setGate(boolean on){
        set(GPIO_RST,on);
    }

    @Override
    public void setInput(int pin){
        FileUtil.Write2File(gpioNumPath+pin+"/direction",GpioInputMode);
    }

    @Override
    public void setOutput(int pin){ FileUtil.Write2File(this.gpioNumPath+pin+"/direction",GpioOutputMode); }

    @Override
    public void set(int pin,boolean status){
        // Boolean.compare(status, false) yields 1 for true and 0 for false.
        FileUtil.Write2File(this.gpioNumPath+pin+"/value",Boolean.compare(status,false));
    }

    @Override
    public boolean get(int pin){
        // true when the pin reads low
        return Integer.parseInt(FileUtil.Read4File(gpioNumPath+pin+"/value"))==Low;
    }

}
