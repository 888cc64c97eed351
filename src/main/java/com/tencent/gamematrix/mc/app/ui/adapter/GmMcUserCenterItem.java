/*
 * Plain holder for an activity title, a duration value and a loop picture address.
 */
package com.tencent.gamematrix.mc.app.ui.adapter;

public class GmMcUserCenterItem {
    /**
     * 活动标题
     */
    public String activityTile;
    /**
     * 活动时长
     */
    public int activityTime;
    /**
     * 轮播图地址
     */
    public String loopPicture;
}
