/*
 * Code-plus-message error contract whose setters return a CommonError so calls can chain.
 */
package link.qingzhou.after_school.error;

public interface CommonError {
    public int getErrorCode();

    public String getErrorMsg();

    public CommonError setErrorCode(int errorCode);


    public CommonError setErrorMsg(String errorMsg);
}
