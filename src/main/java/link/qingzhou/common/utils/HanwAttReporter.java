/*
 * Queues entry records and reports them to a server in batches. Records arrive through offer,
 * reportRecord or EventBus EventRecognizeUser events and sit in an in-memory queue mirrored as
 * JSON in ACache. After init, a single scheduler thread wakes every second, moves up to 100 queued
 * records into a batch and sends it through HttpWorker. On failure the batch goes back to the end
 * of the queue. Nothing is sent before init runs; records offered earlier wait in the queue.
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

import link.qingzhou.common.cache.LocalCacheWorker;
import link.qingzhou.common.config.ConfigUtil;
import link.qingzhou.common.dto.EntryRecordDO;
import link.qingzhou.common.dto.UserInfoCache;
import link.qingzhou.common.eventbus.EventRecognizeUser;
import link.qingzhou.common.net.HttpWorker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HanwAttReporter {
    private final static String TAG = "HanwAttReporter";
    private static HanwAttReporter recordReporter;
    /**
     * Lazily creates the one shared instance on the first call.
     */
    public static HanwAttReporter get(){
        if(recordReporter == null){
            recordReporter = new HanwAttReporter();
        }
        return recordReporter;
    }

    ACache aCache;
    LinkedBlockingQueue<EntryRecordDO> reportEntryRecordQueue = new LinkedBlockingQueue<>();

    private boolean hasInit = false;
    /**
     * Only the first call has any effect; later calls return immediately, even with another
     * Context.
     */
    public synchronized void init(Context context){
        Log.i(TAG,"init, has Init? " + hasInit);
        if(hasInit){
            return;
        }
        hasInit = true;
        EventBus.getDefault().register(this);
        aCache = ACache.get(context);
        // Restores the records saved in the last snapshot. A corrupt snapshot is printed and
        // skipped, leaving the queue as it was.
        try {
            String str = aCache.getAsString("hanwEntryReports");
            if (str != null) {
                List<EntryRecordDO> records = JSON.parseArray(str, EntryRecordDO.class);
                if (records != null && records.size() > 0) {
                    reportEntryRecordQueue.addAll(records);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        //每秒向远程批量发送记录，失败的重新入队。
        service = Executors.newSingleThreadScheduledExecutor();
        Runnable commandRunnable = new Runnable() {
            // Holds the batch in flight. It is emptied after every send attempt, so each run
            // starts a new batch.
            List<EntryRecordDO> tmpList = new ArrayList<>();
            @Override
            public void run() {
                if(reportEntryRecordQueue.size() > 0) {
                    Log.d(TAG, "start send record, queue size: " + reportEntryRecordQueue.size());
                }
                try {
                    if (tmpList.size() == 0) {
                        if (reportEntryRecordQueue.peek() == null) {
                            return;
                        }
                        // Example: 250 queued records go out as 100, 100 and 50 over three ticks,
                        // provided nothing new arrives.
                        while (reportEntryRecordQueue.size() > 0 && tmpList.size() < maxCountSendPerRequest) {
                            EntryRecordDO erdo = reportEntryRecordQueue.poll();
                            if(erdo != null){
                                tmpList.add(erdo);
                            }
                        }
                        // The saved snapshot holds only what is left in the queue, not the batch
                        // just taken.
                        aCache.put("hanwEntryReports", JSON.toJSONString(reportEntryRecordQueue.toArray()));
                    }
                    Log.d(TAG, "report size: " + tmpList.size());
                    if (reportEntryRecordAsync(tmpList)) {
                        tmpList.clear();
                    } else {
                        // Failed records go to the tail, behind any that arrived in the meantime,
                        // so after a failure the send order no longer matches arrival order.
                        for (EntryRecordDO erdo : tmpList) {
                            reportEntryRecordQueue.offer(erdo);
                            Log.d(TAG, "offer: " + erdo);
                        }
                        tmpList.clear();
                        aCache.put("hanwEntryReports", JSON.toJSONString(reportEntryRecordQueue.toArray()));
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        };

        service.scheduleAtFixedRate(commandRunnable,0,1, TimeUnit.SECONDS);
    }
    private static final int maxCountSendPerRequest = 100;
    private static final int  minSendDuration = 1000;
    ScheduledExecutorService  service;
    /**
     * True means the batch was accepted and is dropped; false puts it back in the queue. The
     * method is protected, so a subclass can replace the transport.
     */
    protected boolean reportEntryRecordAsync(List<EntryRecordDO> reports) {
        return HttpWorker.getInstance().reportAttRecordAsync(reports);
    }

    /**
     * Overwrites ts with the current time. The queue is persisted only at the next scheduler run.
     */
    public void offer(EntryRecordDO entryRecord){
        entryRecord.setTs(System.currentTimeMillis());
        reportEntryRecordQueue.offer(entryRecord);
        Log.d(TAG,getClass() + " offer: " + entryRecord.toString());
    }

    /**
     * Unlike onMessageEvent, this fills in userId and deviceId and leaves entryTime unset.
     */
    public void reportRecord(long userId) {
        EntryRecordDO entryRecord = new EntryRecordDO();
        entryRecord.setUserId(userId);
        entryRecord.setDeviceId(ConfigUtil.getDeviceId());
        offer(entryRecord);
    }

    /**
     * EventBus calls this on a background thread. A record is made only for users found in
     * LocalCacheWorker with a non-empty telephone. It carries the telephone as its comment and the
     * entry time, but no userId or deviceId.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(EventRecognizeUser event) {
        Log.d(TAG,"onMessageEvent EventRecognizeUser: " + event.getUserId());
        UserInfoCache userInfo = LocalCacheWorker.get().getUserInfo(event.getUserId());
        if(userInfo != null && !StringUtils.isEmpty(userInfo.getTelephone())) {
            EntryRecordDO entryRecord = new EntryRecordDO();
            entryRecord.setComment(userInfo.getTelephone());
            entryRecord.setEntryTime(new Date());
            offer(entryRecord);
        }
    }
}
