/*
 * Callback to which ComReader's read thread hands each chunk of serial bytes.
 */
package link.qingzhou.common.hardware;

public interface IComReaderProcessor {
    void process(byte[] buffer, int size);
}
