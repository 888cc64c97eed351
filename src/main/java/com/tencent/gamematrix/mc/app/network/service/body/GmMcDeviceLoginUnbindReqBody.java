/*
 * Request payload that unbinds a user's device login for an app on a channel.
 */
package com.tencent.gamematrix.mc.app.network.service.body;

public class GmMcDeviceLoginUnbindReqBody
{
    public int ichannel;
    public String app_id;                   // 游戏ID
    public String uid;
}
