/*
 * Answers lookup and access questions from the in-memory lists held by CacheManager under string
 * keys such as "user", "face", "black_list", "guard_roles" and "leave". Lookups scan a cached list
 * and return the first match or null. checkCanpass runs a fixed chain of checks: the user exists,
 * is not in a blacklisted group, belongs to the device in dorm mode and, for students, has status
 * 1. It then walks the guard rules, deny rules first, and returns the allow flag of the first rule
 * whose device, weekday, time window and role, user type or group all match. Decisions go to both
 * the on-screen LogViewer and logcat through logGuardRule.
 */
package link.qingzhou.common.cache;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import link.qingzhou.common.config.DeviceConfigV2;
import link.qingzhou.common.dto.FaceFeatureCache;
import link.qingzhou.common.dto.GuardRuleCache;
import link.qingzhou.common.dto.LeaveInfoCache;
import link.qingzhou.common.dto.UserInfoCache;
import link.qingzhou.common.utils.ArrayUtils;
import link.qingzhou.common.utils.LogViewer;

public class LocalCacheWorker {

    private final static String TAG = "LocalCacheWorker";
    private final static String TAG_GUARD = "guard-rule";
    /**
     * Lazily created shared instance; get() builds it on the first call and returns the same
     * object afterwards.
     */
    private static LocalCacheWorker localCacheWorker;

    /**
     * Filters keyed by cache type; only the "face" key is read here, by getLocalFaceCache, and
     * putting a key again replaces the earlier filter.
     */
    Map<String, IFilter> filterMap = new HashMap<>();

    private LocalCacheWorker() {

    }

    public static LocalCacheWorker get() {
        if (localCacheWorker == null) {
            localCacheWorker = new LocalCacheWorker();
        }
        return localCacheWorker;
    }

    /**
     * HashMap accepts a null filter, which getLocalFaceCache then treats as no filtering.
     */
    public void setCacheFilter(String cacheType, IFilter filter) {
        filterMap.put(cacheType, filter);
    }

    public List<FaceFeatureCache> getLocalFaceCache() {
        IFilter filter = filterMap.get("face");   // 人脸特征过滤器
        List<FaceFeatureCache> faceFeatures = (List<FaceFeatureCache>)CacheManager.get().getCache("face");
        List<FaceFeatureCache> retFaces = new ArrayList<>();
        // A missing face cache yields an empty list rather than null, so callers can iterate the
        // result directly.
        if (faceFeatures != null) {
            retFaces.addAll(faceFeatures);
        }
        // The iterator walks the copy while retFaces is rebound to a fresh list, so passing items
        // are collected without changing the list being iterated; null entries are dropped only on
        // this path.
        if (filter != null) {
            Iterator<FaceFeatureCache> iterator =  retFaces.iterator();
            retFaces = new ArrayList<>();
            while (iterator.hasNext()) {
                FaceFeatureCache item = iterator.next();
                if (item != null && filter.filter(item)) {
                    retFaces.add(item);
                }
            }
        }
        return retFaces;
    }

    /**
     * 缓存管理器
     */
    private CacheManager cacheManager = CacheManager.get();

    /**
     * 根据电话获取用户信息
     */
    public UserInfoCache getUserInfoByTelephone(String telephone) {
        if (TextUtils.isEmpty(telephone)) return null;

        List<UserInfoCache> cache = (List<UserInfoCache>) cacheManager.getCache("user");
        if (cache == null) return null;

        for (UserInfoCache userInfoCache : cache) {
            // Matching is exact string equality, and entries without a telephone are skipped.
            if (!TextUtils.isEmpty(userInfoCache.getTelephone()) &&
                    userInfoCache.getTelephone().equals(telephone)) {
                return userInfoCache;
            }
        }

        return null;
    }

