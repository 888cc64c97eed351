/*
 * Collects the results of several page-level responses in one object: banner, version, client IP,
 * push notification, game, play scene and user. It also holds the init data.
 */
package com.tencent.gamematrix.mc.app.model;

import com.tencent.gamematrix.mc.app.network.service.resp.GmMcAppVersionInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcClientIpInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcGameInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcNewBannerInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcPlaySceneInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcPushNotificationInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcUserInfo;

public class GmMcPageData {

    public GmMcInitData mcInitData;

    public GmMcNewBannerInfo banner_data;
    public GmMcAppVersionInfo version_data;
    public GmMcClientIpInfo client_data;
    public GmMcPushNotificationInfo push_data;
    public GmMcGameInfo game_data;
    public GmMcPlaySceneInfo scene_data;
    public GmMcUserInfo.UserBean user_data;

    /**
     * Replaces only the seven response fields, by reference. mcInitData keeps its current value,
     * so it has to be updated separately.
     */
    public void copyData(GmMcPageData from) {
        this.banner_data = from.banner_data;
        this.client_data = from.client_data;
        this.version_data = from.version_data;
        this.game_data = from.game_data;
        this.push_data = from.push_data;
        this.scene_data = from.scene_data;
        this.user_data = from.user_data;
    }

}
