/*
 * Plain data holder for one activity-center entry, read by the image, user-center and time
 * adapters. type selects how the user-center adapter draws a row (time package or loop picture).
 * activityType decides whether the image adapter shows a web view or a picture. timePkgSecond is
 * shown as a "+" duration. All fields are public and set directly by callers, with no validation.
 */
package com.tencent.gamematrix.mc.app.ui.adapter;

import com.tencent.gamematrix.mc.app.network.service.resp.ActivityListBean;

import java.util.List;

/**
 * Int fields default to 0, so an item whose type is never set matches neither constant. The
 * user-center adapter's switch then binds nothing for it.
 */
public class GmMcActivityCenterAdapterItem {

    /**
     * 时长走马灯数据
     */
    public static final int PACKET_TIME_ACTIVITY = 1;
    /**
     * 轮播图走马灯数据
     */
    public static final int LOOP_PICTURE_ACTIVITY = 2;
    /**
     * 活动列表：用于区分活动列表
     */
    public List<ActivityListBean> timeActivityList;
    /**
     * 底部图区域显示
     */
    public String activityPicture;
    /**
     * 该活动所在平台
     */
    public int activityPlatform;
    /**
     * 活动标题
     */
    public String activityTitle;
    /**
     * 活动跳转链接
     */
    public String activityUrl;
    /**
     * 活动是否激活
     */
    public int isActive;
    /**
     * 活动id
     */
    public int activityId;
    /**
     * 是否已领取
     */
    public int isGive;
    /**
     * 轮播图地址
     */
    public String loopPicture;
    /**
     * 开关按钮
     */
    public int loopSwitch;
    /**
     * 下线时间
     */
    public String offlineTime;
    /**
     * 上线时间
     */
    public String onlineTime;
    /**
     * 排序
     */
    public int activityOrder;
    /**
     * 时长包id
     */
    public int pkgId;
    /**
     * 数据类型：PACKET_TIME_ACTIVITY 或 LOOP_PICTURE_ACTIVITY
     */
    public int type;
    /**
     * 是否选中
     */
    public boolean isSel;
    /**
     * 时长包有效期
     */
    public String timePkgPeriod;
    /**
     * 时长包时长
     */
    public int timePkgSecond;

    /**
     * 活动类型
     */
    public int activityType;
    /**
     * 最近创建时间
     */
    public String latestCreateTime;

    /**
     * @return true 活动列表不为空
     */
    public boolean isTimeActivity() {
        // True only for a non-null, non-empty list; both null and empty give false.
        return timeActivityList != null && timeActivityList.size() > 0;
    }

    @Override
    public String toString() {
        // Lists every field except type, so two items that differ only in type print the same
        // text. The image adapter logs this text for each item it binds.
        return "GmMcActivityCenterAdapterItem{" +
                "timeActivityList=" + timeActivityList +
                ", activityPicture='" + activityPicture + '\'' +
                ", activityPlatform=" + activityPlatform +
                ", activityTitle='" + activityTitle + '\'' +
                ", activityUrl='" + activityUrl + '\'' +
                ", isActive=" + isActive +
                ", activityId=" + activityId +
                ", isGive=" + isGive +
                ", loopPicture='" + loopPicture + '\'' +
                ", loopSwitch=" + loopSwitch +
                ", offlineTime='" + offlineTime + '\'' +
                ", onlineTime='" + onlineTime + '\'' +
                ", activityOrder=" + activityOrder +
                ", pkgId=" + pkgId +
                ", isSel=" + isSel +
                ", timePkgPeriod='" + timePkgPeriod + '\'' +
                ", timePkgSecond=" + timePkgSecond +
                ", activityType=" + activityType +
                ", latestCreateTime=" + latestCreateTime +
                '}';
    }
}
