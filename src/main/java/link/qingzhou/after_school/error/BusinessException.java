/*
 * Unchecked business exception that delegates its code and message to a wrapped CommonError, so it
 * can be thrown and read like one. Constructors either wrap a given error, optionally with a
 * payload object, or build an anonymous CommonError around a fixed code and text. None passes text
 * to RuntimeException, so getMessage() stays null and callers read getErrorMsg().
 */
package link.qingzhou.after_school.error;

public class BusinessException extends RuntimeException implements CommonError {
    /**
     * Getters read through this delegate at call time, so a later change to a wrapped enum
     * constant shows up here.
     */
    private CommonError commonError;

    /**
     * Optional payload that affects neither code nor message; null unless given.
     */
    private Object object;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public BusinessException(CommonError commonError) {
        this.commonError = commonError;
    }

    public BusinessException(CommonError commonError, Object object) {
        this.commonError = commonError;
        this.object = object;
    }

    /**
     * Carries the passed error's code with this message; the passed error itself is left as it is.
     */
    public BusinessException(String errorMsg, CommonError commonError) {
        this(commonError.getErrorCode(), errorMsg);
    }

    /**
     * The code is read from UNKNOW_ERROR on each call, which is 10002 unless that constant was
     * changed. The anonymous setters ignore their input and return null.
     */
    public BusinessException(String message) {
        this.commonError = new CommonError() {
            @Override
            public int getErrorCode() {
                return EmBussinessError.UNKNOW_ERROR.getErrorCode();
            }

            @Override
            public String getErrorMsg() {
                return message;
            }

            @Override
            public CommonError setErrorCode(int errorCode) {
                return null;
            }

            @Override
            public CommonError setErrorMsg(String errorMsg) {
                return null;
            }
        };
    }

    public BusinessException(int errorCode, String message) {
        this.commonError = new CommonError() {
            @Override
            public int getErrorCode() {
                return errorCode;
            }

            @Override
            public String getErrorMsg() {
                return message;
            }

            @Override
            public CommonError setErrorCode(int errorCode) {
                return null;
            }

            @Override
            public CommonError setErrorMsg(String errorMsg) {
                return null;
            }
        };
    }

    @Override
    public int getErrorCode() {
        return this.commonError.getErrorCode();
    }

    @Override
    public String getErrorMsg() {
        return this.commonError.getErrorMsg();
    }

    /**
     * Forwards to the delegate. With an EmBussinessError this rewrites that shared constant's
     * message; with the anonymous delegates the text stays as it is. This exception is returned in
     * both cases.
     */
    @Override
    public CommonError setErrorMsg(String errorMsg) {
        this.commonError.setErrorMsg(errorMsg);
        return this;
    }

    /**
     * Leaves the code untouched and returns null rather than this.
     */
    @Override
    public CommonError setErrorCode(int errorCode) {
        return null;
    }
}
