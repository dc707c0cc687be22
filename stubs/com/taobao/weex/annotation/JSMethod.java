package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the Weex runtime's mark of a module method that JS may call; the host finds such
 * methods at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
    /**
     * Weex's JSMethod also declares alias; not here.
     */
    boolean uiThread() default true;
}
