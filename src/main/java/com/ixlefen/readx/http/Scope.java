/*
 * Method annotation, kept at runtime so RouteRetrofit can read it, that overrides the default base
 * URL for one service method; an empty value keeps the default.
 */
package com.ixlefen.readx.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Scope {
    String baseUrl() default "";
}
