/*
 * Picks one board-specific GPIO implementation from the device model string at construction and
 * forwards the IGpio calls to it. Models are matched by substring in a fixed order, F66, then
 * i618, then i628, and any other model falls back to the F66 implementation. The white, red and
 * green light methods reach the delegate only when it is the F66 class and otherwise do nothing.
 */
package com.braletro.android.platform.proxy;

import android.os.Build;

import com.braletro.android.platform.iface.IGpio;
import com.braletro.android.platform.iface.impl.F66Gpio;
import com.braletro.android.platform.iface.impl.i618Gpio;
import com.braletro.android.platform.iface.impl.i628Gpio;

public class GpioProxy implements IGpio {

    /**
     * Assigned in every constructor branch, so it is never null once construction finishes.
     */
    IGpio mproxy = null;

    public GpioProxy() {
        if (Build.MODEL.contains("F66")) {
            mproxy = new F66Gpio();
        } else if (Build.MODEL.contains("i618")) {
            mproxy = new i618Gpio();
            // Only the i618 delegate gets initGate called, once, here; the other boards get no
            // gate setup from this class.
            mproxy.initGate();
        } else if (Build.MODEL.contains("i628")) {
            mproxy = new i628Gpio();
        }else{
            mproxy = new F66Gpio();
        }
    }

    @Override
    public void setGate(boolean on) {
        mproxy.setGate(on);
    }

    @Override
    public void setOutput(int gpionum) {
        mproxy.setOutput(gpionum);
    }

    @Override
    public void setInput(int gpionum) {
        mproxy.setInput(gpionum);
    }

    @Override
    public void set(int g, boolean on) {
        mproxy.set(g, on);
    }

    @Override
    public boolean get(int g) {
        return mproxy.get(g);
    }

    @Override
    public void initGate() {

    }

    public void setWhite(boolean on){
        // only the F66 board has the lights
        if (mproxy instanceof F66Gpio) ((F66Gpio)mproxy).setWhite(on);
    }

    public void setRed(boolean on){
        // only the F66 board has the lights
        if (mproxy instanceof F66Gpio) ((F66Gpio)mproxy).setRed(on);
    }

    public void setGreen(boolean on){
        // only the F66 board has the lights
        if (mproxy instanceof F66Gpio) ((F66Gpio)mproxy).setGreen(on);
    }

}
