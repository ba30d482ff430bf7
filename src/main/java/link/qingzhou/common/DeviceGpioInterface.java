/*
 * Contract for a device id and its warning and door pin numbers.
 */
package link.qingzhou.common;

public interface DeviceGpioInterface {
    int id();
    int WarningPin();
    int doorPin();
}
