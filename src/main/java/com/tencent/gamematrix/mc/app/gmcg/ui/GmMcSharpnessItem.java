/*
 * Mutable record for one sharpness option: id, bandwidth, display name, a VIP-only flag, and
 * pIsDefault, which adapters treat as the selected marker.
 */
package com.tencent.gamematrix.mc.app.gmcg.ui;

public class GmMcSharpnessItem {

    public int pId;

    public int pBandwidth;

    public boolean pIsDefault;

    public String pName;
    public  boolean pIsForVip; //是否vip清晰度


    public GmMcSharpnessItem(String name) {
        pName = name;
    }
    /**
     * The Boolean argument is unboxed on assignment, so passing null throws NullPointerException.
     */
    public GmMcSharpnessItem(String name, Boolean isForVip) {
        pName = name;
        pIsForVip = isForVip;

    }

    @Override
    public String toString() {
        return "GmMcSharpnessItem{" +
                "pId=" + pId +
                ", pBandwidth=" + pBandwidth +
                ", pIsDefault=" + pIsDefault +
                ", pName='" + pName + '\'' +
                ", pIsForVip=" + pIsForVip +
                '}';
    }
}
