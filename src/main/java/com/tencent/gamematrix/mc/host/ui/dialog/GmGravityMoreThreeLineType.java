/*
 * Lists the two allowed int values for aligning multi-line text, left or centered, so lint can
 * check arguments; SOURCE retention keeps the annotation out of compiled classes.
 */
package com.tencent.gamematrix.mc.host.ui.dialog;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({GmGravityMoreThreeLineType.GRAVITY_LEFT_MORE_LINE_TYPE,
         GmGravityMoreThreeLineType.GRAVITY_CENTER_MORE_LINE_TYPE})
@Retention(RetentionPolicy.SOURCE)
public @interface GmGravityMoreThreeLineType{

    int GRAVITY_LEFT_MORE_LINE_TYPE = 0;//多行左对齐
    int GRAVITY_CENTER_MORE_LINE_TYPE = 1;//多行居中对齐
}
