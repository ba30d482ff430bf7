/*
 * Describes one enrolled face: who it belongs to and how to show them, the face feature kept both
 * as a Base64 string and as decoded bytes, and timestamps for the capture, detect, extract and
 * search stages. setFaceFeature keeps the two feature forms in step by decoding on every call,
 * while setFaceFeatureByte writes only the bytes and leaves the string as it was. Equality and
 * hashing rest on userId alone, so two instances for the same user compare equal whatever their
 * other fields hold.
 */
package link.qingzhou.common.dto;

import android.graphics.Rect;
import android.util.Base64;

public class FaceUserInfo implements Cloneable {
    private String faceFeature; //人脸特征
    private String userFaceId; //人脸id
    private String userId;//用户id
    private String avatar;//用户头像
    private String faceImg;
    private String dormRoom;
    private String name;
    private Integer similarValue;
    private byte[] faceFeatureByte;//解码后的faceFeature

    private Rect rect;

    private long tsCapture; //人脸捕获时间
    private long tsDetect; //人脸检测成功
    private long tsExtract; //特征提取完成
    private long tsSearch; //人脸检索完成

    private String departmentName;

    private long recordTime;

    private String updateTime;


    public long getTsCapture() {
        return tsCapture;
    }

    public void setTsCapture(long tsCapture) {
        this.tsCapture = tsCapture;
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

    public long getTsSearch() {
        return tsSearch;
    }

    public void setTsSearch(long tsSearch) {
        this.tsSearch = tsSearch;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Shallow copy from Object.clone: the copy shares the same Rect and feature byte array
        // rather than getting its own.
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof FaceUserInfo) {
            FaceUserInfo faceUserInfo = (FaceUserInfo)obj;
            // userId on this instance must be non-null or this throws NullPointerException; a null
            // userId on the other object just gives false.
            return this.userId.equals(faceUserInfo.userId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals since both use userId only; throws NullPointerException until
        // setUserId has given a non-null id, so set it before using instances as hash keys.
        return userId.hashCode();
    }

    public String getFaceFeature() {
        return faceFeature;
    }

    public void setFaceFeature(String faceFeature) {
        this.faceFeature = faceFeature;
        // Decodes with Base64.DEFAULT flags; faceFeature is assigned first, so if decoding throws
        // on bad input the string is updated but faceFeatureByte keeps its old value.
        faceFeatureByte = Base64.decode(faceFeature, Base64.DEFAULT);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFaceImg() {
        return faceImg;
    }

    public void setFaceImg(String faceImg) {
        this.faceImg = faceImg;
    }

    public String getDormRoom() {
        return dormRoom;
    }

    public void setDormRoom(String dormRoom) {
        this.dormRoom = dormRoom;
    }

    public String getUserFaceId() {
        return userFaceId;
    }

    public void setUserFaceId(String userFaceId) {
        this.userFaceId = userFaceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String studentName) {
        this.name = studentName;
    }

    public Integer getSimilarValue() {
        return similarValue;
    }

    public void setSimilarValue(Integer similarValue) {
        this.similarValue = similarValue;
    }

    public byte[] getFaceFeatureByte() {
        return faceFeatureByte;
    }

    public void setFaceFeatureByte(byte[] faceFeatureByte) {
        this.faceFeatureByte = faceFeatureByte;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
