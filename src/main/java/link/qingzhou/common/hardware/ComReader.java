/*
 * Opens one serial port and passes whatever arrives on it to a pluggable IComReaderProcessor.
 * Callers get an instance from create and then call init, which stores the device path, baud rate
 * and processor and opens the port. A background ReadThread then reads up to 256 bytes at a time
 * and hands each non-empty chunk to the processor on that thread. close stops the loop through the
 * shared isStop flag plus an interrupt, then releases the port and its streams.
 */
package link.qingzhou.common.hardware;

import android.util.Log;

import com.vcoo.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import link.qingzhou.common.utils.StringUtils;

public class ComReader {
    private String TAG = ComReader.class.getSimpleName();
    private SerialPort mSerialPort;
    private InputStream mInputStream;
    private OutputStream mOutputStream;
    private ReadThread mReadThread;
    /**
     * These defaults are overwritten by init before the port is opened.
     */
    private String path = "/dev/ttyS3";
    private int baudRate = 9600;
    /**
     * When this is null, bytes are only logged.
     */
    private IComReaderProcessor comReaderProcessor = null;

    private boolean isStop = false;


    public static ComReader create() {
        return new ComReader();
    }


    public void init(String path, int baudRate, IComReaderProcessor processor) {
        this.path = path;
        this.baudRate = baudRate;
        this.comReaderProcessor = processor;
        initSerialPort();
    }

    /**
     * If the SerialPort constructor fails, the exception is only printed and the streams and
     * thread stay null, so the caller gets neither an error nor data.
     */
    private void initSerialPort() {
        try {
            mSerialPort = new SerialPort(new File(path), baudRate);
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();
            mReadThread = new ReadThread("com reader thread");
            // Cleared before start so that a reader initialised again after close can run.
            isStop = false;
            mReadThread.start();
            Log.d(TAG,path+" 串口初始化成功");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ReadThread extends Thread {
        public ReadThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            super.run();
            Log.i(TAG, "start run");

            while (!isStop && !isInterrupted()) {

                int byteWritten;

                try {
                    if (mInputStream == null) {
                        return;
                    }
                    // Each pass allocates a fresh 256-byte buffer, so a processor may keep the
                    // array it was given.
                    byte[] readBytes = new byte[256];

                    byteWritten = mInputStream.read(readBytes);
                    if (byteWritten > 0) {

                        String hexStr = StringUtils.byteHexToSting(readBytes);
                        Log.e(TAG, "hexStr: "+hexStr );

                        Log.d(TAG, "size:" + byteWritten);

                        if(comReaderProcessor!=null){
                            comReaderProcessor.process(readBytes,byteWritten);
                        }

                    } else {
                        // Nothing was read, or the stream has ended, so the thread backs off for
                        // 50 ms instead of spinning.
                        Thread.sleep(50);
                    }
                } catch (Throwable t) {
                    // Errors are logged and the loop keeps reading until it is stopped.
                    t.printStackTrace();
                    Log.e(TAG, "tempPool read temp exception");
                }
            }
            Log.e(TAG, "thread quit except!!!");
        }
    }


    public void close() {
        isStop = true;
        if (mReadThread != null) {
            mReadThread.interrupt();
        }
        if (mSerialPort != null) {
            mSerialPort.close();
        }
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mOutputStream != null) {
            try {
                mOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
