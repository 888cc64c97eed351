/*
 * Gift, remaining free and total free play time in seconds. GmMcSideHomeInfo.getUserLeftTime adds
 * the first two, and GmMcUserInfo.UserBean.copyData copies all three.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

public class UserTimeInfo {
    public int gift_time_second;        // 赠送时长(秒)
    public int left_free_time_second;   // 剩余免费时长(秒)
    public int total_free_time_second;  // 总免费时长(秒)

    @Override
    public String toString() {
        return "UserTimeInfo{" +
                "gift_time_second=" + gift_time_second +
                ", left_free_time_second=" + left_free_time_second +
                ", total_free_time_second=" + total_free_time_second +
                '}';
    }
}
