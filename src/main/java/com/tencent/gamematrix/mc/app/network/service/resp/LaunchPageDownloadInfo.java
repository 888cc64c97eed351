/*
 * Serializable launch-page download data: icon-and-text benefit entries for the in-progress page,
 * integer benefit codes for the after-launch guide, and a prompt message.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

import java.io.Serializable;
import java.util.List;

public class LaunchPageDownloadInfo implements Serializable {

    // 启动中页：游戏下载说明/福利
    public List<DownloadContentBean>    download_game_benefit;
    // 启动后页：手机引导下载的福利
    public List<Integer> download_guide_benefit;
    // 下载提示话术
    public String               download_prompt_message;

    @Override
    public String toString() {
        return "LaunchPageDownloadInfo{" +
                " download_game_benefit=" + download_game_benefit +
                "', download_guide_benefit=" + download_guide_benefit +
                "', download_prompt_message=" + download_prompt_message +
                "'}";
    }

    /**
     * Also Serializable, so that list elements can be written by Java serialization along with the
     * enclosing object.
     */
    static public class DownloadContentBean implements Serializable {
        public String icon;
        public String content;

        @Override
        public String toString() {
            return "DownloadContentBean{" +
                    " icon=" + icon +
                    "', content=" + content +
                    "'}";
        }
    }
}
