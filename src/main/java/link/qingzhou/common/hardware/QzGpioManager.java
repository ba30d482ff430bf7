/*
 * Opens a GPIO pin by number; DoorManager treats a null result as failure.
 */
package link.qingzhou.common.hardware;

public interface QzGpioManager {
    QzGpio open(int num);
}
