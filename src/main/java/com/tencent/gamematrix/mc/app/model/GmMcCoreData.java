/*
 * Carries the core user and game data as plain public fields: user id, game, guest auth, play
 * scene, user time, VIP info, bound open ids and app info. copyData overwrites an existing
 * instance from another one, so code holding that instance sees the new values. isBindOpenId reads
 * the nested open-id bean to tell whether an open id is bound.
 */
package com.tencent.gamematrix.mc.app.model;

import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.mc.app.data.bean.GuestOauthBean;
import com.tencent.gamematrix.mc.app.data.bean.VipInfoBean;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcGameInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcPlaySceneInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.UserTimeInfo;

public class GmMcCoreData {

    public UserIdBean user;
    public GmMcGameInfo game;
    public GuestOauthBean guest_oauth;
    public GmMcPlaySceneInfo scene;
    public UserTimeInfo user_time;
    public VipInfoBean vip_info;
    public UserGameBean user_game_openid;
    public AppInfo app;

    /**
     * Returns false both when the open-id bean is absent and when its client_open_id is empty.
     * game_open_id is not checked.
     */
    public boolean isBindOpenId() {
        return user_game_openid != null && StringUtil.notEmpty(user_game_openid.client_open_id);
    }

    public static class UserIdBean {
        public String uid;
    }

    public static class UserGameBean {
        /**
         * Non-empty when an open id is bound.
         */
        public String client_open_id;
        public String game_open_id;

        @Override
        public String toString() {
            return "UserGameBean{ " +
                    "client_open_id=" + client_open_id + ", " +
                    "game_open_id='" + game_open_id + "" +
                    "}";
        }
    }

    public static class AppInfo{
        public String provider_id_of_buss_platform;
        public int env_of_buss_platform;
    }

    /**
     * Assigns all eight fields by reference, so afterwards both objects share the same nested
     * beans. from must not be null.
     */
    public void copyData(GmMcCoreData from) {
        this.game = from.game;
        this.guest_oauth = from.guest_oauth;
        this.scene = from.scene;
        this.user_time = from.user_time;
        this.vip_info = from.vip_info;
        this.user_game_openid = from.user_game_openid;
        this.app = from.app;
        this.user = from.user;
    }

    @Override
    public String toString() {
        return "GmMcCoreData{ " +
                "game=" + game + ", " +
                "guest_oauth='" + guest_oauth + "', " +
                "scene='" + scene + "', " +
                "user='" + user + "', " +
                "user_time=" + user_time + ", " +
                "vip_info='" + vip_info + "', " +
                "user_game_openid='" + user_game_openid + "', " +
                "app='" + app + "'" +
                "}";
    }
}
