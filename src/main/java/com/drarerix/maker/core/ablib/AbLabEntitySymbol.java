package com.drarerix.maker.core.ablib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an AbEntity class with the name used both as its key in the server's parameters and its
 * stored key.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface AbLabEntitySymbol {
    String abLibName() default "";
}
