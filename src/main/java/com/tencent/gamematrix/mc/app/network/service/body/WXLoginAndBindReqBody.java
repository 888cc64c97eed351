/*
 * WeChat login-and-bind request with an auth code, channel, app id and open app id.
 */
package com.tencent.gamematrix.mc.app.network.service.body;

/** 微信登录绑定 */
public class WXLoginAndBindReqBody {
    public String code;
    public int chan_id; // 渠道ID
    public String app_id; // gameId
    public String open_app_id;
}
