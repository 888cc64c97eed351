/*
 * Data holder with a single public int field and no behaviour.
 */
package com.tencent.gamematrix.mc.app.data;

public class PopSideScreenData {
    /**
     * 是否弹出侧屏
     */
    public int pop_assist_screen;
}
