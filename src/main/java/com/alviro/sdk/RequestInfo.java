/*
 * Marks fields with an optional name string, kept at run time so it can be read through
 * reflection.
 */
package com.alviro.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
@interface RequestInfo {
	String name() default "";
}