    /**
     * 根据学号获取用户信息
     * @param schoolCardNum
     * @return
     */
    public UserInfoCache getUserInfo(String schoolCardNum) {
        if (TextUtils.isEmpty(schoolCardNum)) return null;
        // Card numbers are compared as numbers, so "007" and "7" match; unparseable text gives -1
        // and is treated as no match.
        long sc = parseLong(schoolCardNum);
        if (sc == -1) return null;

        List<UserInfoCache> cache = (List<UserInfoCache>) cacheManager.getCache("user");
        if (cache == null) return null;

        for (UserInfoCache userInfoCache : cache) {
            if (TextUtils.isEmpty(userInfoCache.getSchoolCardNum())) continue;
            long cardNum = parseLong(userInfoCache.getSchoolCardNum());
            if (cardNum != -1 && sc == cardNum) {
                return userInfoCache;
            }
        }
        return null;
    }

    /**
     * Returns -1 on any parse failure; callers test for -1, which also rules out a card number
     * that really is -1.
     */
    private long parseLong(String sc) {
        try {
            return Long.parseLong(sc);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * 根据用户id查找用户信息
     * @param userId
     * @return
     */
    public UserInfoCache getUserInfo(long userId) {
        List<UserInfoCache> cache = (List<UserInfoCache>) cacheManager.getCache("user");
        if (cache == null) return null;
        // Iterates a copy of the cached list and returns the first entry with the matching id;
        // null entries are skipped.
        List<UserInfoCache> retCache = new ArrayList<>();
        retCache.addAll(cache);
        for (UserInfoCache userInfoCache : retCache) {
            if (userInfoCache != null && userInfoCache.getId() == userId) {
                return userInfoCache;
            }
        }
        return null;
    }

    public FaceFeatureCache getUserFaceById(long faceId) {
        List<FaceFeatureCache> cache = (List<FaceFeatureCache>) cacheManager.getCache("face");
        if (cache == null) return null;
        // Same copy-then-scan lookup as getUserInfo(long), over the face cache.
        List<FaceFeatureCache> retCache = new ArrayList<>();
        retCache.addAll(cache);
        for (FaceFeatureCache faceFeatureCache : retCache) {
            if (faceFeatureCache != null && faceFeatureCache.getId() == faceId)
                return faceFeatureCache;
        }

        return  null;
    }

    /**
     * 根据设备id和卡号，判定用户是否可通行
     */
    public boolean checkCanpass(long deviceId, String schoolCardNum) {
        // Resolves the card number to a user, then delegates to the (userId, deviceId) overload,
        // whose argument order differs from this one.
        UserInfoCache cache = getUserInfo(schoolCardNum);
        if (cache == null) {
            return false;
        }
        return checkCanpass(cache.getId(), deviceId);
    }


    public boolean checkCanpass(long userId, long deviceId) {
        UserInfoCache userInfoCache = getUserInfo(userId);
        if (userInfoCache == null) {
            logGuardRule(String.format(Locale.CHINESE, " NO: user: %d, rule: %s, reason: %s", userId, "", "用户不存在"));
            return false;
        }

        // Holds group ids; the user is refused if any of their groups has one of them, before any
        // rule is consulted, so no allow rule can admit a blacklisted user.
        List<Integer> blackList = (List<Integer>)cacheManager.getCache("black_list");  // 黑名单群组
        if (blackList != null && blackList.size() > 0) {
            for (int id : blackList) {  // 黑名单组中有一个符合, 则拒绝
                UserInfoCache.Group[] groups = userInfoCache.getGroups();
                for (UserInfoCache.Group group : groups) {
                    if (group.getId() == id) {
                        logGuardRule(String.format(Locale.CHINESE, " NO: user: %d, rule: %s, reason: %s", userId, "", "属于黑名单：" + group.getName()));
                        return false;
                    }
                }

            }
        }


        // 宿舍模式下校验用户是否归属该设备
        DeviceConfigV2 deviceConfigV2 = DeviceConfigV2.get();
        String faceSearchMode = deviceConfigV2.getString("faceSearchMode");
        // Only in "dorm" search mode must the device id be among the user's own device ids; in any
        // other mode this check is skipped.
        if ("dorm".equals(faceSearchMode)) {
            int[] devices = userInfoCache.getDeviceIds();
            boolean byDevice = ArrayUtils.contain(devices, (int)deviceId);
            if (!byDevice) {
                logGuardRule(String.format(Locale.CHINESE, " NO: user: %d, rule: %s, reason: %s", userId, "", "不属于设备管理：" + deviceId));
                return false;
            }
        }

        // 过滤非学生在校状态的
        boolean isStudent = userInfoCache.hasRole(UserInfoCache.Role.ROLE_STUDENT);
        // Only users holding the student role are checked, and stuStatus 1 is the only accepted
        // status; non-students pass whatever their stuStatus.
        if (isStudent && userInfoCache.getStuStatus() != 1) {   // 非学生在校状态的

            logGuardRule(String.format(Locale.CHINESE, " NO: user: %d, rule: %s, reason: %s", userId, "", "非在校状态，状态：" + userInfoCache.getStuStatus()));
            return false;
        }


        List<GuardRuleCache> rules = (List<GuardRuleCache>) cacheManager.getCache("guard_roles");
        // Without a rule cache nothing can grant access, so the answer is false, with no log line.
        if (rules == null) return false;
        // 规则数据进行优先级排序，禁进规则优先
        Collections.sort(rules, new Comparator<GuardRuleCache>() {
            @Override
            public int compare(GuardRuleCache o1, GuardRuleCache o2) {
                // Deny rules score 0 and allow rules 1, so ascending order puts deny rules first;
                // Collections.sort is stable, so [allow A, deny B, allow C] becomes [deny B, allow
                // A, allow C], and a matching deny rule wins over any allow rule.
                int o1Pass = o1.isAllowedPass() ? 1 : 0;
                int o2Pass = o2.isAllowedPass() ? 1 : 0;
                return o1Pass - o2Pass;
            }
        });

        for (GuardRuleCache rule : rules) {

            // A rule failing the enabled, device, weekday or time check is logged and skipped, and
            // the next rule is tried.
            if (!rule.isEnableFlag()) {     // 规则是否启用
                logGuardRule(String.format(Locale.CHINESE, " NO: user: %d, rule: %s, reason: %s", userId, rule.getTitle(), "规则未使能"));
                continue;
            }

            if (!ArrayUtils.contain(rule.getDeviceIds(), deviceId)) {   // 设备id判定
                logGuardRule(String.format(Locale.CHINESE, " NO: user: %d, rule: %s, reason: %s", userId, rule.getTitle(), "规则设备id不匹配"));
                continue;
            }

            // Calendar.DAY_OF_WEEK numbers Sunday as 1 through Saturday as 7, so rule weekday
            // lists are compared in that numbering.
            int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);   // 规则周几判定
            if (!ArrayUtils.contain(rule.getDayOfWeeks(), dayOfWeek)) {
                logGuardRule(String.format(Locale.CHINESE, " NO: user: %d, rule: %s, reason: %s", userId, rule.getTitle(), "规则周天不匹配"));
                continue;
            }

            // 判定是否有当天时间范围内
            Date now = new Date();
            // Only the time of day of timeBegin and timeEnd counts, moved onto today: with begin
            // 07:30 and end 22:00, now 08:00 passes and now 23:00 is after the end, so the rule is
            // skipped.
            if (todayDate(rule.getTimeBegin()).after(now) || todayDate(rule.getTimeEnd()).before(now)) {
                logGuardRule(String.format(Locale.CHINESE, " NO: user: %d, rule: %s, reason: %s", userId, rule.getTitle(), "规则时段不匹配"));
                continue;
            }

            // 规则按照角色→ 用户类型匹配 → 用户组 进行规则匹配，以最先匹配到的结果执返回。
            // 角色判定方式查询角色参数roleId是否包含在当前规则判定的roleIds字段内

            UserInfoCache.Role[] roles = userInfoCache.getRoles();
            // Order is role, then user type, then group; the first match ends the whole check with
            // this rule's allow flag, and later rules are never examined.
            for (UserInfoCache.Role role : roles) {
                if (ArrayUtils.contain(rule.getRoleIds(), role.getId())) {
                    logGuardRule(String.format(rule.isAllowedPass() + ": user: %d, rule: %s, reason: %s", userId, rule.getTitle(), "角色:" + role.getName()));
                    return rule.isAllowedPass();
                }
            }

            // User types are derived on each call, so they reflect the current leave status.
            String[] userTypes = getUserTypes(userInfoCache);
            for (String userType : userTypes) {
                if (ArrayUtils.contain(rule.getUserTypes(), userType)) {
                    logGuardRule(String.format(rule.isAllowedPass() + ": user: %d, rule: %s, time:%s, reason: %s", userId, rule.getTitle(), new Date(), "用户类型" + userType));
                    return rule.isAllowedPass();
                }
            }

            UserInfoCache.Group[] groups = userInfoCache.getGroups();
            for (UserInfoCache.Group group : groups) {
                if (ArrayUtils.contain(rule.getUserGroupIds(), group.getId())) {
                    logGuardRule(String.format(rule.isAllowedPass() + ": user: %d, rule: %s, reason: %s", userId, rule.getTitle(), "群组:" + group.getName()));
                    return rule.isAllowedPass();
                }
            }

            // The rule passed the device, weekday and time checks, but none of the user's roles,
            // types or groups appear in it.
            logGuardRule(String.format(Locale.CHINESE, "NO: user: %d, rule: %s, reason: %s", userId, rule.getTitle(), "规则不匹配"));
        }

        // Reached when no rule matched or the rule list is empty; the default is to refuse.
        logGuardRule(String.format(Locale.CHINESE, " NO: user: %d, rule: %s, reason: %s", userId, "", "未匹配到任何规则"));

        return false;
    }

    /**
     * Sends the same message to the on-screen LogViewer and to logcat under the guard-rule tag.
     */
    private void logGuardRule(String msg) {
        LogViewer.getInstance().postLog(msg);
        Log.d(TAG_GUARD, msg);
    }

    /**
     * Every user gets ALLOW_SCHOOL_ALL_USER_PASS; users without accommodation also get
     * ALLOW_NOACCOMMODATION_STUDENT_PASS, and users on leave get ALLOW_SCHOOL_LEAVE_USER_PASS, so
     * an accommodated user on leave yields two types.
     */
    public String[] getUserTypes(UserInfoCache userInfo) {
        List<String> userTypes = new ArrayList<>();
        userTypes.add("ALLOW_SCHOOL_ALL_USER_PASS");
        if (!userInfo.isAccommodation())
            userTypes.add("ALLOW_NOACCOMMODATION_STUDENT_PASS");
        if (inLeave(userInfo))
            userTypes.add("ALLOW_SCHOOL_LEAVE_USER_PASS");

        return (String[]) userTypes.toArray(new String[userTypes.size()]);
    }

    public boolean inLeave(UserInfoCache userInfoCache) {
        List<LeaveInfoCache> leaves = (List<LeaveInfoCache>) cacheManager.getCache("leave");   // 假条缓存
        if (leaves == null) return false;
        Date now = new Date();
        for (LeaveInfoCache leave : leaves) {
            if (leave == null) continue;

            // Only leaves of this user with state 11 count, and the time window is exclusive at
            // both ends, so a leave starting exactly now does not count yet.
            if (leave.getLeaveerId() == userInfoCache.getId() && leave.getLeaveState() == 11) { // 在假条
                if (now.after(leave.getStartTime()) && now.before(leave.getEndTime())) {                           // 在时间段之内
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 返回今日的指定时刻
     * @return 今日时间
     */
    private Date todayDate(Date time) {
        // Starts from the current moment and overwrites hours, minutes and seconds, so the date is
        // today's and the milliseconds come from now.
        Date day = new Date();
        day.setHours(time.getHours());
        day.setMinutes(time.getMinutes());
        day.setSeconds(time.getSeconds());
        return day;
    }

}
