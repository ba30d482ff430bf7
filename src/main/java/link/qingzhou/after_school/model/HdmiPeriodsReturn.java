package link.qingzhou.after_school.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;

import link.qingzhou.after_school.response.CommonResult;

/**
 * Cloud reply of /config/get/device/getHdmiCfg.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HdmiPeriodsReturn extends CommonResult<List<HdmiPeriodsVO>> {
}
