/*
 * Keeps a single shared reader for a temperature sensor on a serial port and turns its bytes into
 * temperatures for a listener. init stores the path and baud rate, opens the port and starts
 * ReadThread; set the listener first, because the reader thread calls it directly. sendQueryTemp
 * writes the query that matches the current mode. In body mode, each read that starts with 0xA5 is
 * decoded as hundredths of a degree and passed on only if it agrees with a two-sample average. In
 * array mode, reads are put together into one 1548-byte frame that processData turns into
 * TempData; close stops the thread and releases the port and streams.
 */
package link.qingzhou.common.hardware;

import android.util.Log;

import com.vcoo.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import link.qingzhou.common.utils.StringUtils;

public class TempSensorImpl {

  private String TAG = TempSensorImpl.class.getSimpleName();
  private String path = "/dev/ttyS4";
  private int baudRate = 9600;
  private SerialPort mSerialPort;
  private OutputStream mOutputStream;
  private ReadThread mReadThread;
  private OnDataReceiveListener onDataReceiveListener = null;
  private InputStream mInputStream;
  private boolean isStop = false;
  public static final int MODE_BODY = 0;
  public static final int MODE_TEMP_ARRAY = 1;

  /**
   * Selects both the query command that is sent and how ReadThread parses input.
   */
  private int mode = MODE_BODY;
  /**
   * Length of one complete array-mode frame; the 768 two-byte readings start at offset 8.
   */
  private static final int DATA_LENGTH = 1548;

  public void setOnDataReceiveListener(
      OnDataReceiveListener dataReceiveListener) {
    onDataReceiveListener = dataReceiveListener;
  }


  public void onDataReceive(byte[] buffer, int size) {
    for (int i = 0; i < size; i++) {
      Log.d(TAG, "onDataReceive " + buffer[i]);
    }
  }

  private static class SingletonHolder {

    private final static TempSensorImpl instance = new TempSensorImpl();
  }

  private TempSensorImpl() {
  }

  public static TempSensorImpl getInstance() {
    return SingletonHolder.instance;
  }


  /**
   * 初始化
   */
  public void init(String path, int baudRate) {
    this.path = path;
    this.baudRate = baudRate;
    // The constructor is private, so the singleton instance is the object init was called on.
    SingletonHolder.instance.onCreate();
  }

