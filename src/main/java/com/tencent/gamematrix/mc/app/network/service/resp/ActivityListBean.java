/*
 * Describes one activity in a list. It holds display pictures and text, availability and order,
 * and online and offline times kept as strings. An optional time package sits in TimePkg, and
 * toString renders the whole record for logs.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

public class ActivityListBean {
    public String picture;
    public int activity_platform;
    public String title;
    public String url;
    public int available;
    public String activity_rule;
    public int activity_id;
    public boolean time_pkg_is_limit;
    public String loop_picture;
    public int loop_switch;
    public String offline_time;
    public String online_time;
    public int activity_order;
    public int time_pkg_id;
    public boolean isSel;
    public int activity_type;
    public int media_source_id;
    public TimePkg time_pkg;
    @Override
    public String toString() {
        // Some labels differ from the field names: activity_order prints as order, time_pkg_id as
        // pkg_id and activity_type as type, so search logs by the label.
        return "ActivityListBean{" +
                "picture='" + picture + '\'' +
                ", activity_platform=" + activity_platform +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", available=" + available +
                ", activity_rule='" + activity_rule + '\'' +
                ", activity_id=" + activity_id +
                ", time_pkg_is_limit=" + time_pkg_is_limit +
                ", loop_picture='" + loop_picture + '\'' +
                ", loop_switch=" + loop_switch +
                ", offline_time='" + offline_time + '\'' +
                ", online_time='" + online_time + '\'' +
                ", order=" + activity_order +
                ", pkg_id=" + time_pkg_id +
                ", isSel=" + isSel +
                ", time_pkg='" + time_pkg + '\'' +
                ", type=" + activity_type +
                ", media_source_id=" + media_source_id +
                '}';
    }

    /**
     * Holds the time package period text and its length in seconds. It has no toString, so the
     * parent's log shows the default class-and-hash form.
     */
    public static class TimePkg{
        public String  period;
        public int second;
    }
}
