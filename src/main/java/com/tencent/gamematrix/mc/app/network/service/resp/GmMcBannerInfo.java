/*
 * Banner reply that holds both a config string and a structured configObj, and nothing here keeps
 * the two in step. Config groups start and end page settings with share settings, and PageConfig
 * and ShareConfig are plain holders.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

/** banner信息 */
public class GmMcBannerInfo
{
    public int id;
    public int type;
    public String banner;
    public String config;

    public Config configObj;

    public static class Config
    {
        public PageConfig start_page;
        public PageConfig end_page;
        public ShareConfig share;
    }

    public static class PageConfig
    {
        public String pic_url;
        public int popup_enable;
        public int popup_type;
        public String popup_pic_url;
        public String popup_redirect_url;
        public String popup_btn_txt;
    }

    public static class ShareConfig
    {
        public String pic_url;
    }
}
