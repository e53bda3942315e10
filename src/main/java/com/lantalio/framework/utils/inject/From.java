/*
 * A runtime-retained field annotation holding a view id; the retention is needed because Injector
 * reads it by reflection.
 */
package com.lantalio.framework.utils.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在字段上：由 {@link Injector} 用 findViewById(value) 的结果赋值。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface From {

    /**
     * The id passed to findViewById on the root given to Injector.
     */
    int value();
}
