package link.qingzhou.after_school.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;

/**
 * Cloud reply of /org/dept/{schoolId}/getAllDeptPeriods.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeptPeriodsReturn {
    private int code;
    private String msg;
    private List<DeptPeriodsVO> data;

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

    public List<DeptPeriodsVO> getData() {
        return data;
    }

    public void setData(List<DeptPeriodsVO> data) {
        this.data = data;
    }
}
