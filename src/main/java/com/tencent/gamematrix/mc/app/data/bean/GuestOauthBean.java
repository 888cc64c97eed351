/*
 * Holds a guest login result: an int VIP flag, the guest id and its app id, and a nested VIP
 * record that keeps the end time as text.
 */
package com.tencent.gamematrix.mc.app.data.bean;

public class GuestOauthBean {

    /**
     * 是否是VIP用户
     */
    public int is_vip;

    /**
     * 游客id
     */
    public String open_id;

    /**
     * 游客id对应的app id
     */
    public String open_app_id;

    /**
     * 游客VIP信息
     */
    public VipRecordBean vip_record;


    public static class VipRecordBean {

        /**
         * VIP有效时间
         */
        public String end_time;

        @Override
        public String toString() {
            return "VipRecordBean{" +
                    "end_time='" + end_time + '\'' +
                    '}';
        }
    }

    /**
     * Prints vip_record through VipRecordBean.toString, or null when no record is set.
     */
    @Override
    public String toString() {
        return "GuestOauthBean{" +
                "is_vip=" + is_vip +
                "', open_id='" + open_id + '\'' +
                ", open_app_id='" + open_app_id + '\'' +
                ", vip_record=" + vip_record +
                '}';
    }
}
