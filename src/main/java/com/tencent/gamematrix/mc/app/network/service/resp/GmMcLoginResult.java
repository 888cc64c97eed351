/*
 * Login reply with a newness flag, a token and a user holding id, phone, nickname, icon and login
 * type.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

/** 登录结果 */
@SuppressWarnings("unused")
public class GmMcLoginResult
{
    public boolean is_new;
    public String token;
    public UserBean user;

    public static class UserBean {
        public String uid;
        public String phone;
        public String nick_name;
        public String head_icon;
        public int login_third_type;//登录方式
    }
}
