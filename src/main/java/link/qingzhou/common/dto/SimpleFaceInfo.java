/*
 * Holds one recognised face for display and reporting: the user it matched, similarity,
 * temperature, face bitmap and timing marks. Pass state is a three-valued int starting at
 * CANPASS_UNKOWN, with hasReportEntry tracking separately whether the pass result has been
 * reported. The accessors read and write fields directly, with no validation.
 */
package link.qingzhou.common.dto;

import android.graphics.Bitmap;

//简单的识别成功的人脸信息
public class SimpleFaceInfo {
    int faceId;
    int similarValue; //相似值
    private String avatar; //小头像
    String name; //用户名字
    long tsRecord;
    long userId; //用户id
    long tsDetect; //检测到生物并扣图时间
    long tsExtract; //特征提取完时间
    float tempF; //体温
    Bitmap faceImage; //人脸图片
    private String departmentName;
    String randomId;

    boolean hasReportEntry = false; //是否已经上报通行结果
    public static final int CANPASS_UNKOWN = -1; //还没确定是否可通行
    public static final int CANPASS_NO = 0; //不可通行
    public static final int CANPASS_YES = 1; //可以通行
    /**
     * Default for a new result, so nothing reads as passable until setCanPass is called with
     * CANPASS_YES.
     */
    int canPass = CANPASS_UNKOWN;

    public String getRandomId() {
        return randomId;
    }

    public void setRandomId(String randomId) {
        this.randomId = randomId;
    }

    public boolean isHasReportEntry() {
        return hasReportEntry;
    }

    public void setHasReportEntry(boolean hasReportEntry) {
        this.hasReportEntry = hasReportEntry;
    }

    /**
     * True only when canPass is CANPASS_YES, so unknown (-1) and refused (0) both read false; use
     * getCanPass to tell those two apart.
     */
    public boolean isCanPass() {
        return canPass == CANPASS_YES;
    }

    public int getCanPass() {
        return canPass;
    }

    /**
     * Accepts any int without checking; a value such as 2 is neither unknown, no nor yes, and
     * isCanPass reports false for it.
     */
    public void setCanPass(int canPass) {
        this.canPass = canPass;
    }

    public float getTempF() {
        return tempF;
    }

    public void setTempF(float tempF) {
        this.tempF = tempF;
    }

    public Bitmap getFaceImage() {
        return faceImage;
    }

    public void setFaceImage(Bitmap faceImage) {
        this.faceImage = faceImage;
    }

    boolean isUnkown = false; //true表示为陌生人

    public boolean isUnkown() {
        return isUnkown;
    }

    public void setUnkown(boolean unkown) {
        this.isUnkown = unkown;
    }

    @Override
    public String toString() {
        // Shows only faceId and name, e.g. "SimpleFaceInfo, faceId: 3, null" while no name has
        // been set.
        return "SimpleFaceInfo, faceId: " + faceId + ", " + name;
    }

    public long getTsRecord() {
        return tsRecord;
    }

    public void setTsRecord(long tsRecord) {
        this.tsRecord = tsRecord;
    }

    public long getTsDetect() {
        return tsDetect;
    }

    public void setTsDetect(long tsDetect) {
        this.tsDetect = tsDetect;
    }

    public long getTsExtract() {
        return tsExtract;
    }

    public void setTsExtract(long tsExtract) {
        this.tsExtract = tsExtract;
    }

    public int getFaceId() {
        return faceId;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSimilarValue() {
        return similarValue;
    }

    public void setSimilarValue(int similarValue) {
        this.similarValue = similarValue;
    }
}
