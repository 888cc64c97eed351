/*
 * Response pairing the guest authorization bean with VIP info, the same two beans GmMcSideHomeInfo
 * carries as guest_oauth and vip_info.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

import com.tencent.gamematrix.mc.app.data.bean.GuestOauthBean;
import com.tencent.gamematrix.mc.app.data.bean.VipInfoBean;

public class GmMcVipInfoResp {

    public GuestOauthBean guest_oauth;
    public VipInfoBean vip_info;

    @Override
    public String toString() {
        return "GmMcVipInfoResp{" +
                "guest_oauth=" + guest_oauth +
                ", vip_info=" + vip_info +
                '}';
    }
}
