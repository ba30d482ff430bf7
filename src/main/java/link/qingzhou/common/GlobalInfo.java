/*
 * Singleton where other code deposits runtime figures (request rates, queue sizes, face counts,
 * timings and active error codes), and toString turns the current values into one status line.
 * Error codes live in a static map; ReqCounter derives a per-second rate from how often
 * reportCount is called.
 */
package link.qingzhou.common;

import java.text.ParseException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import link.qingzhou.common.config.DeviceConfigV2;
import link.qingzhou.common.utils.CpuReader;
import link.qingzhou.common.utils.DateUtil;

public class GlobalInfo {

    private static GlobalInfo mInstance;
    ScheduledExecutorService service;

    //人脸识别SDK初始化返回值
    public int sdkCode;
    /**
     * The detect, capture and extract counters measure every 10th call; the preview counter
     * measures every 1000th.
     */
    public ReqCounter detectReqCounter = new ReqCounter();
    public ReqCounter captureReqCounter = new ReqCounter();
    public ReqCounter extracReqCounter = new ReqCounter();
    public ReqCounter previewReqCounter = new ReqCounter(1000);

    public int cacheSize;
    public long faceCacheTime;

    //Extract 是否工作
    public boolean extractNotWork;

    public int detectQSize;
    public int extractQSize;
    public int currentFaceCount;
    public float cpuRate;
    public long etime;
    public long dtime;
    public long faceDetect;
    /**
     * Keyed and valued by the error code; ConcurrentHashMap lets reporting and clearing run from
     * different threads.
     */
    static ConcurrentHashMap<Integer, Integer> currentErr = new ConcurrentHashMap<>();

    //单例模式
    public static GlobalInfo getInstance() {
        if(mInstance==null){
            mInstance =new GlobalInfo();
            return mInstance;
        } else {
            return mInstance;
        }
    }

    private GlobalInfo() {

    }


    public void startMonitor() {
        service = Executors.newSingleThreadScheduledExecutor();

        service.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
            }
        }, 0, 1, TimeUnit.SECONDS);

    }

    //更新人脸数量
    public void updateFaceCount(int c) {
        // The timestamp is shown next to the count as HH:mm in toString when extractMode is 0.
        cacheSize = c;
        faceCacheTime = System.currentTimeMillis();
    }


    //上报错误
    public void reportErr(int eCode) {
        // Repeated reports of one code leave a single entry, since put overwrites the same key.
        if (!currentErr.contains(eCode)) {
            currentErr.put(eCode, eCode);
        }
    }

    //清除错误
    public void clearErr(int eCode) {
        currentErr.remove(eCode);
    }

    private boolean hasErr() {
        int size = currentErr.size();
        return size > 0;
    }

    @Override
    public String toString() {
        cpuRate = CpuReader.getCpuRate();

        Set<Integer> set =currentErr.keySet();
        StringBuilder errMsg = new StringBuilder();
        for(Integer i : set){
            errMsg.append(QzErrorCode.getErrMsg(i));
            errMsg.append(", ");
        }

        String errStatus = "";
        errStatus += extractNotWork ? "解析服务器异常," : "";
        errStatus += set.size() > 0 ? errMsg.toString() : "";
        // Rates are cast to int and so truncated: cpu 12.7, cap 3.2, req 5.9 and prev 0.8 print as
        // "cpu: 12, cap: 3, req: 5, prev: 0".
        String s =  errStatus
                    + String.format("cpu: %d", (int)cpuRate)
                    + String.format(", cap: %d", (int)captureReqCounter.getReq())
                    + String.format(", req: %d", (int)detectReqCounter.getReq())
                    + String.format(", prev: %d", (int)previewReqCounter.getReq());

        if (DeviceConfigV2.get().getInt("extractMode") == 0) {
            try {
                s += String.format(", ac: %d(%s)", cacheSize, DateUtil.longToString(faceCacheTime, "HH:mm"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            s += String.format(", frR: %.1f", extracReqCounter.getReq());
        }
            s += ", fc: " + currentFaceCount;

        s += ", te: " + etime;

        return s;
    }

    public static class ReqCounter {
        private int index = 0;
        long lastTs = 0;
        float req = 0;
        int range = 10;

        public ReqCounter(){

        }

        public ReqCounter(int c){
            range = c;
        }

        public float getReq() {
            return req;
        }

        /**
         * Recomputes the rate on calls 0, range, 2·range and so on: with range 10 and 2000 ms
         * between two measured calls, req = 1000 × 10 / 2000 = 5.0 per second. The first
         * measurement divides by the time since lastTs = 0, so it is near zero. Equal timestamps
         * give Infinity rather than an exception, since the division is in float.
         */
        public void reportCount() {
            if (index++ % range == 0) {
                long ts = System.currentTimeMillis();
                req = 1000f * range / (ts - lastTs);
                lastTs = ts;
            }
        }
    }


}
