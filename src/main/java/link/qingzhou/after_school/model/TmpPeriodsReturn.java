package link.qingzhou.after_school.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import link.qingzhou.after_school.response.CommonResult;

/**
 * Cloud reply of /config/get/schoolCfgTmp.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TmpPeriodsReturn extends CommonResult<TmpPeriod> {
}
