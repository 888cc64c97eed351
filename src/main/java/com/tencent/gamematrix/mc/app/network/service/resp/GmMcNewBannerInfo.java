/*
 * Banner detail for one app, game and scene, with a share image and three page positions: start,
 * end and in-game. Each position is a PageConfig. PageConfig first holds position and popup fields
 * used on every page, then fields used only on the start, end or in-game page. toString nests the
 * text of each PageConfig.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

/** banner信息 */
public class GmMcNewBannerInfo
{
    public int banner_id;
    public String app_id;
    public String game_id;
    public String app_name;
    public String game_name;
    public String scene_name;

    public String share_image;

    public int scene_id;

    /**
     * All three positions share the one PageConfig shape even though each page fills only part of
     * it, and a null position prints as null.
     */
    public PageConfig end_page_position;
    public PageConfig start_page_position;
    public PageConfig gaming_page_position;

    @Override
    public String toString() {
        return "GmMcNewBannerInfo{" +
                "banner_id=" + banner_id +
                ", app_id='" + app_id + '\'' +
                ", game_id='" + game_id + '\'' +
                ", app_name='" + app_name + '\'' +
                ", game_name='" + game_name + '\'' +
                ", scene_name='" + scene_name + '\'' +
                ", share_image='" + share_image + '\'' +
                ", scene_id=" + scene_id +
                ", end_page_position=" + end_page_position +
                ", start_page_position=" + start_page_position +
                ", gaming_page_position=" + gaming_page_position +
                '}';
    }

    public static class PageConfig
    {
        // 通用 位置参数
        public int    position_type;
        public int    enable;

        // 通用 弹框参数(结束页有弹出框)

        // 弹框类型，1：图片弹框，2：文本弹框，3：h5弹框
        public int    dialog_type;
        // 弹框背景图
        public String dialog_bg_image;
        // 弹框h5链接
        public String h5_jump_url;
        // 弹框h5按钮
        public String h5_btn_text;
        // 弹框文本标题
        public String text_title_text;
        // 弹框文本内容
        public String text_content_text;
        // 弹框文本按钮
        public String text_btn_text;

        // start页 专属位置参数
        public String start_time;
        /**
         * Start and end times stay strings here, while period and rate are ints with no unit given
         * in this class.
         */
        public String end_time;
        public int    period;
        public int    rate;

        // end页 专属位置参数
        // 倒计时类型，1:试玩时长，2:固定时长，3：不倒计时
        public int    direct_type;
        // 倒计时时长，单位：分钟，“direct_type==2时生效”
        public int    direct_time;

        // 背景图
        public String bg_image;

        // 游戏内页 专属位置参数
        // 即将结束文案
        public String gaming_text;

        @Override
        public String toString() {
            // Lists every PageConfig field, ordered by group rather than by declaration, so
            // bg_image comes right after enable.
            return "PageConfig{" +
                    "position_type=" + position_type +
                    ", enable=" + enable +
                    ", bg_image='" + bg_image + '\'' +
                    ", dialog_type=" + dialog_type +
                    ", dialog_bg_image='" + dialog_bg_image + '\'' +
                    ", h5_jump_url='" + h5_jump_url + '\'' +
                    ", h5_btn_text='" + h5_btn_text + '\'' +
                    ", text_title_text='" + text_title_text + '\'' +
                    ", text_content_text='" + text_content_text + '\'' +
                    ", text_btn_text='" + text_btn_text + '\'' +
                    ", gaming_text='" + gaming_text + '\'' +
                    ", start_time='" + start_time + '\'' +
                    ", end_time='" + end_time + '\'' +
                    ", period=" + period +
                    ", rate=" + rate +
                    ", direct_type=" + direct_type +
                    ", direct_time=" + direct_time +
                    '}';
        }
    }
}
