package link.qingzhou.after_school.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;

import link.qingzhou.after_school.response.CommonResult;

/**
 * Cloud reply of /org/dept/{schoolId}/getAllDeptPeriods.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeptPeriodsReturn extends CommonResult<List<DeptPeriodsVO>> {
}
