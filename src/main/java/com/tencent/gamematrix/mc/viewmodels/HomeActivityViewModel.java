/*
 * Home-screen view model bound to IHomeActivityView through GmMcViewModel. Its private fields hold
 * launch parameters, game, scene, menu, banner, allocated device, user and app version data, plus
 * the cloud-game allocation manager, auth helper and download controller.
 */
package com.tencent.gamematrix.mc.viewmodels;

import com.tencent.gamematrix.gmcg.api.model.GmCgDeviceInfo;
import com.tencent.gamematrix.gubase.login.GUBizAuthHelper;
import com.tencent.gamematrix.mc.app.cloudgame.McCloudGameAllocationManager;
import com.tencent.gamematrix.mc.app.download.DownloadController;
import com.tencent.gamematrix.mc.app.gmcg.GmMcCgPlayLaunchParam;
import com.tencent.gamematrix.mc.app.model.GmMcMenuInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcAppVersionInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcBannerInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcGameInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcPlaySceneInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcUserInfo;
import com.tencent.gamematrix.mc.app.ui.base.GmMcViewModel;

public class HomeActivityViewModel extends GmMcViewModel<IHomeActivityView> {

    private GmMcCgPlayLaunchParam mPlayLaunchParam;
    private GmMcGameInfo mGameInfo;
    private GmMcPlaySceneInfo mPlaySceneInfo;
    private GmMcMenuInfo mGmMcMenuInfo;
    private GmMcBannerInfo mGmBannerInfo;
    /**
     * Holds the device record separately from mCloudGameAllocationManager, which is the object
     * that performs allocation.
     */
    private GmCgDeviceInfo mAllocatedDeviceInfo;
    private McCloudGameAllocationManager mCloudGameAllocationManager;
    private GUBizAuthHelper mGmCgBizAuthHelper;
    private GmMcUserInfo mUserInfo;
    private GmMcAppVersionInfo mAppVersionInfo;
    private DownloadController mDownloadController;



}
