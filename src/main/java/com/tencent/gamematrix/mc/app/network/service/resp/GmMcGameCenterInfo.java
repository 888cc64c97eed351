/*
 * One game center entry: id, picture, type, title, URL, platform, a disable flag and a local
 * selection flag.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

public class GmMcGameCenterInfo {

    public int id;
    public String activity_picture;
    public int type;
    public String activity_title;
    public String activity_url;
    public int activity_platform;
    public int disable;
    public boolean isSel;
}
