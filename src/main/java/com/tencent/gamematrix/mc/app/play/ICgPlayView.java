/*
 * Describes what the cloud-game play screen offers to the code that drives it. It extends the home
 * fragment view with getters for game, scene, download, activity and auth data. It adds calls for
 * loading progress, orientation, stream quality and network status. Other calls show dialogs,
 * toasts, banners, web pages and the exit countdown.
 */
package com.tencent.gamematrix.mc.app.play;

import android.widget.FrameLayout;

import com.tencent.gamematrix.gmcg.api.model.GmCgGameStreamQualityCfg;
import com.tencent.gamematrix.gubase.login.GUBizAuthHelper;
import com.tencent.gamematrix.mc.app.data.bean.DownloadGameBean;
import com.tencent.gamematrix.mc.app.error.GmMcErrorMsg;
import com.tencent.gamematrix.mc.app.home.IHomeBaseFragmentView;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcGameInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcPlaySceneInfo;
import com.tencent.shadow.core.runtime.ShadowActivity;

/**
 * Package-private, so only types in the same package can implement or refer to it.
 */
interface ICgPlayView extends IHomeBaseFragmentView {
    void antiAddictionLogout();

    void changeOrientation(int orientation);

    void gameConnectSuccess();

    GUBizAuthHelper getBizAuthHelper();

    DownloadGameBean getDownloadInfo();

    GmMcGameInfo getGameInfo();

    /**
     * Returns the host activity as the Shadow runtime's ShadowActivity type, not as a plain
     * Android Activity.
     */
    ShadowActivity getOwnerActivity();

    GmMcPlaySceneInfo getPlaySceneInfo();

    FrameLayout getPlayViewContainer();

    void goLaunchPage();

    void hideBackGroundImage();

    boolean isDowningDialogShowing();

    boolean isNeedOrientation(int orientation);

    boolean isPaused();

    void onNoPlayTime();

    void onPlayError(GmMcErrorMsg gmMcErrorMsg);

    void onQueryError(String errorMsg);

    void showBlockDialog();

    void showDownloadBanner();

    void showFloatBall(boolean shouldShow);

    void showGameText(String text, String textClick);

    void showGameTextDelay(int delaySec, String text, String textClick);

    void showGetNewDeviceDialog();

    /**
     * Unlike updateLoadProgress, this one also takes a show flag along with the rate and the text.
     */
    void showLoadProgress(boolean show, int rate, String text);

    /**
     * Takes a default stream-quality config together with the flag that shows or hides the
     * adjustment.
     */
    void showManualPlayPerfStreamQualityAdjust(boolean show, GmCgGameStreamQualityCfg defaultCfg);

    void showMessage(String str);

    void showMidasPayNoticeDialog();

    void showNetworkSignal(int netType, int countryType, long ping);

    void showRemoteStreamFailed();

    void showRetainTime(int now);

    void showTimeNotEnoughToast(long needMinute);

    void showTimeToast(int newMinute, String content, int type);

    void showVipStatusDialog();

    /**
     * Takes the title, description, two URLs and an extra JSON string, all passed as plain
     * strings.
     */
    void showWXMiniProgressShareDialog(String title, String description, String linkUrl, String url, String extraJson);

    void showWebpage(String url);

    void startExitGameCountdown(boolean isSwapStartup);

    void updateDragView();

    void updateLoadProgress(int rate, String text);
}