  private void onCreate() {
    try {
      // If opening fails, the exception is only printed and the streams stay null, so sendCmds and
      // sendBuffer return false and sendQueryTemp writes nothing.
      mSerialPort = new SerialPort(new File(path), baudRate);
      mOutputStream = mSerialPort.getOutputStream();
      mInputStream = mSerialPort.getInputStream();
      /* Create a receiving thread */
      mReadThread = new ReadThread("com reader thread");
      // Cleared before starting so a reader created after an earlier close() actually loops.
      isStop = false;
      mReadThread.start();
      Log.d(TAG, path + " 串口初始化成功");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public boolean sendCmds(String cmds) {
    boolean result = true;
    cmds = cmds + "\r\n";// CMDS需要加入回车换行;
    byte[] mBuffer = cmds.getBytes();
    try {
      if (mOutputStream != null) {
        mOutputStream.write(mBuffer);
      } else {
        result = false;
      }
    } catch (IOException e) {
      e.printStackTrace();
      result = false;
    }
    return result;
  }


  private static final int[] bodyTempCmd = {0xA5, 0x55, 0x01, 0xFB};
  private static final int[] tempArrayCmd = {0xA5, 0x35, 0xF1, 0xCB};

  public void uartSend(int[] cmd) {
    byte[] send = toByteArray(cmd);
    try {
      mOutputStream.write(send);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public byte[] toByteArray(int[] iarr) {
    int t;
    byte[] newarr = new byte[iarr.length];
    for (int i = 0; i < iarr.length; i++) {
      t = iarr[i];
      // Masking keeps the low eight bits before narrowing, e.g. 0x1FF becomes 0xFF, which is
      // stored as the byte -1.
      t = t & 0xff;// 只取最后八位。
      newarr[i] = (byte) t;
    }
    return newarr;
  }

  /**
   * 通过串口主动获取温度
   */
  public void sendQueryTemp() {
    Log.d(TAG, "tempPool sendQueryTemp");
    int[] cmd = bodyTempCmd;
    // Any mode other than MODE_BODY sends the array query.
    if (mode != MODE_BODY) {
      cmd = tempArrayCmd;
    }
    byte[] buffer = toByteArray(cmd);
    try {
      if (mOutputStream != null) {
        mOutputStream.write(buffer);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }


  public boolean sendBuffer(byte[] mBuffer) {
    boolean result = true;
    String tail = "\r\n";// 换行回车结尾
    byte[] tailBuffer = tail.getBytes();
    // The result is the payload followed by CR LF, e.g. 3 payload bytes give 5 bytes.
    byte[] allBuff = new byte[mBuffer.length + tailBuffer.length];
    System.arraycopy(mBuffer, 0, allBuff, 0, mBuffer.length);
    System.arraycopy(tailBuffer, 0, allBuff, mBuffer.length,
        tailBuffer.length);

    try {
      if (mOutputStream != null) {
        mOutputStream.write(allBuff);
      } else {
        result = false;
      }
    } catch (IOException e) {
      e.printStackTrace();
      result = false;
    }
    return result;
  }

  /**
   * Left-pads with zeros up to preLength, e.g. (4, "7") gives "0007"; strings already that long or
   * longer come back unchanged.
   */
  public static String getPreZeroNumber2(int preLength, String number) {
    int n = number.length();
    String zerostring = "0";
    if (number.length() < preLength) {

      for (int i = n; i < preLength; i++) {
        number = zerostring + number;

      }
    }
    return number;
  }

  private TempData processData(byte[] buff) {
    // ReadThread only calls this once exactly DATA_LENGTH bytes have been collected.
    if (buff == null || buff.length != DATA_LENGTH) {
      return null;
    }
    int sum = 0;
    // Signed byte sum over all but the last 22 bytes; it is only printed next to sum2.
    for (int i = 0; i < DATA_LENGTH - 22; i++) {
      sum += buff[i];
    }
    int sum2 = (buff[DATA_LENGTH - 22] + buff[DATA_LENGTH - 21])
        << 8;


    System.out.println((sum & 0xffff) + " - " + sum2);
    TempData tempData = new TempData();

    // Little-endian 16-bit value from bytes 2 and 3.
    int size = buff[2 + 1] * 256 + buff[2 + 0];
    System.out.println("size: " + size);

    tempData.bodyTemp = tempPoint(buff[2 + 2], buff[2 + 3]);
    System.out.println("body: " + tempData.bodyTemp);

    tempData.sensorTemp = tempPoint(buff[DATA_LENGTH - 4], buff[DATA_LENGTH - 3]);
    System.out.println("sensorTemp: " + tempData.sensorTemp);

    // 24 rows of 32 give 768 cells in row-major order: cell 0 uses bytes 8 and 9, and cell 767
    // uses bytes 1542 and 1543.
    for (int j = 0; j < 24; j++) {
      for (int k = 0; k < 32; k++) {
        int pos = j * 32 + k;
        tempData.tempArray[pos] = tempPoint(buff[2 + 6 + pos * 2],
            buff[2 + 6 + pos * 2 + 1]);
      }
    }
    return tempData;
  }

  /**
   * The flag and interrupt come before closing the port so the reader loop stops instead of
   * retrying reads. Without a reader thread (the port did not open) there is nothing to interrupt.
   */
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

  // low byte is unsigned, high byte carries the sign
  private float tempPoint(byte low, byte high) {
    // Example: low 0x2C (44) and high 0x0E (14) give 44 + 3584 = 3628, which is 36.28.
    return (float) ((low & 0xFF) + 256 * high) / 100;
  }

  public interface OnDataReceiveListener {

    void onDataReceive(String buffer, float temp, boolean change);

    void onTempArray(TempData data);
  }


  /**
   * Runs the blocking read loop; its state (count, bufLen, the two-sample ring) is local to one
   * run.
   */
  private class ReadThread extends Thread {

    public ReadThread(String name) {
      super(name);
    }

    @Override
    public void run() {
      super.run();
      float temp = 0;
      int count = 0;
      int bufLen = 0;
      byte[] buff = new byte[DATA_LENGTH];
      float[] tempRecordArray = new float[2];
      while (!isStop && !isInterrupted()) {
        try {
          byte[] buffer;

          if (mInputStream == null) {
            return;
          }

          buffer = new byte[256];
          // A result of 0 or -1 falls through to the 50 ms sleep below.
          int size = mInputStream.read(buffer);
          if (size > 0) {
            if (mode == MODE_BODY) {
              if ((buffer[0] & 0xFF) == 0xA5) {
                temp = (float) ((buffer[2] & 0xFF) + buffer[3] * 256) / 100;
                Log.d(TAG, "tempPool getData: " + temp);
                boolean isNormal = false;
                if (temp > 0) {
                  // count alternates 1, 0, 1 …, so the array always holds the last two positive
                  // readings. The first reading t sits beside 0, which makes avg = t/2 and the
                  // deviation 50%, so it is never delivered. Readings of 36.50 and then 36.60 give
                  // avg 36.55 and a deviation of about 0.14%, which passes.
                  count = (count + 1) % (tempRecordArray.length);
                  tempRecordArray[count] = temp;
                  float avg = (tempRecordArray[0] + tempRecordArray[1]) / 2;
                  if (Math.abs(temp - avg) / temp < 0.01F) {
                    isNormal = true;
                  }
                  if (isNormal) {
                    Log.d(TAG, "tempPool onDataReceiveListener start: " + temp);
                    onDataReceiveListener.onDataReceive("" + temp, temp, true);
                    Log.d(TAG, "tempPool onDataReceiveListener end: " + temp);
                  }
                }
              }
            } else if (mode == MODE_TEMP_ARRAY) {
              // A frame start is recognised only when the marker begins a read chunk; chunks
              // without it are appended to the current frame.
              if ((buffer[0] & 0xFF) == 0x5A && (buffer[1] & 0xFF) == 0x5A) {
                bufLen = 0;
              }
              System.arraycopy(buffer, 0, buff, bufLen, size);
              bufLen += size;
              // bufLen is not reset after delivery, so the next frame must begin with the marker
              // to restart accumulation.
              if (bufLen == DATA_LENGTH) {
                Log.i(TAG, "receive data");
                Log.i(TAG, StringUtils.byteHexToSting(buff));
                onDataReceiveListener.onTempArray(processData(buff));
              } else if (bufLen > DATA_LENGTH) {
                Log.e(TAG, "data length err");
              }
            }
          } else {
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

  /**
   * One decoded array frame; processData fills bodyTemp, sensorTemp and tempArray, but not pos.
   */
  public static class TempData {

    public float bodyTemp;
    public float sensorTemp;
    public int[] pos = new int[2];

    public float[] tempArray = new float[768];
  }
}
