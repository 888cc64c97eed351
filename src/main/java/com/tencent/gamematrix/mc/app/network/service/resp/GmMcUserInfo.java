/*
 * User info reply whose UserBean holds the bound account id and three time counters in seconds;
 * copyData refreshes the counters from a UserTimeInfo.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

/**
 * 用户信息
 */
public class GmMcUserInfo {

    public UserBean user;

    public static class UserBean {
        public String bindOpenid;   // 绑定帐号
        public int giftTimeSecond;  // 赠送时长(秒)
        public int leftFreeTimeSecond; // 剩余免费时长(秒)
        public int totalFreeTimeSecond;// 总免费时长(秒)

        /**
         * Overwrites the three time fields and leaves bindOpenid unchanged; userTimeInfo must be
         * non-null.
         */
        public void copyData(UserTimeInfo userTimeInfo) {
            giftTimeSecond = userTimeInfo.gift_time_second;
            leftFreeTimeSecond = userTimeInfo.left_free_time_second;
            totalFreeTimeSecond = userTimeInfo.total_free_time_second;
        }

        @Override
        public String toString() {
            return "UserBean{" +
                    "bindOpenid='" + bindOpenid + '\'' +
                    ", giftTimeSecond=" + giftTimeSecond +
                    ", leftFreeTimeSecond=" + leftFreeTimeSecond +
                    ", totalFreeTimeSecond=" + totalFreeTimeSecond +
                    '}';
        }
    }

}
