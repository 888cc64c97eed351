/*
 * Request payload that asks for game info by app id and channel.
 */
package com.tencent.gamematrix.mc.app.network.service.body;

public class GetGameInfoReqBody {
    public String appId;
    public int ichannel;
}
