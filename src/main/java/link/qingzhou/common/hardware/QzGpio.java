/*
 * GPIO pin contract: call init once, then drive the pin LOW (0) or HIGH (1).
 */
package link.qingzhou.common.hardware;

public interface QzGpio {
    int LOW = 0;
    int HIGH = 1;
    void init();
    void setValue(int value);
}
