/*
 * Game settings reply with the game id, icon, feature switches held as 0/1 ints, queue text,
 * linked game id, play mode and loading tips. The tips list is read through isHaveLoadingTips and
 * getLoading_tips, which reorders it by play type, and toString renders the record for logs.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** GameInfo */
public class GmMcGameInfo implements Serializable
{
    public String game_id;
    public String icon;

    /** 是否显示  进入活动中心的按钮 1 是 0 否 */
    public int activity_center_button;

    /** 是否显示结束排队的公告 1 是 0 否 */
    public int end_news_enable;

    /** 是否强制下线，0：不强制，1：开启强制下线 */
    public int force_offline;

    /** loading动画的提示内容 */
    public List<LoadingBean> tips;

    /** loading动画的播放方式 1:顺序播放，2:随机播放 */
    public int loading_tips_play_type;

    /** 等待队列弹窗公告开关：0 关，1 开 */
    public int wait_queue_news_enable;

    /** 排队中文案 */
    public String wait_queue_news_text;

    /** 是否实名  0:无开关 1:有开关 */
    public int real_name;

    /** 关联的UFO Game ID */
    public String relate_ufo_game_id;
    public int play_mode;

    /**
     * Returns true only when tips is non-null and holds at least one entry, so an empty list
     * counts as none.
     */
    public boolean isHaveLoadingTips()
    {
        if(tips != null && tips.size() > 0){
            return true;
        }else {
            return false;
        }
    }

    public List<LoadingBean> getLoading_tips() {
        // Type 2 builds a new list of the same size and fills each slot with a random draw that
        // allows repeats, so [A,B,C] may become [B,B,A]. Any other type returns the tips list
        // itself. Type 2 reads tips.size(), so tips must be set before that call, and an empty
        // list gives an empty result.
        if(loading_tips_play_type == 2){
            ArrayList<LoadingBean> doList = new ArrayList<>();
            Random rand = new Random();
            for (int index = 0;index<tips.size();index++) {
                doList.add(tips.get(rand.nextInt(tips.size())));
            }
            return doList;
        }else {
            return tips;
        }
    }

    @Override
    public String toString() {
        // Leaves out play_mode.
        return "GmMcGameInfo{" +
                " activity_center_button=" + activity_center_button +
                "', end_news_enable='" + end_news_enable +
                "', force_offline='" + force_offline +
                "', game_id=" + game_id +
                "', icon=" + icon +
                "', loading_tips_play_type='" + loading_tips_play_type +
                "', wait_queue_news_enable='" + wait_queue_news_enable +
                "', wait_queue_news_text='" + wait_queue_news_text +
                "', real_name='" + real_name +
                "', relate_ufo_game_id='" + relate_ufo_game_id +
                "', tips='" + tips +
                "}";
    }

}
