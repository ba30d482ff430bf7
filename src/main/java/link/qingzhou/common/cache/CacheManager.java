/*
 * Keeps in-memory lists of users, face features, guard rules, leave records and black-listed ids
 * in cacheData, mirrors each list as JSON text in ACache, and refreshes them from HttpWorker. init
 * loads every enabled key from ACache, starts the single sync-worker thread and schedules periodic
 * syncs. After that, the timer, the EventBus subscribers and the id-based public methods post
 * their work to that thread; syncBlackList(Integer[]) is the exception and runs on the caller.
 * Full syncs fetch a key's whole list and, when throttled, skip any key synced successfully within
 * minSyncDuration; id-based syncs merge changed records into the existing lists. Before init, the
 * posting methods log an error and drop the request.
 */
package link.qingzhou.common.cache;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import link.qingzhou.common.GlobalInfo;
import link.qingzhou.common.config.ConfigUtil;
import link.qingzhou.common.config.DeviceConfigV2;
import link.qingzhou.common.dto.FaceFeatureCache;
import link.qingzhou.common.dto.GuardRuleCache;
import link.qingzhou.common.dto.LeaveInfoCache;
import link.qingzhou.common.dto.UserInfoCache;
import link.qingzhou.common.eventbus.EventIotOnlineState;
import link.qingzhou.common.eventbus.EventNetworkStateChanged;
import link.qingzhou.common.eventbus.EventSchoolIdDeviceIdValid;
import link.qingzhou.common.net.HttpResponse;
import link.qingzhou.common.net.HttpWorker;
import link.qingzhou.common.utils.ACache;
import link.qingzhou.common.utils.ArrayUtils;
import link.qingzhou.common.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CacheManager {

    private static final String TAG = "CacheManager";
    /**
     * Single shared instance created on the first get(); init must still be called on it before
     * any sync can run.
     */
    private static CacheManager cacheManager;

    public static CacheManager get() {
        if (cacheManager == null) {
            cacheManager = new CacheManager();
        }
        return cacheManager;
    }

    /**
     * Persistent string store: each key holds the JSON text of one list, read at init and
     * rewritten after each successful sync.
     */
    protected ACache aCache;

    /**
     * Keys enabled by init; every load and sync checks membership here, so keys not passed to init
     * are ignored.
     */
    private List<String> cacheItems = new ArrayList<>();
    /**
     * In-memory list per key; getCache hands out these same list objects, and the id-based syncs
     * change them in place.
     */
    protected Map<String, Object> cacheData = new HashMap<>();

    // 最少同步间隔
    int minSyncDuration = 5 * 60 * 1000;

    // 记录上一次同步数据的时间
    protected Map<String, Long> lastSyncTimes = new HashMap<>();

    /**
     * One background thread: Runnables posted to its looper run one at a time in order, so posted
     * syncs never overlap each other.
     */
    HandlerThread handlerThread = new HandlerThread("sync-worker");
    Handler handler;
    /**
     * Optional builder run after face data changes; while it is null, face lists are saved without
     * rebuilding.
     */
    IFaceFeatureBuilder faceFeatureBuilder;

    /**
     * Call once, before any sync: a second call would start the already started HandlerThread
     * again, which Thread.start rejects with an exception.
     */
    public void init(Context context, String[] cacheItems) {

        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        Log.i(TAG, "init, cacheItems: " + cacheItems);

        // Registering here means the three onMessageEvent subscribers only fire after init.
        EventBus.getDefault().register(this);

        aCache = ACache.get(context);

        this.cacheItems.clear();
        this.cacheItems.addAll(Arrays.asList(cacheItems));

        // Loading runs on the calling thread before any sync is queued, so each enabled key of the
        // five known types has a non-null list in cacheData that later syncs can cast and iterate.
        for (String key : this.cacheItems) {
            loadACacheData(key);
        }

        // The Timer has its own thread, but its task only queues work through syncAllAsync, so the
        // fetching itself still runs on sync-worker.
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG, "start timer sync all data.");
                syncAllAsync(true);
            }
        };

        // The configured value is both the first delay and the period in milliseconds;
        // scheduleAtFixedRate throws for a period of zero or less.
        long dataSyncDuration = DeviceConfigV2.get().getInt("dataSyncDuration");
        timer.scheduleAtFixedRate(timerTask, dataSyncDuration, dataSyncDuration);

        // Syncs right away only when the school id or the device id is already non-zero; otherwise
        // the EventSchoolIdDeviceIdValid subscriber starts it later.
        if (ConfigUtil.getSchoolId() != 0 || ConfigUtil.getDeviceId() != 0) {
            syncAllAsync(true);

        }
    }

    /**
     * Each subscriber only queues throttled syncs, so it returns quickly on whatever thread
     * EventBus uses.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(EventIotOnlineState event) {
        // Only an online event triggers a sync; offline events are ignored.
        if (event.online) {
            syncAllAsync(true);
        }
    }

    // 网络状态变化后同步数据
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(EventNetworkStateChanged event) {
        // States of 99 and above trigger a throttled sync; lower states are ignored.
        if (event.getState() >= 99) {
            syncAllAsync(true);
        }
    }

    // 收到 schoolId & deviceId 有效事件，同步数据
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(EventSchoolIdDeviceIdValid event) {
        syncAllAsync(true);
    }

    /**
     * Chooses the element type by key; a key outside the five known ones gets no cacheData entry
     * at all.
     */
    private void loadACacheData(String key) {
        if (!cacheItems.contains(key)) {
            Log.d(TAG, "invalid sync item: " + key);
            return;
        }

        Log.d(TAG, "loadACacheData start sync item: " + key);
        if (Keys.KEY_USER.equals(key)) {
            loadACacheData(UserInfoCache.class, key);
        } else if (Keys.KEY_FACE.equals(key)) {
            // The face count in GlobalInfo starts from the size of the stored list.
            int size = loadACacheData(FaceFeatureCache.class, key);
            GlobalInfo.getInstance().updateFaceCount(size);
        } else if (Keys.KEY_GUARD_RULES.equals(key)) {
            loadACacheData(GuardRuleCache.class, key);
        } else if (Keys.KEY_LEAVE.equals(key)) {
            loadACacheData(LeaveInfoCache.class, key);
        } else if (Keys.KEY_BLACK_LIST.equals(key)) {
            loadACacheData(Integer.class, key);
        }
    }

    /**
     * Reads the stored JSON and parses it as a list of clazz. A missing value, or one that fails
     * to parse, ends up as an empty list, so callers never get null. It returns the size: stored
     * "[4,9,12]" for the black list yields 3.
     */
    private int loadACacheData(Class clazz, String key) {
        String aCacheString = aCache.getAsString(key);
        List dataList = null;
        try {
            dataList = JSON.parseArray(aCacheString, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dataList == null) {
            dataList = new ArrayList();
        }
        cacheData.put(key, dataList);

        Log.d(TAG, "loadACacheData, " + key + ", size: " + dataList.size());
        return dataList.size();
    }

    /**
     * Returns the live list that the worker thread may change in place, or null for a key that was
     * never loaded.
     */
    public Object getCache(String key) {
        return cacheData.get(key);
    }

    /**
     * Queues one task per enabled key; true applies the per-key throttle and false forces a fetch,
     * except for the black list, which is always throttled.
     */
    public void syncAllAsync(boolean autoSync) {
        for (String key : cacheItems) {
            Log.i(TAG, "syncAllAsync: " + key);
            syncItem(key, autoSync);
        }
    }

    // 异步同步
    public void syncItem(String item, boolean auto) {
        // handler is set only in init; until then the request is logged and dropped instead of
        // being queued.
        if (handler == null) {
            Log.e(TAG, "handler not init");
            return;
        }

        Log.i(TAG, "post sync work: " + item);

        handler.post(new Runnable() {
            @Override
            public void run() {
                syncItemAsync(item, auto);
            }
        });
    }

    /**
     * Runs on sync-worker and dispatches to the full sync for the key; the flag only decides
     * whether throttling applies.
     */
    private void syncItemAsync(String key, boolean autoSync) {
        if (!cacheItems.contains(key)) {
            Log.d(TAG, "invalid sync item: " + key);
            return;
        }

        Log.d(TAG, "syncItemAsync start sync item: " + key);
        if (Keys.KEY_USER.equals(key)) {
            syncUsers(autoSync);
        } else if (Keys.KEY_FACE.equals(key)) {
            syncFace(autoSync);
        } else if (Keys.KEY_GUARD_RULES.equals(key)) {
            syncAcr(autoSync);
        } else if (Keys.KEY_LEAVE.equals(key)) {
            syncLeave(autoSync);
        } else if (Keys.KEY_BLACK_LIST.equals(key)) {
            syncBlackList();
        }

    }

    /**
     * Full black-list refresh. Only a 200 response changes anything, so after a failure the old
     * list and timestamp stay and the next trigger retries.
     */
    private void syncBlackList() {
        if (!needSync(Keys.KEY_BLACK_LIST)) {
            return;
        }

        if (this.syncInMoment(Keys.KEY_BLACK_LIST)) {
            return;
        }

        // 获取最新的黑名单
        HttpResponse response = HttpWorker.getInstance().getBlackListCacheAsync(schoolId());

        if (response != null && response.getCode() == 200) {
            String blackListStr = response.getData();
            if (!StringUtils.isEmpty(blackListStr)) {
                List<Integer> oldBlackList = JSON.parseArray(blackListStr, Integer.class);
                cacheData.put(Keys.KEY_BLACK_LIST, oldBlackList);
                aCache.put(Keys.KEY_BLACK_LIST, JSON.toJSONString(oldBlackList));
            }
            else{
                // Empty response data means an empty black list, which clears both the memory list
                // and the stored copy.
                List<Integer> oldBlackList = new ArrayList<>();
                cacheData.put(Keys.KEY_BLACK_LIST, oldBlackList);
                aCache.put(Keys.KEY_BLACK_LIST, JSON.toJSONString(oldBlackList));
            }
            // The time is recorded only on success, so throttling starts only after a fetch that
            // succeeded.
            lastSyncTimes.put(Keys.KEY_BLACK_LIST, System.currentTimeMillis());
            Log.e(TAG, "syncBlackList success");
        }
    }

    /**
     * Replaces the black list with the given ids without a request, on the caller's thread.
     * Arrays.asList gives a fixed-size view over ids, so later writes to the array show through
     * the cached list.
     */
    public void syncBlackList(Integer[] ids) {
        if (!needSync(Keys.KEY_BLACK_LIST)) {
            return;
        }

        List<Integer> blackList = Arrays.asList(ids);
        cacheData.put(Keys.KEY_BLACK_LIST, blackList);
        aCache.put(Keys.KEY_BLACK_LIST, JSON.toJSONString(blackList));
    }

    // 同步频率限制
    protected void syncFace(boolean checkSyncTime) {
        if (!needSync(Keys.KEY_FACE)) {
            return;
        }

        // Passing false skips the throttle and always fetches.
        if (checkSyncTime && this.syncInMoment(Keys.KEY_FACE)) {
            return;
        }

        HttpResponse response = HttpWorker.getInstance().getFaceFeatureCacheAsync(schoolId());
        if (response != null && response.getCode() == 200) {
            String value = response.getData();
            if (!StringUtils.isEmpty(value)) {
                // Merging keeps the old entry for every id the server still returns, so locally
                // built features survive, and drops ids the server no longer lists.
                List<FaceFeatureCache> faceCaches = JSON.parseArray(value, FaceFeatureCache.class);
                // Non-null after init, because loadACacheData always puts a list for the face key.
                List<FaceFeatureCache> oldCaches = (List<FaceFeatureCache>)cacheData.get(Keys.KEY_FACE);
                // merger
                faceCaches = mergerCachedData(oldCaches, faceCaches);

                cacheData.put(Keys.KEY_FACE, faceCaches);
                aCache.put(Keys.KEY_FACE, JSON.toJSONString(faceCaches));
                GlobalInfo.getInstance().updateFaceCount(faceCaches.size());
                lastSyncTimes.put(Keys.KEY_FACE, System.currentTimeMillis());

                // The builder may then rewrite the stored face JSON from LocalCacheWorker's list.
                buildFaceFeature();

                Log.e(TAG, "syncFace success");
                return;
            }
        }
        // Reached on a null or non-200 response or on empty data; lastSyncTimes is not touched, so
        // the next call retries.
        Log.e(TAG, "syncFace fail");
    }

    // 以最新列表为准，已缓存的条目保留旧数据
    private List<FaceFeatureCache> mergerCachedData(List<FaceFeatureCache> oldValue, List<FaceFeatureCache> latestValue) {
        // Follows the order of latestValue, using the old object when ids match. For old ids {1,2}
        // and latest ids {2,3}, the result is [old 2, latest 3] and id 1 is dropped.
        List<FaceFeatureCache> mergedList = new ArrayList<>();

        for(FaceFeatureCache latest : latestValue){
            boolean added = false;
            for(FaceFeatureCache old : oldValue){
                if(latest == null || old == null)
                    continue;

                if(latest.getId() == old.getId()){
                    // 使用旧数据
                    mergedList.add(old);
                    added = true;
                    break;
                }
            }

            if(!added){
                mergedList.add(latest);
            }
        }

        return mergedList;
    }

    private void buildFaceFeature() {
        // Storage is written after build returns, so whatever build changes in cacheList is what
        // gets persisted. cacheData itself is not replaced here.
        if (faceFeatureBuilder != null) {
            // 获取本地的特征值
            List<FaceFeatureCache> cacheList = LocalCacheWorker.get().getLocalFaceCache();
            faceFeatureBuilder.build(cacheList);

            // 保存到本地缓存
            aCache.put(Keys.KEY_FACE, JSON.toJSONString(cacheList));
            GlobalInfo.getInstance().updateFaceCount(cacheList.size());
        }
    }

    /**
     * Queues a refresh of only the faces for the given ids on sync-worker.
     */
    public void syncFace(Integer[] ids) {
        if (handler == null) {
            Log.e(TAG, "handler not init");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                syncFaceAsync(ids);
            }
        });
    }

    /**
     * An empty but successful response leaves newCaches empty, so every face whose userId is in
     * ids is removed and none are added back.
     */
    private void syncFaceAsync(Integer[] ids) {
        if (!needSync(Keys.KEY_FACE)) {
            return;
        }

        HttpResponse response = HttpWorker.getInstance().getFaceFeatureCacheAsync(ids);
        if (response != null && response.getCode() == 200) {
            String value = response.getData();
            List<FaceFeatureCache> newCaches = new ArrayList<>();
            if (!StringUtils.isEmpty(value)) {
                newCaches = JSON.parseArray(value, FaceFeatureCache.class);
            }

            // 填充最新数据
            mergerFaceFeatureCache(newCaches, cacheData.get(Keys.KEY_FACE));

            // 重新保存
            sortAndSaveFaceFeatureCache(newCaches, ids);
        }
    }

    // 更新数据, 人脸特征值还是本地的，人脸特征值不能改变
    private void mergerFaceFeatureCache(List<FaceFeatureCache> newCaches, Object cacheData) {
        // For each matching id, the new record takes the old feature bytes and ver, so only its
        // other fields come from the server; records with new ids keep the server's values.
        List<FaceFeatureCache> oldCaches = (List<FaceFeatureCache>) cacheData;

        // 填充
        for (FaceFeatureCache oldCache : oldCaches) {
            for (FaceFeatureCache newCache : newCaches) {
                if (oldCache == null || newCache == null)
                    continue;

                if (oldCache.getId() == newCache.getId()) {
                    newCache.setFaceFeatureByte(oldCache.getFaceFeatureByte());
                    newCache.setVer(oldCache.getVer());
                }
            }
        }

    }

    private void sortAndSaveFaceFeatureCache(List<FaceFeatureCache> newCaches, Integer[] ids) {
        // Removes every old entry whose userId is in ids and then appends newCaches, so ids are
        // matched here as user ids. For example, ids [7] drops all faces of user 7 and appends the
        // fetched ones at the end of the list.
        List<FaceFeatureCache> oldList = (List<FaceFeatureCache>) cacheData.get(Keys.KEY_FACE);

        // 删除旧的
        Iterator<FaceFeatureCache> iterator = oldList.iterator();
        while (iterator.hasNext()) {
            FaceFeatureCache faceCache = iterator.next();
            if (ArrayUtils.contain(ids, (int) (faceCache.getUserId()))) {
                iterator.remove();
            }
        }

        // 添加最新的
        oldList.addAll(newCaches);

        // 保存
        cacheData.put(Keys.KEY_FACE, oldList);
        // The list is rewritten whole; buildFaceFeature may then overwrite this stored copy again.
        aCache.put(Keys.KEY_FACE, JSON.toJSONString(oldList));
        GlobalInfo.getInstance().updateFaceCount(oldList.size());
        buildFaceFeature();
    }

    // 同步频率限制
    private void syncLeave(boolean checkSyncTime) {
        if (!needSync(Keys.KEY_LEAVE)) {
            return;
        }

        // Passing false skips the throttle and always fetches.
        if (checkSyncTime && syncInMoment(Keys.KEY_LEAVE)) {
            return;
        }

        // Fetches the full leave list for the school and replaces the cached list when it parses.
        HttpResponse response = HttpWorker.getInstance().getLeaveCacheAsync(schoolId());

        if (response != null && response.getCode() == 200) {
            String string = response.getData();
            if (!StringUtils.isEmpty(string)) {
                List<LeaveInfoCache> value = JSON.parseArray(string, LeaveInfoCache.class);
                if (value != null) {
                    cacheData.put(Keys.KEY_LEAVE, value);
                    aCache.put(Keys.KEY_LEAVE, JSON.toJSONString(value));
                    lastSyncTimes.put(Keys.KEY_LEAVE, System.currentTimeMillis());
                }
                Log.e(TAG, "syncLeave success");
                return;
            }
        }
        // Null or non-200 responses and empty data end here without a timestamp, so the next call
        // retries.
        Log.e(TAG, "syncLeave fail");
    }

    public void syncLeave(Integer[] ids) {
        if (handler == null) {
            Log.e(TAG, "handler not init");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                syncLeaveIds(ids);
            }
        });
    }

    /**
     * Reconciles leave records by record id. An id missing from the response counts as revoked and
     * is removed, a returned id updates the matching record, and an unknown one is appended. Old
     * [5,6] with ids [5,6,7] and a response of [6,7] gives [6 updated, 7 new].
     */
    private void syncLeaveIds(Integer[] ids) {
        if (!needSync(Keys.KEY_LEAVE)) {
            return;
        }

        HttpResponse response = HttpWorker.getInstance().getLeaveCacheAsync(ids);

        if (response != null && response.getCode() == 200) {
            String value = response.getData();
            List<LeaveInfoCache> newUserCaches = new ArrayList<>();
            if (!StringUtils.isEmpty(value)) {
                newUserCaches = JSON.parseArray(value, LeaveInfoCache.class);
            }

            // Changed in place, so getCache readers see the result at once; only ACache needs an
            // explicit save at the end.
            List<LeaveInfoCache> oldLeaveCache = (List<LeaveInfoCache>)cacheData.get(Keys.KEY_LEAVE);

            // 删除已设置的撤销数据
            for(int id : ids){
                // 检查新数据中有没有
                boolean found = false;
                for(LeaveInfoCache cache : newUserCaches){
                    if(cache == null)
                        continue;

                    if(cache.getId() == id){
                        found = true;
                    }
                }

                // 没有找到，说明已经撤销
                if(!found){
                    Iterator<LeaveInfoCache> iterator = oldLeaveCache.iterator();
                    while (iterator.hasNext()) {
                        LeaveInfoCache cache = iterator.next();
                        if (cache != null && cache.getId() == id) {
                            iterator.remove();
                        }
                    }
                }
            }

            // 更新
            for(LeaveInfoCache newCache : newUserCaches){
                boolean added = false;
                for(LeaveInfoCache old : oldLeaveCache){
                    if(old == null || newCache == null)
                        continue;

                    if (old.getId() == newCache.getId()) {
                        // 更新
                        old.setEndTime(newCache.getEndTime());
                        old.setStartTime(newCache.getStartTime());
                        old.setLeaveerId(newCache.getLeaveerId());
                        old.setLeaveState(newCache.getLeaveState());

                        added = true;
                    }

                    if(added)
                        break;
                }

                // 添加
                if(!added){
                    oldLeaveCache.add(newCache);
                }
            }

            // 保存
            aCache.put(Keys.KEY_LEAVE, JSON.toJSONString(oldLeaveCache));
        }
    }

    // 同步频率限制
    private void syncAcr(boolean checkSyncTime) {
        if (!needSync(Keys.KEY_GUARD_RULES)) {
            return;
        }

        // Passing false skips the throttle and always fetches.
        if (checkSyncTime && this.syncInMoment(Keys.KEY_GUARD_RULES)) {
            return;
        }

        // Fetches the full guard-rule list for the school and replaces the cached list when it
        // parses.
        HttpResponse response = HttpWorker.getInstance().getAcrCacheAsync(schoolId());
        if (response != null && response.getCode() == 200) {
            String value = response.getData();
            if (value != null && value.length() > 0) {
                List<GuardRuleCache> guardRules = JSON.parseArray(value, GuardRuleCache.class);
                if (guardRules != null) {
                    cacheData.put(Keys.KEY_GUARD_RULES, guardRules);
                    aCache.put(Keys.KEY_GUARD_RULES, JSON.toJSONString(guardRules));
                    lastSyncTimes.put(Keys.KEY_GUARD_RULES, System.currentTimeMillis());
                }
                Log.e(TAG, "syncAcr success");
                return;
            }
        }

        Log.e(TAG, "syncAcr fail");
    }

    /**
     * True when the key last synced successfully less than minSyncDuration ago. With 300000 ms, a
     * sync at 1000000 blocks a call at 1200000 (a gap of 200000) but not one at 1400000; a key
     * never synced always returns false.
     */
    protected boolean syncInMoment(String key) {
        Long lastSync = lastSyncTimes.get(key);
        boolean result = (lastSync != null && System.currentTimeMillis() - lastSync < minSyncDuration);
        Log.d(TAG, key + " : last sync time: " + lastSync + (result ? ", will not sync" : ", start sync"));
        return result;
    }

    // 同步频率限制
    private void syncUsers(boolean checkSyncTime) {
        if (!needSync(Keys.KEY_USER)) {
            return;
        }

        // Passing false skips the throttle and always fetches.
        if (checkSyncTime && this.syncInMoment(Keys.KEY_USER)) {
            return;
        }

        Log.d(TAG, "start syncUsers");

        // Calls ConfigUtil directly rather than schoolId(), so overriding schoolId() does not
        // change this request.
        HttpResponse response = HttpWorker.getInstance().getUserCacheAsync(ConfigUtil.getSchoolId());
        if (response != null && response.getCode() == 200) {
            String value = response.getData();
            if (!TextUtils.isEmpty(value)) {
                List<UserInfoCache> userInfos = JSON.parseArray(value, UserInfoCache.class);
                if (userInfos != null) {
                    cacheData.put(Keys.KEY_USER, userInfos);
                    aCache.put(Keys.KEY_USER, JSON.toJSONString(userInfos));
                }
                lastSyncTimes.put(Keys.KEY_USER, System.currentTimeMillis());
                Log.e(TAG, "syncUsers success");
                return;
            }
        }
        Log.e(TAG, "syncUsers fail");
    }

    public void syncUsers(Integer[] ids) {
        if (handler == null) {
            Log.e(TAG, "handler not init");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                syncUsersIds(ids);
            }
        });
    }

    /**
     * Updates matching users by id and appends unknown ones; users missing from the response are
     * never removed.
     */
    private void syncUsersIds(Integer[] ids) {
        if (!needSync(Keys.KEY_USER)) {
            return;
        }

        HttpResponse response = HttpWorker.getInstance().getUserCacheAsync(ids);
        if (response != null && response.getCode() == 200) {
            String value = response.getData();
            List<UserInfoCache> newUserCaches = new ArrayList<>();
            if (!StringUtils.isEmpty(value)) {
                newUserCaches = JSON.parseArray(value, UserInfoCache.class);
            }

            List<UserInfoCache> oldUserCaches = (List<UserInfoCache>) cacheData.get(Keys.KEY_USER);

            // 更新调本地的数据
            for (UserInfoCache newCache : newUserCaches) {
                boolean added = false;
                // The loop does not break on a match, so every old entry with that id gets the new
                // fields.
                for (UserInfoCache old : oldUserCaches) {
                    if (newCache == null || old == null)
                        continue;

                    if (newCache.getId() == old.getId()) {
                        // 更新
                        old.setAccommodation(newCache.isAccommodation());
                        old.setDepts(newCache.getDepts());
                        old.setGroups(newCache.getGroups());
                        old.setName(newCache.getName());
                        old.setAvatarUrl(newCache.getAvatarUrl());
                        old.setRoles(newCache.getRoles());
                        old.setSchoolCardNum(newCache.getSchoolCardNum());
                        old.setStuStatus(newCache.getStuStatus());
                        old.setTelephone(newCache.getTelephone());
                        old.setDeviceIds(newCache.getDeviceIds());

                        added = true;
                    }
                }

                // 添加
                if (!added) {
                    oldUserCaches.add(newCache);
                }
            }

            // 保存
            aCache.put(Keys.KEY_USER, JSON.toJSONString(oldUserCaches));
        }
    }

    /**
     * True only for keys passed to init, which gates every load and sync.
     */
    protected boolean needSync(String classType) {
        if (cacheItems.contains(classType)) {
            return true;
        }
        return false;
    }

    /**
     * Overridable source of the school id used by the face, leave, guard-rule and black-list
     * fetches.
     */
    protected int schoolId() {
        return ConfigUtil.getSchoolId();
    }

    public IFaceFeatureBuilder getFaceFeatureBuilder() {
        return faceFeatureBuilder;
    }

    /**
     * Read on the worker thread at the next face sync; setting null stops rebuilding.
     */
    public void setFaceFeatureBuilder(IFaceFeatureBuilder faceFeatureBuilder) {
        this.faceFeatureBuilder = faceFeatureBuilder;
    }

}
