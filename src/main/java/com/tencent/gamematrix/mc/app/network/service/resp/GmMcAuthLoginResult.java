package com.tencent.gamematrix.mc.app.network.service.resp;

/**
 * Auth login reply with a type, a modal value and a URL.
 */
public class GmMcAuthLoginResult {
    public int type;
    public int modal;
    public String url;
}
