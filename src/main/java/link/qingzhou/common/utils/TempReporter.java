/*
 * Queues temperature records in memory, mirrors the unsent ones to an ACache entry, and uploads
 * them in batches from a background timer. Callers take the shared instance from get(), call init
 * with a context to restore cached records and start the timer, then add records through
 * reportRecord or offer. Caller threads and the timer share the blocking queue and the cache
 * entry.
 */
package link.qingzhou.common.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import link.qingzhou.common.config.ConfigUtil;
import link.qingzhou.common.dto.TempRecordDo;
import link.qingzhou.common.net.HttpWorker;

/**
 * 使用ACache缓存上报失败的数据
 */
public class TempReporter {

    private static final String TAG = "TempReporter";

    protected static TempReporter recordReporter;
    /**
     * Filled by offer on caller threads and drained by the timer task.
     */
    LinkedBlockingQueue<TempRecordDo> reportTempRecordQueue = new LinkedBlockingQueue<>();
    ACache aCache;
    ScheduledExecutorService service;
    private static final int minSendDuration = 1000;
    private static final int maxCountSendPerRequest = 100;
    private boolean hasInit = false;
    TempRecordDo lastTempRecordDo;

    public static TempReporter get() {
        if (recordReporter == null) {
            recordReporter = new TempReporter();
        }
        return recordReporter;
    }

    /**
     * 初始化缓存关闭与开启流程
     */
    public synchronized void init(Context appContext) {
        // Later calls return at once, so a second call cannot start a second timer.
        if (hasInit) return;
        hasInit = true;
        aCache = ACache.get(appContext);

        try {
            //读取缓存
            String reportCache = aCache.getAsString("temperatureReports");
            if (reportCache != null) {
                List<TempRecordDo> tempRecordDoList = JSON.parseArray(reportCache, TempRecordDo.class);
                if (tempRecordDoList != null && tempRecordDoList.size() > 0) {
                    reportTempRecordQueue.addAll(tempRecordDoList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //开启定时任务
        service = Executors.newSingleThreadScheduledExecutor();
        final Runnable task = new Runnable() {

            // Kept across runs: each run normally empties it, but if a run throws after drawing a
            // batch, the next run resends that batch instead of drawing a new one.
            List<TempRecordDo> tmpList = new ArrayList<>();

            @Override
            public void run() {
                Log.d(TAG, "start send record, queue size: " + reportTempRecordQueue.size());
                try {
                    if (tmpList.size() == 0) {

                        if (reportTempRecordQueue.peek() == null) return;

                        // Draws at most 100 records per run; with 250 queued and every send
                        // succeeding, runs one second apart send 100, 100 and then 50.
                        while (reportTempRecordQueue.size() > 0 && tmpList.size() < maxCountSendPerRequest) {
                            TempRecordDo trd = reportTempRecordQueue.poll();
                            if (trd != null) {
                                tmpList.add(trd);
                            }
                        }
                        //更新数据: the drawn batch stays in the cache until it has been sent
                        List<TempRecordDo> unsent = new ArrayList<>(tmpList);
                        unsent.addAll(reportTempRecordQueue);
                        aCache.put("temperatureReports", JSON.toJSONString(unsent.toArray()));
                    }

                    Log.d(TAG, "report size: " + tmpList.size());
                    if (reportEntryRecordAsync(tmpList)) {
                        tmpList.clear();
                        aCache.put("temperatureReports", JSON.toJSONString(reportTempRecordQueue.toArray()));
                        return;
                    } else {
                        // On failure the batch goes back to the tail of the queue, behind records
                        // offered meanwhile, and is retried on a later run.
                        for (TempRecordDo trd : tmpList) {
                            reportTempRecordQueue.offer(trd);
                            Log.d(TAG, "offer: " + trd);
                        }
                        tmpList.clear();
                        //更新数据
                        aCache.put("temperatureReports", JSON.toJSONString(reportTempRecordQueue.toArray()));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        // The first run starts immediately, then one per second on a single thread, so runs never
        // overlap.
        service.scheduleAtFixedRate(task, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * @return 是否发送成功
     */
    protected boolean reportEntryRecordAsync(List<TempRecordDo> list) {
        // True means the upload succeeded; the timer task uses this to decide between dropping and
        // requeueing the batch.
        return HttpWorker.getInstance().reportTempRecordAsync(list);
    }

    /**
     * 添加体温数据到缓存
     */
    public void offer(TempRecordDo trd) {
        // Only stamps and enqueues; the cache picks up the record on the next timer run.
        trd.setCreateTime(new Date());
        reportTempRecordQueue.offer(trd);
        Log.d(TAG, this.getClass() + " offer: " + trd);
        LogViewer.getInstance().postLog("上报体温：" + trd.getUserId() + ": " + trd.getTempF());
        Log.i(TAG, "report temp: " + trd.getUserId() + ": " + trd.getTempF());
    }

    /**
     * 上报体温数据
     */
    public void reportRecord(final long userId, final float tempF) {
        if (lastTempRecordDo != null) {
            if (lastTempRecordDo.getTempF() == tempF
                    && lastTempRecordDo.getUserId() == userId
                    && (System.currentTimeMillis() - lastTempRecordDo.getTimeStamp() > 5 * 1000)) {
                Log.i(TAG, "skip, report in a moment: " + JSON.toJSONString(lastTempRecordDo));
                return;
            }
        }

        Log.d(TAG, "reportRecord: " + tempF);
        // Builds a record for this user and temperature, marked with this device's id as
        // submitter.
        TempRecordDo trd = new TempRecordDo();
        trd.setUserId(userId);
        trd.setTempF(tempF);
        trd.setSubmitterId(ConfigUtil.getDeviceId());
        offer(trd);
    }
}
