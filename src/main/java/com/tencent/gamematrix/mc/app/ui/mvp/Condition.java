/*
 * Integer codes naming the conditions a Require annotation can list; NONE (0) is its default.
 */
package com.tencent.gamematrix.mc.app.ui.mvp;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

//条件类型
@Retention(RetentionPolicy.SOURCE)
public @interface Condition {
    int NONE = 0;
    int USER_LOGIN = 1;
    int BIND_PHONE = 2;
    int HIGHER_AUTH = 3;
}
