/*
 * Reply of a login-and-bind call. It holds the open id with its app id and tokens, the cloud phone
 * key and numeric uid, and the game app id used for the bind. toString prints every field,
 * including the token values.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

public class LoginAndBindResult {

    /**
     * 旧版获取的accessToken,即openid虚拟令牌
     */
    public String access_token;
    /**
     * OpenId的appId
     */
    public String open_app_id;
    /**
     * openId
     */
    public String open_id;
    public String refresh_token;

    /**
     * 云手机分配的Key
     */
    public String xf_key;

    /**
     * 云手机分配的uid
     */
    public long xf_uid;

    /**
     * 此次登录绑定时所用的游戏app_id
     */
    public String game_app_id;

    @Override
    public String toString() {
        return "LoginAndBindResult{" +
                "access_token='" + access_token + '\'' +
                ", open_app_id='" + open_app_id + '\'' +
                ", open_id='" + open_id + '\'' +
                ", refresh_token='" + refresh_token + '\'' +
                ", xf_key='" + xf_key + '\'' +
                ", xf_uid=" + xf_uid +
                ", game_app_id=" + game_app_id +
                '}';
    }
}
