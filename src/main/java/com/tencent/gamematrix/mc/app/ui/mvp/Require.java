/*
 * Method annotation kept at runtime because GmMcMvpProxyImpl reads its condition codes through
 * reflection on each proxied call.
 */
package com.tencent.gamematrix.mc.app.ui.mvp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法级别, 指定条件检查
 */
@Target(value = ElementType.METHOD)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Require {
    int[] value() default Condition.NONE;
}
