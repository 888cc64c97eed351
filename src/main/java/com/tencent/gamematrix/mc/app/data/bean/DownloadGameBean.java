/*
 * Holds download settings as public fields: int switches, texts and image links at the top level,
 * plus nested types for the game package, network speed tuning and first-download time gifts. Only
 * getRealApkSize and the toString methods do any work. getRealApkSize turns the package size into
 * megabytes, and the toString methods build log text by reading straight into the nested objects.
 */
package com.tencent.gamematrix.mc.app.data.bean;

import com.tencent.gamematrix.gubase.log.api.GULog;

import java.util.List;

public class DownloadGameBean {

    /**
     * 后台是否允许下载游戏
     */
    public int allow_game_download;

    /**
     * 在WIFI环境下，是否允许自动下载游戏
     */
    public int wifi_auto_download;

    /**
     * 是否开启先下载后启动
     */
    public int ram_rom_download;

    /**
     * 是否开启云游戏启动后预下载
     */
    public int enable_download;

    /**
     * 是否只显示推荐的游戏包
     */
    public int recommend_download;

    /**
     * 赠时下载图片
     */
    public String background_url;

    public McSingleNetConf single_net_conf;

    /**
     * 游戏下载提示文案
     */
    public String download_tip_text;

    /**
     * 是否显示游戏视频
     */
    public int is_display_video;

    /**
     * 系统权限引导图
     */
    public String system_permission_url;

    public McFeiyingDownload fy_download_conf;


    @Override
    public String toString() {
        // Reads four fields straight from single_net_conf, so that object must be non-null here;
        // the int switches, fy_chan_id, fy_app_id and first_download_time_conf are left out of the
        // text.
        return "DownloadGameBean{" +
                "download_background= " + background_url + '\'' +
                ", stutter_threshold= " + single_net_conf.stutter_threshold + '\'' +
                ", poll_interval= " + single_net_conf.poll_interval + '\'' +
                ", rate_change= " + single_net_conf.rate_change + '\'' +
                ", start_speed= " + single_net_conf.start_speed + '\'' +
                ", download_tip_text= " + download_tip_text + '\'' +
                ", is_display_video= " + is_display_video + '\'' +
                ", system_permission_url= " + system_permission_url +
                ", fy_download_conf= " + fy_download_conf +
                '}';
    }


    /**
     * Describes the downloadable game package; apk_size is in bytes, which getRealApkSize turns
     * into megabytes.
     */
    public static class McFeiyingDownload {

        /**
         * 系统权限引导说明文案
         */
        public String privacy_guide_html;
        /**
         * 游戏包md5
         */
        public String apk_md5;
        /**
         * 游戏包大小
         */
        public long apk_size;
        /**
         * 游戏下载url
         */
        public String apk_url;
        /**
         * 游戏包子渠道
         */
        public String cp_name;
        /**
         * 游戏开发者
         */
        public String developer;
        /**
         * 服务器对应的飞影渠道名
         */
        public String fy_channel_name;
        /**
         * 游戏icon
         */
        public String icon;
        /**
         * 游戏版本
         */
        public String version_name;
        /**
         * 游戏包名
         */
        public String pkg_name;

        /**
         * 游戏名
         */
        public String game_name;


        /**
         * 视频
         */
        public String game_video_url;

        /**
         * Divides bytes by 1024 squared, so an apk_size of 52428800 gives 50.0. The long is cast
         * to float first, so very large sizes keep only about seven significant digits. Each call
         * also logs the result.
         */
        public float getRealApkSize() {
            // 单位：MB
            float size = (float) apk_size / (1024f * 1024f);
            GULog.i("DownloadGameBean", "getRealApkSize= " + size);
            return size;
        }


        @Override
        public String toString() {
            // Leaves out privacy_guide_html and game_name; a null string prints as null.
            return "McFeiyingDownload{" +
                    "apk_md5= " + apk_md5 + '\'' +
                    ", apk_size= " + apk_size + '\'' +
                    ", apk_url= " + apk_url + '\'' +
                    ", cp_name= " + cp_name + '\'' +
                    ", developer= " + developer + '\'' +
                    ", fy_channel_name= " + fy_channel_name + '\'' +
                    ", icon= " + icon + '\'' +
                    ", version_name= " + version_name + '\'' +
                    ", pkg_name= " + pkg_name + '\'' +
                    ", game_video_url= " + game_video_url +
                    '}';
        }
    }

    public static class McSingleNetConf {

        /**
         * 卡顿阀值
         */
        public int stutter_threshold;

        /**
         * 速度轮询时间
         */
        public int poll_interval;

        /**
         * 升降速率阀值
         */
        public int rate_change;

        /**
         * 启动速度
         */
        public int start_speed;


    }

    public static class TimePkg {
        /**
         * 赠送周期
         */
        public int period;

        /**
         * 时长，单位秒
         */
        public int second;
    }

    /**
     * One entry of the first_download_time_conf list: a gifted time package with its poster text,
     * offer id and download threshold.
     */
    public static class McFirstDownloadTimeConf {

        /**
         * 赠送游戏时长
         */
        public TimePkg time_pkg;

        /**
         * 赠送海报文案
         */
        public String remind_announce;

        /**
         * 赠送时长offerId
         */
        public int gift_time_offer_id;

        /**
         * 下载阀值
         */
        public int download_threshold;

        @Override
        public String toString() {
            // Reads period and second straight from time_pkg, so that object must be non-null when
            // this is called.
            return "first_download_time_conf= { " +
                    ", download_threshold= " + download_threshold + '\'' +
                    ", gift_time_offer_id= " + gift_time_offer_id + '\'' +
                    ", remind_announce= " + remind_announce + '\'' +
                    ", time_pkg.period= " + time_pkg.period + '\'' +
                    ", time_pkg.second= " + time_pkg.second + '\'' +
                    '}';
        }
    }


    /**
     * 首次下载游戏时赠送时长相关信息
     */
    public List<McFirstDownloadTimeConf> first_download_time_conf;

    public int fy_chan_id;

    public int fy_app_id;
}
