/*
 * Avatar URL and nickname of a guest account's authorized profile; toString prints both values
 * without field names.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

/**
 * 返回数据：游客登录才下发guest_oauth
 */
public class GuestOauthInfoBean {

    // 微信或QQ特权包信息
    public String head_icon; // 头像url
    public String nick_name; // 昵称

    @Override
    public String toString() {
        return "GuestOauthInfoBean= { " + head_icon + ", " + nick_name + "}";
    }

}
