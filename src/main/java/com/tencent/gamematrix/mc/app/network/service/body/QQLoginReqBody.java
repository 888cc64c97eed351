/*
 * QQ login request with tokens, pf values, channel, app id and an integer repeat flag.
 */
package com.tencent.gamematrix.mc.app.network.service.body;

public class QQLoginReqBody {
    public int repeat;
    public String access_token;
    public String pay_token;
    public String pf;
    public String pf_key;
    public int ichannel;
    public String app_id;
}
