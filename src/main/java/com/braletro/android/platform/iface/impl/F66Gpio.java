/*
 * Drives board outputs by writing sysfs files. Numbered pins go through /sys/class/gpio/gpioN,
 * while the relay gate and the red, white and green LEDs go through named files under a custom
 * device directory. Each write puts 1 or 0 into the file.
 */
package com.braletro.android.platform.iface.impl;

import com.braletro.android.platform.iface.IGpio;
import com.braletro.android.utils.FileUtil;

public class F66Gpio implements IGpio {
    private final String gpioNumPath = "/sys/class/gpio/gpio";
    private final String gpioExport = "/sys/class/gpio/export";
    private final String gpioPath = "/sys/class/custom_class/custom_dev/";

    public final String GpioOutputMode = "out";
    public final String GpioInputMode = "in";
    public final int High = 1;
    public final int Low = 0;

    public final int RED_LED_CTL = 239;
    public final int GREEN_LED_CTL = 236;
    public final int WHITE_LED_CTL = 261;
    public final int RELAY_CTL = 263;

    @Override
    public void initGate(){}

    @Override
    public void setGate(boolean on){
        // Boolean.compare(x, false) yields 1 for true and 0 for false, so the relay file receives
        // 1 or 0.
        FileUtil.Write2File(gpioPath+"/relay",Boolean.compare(on?true:false,false));
    }

    @Override
    public void setInput(int pin){
        // Standard sysfs GPIO creates a pin's direction and value files only after the pin number
        // is written to the export file. No method here writes gpioExport, so callers must export
        // the pin beforehand.
        FileUtil.Write2File(gpioNumPath+pin+"/direction",GpioInputMode);
    }

    @Override
    public void setOutput(int pin){ FileUtil.Write2File(this.gpioNumPath+pin+"/direction",GpioOutputMode); }

    @Override
    public void set(int pin,boolean status){
        FileUtil.Write2File(this.gpioNumPath+pin+"/value",Boolean.compare(status,false));
    }

    @Override
    public boolean get(int pin){
        // true when the pin reads low
        return Integer.parseInt(FileUtil.Read4File(gpioNumPath+pin+"/value"))==Low;
    }

    public void setWhite(boolean status){
        FileUtil.Write2File(gpioPath+"/white_led",Boolean.compare(status,false));
    }

    public void setRed(boolean status){
        FileUtil.Write2File(gpioPath+"/red_led",Boolean.compare(status,false));
    }

    public void setGreen(boolean status){
       FileUtil.Write2File(gpioPath+"/green_led",Boolean.compare(status,false));
    }
}
