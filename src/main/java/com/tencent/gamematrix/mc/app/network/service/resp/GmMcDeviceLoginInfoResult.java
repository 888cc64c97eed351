/*
 * Device login reply carrying a newness flag, a token and a user. UserBean repeats the login user
 * fields and adds free and gift time, each given both as text and in seconds, plus the remaining
 * queue count.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

public class GmMcDeviceLoginInfoResult {
    public boolean is_new;
    public String token;
    public UserBean user;

    public static class UserBean {
        public String uid;
        public String phone;
        public String nick_name;
        public String head_icon;
        public int login_third_type;//登录方式
        public String leftFreeTime;
        public String bindOpenid;
        public String giftTime;
        public int    leftFreeTimeSecond;
        public int    giftTimeSecond;
        public int    balance_times;  // 剩余排队次数
        public int totalFreeTimeSecond;
        public String totalFreeTime;
    }
}
