/*
 * Mutable entry for the menu dialog's function list. The adapter rewrites mIsSelected on each
 * click, and mFunctionName decides whether the red dot can appear on the row.
 */
package com.tencent.gamematrix.mc.app.ui.adapter;

public class GmMcMenuDialogFunctionAdapterItem {
    /**
     * 功能名称
     */
    public String  mFunctionName;
    /**
     * 功能图标资源id
     */
    public int     mFunctionIcon;
    /**
     * 是否被选中
     */
    public boolean mIsSelected;
    /**
     * viewPager的位置
     */
    public int     mViewPagerPosition;

    /**
     * mIsSelected starts false and mViewPagerPosition starts at 0 until callers assign them
     * directly.
     */
    public GmMcMenuDialogFunctionAdapterItem(String functionName, int functionIcon) {
        this.mFunctionName = functionName;
        this.mFunctionIcon = functionIcon;
    }

    @Override
    public String toString() {
        return "GmMcMenuDialogFunctionAdapterItem{" +
                "mFunctionName='" + mFunctionName + '\'' +
                ", mFunctionIcon=" + mFunctionIcon +
                ", mIsSelected=" + mIsSelected +
                ", mViewPagerPosition=" + mViewPagerPosition +
                '}';
    }
}
