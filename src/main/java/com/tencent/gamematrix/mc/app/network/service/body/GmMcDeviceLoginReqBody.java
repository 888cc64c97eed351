/*
 * Request payload for a device login, sending channel, app, a verify string and the current time.
 */
package com.tencent.gamematrix.mc.app.network.service.body;

public class GmMcDeviceLoginReqBody
{
    public int ichannel;
    public String app_id;                   // 游戏ID
    public String verify;        // 校验字段
    public long now;        // 当前时间
}
