/*
 * Groups four pieces of init data as public fields: guest auth, VIP info, mall config and download
 * info. Its toString prints each of them for logging.
 */
package com.tencent.gamematrix.mc.app.model;

import com.tencent.gamematrix.mc.app.data.bean.DownloadGameBean;
import com.tencent.gamematrix.mc.app.data.bean.GameMallBean;
import com.tencent.gamematrix.mc.app.data.bean.GuestOauthBean;
import com.tencent.gamematrix.mc.app.data.bean.VipInfoBean;

public class GmMcInitData {
    public GuestOauthBean guest_oauth;
    public VipInfoBean vip_info;
    public GameMallBean shop_conf;
    public DownloadGameBean download;

    @Override
    public String toString() {
        return "GmMcInitData{" +
                "guest_oauth=" + guest_oauth +
                ", vip_info=" + vip_info +
                ", shop_conf=" + shop_conf +
                ", download=" + download +
                '}';
    }

}
