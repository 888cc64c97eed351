/*
 * Holds one static flag, shared by all callers, that records whether the drag view's text has been
 * clicked before.
 */
package com.tencent.gamematrix.mc.app.ui.util;

public class GmMcDragViewUtil {

    /**
     * drag view has click before;
     */
    private static boolean sIsDragViewTextClick = false;

    public static void setDragViewTextClick(boolean clickBefore) {
        sIsDragViewTextClick = clickBefore;
    }

    public static boolean getDragViewTextClick() {
        return sIsDragViewTextClick;
    }

}
