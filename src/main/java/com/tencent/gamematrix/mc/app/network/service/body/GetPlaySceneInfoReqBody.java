/*
 * Request payload that asks for play scene info by app, channel and scene type.
 */
package com.tencent.gamematrix.mc.app.network.service.body;

public class GetPlaySceneInfoReqBody
{
    public String appId;
    public int ichannel; // 渠道ID
    public int sceneType;
}
