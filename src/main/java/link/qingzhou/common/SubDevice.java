/*
 * Holds one sub-device's ids and GPIO pin numbers and exposes them through DeviceGpioInterface. id
 * returns the device id (not the local id), doorPin returns the latch pin, and WarningPin returns
 * the alarm pin. All four fields read 0 until their setters are called.
 */
package link.qingzhou.common;

public class SubDevice implements DeviceGpioInterface {

    /**
     * 设备id
     */
    int deviceId = 0;

    /**
     * 本地id
     */
    int localId = 0;

    /**
     * 门闩控制地址
     */
    int gpioPin = 0;

    /**
     * 报警地址
     */
    int warnningGpioPin = 0;

    /**
     * Reports deviceId; localId is reachable only through its getter.
     */
    @Override
    public int id() {
        return deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getGpioPin() {
        return gpioPin;
    }

    public void setGpioPin(int gpioPin) {
        this.gpioPin = gpioPin;
    }

    public int getWarnningGpioPin() {
        return warnningGpioPin;
    }

    public void setWarnningGpioPin(int warnningGpioPin) {
        this.warnningGpioPin = warnningGpioPin;
    }

    @Override
    public int doorPin() {
        return gpioPin;
    }

    @Override
    public int WarningPin() {
        return warnningGpioPin;
    }
}
