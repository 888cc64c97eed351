/*
 * WeChat login request with an auth code, channel, app id and an integer repeat flag.
 */
package com.tencent.gamematrix.mc.app.network.service.body;

public class WxLoginReqBody {
    public int repeat;
    public String code;
    public int ichannel;
    public String app_id; // gameID
}
