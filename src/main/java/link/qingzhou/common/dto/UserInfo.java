/*
 * Holds a user's profile and pass state: identity, avatars, gender, department id and names, card
 * number, temperature and whether it is reasonable, leave state and leave ids, an allow-pass flag,
 * a server time and a local report timestamp. Almost every member is a plain field accessor;
 * deptName is the only derived value, built by parsing the first department-name entry as a JSON
 * array with fastjson.
 */
package link.qingzhou.common.dto;

import com.alibaba.fastjson.JSON;

import java.util.Date;
import java.util.List;

public class UserInfo {
    long id;
    String name;
    String avatar;
    int gender;
    float tempF;
    long deptId;
    long localTs; //上报的时间戳  延迟上报情况下需要记录
    /**
     * "NOLEAVE", //未请假 （返校）
     * "ON_LEAVE",//请假中 （禁止通行）
     * "BACK" //已销假 （返校）
     */
    String leaveState;
    boolean isReasonable; //体温是否正常
    String cardNum;

    public boolean isAllowPass() {
        return isAllowPass;
    }

    public void setAllowPass(boolean allowPass) {
        isAllowPass = allowPass;
    }

    boolean isAllowPass;
    int[] leaveIds;

    Date currentTime;

    public boolean isReasonable() {
        return isReasonable;
    }

    public void setReasonable(boolean reasonable) {
        isReasonable = reasonable;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    /**
     * Reads deptNames[0] as a JSON array of strings and joins its second item, a dash and its
     * first, e.g. ["A","B"] gives "B - A"; items past the second are ignored.
     */
    public String deptName() {
        // deptNames must be set before calling: while it is null the length check throws
        // NullPointerException, and an empty array goes straight to the empty result.
        if (getDeptNames().length > 0) {
            List<String> json_result = JSON.parseArray(getDeptNames()[0], String.class);
            // A parse with fewer than two items, such as a one-element array, falls through to the
            // empty result.
            if (json_result != null && json_result.size() >= 2) {
                return json_result.get(1) + " - " + json_result.get(0);
            }
        }
        return "";
    }

    public float getTempF() {
        return tempF;
    }

    public void setTempF(float tempF) {
        this.tempF = tempF;
    }

    public String[] getDeptNames() {
        return deptNames;
    }

    public void setDeptNames(String[] deptNames) {
        this.deptNames = deptNames;
    }

    public long getDeptId() {
        return deptId;
    }

    public void setDeptId(long deptId) {
        this.deptId = deptId;
    }

    public String getAvatarMiddle() {
        return avatarMiddle;
    }

    public void setAvatarMiddle(String avatarMiddle) {
        this.avatarMiddle = avatarMiddle;
    }

    String avatarMiddle;

    String[] deptNames;

    public int[] getLeaveIds() {
        return leaveIds;
    }

    public void setLeaveIds(int[] leaveIds) {
        this.leaveIds = leaveIds;
    }

    public String getLeaveState() {
        return leaveState;
    }

    public void setLeaveState(String leaveState) {
        this.leaveState = leaveState;
    }

    public Date getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(Date currentTime) {
        this.currentTime = currentTime;
    }

    public long getLocalTs() {
        return localTs;
    }

    public void setLocalTs(long localTs) {
        this.localTs = localTs;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
