/*
 * Play scene reply with login, channel and status fields, a matrix id, a split-traffic override
 * and announcement text. isConfigChannel and getGamematrixId derive values from these fields.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

import com.tencent.gamematrix.gubase.log.api.GULog;

/** 游戏场景信息 */
public class GmMcPlaySceneInfo
{
    public int     auto_login_type;
    public int     config_channel;
    public int     game_status;
    public int     is_config_channel;
    public String gamematrix_id;

    public int scene_id;

    /* 公告信息 */
    public String announce_button = "";
    /**
     * These texts and the slice id default to empty strings rather than null.
     */
    public String announce_doc = "";
    public String announce_title = "";

    /* 分流使用的 gamematrix id，非空时优先于 gamematrix_id */
    public String slice_gamematrix_id = "";

    /**
     * 是否为配置渠道信息
     */
    public boolean isConfigChannel()
    {
        // Both conditions must hold, so is_config_channel of 1 with a config_channel of 0 gives
        // false.
        return is_config_channel == 1 && config_channel > 0;
    }

    public String getGamematrixId(){
        // Each call writes the chosen id to the info log.
        String result = slice_gamematrix_id.isEmpty() ? gamematrix_id : slice_gamematrix_id;
        GULog.i("GmMcPlaySceneInfo", "getGamematrixId return= " + result);
        return result;
    }


    @Override
    public String toString() {
        // Leaves out the announce fields and slice_gamematrix_id.
        return "GmMcPlaySceneInfo{" +
                " auto_login_type='" + auto_login_type + '\'' +
                ", config_channel='" + config_channel + '\'' +
                ", game_status='" + game_status + '\'' +
                ", gamematrix_id='" + gamematrix_id + '\'' +
                ", scene_id='" + scene_id + '\'' +
                ", is_config_channel='" + is_config_channel + '\'' +
                '}';
    }
}
