/*
 * Request payload for core init, sending the channel id and app id.
 */
package com.tencent.gamematrix.mc.app.network.service.body;

public class GmMcCoreInitReqBody
{
    public int channel_id; // 渠道ID
    public String app_id; // 游戏ID
}
