// Stand-in for the board's serial port library (not served here): opens the device path's streams
// for real, so a tty, pty or FIFO feeds the readers. Baud rate and flags are left to the device.
package com.wits.serialport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class SerialPort {
    private final RandomAccessFile port;
    private final InputStream inputStream;
    private final OutputStream outputStream;

    public SerialPort(File device, int baudrate, int flags) throws IOException {
        port = new RandomAccessFile(device, "rw");
        inputStream = new FileInputStream(port.getFD());
        outputStream = new FileOutputStream(port.getFD());
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() {
        try {
            port.close();
        } catch (IOException ignored) {
        }
    }
}
