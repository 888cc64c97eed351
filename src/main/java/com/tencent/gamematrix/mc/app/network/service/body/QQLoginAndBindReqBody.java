/*
 * QQ login-and-bind request with open id, tokens, pf values, channel, app id and open app id.
 */
package com.tencent.gamematrix.mc.app.network.service.body;

/** QQ登录绑定 */
public class QQLoginAndBindReqBody {
    public String open_id;
    public String access_token;
    public String pay_token;
    public String pf;
    public String pf_key;
    public int chan_id;
    public String app_id;
    public String open_app_id;
}
