/*
 * Callbacks that GmMcClosureViewModel uses to drive the end-of-play screen, implemented by
 * GmMcClosureFragment.
 */
package com.tencent.gamematrix.mc.app.closure;

import com.tencent.gamematrix.mc.app.data.GmMcUserAllInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcNewBannerInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcPlaySceneInfo;

interface IMcClosureView {
    void showGamePlaySceneInfo(GmMcPlaySceneInfo playSceneInfo);

    void showQuit();

    void showPlayAgain(int timeLeft);

    void showToastMessage(String msg);

    void startShowBanner(GmMcNewBannerInfo bannerInfo);

    void checkButtonToast();

    void realShowQuit(GmMcUserAllInfo info);
}
