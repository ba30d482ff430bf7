/*
 * Opens a serial port and hands each non-empty raw read to a caller-supplied IComReaderProcessor
 * on a background thread. create returns a new instance on every call. init stores the processor
 * and path, then opens the port and starts ReadThread, which does the reading and sleeps when
 * nothing arrives. close sets the stop flag, interrupts the thread and closes the port and both
 * streams. The processor runs on the reader thread, not on the thread that called init.
 */
package link.qingzhou.common.hardware;

import android.util.Log;

import com.wits.serialport.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import link.qingzhou.common.utils.StringUtils;

public class ZC328ComReader {

  private String TAG = ZC328ComReader.class.getSimpleName();
  private String path = "null";
  private SerialPort mSerialPort;
  private OutputStream mOutputStream;
  private ReadThread mReadThread;
  private InputStream mInputStream;
  /**
   * Called from ReadThread; null means reads are only logged.
   */
  private IComReaderProcessor comReaderProcessor = null;
  private boolean isStop = false;


  public static ZC328ComReader create(){
    return new ZC328ComReader();
  }

  /**
   * 初始化串口进行数据读取
   * @param path
   * @param baudRate
   * @param comReaderProcessor
   */
  public void init(String path, int baudRate, IComReaderProcessor comReaderProcessor) {
    this.comReaderProcessor = comReaderProcessor;
    this.path = path;
    // Open failures are only logged. The streams stay null and no thread starts, and close() then
    // has nothing to release.
    initSerialPort(path, baudRate);
  }

  private void initSerialPort(String path, int baudRate) {
    try {
      mSerialPort = new SerialPort(new File(path), baudRate, 0);
      mOutputStream = mSerialPort.getOutputStream();
      mInputStream = mSerialPort.getInputStream();
      /* Create a receiving thread */
      mReadThread = new ReadThread("com reader thread");
      isStop = false;
      mReadThread.start();
      Log.i(TAG, path + " 串口初始化成功, 波特率： " + baudRate);
    } catch (Exception e) {
      Log.e(TAG, path + " 串口初始化失败, 波特率： " + baudRate);
      e.printStackTrace();
    }
  }

  public void close() {
    isStop = true;
    if (null != mReadThread) {
      mReadThread.interrupt();
    }
    if (null != mSerialPort) {
      mSerialPort.close();
    }

    if (null != mInputStream) {
      try {
        mInputStream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }

    }
    if (null != mOutputStream) {
      try {
        mOutputStream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }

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
      // close() sets isStop before interrupting, so the loop also ends when the interrupt only
      // wakes a sleep and clears the flag.
      while (!isStop && !isInterrupted()) {
        Log.i(TAG, "isStop: " + isStop);
        try {
          byte[] buffer;

          if (mInputStream == null) {
            return;
          }

          buffer = new byte[256];
          int size = mInputStream.read(buffer);
          if (size > 0) {
            // Converts the whole 256-byte array, so bytes past size from this read are included as
            // well.
            String hexStr = StringUtils.byteHexToSting(buffer);

            Log.e(TAG, "hexStr: " + hexStr);
            Log.d(TAG, "size:" + size);
            if (comReaderProcessor != null) {
              // Only the first size bytes come from this read; the processor gets a new array on
              // each call.
              comReaderProcessor.process(buffer, size);
            }
          } else {
            // Reached when read returns 0 or -1, which avoids a busy loop.
            Thread.sleep(50);
          }
        } catch (Throwable e) {
          e.printStackTrace();
          Log.e(TAG, "tempPool read temp exception");
        }
      }
      Log.e(TAG, "thread quit except!!!");
    }
  }
}
