/*
 * Request payload that asks for a device login code, with channel, app, device id and local time.
 */
package com.tencent.gamematrix.mc.app.network.service.body;

public class GmMcDeviceLoginCodeReqBody
{
    public int ichannel;
    public String app_id;                   // 游戏ID
    public String deviceId;                 // 设备唯一ID
    public long now;        // 本地当前时间
}
