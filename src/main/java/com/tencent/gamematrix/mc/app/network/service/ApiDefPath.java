/*
 * Marks an API method with a path; the provider prefixes it with the scheme and the configured
 * server host.
 */
package com.tencent.gamematrix.mc.app.network.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口路径定义，协议和服务器地址动态拼接在前面
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ApiDefPath
{
  String value() default "";
}
