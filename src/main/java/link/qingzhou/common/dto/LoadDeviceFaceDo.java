/*
 * Bundles a list of FaceUserInfo entries with an updateTime string; getUserFaces hands back the
 * stored list itself, so edits to it change this object.
 */
package link.qingzhou.common.dto;

import java.util.List;

public class LoadDeviceFaceDo {

    String updateTime;
    List<FaceUserInfo> userFaces;

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public List<FaceUserInfo> getUserFaces() {
        return userFaces;
    }

    public void setUserFaces(List<FaceUserInfo> userFaces) {
        this.userFaces = userFaces;
    }
}
