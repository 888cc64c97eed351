/*
 * Request payload that asks for banners by app, channel and an integer position.
 */
package com.tencent.gamematrix.mc.app.network.service.body;

public class GetBannerReqBody
{
    public String appId;
    public int ichannel; // 渠道ID
    public int position;
}
