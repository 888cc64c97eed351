/*
 * Single callback through which a home-screen fragment view is handed a banner to display.
 */
package com.tencent.gamematrix.mc.app.home;

import com.tencent.gamematrix.mc.app.network.service.resp.GmMcNewBannerInfo;

/**
 * 主界面 Fragment 共用界面交互接口
 */
public interface  IHomeBaseFragmentView {
    void startShowBanner(GmMcNewBannerInfo gmMcbanner);
}
