/*
 * Fixed error catalogue in which each constant pairs a numeric code with a user-facing Chinese
 * message. Codes are grouped as 1xxxx for validation and login, 2xxxx for school, period and class
 * rules, and 3xxxx for device checks.
 */
package link.qingzhou.after_school.error;

public enum EmBussinessError implements CommonError {
    PARAMETER_VALIDATION_ERROR(10001, "参数不合法"),
    UNKNOW_ERROR(10002, "未知错误"),
    EXPIRED_JWT_EXCEPTION(10003, "凭证已过期，请重新登录"),
    SECURITY_ACCESS_ACCESSDENIED(10004, "不允许访问"),
    SECURITY_5(10005, "请先登录"),
    TIP(10006, "提示："),
    LOGIN_1_ERROR(10007, "请初始化密码"),
    LOGIN_2_ERROR(10008, "密码错误"),

    SCHOOL_NOT_INIT(20001, "请先在系统设置里面配置学校信息"),
    NETWORK_ERROR(20002, "网络请求异常"),
    NOT_IN_PERIODS(20003, "不在放学时段内"),
    NOT_HAVE_PERIODS(20004, "没有配置放学时段"),
    DUPLICATE_CARD_NUMBER(20005, "卡号重复"),


    SCHOOL_NAME_IS_NULL(20006,"学校名称不能为空"),
    CLASS_IS_DISABLE(20007, "班级没有启用"),
    CLASS_1_ERROR(20008, "班级已经放学无需重复放学"),

    DEVICE_1_ERROR(30001, "授权文件解析失败"),
    DEVICE_2_ERROR(30002, "日期格式化异常"),
    DEVICE_3_ERROR(30003, "授权码错误"),
    DEVICE_4_ERROR(30004, "授权码过期"),
    DEVICE_5_ERROR(30005, "读卡器配置不合法"),
    DEVICE_6_ERROR(30006, "串口不存在"),


    /**
     * Code 0, outside the 1xxxx to 3xxxx groups.
     */
    END(0, "结束"),;
    private int errCode;
    private String errMsg;

    private EmBussinessError(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    @Override
    public int getErrorCode() {
        return this.errCode;
    }

    @Override
    public String getErrorMsg() {
        return this.errMsg;
    }

    /**
     * Each enum constant is a single JVM-wide instance, so these setters change the code or
     * message for every later reader. That includes BusinessException objects wrapping the
     * constant.
     */
    @Override
    public CommonError setErrorCode(int errCode) {
        this.errCode = errCode;
        return this;
    }

    @Override
    public CommonError setErrorMsg(String errMsg) {
        this.errMsg = errMsg;
        return this;
    }
}
