/*
 * Marks an API method with a full address; the provider adds only the scheme in front.
 */
package com.tencent.gamematrix.mc.app.network.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 外部接口地址定义，不带协议，只动态拼接协议
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ApiDefUrl
{
  String value() default "";
}
