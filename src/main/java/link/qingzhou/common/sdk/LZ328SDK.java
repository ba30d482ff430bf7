/*
 * Implements the device operations for the "lz328" flavor through the Lztek toolkit, holding one
 * lazily created instance. init stores the context, creates the toolkit handle and sends the
 * auto-start broadcasts, so it must run before any call that uses lztek. HDMI support loops
 * microphone audio to the speaker on a background AudioThread, which showHdmi starts and stopHdmi
 * signals to end.
 */
package link.qingzhou.common.sdk;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import com.lztek.toolkit.Lztek;

import java.util.Date;

import link.qingzhou.common.hardware.IComReaderProcessor;
import link.qingzhou.common.hardware.ZC328ComReader;
import link.qingzhou.common.utils.DeviceUtils;

public class LZ328SDK implements DeviceSDKInterface {

    private String TAG = this.getClass().getSimpleName();

    /**
     * Shared instance created on the first getInstance call and reused after that.
     */
    private static LZ328SDK lz328SDK;

    private Context context;
    private Lztek lztek;

    public static LZ328SDK getInstance() {
        if (lz328SDK == null) {
            lz328SDK = new LZ328SDK();
        }
        return lz328SDK;
    }

    @Override
    public void init(Context context) {
        Log.i(TAG, "初始化LZ328SDK");
        this.context = context;
        lztek = Lztek.create(context);

        // Runs after context is assigned because autoStart sends its broadcasts through it.
        autoStart();
    }

    /**
     * Sends two broadcasts to the autoboot package naming the same app: one registers it to start
     * on boot, the other registers keepalive with a 6-second delay and foreground set to false.
     */
    private void autoStart() {
        Log.d(TAG, "设置应用自动启动");

        Intent intent = new Intent("com.lztek.tools.action.BOOT_SETUP");
        intent.putExtra("packageName", "link.qingzhou.after_school");
        intent.setPackage("com.lztek.bootmaster.autoboot7");
        context.sendBroadcast(intent);

        Intent keepaliveIntent = new Intent("com.lztek.tools.action.KEEPALIVE_SETUP");
        keepaliveIntent.putExtra("packageName", "link.qingzhou.after_school");
        keepaliveIntent.putExtra("delaySeconds", 6);
        keepaliveIntent.putExtra("foreground", false);
        keepaliveIntent.setPackage("com.lztek.bootmaster.autoboot7");
        context.sendBroadcast(keepaliveIntent);
    }

    @Override
    public String getSn() {
        return Build.SERIAL;
    }

    @Override
    public String getMac() {
        // The MAC comes from DeviceUtils, not from the Lztek toolkit.
        String mac = DeviceUtils.getMac();
        return mac;
    }

    @Override
    public boolean install(String path) {
        // Returns true regardless of whether the install succeeds, since the toolkit call gives
        // back no result here.
        lztek.installApplication(path);
        return true;
    }

    @Override
    public void setTime(Date date) {
        lztek.setSystemTime(date);
    }

    @Override
    public void openComReader(String devicePath, long ba, IComReaderProcessor processor) {
        // Uses the same ZC328ComReader as the other flavor, with the long rate narrowed to int.
        ZC328ComReader instance = ZC328ComReader.create();
        instance.init(devicePath, (int) ba, processor);
    }

    @Override
    public void reboot() {
        lztek.hardReboot();
    }

    @Override
    public void showNavBar(boolean show) {
        if (show) {
            lztek.showNavigationBar();
        } else {
            lztek.hideNavigationBar();
        }
    }

    @Override
    public boolean supportHdmi() {
        // HDMI is reported as supported unconditionally; hdmiOpen gives the live input status.
        return true;
    }

    private AudioThread audioThread;

    @Override
    public void showHdmi() {
        // Each call creates and starts a new thread and stores only the latest one in audioThread.
        audioThread = new AudioThread();
        audioThread.start();//启动线程录制和播放声音
    }

    @Override
    public void stopHdmi() {
        // Only signals the thread; it leaves its loop after the current read and write return,
        // then stops and releases both audio objects itself.
        if (audioThread != null) {
            audioThread.stopRun();
            audioThread = null;
        }
    }

    @Override
    public boolean hdmiOpen() {
        // True only when the toolkit reports a status equal to 1; any other value counts as
        // closed.
        return lztek.getHdmiinStatus() == 1;
    }

    @Override
    public void setPowerTime() {

    }

    /**
     * Copies 16-bit mono PCM at 44100 Hz from the microphone straight to the music stream until
     * mThreadRun turns false.
     */
    class AudioThread extends Thread {
        //创建AudioRecord对象所需的参数
        //采样率：44100 Hz
        static final int mFrequency = 44100;
        //单声道输入
        static final int mChannelIn = AudioFormat.CHANNEL_IN_MONO;
        //单声道输出
        static final int mChannelOut = AudioFormat.CHANNEL_OUT_MONO;
        //16bit的精度
        static final int mFormat = AudioFormat.ENCODING_PCM_16BIT;
        /**
         * Volatile so that a stopRun call from another thread is seen by the loop in run.
         */
        private volatile boolean mThreadRun = false;

        public void stopRun() {
            mThreadRun = false;
        }

        @Override
        public void run() {
            mThreadRun = true;
            // Urgent-audio priority keeps the read/write loop from falling behind and causing gaps
            // in playback.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

            AudioRecord mRecord = null;
            AudioTrack mTrack = null;
            try {
                // 从系统申请录音缓存区, 双倍大小适当提高采集效率
                int mAudioInBufSize = AudioRecord.getMinBufferSize(mFrequency, mChannelIn, mFormat) * 2;
                // 从系统申请播放缓存区, 双倍大小适当提高采集效率
                int mAudioOutBufSize = AudioTrack.getMinBufferSize(mFrequency, mChannelOut, mFormat) * 2;
                // 创建录音和播放对象
                mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mFrequency, mChannelIn, mFormat, mAudioInBufSize);
                mTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mFrequency, mChannelOut, mFormat, mAudioOutBufSize, AudioTrack.MODE_STREAM);
                // Sized to the recording buffer so each read fills at most one buffer, which is
                // then written in full.
                byte[] buffer = new byte[mAudioInBufSize];
                mRecord.startRecording();
                mTrack.play();
                Log.e("#HDMI#", "开始播放音频");
                while (mThreadRun) {
                    // read blocks until data is available, so the loop is paced by the microphone
                    // rate.
                    int len = mRecord.read(buffer, 0, mAudioInBufSize);//读取麦克风音频
                    mTrack.write(buffer, 0, len);//播放麦克风的声音
                }
                Log.e("#HDMI#", "结束播放");

            } catch (Throwable throwable) {
                Log.e("#HDMI#", "HdmiAudio exception: " + throwable.getMessage(), throwable);
            } finally {
                // stop may throw if the object never started, so it is guarded separately and
                // release runs in either case.
                if (mTrack != null) {
                    try {
                        mTrack.stop();
                    } catch (Exception e) {
                        Log.e("#HDMI#", "HdmiAudio track.stop() exception: " + e.getMessage(), e);
                    }
                    mTrack.release();
                }
                if (mRecord != null) {
                    try {
                        mRecord.stop();
                    } catch (Exception e) {
                        Log.e("#HDMI#", "HdmiAudio record.stop() exception: " + e.getMessage(), e);
                    }
                    mRecord.release();
                }
            }
        }
    }
}
