package link.qingzhou.after_school.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Cloud reply of /config/get/schoolCfgTmp.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TmpPeriodsReturn {
    private int code;
    private String msg;
    private TmpPeriod data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public TmpPeriod getData() {
        return data;
    }

    public void setData(TmpPeriod data) {
        this.data = data;
    }
}
