/*
 * Request payload for a version check, sending the app id, channel id and current version string.
 */
package com.tencent.gamematrix.mc.app.network.service.body;

public class CheckAppVersionReqBody
{
    public String appId;
    public int ichannel; // 渠道ID
    public String verion;
}
