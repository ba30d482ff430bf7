/*
 * Static factories build untyped response wrappers holding a code, a message and any payload
 * object. Every helper ends in create(int, String, Object). Success uses code 200 with a null
 * message, and failures take their code and message either directly or from an EmBussinessError,
 * with data defaulting to null.
 */
package link.qingzhou.after_school.response;

import link.qingzhou.after_school.error.EmBussinessError;

/**
 * 返回通用的包装类
 */
public class CommonReturnType {
    //成功标识 200
    private int code;

    //返回的JSON数据
    private Object data;

    private String msg;

    public static final int SUCCESS = 200;
    public static final int FAIL = -1;

    //定义一个静态的创建方法
    public static CommonReturnType create(Object data) {
        return CommonReturnType.create(SUCCESS,null, data);
    }

    /**
     * Unlike create(Object), the payload here is the literal string "success" rather than null, so
     * clients always receive non-empty data.
     */
    public static CommonReturnType success() {
        return CommonReturnType.create(SUCCESS,null, "success");
    }

    public static CommonReturnType failWith(int code, String msg){
        return failWith(code,msg,null);
    }

    /**
     * The code is passed through unchecked, so failWith(200, ...) would produce a response
     * identical to a success.
     */
    public static CommonReturnType failWith(int code, String msg, Object data){
        return create(code,msg,data);
    }

    public static CommonReturnType failWith(EmBussinessError err){
        return failWith(err,null);
    }

    /**
     * For example, an error whose code is 10001 yields code 10001, that error's message, and the
     * given data, or null through the one-argument overload.
     */
    public static CommonReturnType failWith(EmBussinessError err, Object data){
        return create(err.getErrorCode(),err.getErrorMsg(),data);
    }


    //定义create方法
    public static CommonReturnType create(int code, String msg, Object data) {
        CommonReturnType r = new CommonReturnType();
        r.setCode(code);
        r.setMsg(msg);
        r.setData(data);
        return r;
    }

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

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
