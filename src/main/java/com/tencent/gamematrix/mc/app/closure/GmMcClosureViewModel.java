/*
 * Holds the data behind the end-of-play screen and fetches it from the GmMcModel singleton.
 * Loading runs in order: play scene info, then banner info for its scene_id, then either
 * startShowBanner or showQuit plus checkButtonToast. A failure at either fetch falls back to
 * showQuit. Requests that carry the class tag can be cancelled together by startOnPaused.
 */
package com.tencent.gamematrix.mc.app.closure;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.data.GmMcUserAllInfo;
import com.tencent.gamematrix.mc.app.error.GmMcErrorMsg;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcNewBannerInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcPlaySceneInfo;
import com.tencent.gamematrix.mc.app.state.GmMcAppState;
import com.tencent.gamematrix.mc.app.ui.base.GmMcViewModel;

public class GmMcClosureViewModel extends GmMcViewModel<IMcClosureView> {
    private static final String TAG = "GmMcClosureViewModel";

    private GmMcNewBannerInfo mBannerInfo;
    private GmMcPlaySceneInfo mPlaySceneInfo;
    /**
     * Set from end_page_position on each banner response, and read by the fragment when it handles
     * dialog clicks.
     */
    public GmMcNewBannerInfo.PageConfig mBannerPageConfig;
    /**
     * Static, so every instance shares it; isNeedShowBanner requires it to be true.
     */
    private static boolean sLastBannerState = true;

    public void getGamePlaySceneInfo() {
        String tag = TAG;
        GULog.i(tag, "getGamePlaySceneInfo");
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgClosureGetData);
        GmMcModel.get().getGamePlaySceneInfo(true, tag, new GmMcModel.ModelResultListener<GmMcPlaySceneInfo>() {
            @Override
            public void onResultSuccess(GmMcPlaySceneInfo data) {
                GULog.i(TAG, "getGamePlaySceneInfo onResultSuccess");
                mPlaySceneInfo = data;
                // The banner lookup needs the scene id, so it starts only after this request
                // succeeds.
                getBannerInfo(mPlaySceneInfo.scene_id);
            }

            @Override
            public void onResultFail(GmMcErrorMsg error) {
                onFail();
            }
        });
    }

    public boolean isMaintenanceState() {
        // game_status 4 means maintenance; it hides the again button and blocks replay.
        return mPlaySceneInfo != null && mPlaySceneInfo.game_status == 4;
    }

    public void getBannerInfo(int sceneId) {
        final String tag = TAG;
        GULog.i(tag, "getBannerInfo sceneId: " + sceneId);
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgClosureHandleBanner);
        GmMcModel.get().getBannerInfo(sceneId, true, tag, new GmMcModel.ModelResultListener<GmMcNewBannerInfo>() {

            @Override
            public void onResultSuccess(GmMcNewBannerInfo data) {
                mBannerInfo = data;
                if (mBannerInfo != null) {
                    mBannerPageConfig = mBannerInfo.end_page_position;
                    if (mBannerPageConfig != null) {
                        GULog.i(TAG, "getBannerInfo isNeedShowBanner: " + isNeedShowBanner()
                                + ", type: " + mBannerPageConfig.dialog_type);
                    }
                }

                if (isNeedShowBanner()) {
                    getView().startShowBanner(mBannerInfo);
                } else {
                    getView().showQuit();
                    // The download toast check runs here on the no-banner path; with a banner it
                    // is left to the fragment's dialog click handling.
                    getView().checkButtonToast();
                }
            }

            @Override
            public void onResultFail(GmMcErrorMsg error) {
                onFail();
                getView().checkButtonToast();
            }
        });
    }

    public void getUserDetailInfo() {
        // This request carries no tag, so startOnPaused does not cancel it.
        GmMcModel.get().getUserInfo(true, new GmMcModel.ModelResultListener<GmMcUserAllInfo>() {
            @Override
            public void onResultSuccess(GmMcUserAllInfo data) {
                // A null result or missing base info leaves the screen unchanged; a failed request
                // passes null so the fragment shows an error toast.
                if (data != null && data.mUserBaseInfo != null && getView() != null) {
                    getView().realShowQuit(data);
                }
            }

            @Override
            public void onResultFail(GmMcErrorMsg error) {
                if (getView() != null) {
                    getView().realShowQuit(null);
                }
            }
        });
    }

    public boolean getNewsEnable() {
        return GmMcModel.get().getClosureNewsEnable() == 1;
    }

    public boolean isNeedShowBanner() {
        return mBannerInfo != null && mBannerInfo.end_page_position != null &&
                mBannerInfo.end_page_position.enable == 1 && sLastBannerState;
    }


    private void onFail() {
        getView().showQuit();
    }

    public void onPlayAgain() {
        if (isMaintenanceState()) {
            getView().showToastMessage("游戏维护中，请稍后重试");
            return;
        }
        // Play mode 2 gets 864000, so the fragment opens the launch page; any other mode gets 0
        // and the day-over message.
        int timeLeft = GmMcModel.get().getPlayMode() == 2 ? 864000 : 0;
        getView().showPlayAgain(timeLeft);
    }

    public void startOnPaused() {
        final String tag = TAG;
        GULog.i(tag, "startOnPaused");
        // Cancels every request made with this class's tag, which covers the play scene and banner
        // fetches.
        GmMcModel.get().cancel(tag);
    }
}
