/*
 * Plain data holder that pairs an openId string with an integer loginType.
 */
package com.tencent.gamematrix.mc.app.web.data;

public class GmMcRewardAdCmd {

    public String openId;
    public int loginType;
}
