package com.talnorel.license.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 许可证校验注解
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface RequiresLicense {
    
    /**
     * 需要校验的模块代码
     */
    String value() default "system";
    
    /**
     * 是否必须通过校验
     */
    boolean required() default true;
}
