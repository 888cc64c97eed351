/*
 * In-game share switch and URL, referenced by SceneShareData.share_game_info.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

public class ShareData {
    public int enable;  // 游戏内分享开关
    public String url;  // 游戏内分享url

    @Override
    public String toString() {
        return "ShareData: { enable= " + enable + ", url= " + url + "}";
    }
}
