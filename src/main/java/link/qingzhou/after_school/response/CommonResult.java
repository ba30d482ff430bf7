/*
 * Builds response envelopes holding an integer code, a message and a typed payload. Every success
 * and failure helper funnels into create(int, String, T), which fills a fresh object. Success uses
 * code 200 with a null message, and error-based helpers take their code and message from an
 * EmBussinessError.
 */
package link.qingzhou.after_school.response;

import link.qingzhou.after_school.error.EmBussinessError;

/**
 * 统一结果集
 */
public class CommonResult<T> {

    private int code;
    private String msg;
    private T data;
 
    public static final int SUCCESS = 200;
    public static final int FAIL = -1;
 	
 	public CommonResult create(T data) {
    	return create(SUCCESS,null, data);
	}
	
 	public CommonResult failWith(int code, String msg){
		return failWith(code,msg,null);
	}
	
	public CommonResult failWith(int code, String msg, T data){
		return create(code,msg,data);
	}
	
	public CommonResult failWith(EmBussinessError err){
		return failWith(err,null);
	}
	
	public CommonResult failWith(EmBussinessError err, T data){
		return create(err.getErrorCode(),err.getErrorMsg(),data);
	}

	/**
	 * These factories are instance methods, so a caller needs an existing CommonResult to call
	 * them. Each returns a new raw-typed object and leaves the receiver's own fields unchanged.
	 */
	public CommonResult create(int code, String msg, T data) {
    	CommonResult r = new CommonResult<>();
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
 
    public T getData() {
        return data;
    }
 
    public void setData(T data) {
        this.data = data;
    }
}
