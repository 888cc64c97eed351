package com.tencent.gamematrix.mc.app.network.service.resp;

import java.io.Serializable;

/**
 * Serializable login info reply: open id, access and pay tokens, pf and pf key.
 */
public class GmMcGetLoginInfoResult implements Serializable {
    public String openId;
    public String access_token;
    public String pay_token;
    public String pf;
    public String pf_key;
}
