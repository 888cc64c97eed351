/*
 * Lint-only IntDef that limits an annotated int to its two constants, 0 for left or 1 for center;
 * SOURCE retention keeps it out of compiled classes.
 */
package com.tencent.gamematrix.mc.app.ui.widget.dialog;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({GmGravityMoreThreeLineType.GRAVITY_LEFT_MORE_LINE_TYPE, GmGravityMoreThreeLineType.GRAVITY_CENTER_MORE_LINE_TYPE})
@Retention(RetentionPolicy.SOURCE)
public @interface GmGravityMoreThreeLineType {
    int GRAVITY_CENTER_MORE_LINE_TYPE = 1;
    int GRAVITY_LEFT_MORE_LINE_TYPE = 0;
}
