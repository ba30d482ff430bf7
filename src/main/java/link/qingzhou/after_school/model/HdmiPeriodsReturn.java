package link.qingzhou.after_school.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;

/**
 * Cloud reply of /config/get/device/getHdmiCfg.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HdmiPeriodsReturn {
    private int code;
    private String msg;
    private List<HdmiPeriodsVO> data;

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

    public List<HdmiPeriodsVO> getData() {
        return data;
    }

    public void setData(List<HdmiPeriodsVO> data) {
        this.data = data;
    }
}
