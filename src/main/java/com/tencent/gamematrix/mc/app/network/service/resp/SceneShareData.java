/*
 * Share scene bundle of three optional parts: in-game share, external mall and a common entry,
 * each with an enable switch and a URL.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

/**
 * 分享场景数据
 */
public class SceneShareData {
    public ShareData share_game_info;
    public ShopData external_mall;
    public CommonSceneData common_key;

    @Override
    public String toString() {
        return "SceneShareData{" +
                " share_game_info= " + share_game_info +
                ", external_mall= " + external_mall +
                ", common_key= " + common_key +
                " }";
    }

    public static class CommonSceneData {
        public String desc;         // 描述
        public int enable;          // 开关
        public String url;          // 可分享的url

        /**
         * This copy constructor is the class's only constructor. A null source leaves desc and url
         * null and enable 0, and there is no no-argument form.
         */
        public CommonSceneData(CommonSceneData commonSceneData){
            if (commonSceneData != null) {
                desc = commonSceneData.desc;
                enable = commonSceneData.enable;
                url = commonSceneData.url;
            }
        }

        @Override
        public String toString() {
            return "CommonSceneData{" +
                    " desc= " + desc +
                    ", enable= " + enable +
                    ", url= " + url +
                    " }";
        }
    }
}
