/*
 * Public-field data holder with no logic; callers set and read fields directly.
 */
package com.tencent.gamematrix.mc.app.ad.req;

public class AdConfigData {

    public String scene;
    public int VipVisible;
    public boolean is_open;
    public int AdvType;
    public int[] RewardTimeList;
}
