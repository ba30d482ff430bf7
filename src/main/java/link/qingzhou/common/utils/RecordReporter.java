/*
 * Queues entry records and sends them to the server in batches from one scheduled thread. Records
 * arrive through reportRecord, which also posts an EventRecognizeUser for each record. When
 * live-face saving is on and an image for the face exists, the image is uploaded first and the
 * server's reply is attached as a comment. The queue is mirrored into ACache under "entryReports"
 * so that pending records are reloaded by init after a restart. init must run before reporting,
 * since it sets the cache, the image directory and the timer.
 */
package link.qingzhou.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import link.qingzhou.common.config.ConfigUtil;
import link.qingzhou.common.config.DeviceConfigV2;
import link.qingzhou.common.dto.EntryRecordDO;
import link.qingzhou.common.dto.SimpleFaceInfo;
import link.qingzhou.common.eventbus.EventRecognizeUser;
import link.qingzhou.common.net.HttpWorker;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordReporter {
    private static final String TAG = "RecordReporter";
    protected static RecordReporter recordReporter;

    private static final int minSendDuration = 1000;
    /**
     * Batch cap: 250 queued records go out as 100, 100 and 50 over three ticks.
     */
    private static final int maxCountSendPerRequest = 100;

    String liveFaceDirPath;

    LinkedBlockingQueue<EntryRecordDO> reportEntryRecordQueue = new LinkedBlockingQueue<>();
    /**
     * Read and set inside the synchronized init, so repeated calls return without a second timer
     * or a second load.
     */
    private boolean hasInit = false;
    ACache aCache;

    ScheduledExecutorService service;

    public static RecordReporter get() {
        if (recordReporter == null){
            recordReporter = new RecordReporter();
        }

        return recordReporter;
    }

    public synchronized void init(Context context) {
        if (hasInit) {
            return;
        }
        hasInit = true;

        File externalFilesDir = context.getExternalFilesDir("liveFace");
        liveFaceDirPath = externalFilesDir.getAbsolutePath();
        Log.d(TAG, "liveFaceDirPath: " + liveFaceDirPath);
        aCache = ACache.get(context);
        try {
            String savedReports = aCache.getAsString("entryReports");
            if (savedReports != null) {
                // Records saved by an earlier run are restored in saved order; a parse failure is
                // printed and the queue starts without them.
                List<EntryRecordDO> savedRecords = JSON.parseArray(savedReports, EntryRecordDO.class);
                if (savedRecords != null && savedRecords.size() > 0) {
                    reportEntryRecordQueue.addAll(savedRecords);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        service = Executors.newSingleThreadScheduledExecutor();
        // Ticks start at once and repeat every second on a single thread, so sends never overlap
        // and a slow send delays later ticks.
        service.scheduleAtFixedRate(runnable, 0, 1, TimeUnit.SECONDS);

    }

    Runnable runnable = new Runnable() {
        // With one-second ticks, cleanup runs about every 60 seconds when enabled. The catch below
        // keeps a failing tick from stopping the schedule, which scheduleAtFixedRate would
        // otherwise cancel.
        int callCount = 0;
        @Override
        public void run() {
            try {
                doSendRecord();

                callCount++;

                if (callCount % 60 == 0) {
                    if (DeviceConfigV2.get().getBoolean("saveLiveFace")) {
                        //清理liveFace目录
                        clearLiveFace();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    private void doSendRecord() {
        try {
            List<EntryRecordDO> reports = new ArrayList<>();

            EntryRecordDO peek = reportEntryRecordQueue.peek();
            // An empty queue returns without touching the cache or the network.
            if (peek == null) {
                return;
            }

            while (reportEntryRecordQueue.size() > 0 && reports.size() < maxCountSendPerRequest) {
                EntryRecordDO poll = reportEntryRecordQueue.poll();
                if (poll != null) {
                    reports.add(poll);
                }
            }

            // After draining, the cache holds only records still queued, not the batch being sent.
            aCache.put("entryReports", JSON.toJSONString(reportEntryRecordQueue.toArray()));

            Log.d(TAG, "report size: " + reports.size());

            // The boolean result decides whether the batch is dropped or requeued.
            boolean reportSuccess = reportEntryRecordAsync(reports);
            if (reportSuccess) {
                reports.clear();
            } else {
                for (EntryRecordDO er : reports) {
                    // Failed records go back to the tail, behind any offered meanwhile, and the
                    // cache is rewritten to include them; they are retried on a later tick.
                    reportEntryRecordQueue.offer(er);
                }
                reports.clear();
                aCache.put("entryReports", JSON.toJSONString(reportEntryRecordQueue.toArray()));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void clearLiveFace() {
        try {
            File file = new File(liveFaceDirPath);
            File[] files = file.listFiles();
            // If the directory cannot be listed, the exception is caught and printed.
            for(File f : files) {
                long lastModified = f.lastModified();
                long interval = System.currentTimeMillis() - lastModified;
                // Deletes files not modified for over two minutes (120000 ms).
                if (interval > 2*60*1000) {
                    f.delete();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void saveLiveFaceImage(Bitmap bitmap, String name) {
        BitmapUtils.saveBitmap(bitmap, liveFaceDirPath, name);
    }

    private void uploadLiveFace(final File file, final SimpleFaceInfo sfi) {
        // The remote name is date/schoolId/deviceId/filename, with the date formatted as yyyyMMdd.
        HttpWorker.getInstance().uploadImgFile(file.getAbsolutePath(), "liveface001", String.format("%s/%d/%d/%s",DateUtil.formatDateString("yyyyMMdd"), ConfigUtil.getSchoolId(), ConfigUtil.getDeviceId(), file.getName()), new HttpWorker.HttpCallback() {
            @Override
            public void onFailure(int respCode, String msg) {
                super.onFailure(respCode, msg);
                Log.e(TAG, "upload live face image fail: " + msg);
                // A failed upload still reports the record, only without a comment.
                reportRecord(sfi.getUserId());
            }

            @Override
            public void onSuccess(String respMsg) {
                super.onSuccess(respMsg);
                // An empty reply is treated like a failure: the record is reported without the
                // image reference.
                if (!StringUtils.isEmpty(respMsg)) {
                    EntryRecordDO erd = new EntryRecordDO();
                    erd.setUserId(sfi.getUserId());
                    erd.setDeviceId(ConfigUtil.getDeviceId());
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("liveFace", respMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    erd.setComment(jo.toString());
                    reportRecord(erd);
                } else {
                    reportRecord(sfi.getUserId());
                }
            }
        });
    }

    protected boolean reportEntryRecordAsync(List<EntryRecordDO> report) {
        return HttpWorker.getInstance().reportEntryRecordAsync(report);
    }

    private void offer(EntryRecordDO entry) {
        // The timestamp is set at enqueue time, overwriting any the caller set.
        entry.setTs(System.currentTimeMillis());
        reportEntryRecordQueue.offer(entry);
        Log.d(TAG, getClass() + " offer: " + entry);
    }

    public void reportRecord(final long userId) {
        EntryRecordDO entryRecordDO = new EntryRecordDO();
        entryRecordDO.setUserId(userId);
        entryRecordDO.setDeviceId(ConfigUtil.getDeviceId());
        reportRecord(entryRecordDO);
    }

    public void reportRecord(EntryRecordDO erd) {
        offer(erd);
        // The event fires as soon as the record is queued, long before it is sent.
        EventBus.getDefault().post(new EventRecognizeUser(erd.getUserId()));
    }

    public void reportRecord(SimpleFaceInfo sfi) {
        if (DeviceConfigV2.get().getBoolean("saveLiveFace")) {
            String randomId = sfi.getRandomId();
            // The image is expected at liveFaceDirPath/<randomId>.jpg. When the file exists,
            // queuing and the event wait for the asynchronous upload callback; otherwise the
            // record is reported at once.
            File liveFaccFile = new File(String.format("%s/%s.jpg", liveFaceDirPath, randomId));
            if (liveFaccFile.exists()) {
                uploadLiveFace(liveFaccFile, sfi);
                return;
            }
        }

        reportRecord(sfi.getUserId());
    }
}
