package com.tencent.gamematrix.mc.app.network.service.resp;

/**
 * One activity center entry: a banner image, a name and a local isSel flag that starts false.
 */
public class GmMcActCenterInfo {

    public String banner;
    public String name;
    public boolean isSel=false;
}
