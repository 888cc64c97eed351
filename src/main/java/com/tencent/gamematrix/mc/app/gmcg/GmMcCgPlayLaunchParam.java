/*
 * Carries the options for launching a cloud-game play session: launch type, login channel,
 * delegate code, V2-login flag and existing channel credentials.
 */
package com.tencent.gamematrix.mc.app.gmcg;

import com.tencent.gamematrix.gubase.login.GUBizAuthResult;

public class GmMcCgPlayLaunchParam {

    public int pPlayLaunchType;

    /**
     * 游戏渠道
     */
    public int mCloudGameLoginChannel;

    /**
     * 云游戏登录的渠道码
     */
    public String mCloudGameLoginDelegateCode;

    /**
     * 是否使用V2登录
     */
    public boolean pV2UseCloudGameLogin;

    /**
     * 第三方渠道已登录的凭证
     */
    public GUBizAuthResult pChannelAuthResult;
}
