/*
 * Runtime-retained field annotation whose single value holds a description of a configuration
 * item, empty by default and readable through reflection.
 */
package link.qingzhou.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 放置于字段上，用于描述该配置项
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CfgDesc {
    String value() default "";
}
