/*
 * A Serializable container for extra init data: user level, start-page gifts, mall config,
 * activities, auto-download entries and game download info. copyData refreshes an existing
 * instance from a newer one. The nested beans model start-page gift entries and auto-download
 * entries.
 */
package com.tencent.gamematrix.mc.app.model;

import com.tencent.gamematrix.mc.app.data.bean.DownloadGameBean;
import com.tencent.gamematrix.mc.app.data.bean.GameMallBean;
import com.tencent.gamematrix.mc.app.network.service.resp.ActivityListBean;
import com.tencent.gamematrix.mc.app.network.service.resp.LaunchPageDownloadInfo;

import java.io.Serializable;
import java.util.List;

public class GmMcExtraInitData implements Serializable {

    public int user_level;// 用户等级
    public List<StartPageGiftBean> start_page;// 启动页数据
    public GameMallBean shop_conf;// 金币商城
    public List<ActivityListBean> activity_list;// 活动
    public List<AutoDownLoadBean> auto_download;//自动下载
    public DownloadGameBean download;// 游戏下载


    /**
     * Copies all six fields by reference, so the lists are shared with from rather than
     * duplicated.
     */
    public void copyData(GmMcExtraInitData from) {
        this.user_level = from.user_level;
        this.start_page = from.start_page;
        this.shop_conf = from.shop_conf;
        this.activity_list = from.activity_list;
        this.download = from.download;
        this.auto_download = from.auto_download;
    }

    /**
     * 启动页礼包
     */
    public static class StartPageGiftBean implements Serializable {
        public LaunchPageDownloadInfo object;
        public String content;
        /**
         * 0：未启用，1：已启用
         */
        public int enable;

        /**
         * content is left out of this string.
         */
        @Override
        public String toString() {
            return "StartPageGiftBean{ " +
                    "object=" + object + "', " +
                    "enable=" + enable + "'" +
                    "}";
        }
    }

    /**
     * Wraps a single AutoDownLoadObjectBean. Its field is package-private, so code outside this
     * package cannot read it.
     */
    public static class AutoDownLoadBean implements Serializable{
        AutoDownLoadObjectBean object;
        public AutoDownLoadBean(AutoDownLoadObjectBean object){
            this.object = object;
        }
    }

    public static class AutoDownLoadObjectBean implements Serializable{
        //0：不自动下载，1：自动下载
        int auto_download;
        /**
         * is_download is set only through the constructor and has no accessor.
         */
        int is_download;
        public  AutoDownLoadObjectBean(int auto_download,int is_download){
            this.auto_download = auto_download;
            this.is_download = is_download;
        }
    }

    /**
     * auto_download is not included in this string.
     */
    @Override
    public String toString() {
        return "GmMcExtraInitData{ " +
                "user_level=" + user_level + "', " +
                "start_page=" + start_page + "', " +
                "shop_conf=" + shop_conf + "', " +
                "activity_list=" + activity_list + "', " +
                "download=" + download + "" +
                "}";
    }
}
