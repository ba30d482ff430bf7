/*
 * Controls numbered sysfs GPIO pins and HDMI outputs by writing strings to /sys files. The relay
 * gate uses pin Gpio3D5, which initGate exports and setGate then sets as an output and drives.
 */
package com.braletro.android.platform.iface.impl;

import com.braletro.android.platform.iface.IGpio;
import com.braletro.android.utils.FileUtil;

public class i618Gpio implements IGpio {
    private final String gpioNumPath = "/sys/class/gpio/gpio";
    private final String gpioExport = "/sys/class/gpio/export";
    private final int PIN_BASE = 160;
    private final int NUM_GROUP = 32;

    /**
     * Pin numbers follow PIN_BASE + bank*NUM_GROUP + letter*8 + index, with letters A=0 through
     * D=3. For example 0B6 = 160+0+8+6 = 174, and 3D5 = 160+96+24+5 = 285, matching the literals
     * here and the formula for Gpio0A7 (167).
     */
    public final int Gpio0B6 = 174;
    public final int Gpio0B7 = 175;
    public final int Gpio0B4 = 172;
    public final int Gpio0A7 = (0*NUM_GROUP+PIN_BASE+7);
    public final int Gpio3D5 = 285;
    public final int Gpio3D6 = 286;

    public final String GpioOutputMode = "out";
    public final String GpioInputMode = "in";
    public final int High = 1;
    public final int Low = 0;

    @Override
    public void initGate() {
        // The gpio285 directory exists only after this export, so initGate must run before the
        // first setGate.
        FileUtil.Write2File(gpioExport,Gpio3D5);
    }

    @Override
    public void setGate(boolean on){
        int pin = Gpio3D5;
        // Direction is rewritten to "out" on every call, so the gate still works if the pin was
        // left as an input.
        setOutput(pin);
        set(pin,on);
    }

    public void setHDMIEnable(boolean enable){
        FileUtil.Write2File("/sys/class/display/HDMI/enable",(enable?1:0)+"");
    }

    public void setHDMI2Enable(boolean enable){
        FileUtil.Write2File("/sys/class/display/HDMI2/enable",(enable?1:0)+"");
    }

    @Override
    public void setInput(int pin){
        FileUtil.Write2File(gpioNumPath+pin+"/direction",GpioInputMode);
    }

    @Override
    public void setOutput(int pin) {
        FileUtil.Write2File(this.gpioNumPath+pin+"/direction",GpioOutputMode);
    }

    @Override
    public void set(int pin,boolean status){
        // Writes the text "1" or "0".
        FileUtil.Write2File(this.gpioNumPath+pin+"/value",(status?High:Low)+"");
    }

    @Override
    public boolean get(int pin){
        // true when the pin reads low
        return Integer.parseInt(FileUtil.Read4File(gpioNumPath+pin+"/value"))==Low;
    }

}
