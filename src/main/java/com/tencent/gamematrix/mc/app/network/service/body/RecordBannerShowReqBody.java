/*
 * Request that records a banner display: app, channel, banner id, position type and scene id.
 */
package com.tencent.gamematrix.mc.app.network.service.body;

public class RecordBannerShowReqBody {

    public String  app_id;            // 游戏id
    public int  ichannel;             // 分包渠道号
    public int    banner_id;     // banner接口获取到的banner_id
    public int    position_type;  // 跳转的位置类型
    public int  scene_id;  // 游戏场景id
}
