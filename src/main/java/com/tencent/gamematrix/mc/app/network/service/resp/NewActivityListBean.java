/*
 * One activity_type_list entry: an id plus optional content. GmMcSideHomeInfo maps id to the
 * item's activityId and reads the type fields from object.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

public class NewActivityListBean {
    public int id;  // 活动id
    public ActivityContent object;  // 活动内容

    @Override
    public String toString() {
        return "NewActivityListBean{" +
                "id=" + id +
                "'object=" + object +
                '}';
    }

    static public class ActivityContent {
        /**
         * Passed as a string to GmMcUtils.calculateActivityCenterTime for the red dot count;
         * activityUpdated skips an empty value.
         */
        public String latest_create_time;   // 时间戳
        public int has_type4_dlgift;
        public int type;                    // 活动类型
        public String type_name;            // 活动类型名称

        @Override
        public String toString() {
            return "{" +
                    "latest_create_time=" + latest_create_time +
                    "'has_type4_dlgift=" + has_type4_dlgift +
                    "'type=" + type +
                    "'type_name=" + type_name +
                    '}';
        }
    }
}
