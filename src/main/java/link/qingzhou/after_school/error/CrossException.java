package link.qingzhou.after_school.error;

/**
 * 跨域
 */
public class CrossException extends RuntimeException {
}
