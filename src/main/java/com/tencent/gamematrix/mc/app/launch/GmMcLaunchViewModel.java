/*
 * Drives the launch screen of a cloud game session. It keeps the scene, game and app info handed
 * in by the fragment, then fetches banner configuration to choose between a start-page banner and
 * the launch page, caching background and share images on disk by URL. Launching runs through
 * realStartInitGmCgSdk, which looks up VIP status, then initGmCgSdk, which either shows
 * maintenance or creates or reuses the shared allocation manager and registers
 * mcCgAllocationListener. That listener turns queueing, cold-start and device-ready updates into
 * view calls, the payment login in startGetLoginInfo and the connect step. stop and onCleared
 * release the manager, and the async callbacks all read the same mutable fields.
 */
package com.tencent.gamematrix.mc.app.launch;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.tencent.gamematrix.gmcg.api.model.GmCgAllocateDeviceInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgColdStartDeviceInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgDeviceInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgPlayQueueInfo;
import com.tencent.gamematrix.gmcg.base.delaycount.GmCgDelayCounter;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.login.GUBizAuthResult;
import com.tencent.gamematrix.gubase.monitor.GUMonitorReporter;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.gubase.util.util.TimeUtil;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.auth.GmMcAccountProvider;
import com.tencent.gamematrix.mc.app.auth.account.AccountPlatform;
import com.tencent.gamematrix.mc.app.cloudgame.McCloudGameAllocationManager;
import com.tencent.gamematrix.mc.app.error.GmMcErrorMsg;
import com.tencent.gamematrix.mc.app.gmcg.GmMcCgPlayLaunchParam;
import com.tencent.gamematrix.mc.app.midas.MidasParamHolder;
import com.tencent.gamematrix.mc.app.midas.MidasParamInfo;
import com.tencent.gamematrix.mc.app.model.GmMcCoreData;
import com.tencent.gamematrix.mc.app.model.GmMcImageBannerHolder;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.monitor.GmMcMonitorDataReport;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcGameInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcGetLoginInfoResult;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcNewBannerInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcPlaySceneInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcVipInfoResp;
import com.tencent.gamematrix.mc.app.qqenv.CloudGameWaitingQueueInfo;
import com.tencent.gamematrix.mc.app.qqenv.QqVirtualCommunicationTools;
import com.tencent.gamematrix.mc.app.state.GmMcAppState;
import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;
import com.tencent.gamematrix.mc.app.ui.base.GmMcFragment;
import com.tencent.shadow.core.runtime.ShadowActivity;
import com.tencent.gamematrix.mc.app.ui.base.GmMcViewModel;
import com.tencent.gamematrix.mc.app.ui.image.GmMcImageLoader;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;

/**
 * Per-launch state lives in the fields below and is read from async callbacks. The device-ready
 * branch of the listener reads mMcPlaySceneInfo without a null check, so scene info has to be set
 * through updateGameInfo or getBannerInfo before allocation reports a device.
 */
public class GmMcLaunchViewModel extends GmMcViewModel<ILaunchFragmentView> {

    private final static String TAG = "GmMcLaunchViewModel";


    /**
     * 游戏播放数据（包括各种 id 参数）
     */
    public GmMcPlaySceneInfo mMcPlaySceneInfo;
    /**
     * Result of the last successful banner fetch. It is null until then, or when the server
     * returns null, and each reader goes through the isNotNull helpers first.
     */
    public GmMcNewBannerInfo mGmBannerInfo;
    /**
     * Copied from start_page_position on a successful fetch. A null result leaves the previous
     * value in place.
     */
    public GmMcNewBannerInfo.PageConfig mBannerPageConfig;
    /**
     * Queue info from the latest state-1 allocation update. startShowWaitingQueue overwrites its
     * pIdentityProfType from the current VIP status before showing it.
     */
    private GmCgPlayQueueInfo mCurrentQueueInfo;
    /**
     * Shared instance taken from getInstance in initGmCgSdk. Null means not initialised, which
     * makes the next initGmCgSdk run initCloudGame rather than prepareToAllocateDevice. stop and
     * onCleared set it back to null.
     */
    private McCloudGameAllocationManager mCloudGameAllocationManager;
    // 云态申请到的设备信息
    private GmCgDeviceInfo mAllocatedDeviceInfo;
    /**
     * Created lazily by getPlayLaunchParam or by the device-ready branch. setBizAuthResult writes
     * into it only once it exists.
     */
    private GmMcCgPlayLaunchParam mPlayLaunchParam;
    private GmMcGameInfo mGameInfo;
    private GmMcCoreData.AppInfo mAppInfo;
    private boolean mShouldShowDouyuVideo = true;
    public boolean isNeedRefreshData = true;

    /**
     * Used by ViewModelProvider to build the launch view model. The instance from create starts
     * with null scene, game and app info, which are filled in later by updateGameInfo or
     * getBannerInfo.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final GmMcPlaySceneInfo mPlaySceneInfo;
        private final GmMcGameInfo mGameInfo;

        public Factory(GmMcPlaySceneInfo bannerInfo, GmMcGameInfo gameInfo) {
            mPlaySceneInfo = bannerInfo;
            mGameInfo = gameInfo;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // The cast is unchecked and holds only when modelClass is GmMcLaunchViewModel or one
            // of its supertypes.
            return (T) new GmMcLaunchViewModel();

        }
    }

    /**
     * Writes into the current scene info object in place. Before scene info is set the call does
     * nothing, and a later updateGameInfo that swaps in a new object discards the value.
     */
    public void setSliceGameMatrixId(String sliceGameMatrixId) {
        if (mMcPlaySceneInfo != null) {
            GULog.i(TAG, "setSliceGameMatrixId slice_gamematrix_id= " +
                    sliceGameMatrixId);
            mMcPlaySceneInfo.slice_gamematrix_id = sliceGameMatrixId;
        }
    }

    /**
     * All three arguments must be non-null, otherwise every existing field is kept. The three
     * fields are always replaced together, never one at a time.
     */
    public void updateGameInfo(GmMcPlaySceneInfo gmMcPlaySceneInfo, GmMcGameInfo gameInfo,
            GmMcCoreData.AppInfo appInfo) {
        if (gmMcPlaySceneInfo == null || gameInfo == null || appInfo == null) {
            GULog.w(TAG, "updateGameInfo do not update info, param is null!");
        } else {
            GULog.i(TAG, "updateGameInfo playSceneInfo is: " + gmMcPlaySceneInfo +
                    ", gameInfo is: " + gameInfo + ", appInfo is: " + appInfo);
            this.mMcPlaySceneInfo = gmMcPlaySceneInfo;
            this.mAppInfo = appInfo;
            this.mGameInfo = gameInfo;
        }
    }

    /**
     * 获取 banner 信息，用于界面的展示
     */
    public void getBannerInfo(boolean refresh, GmMcPlaySceneInfo gmMcPlaySceneInfo,
            GmMcGameInfo gameInfo, GmMcCoreData.AppInfo appInfo) {
        GULog.i(TAG, "enter getBannerInfo! playSceneInfo is: " +
                gmMcPlaySceneInfo + ", gameInfo is: " + gameInfo);
        // App state and drag view are updated before the arguments are checked, so both happen
        // even when a null argument stops the fetch and leaves the screen unchanged.
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgLaunchHandleBanner);
        getView().updateDragView();
        // 更新数据，防止加载失败的时候判断字段为空
        if (gmMcPlaySceneInfo == null || gameInfo == null || appInfo == null) {
            GULog.w(TAG, "can not get banner, param is null!");
        } else {
            this.mMcPlaySceneInfo = gmMcPlaySceneInfo;
            this.mAppInfo = appInfo;
            this.mGameInfo = gameInfo;
            // The request is keyed by scene_id and tagged with TAG, so cancel(TAG) in
            // startOnPaused can drop it while it is in flight.
            GmMcModel.get().getBannerInfo(mMcPlaySceneInfo.scene_id,
                    refresh, TAG, new GmMcModel.ModelResultListener<GmMcNewBannerInfo>() {

                        @Override
                        public void onResultSuccess(GmMcNewBannerInfo data) {
                            GULog.i(TAG, "enter get banner info success!");
                            // Progress is hidden before the banner data is processed, on success
                            // whether or not data is null.
                            getView().showLoadProgress(false);
                            mGmBannerInfo = data;
                            if (mGmBannerInfo != null) {
                                mBannerPageConfig = mGmBannerInfo.start_page_position;
                            }
                            processBanner();
                        }

                        @Override
                        public void onResultFail(GmMcErrorMsg msg) {
                            GULog.i(TAG, "enter get banner info failed!");
                            // On failure the launch page is shown directly, which skips the banner
                            // decision and all background and share image caching.
                            showLaunchPage();
                            getView().checkButtonToast();
                        }
                    });
        }
    }

    /**
     * Decides between banner and launch page from mGmBannerInfo. Background images are checked
     * first so they get cached on both paths. Example: start page enable 1 with user level 0 calls
     * startShowBanner, while enable 0 shows the launch page and then checkButtonToast.
     */
    private void processBanner() {
        boolean isNeedShowBanner = isNeedShowBanner();
        GULog.i(TAG, "processBanner, is need show Banner: " + isNeedShowBanner);
        // 到这里判断是否需要显示背景，比如：闭屏、启动页等背景
        checkBackgroundConfig();

        //需要加载Banner
        if (isNeedShowBanner) {
            // 启动页配置开，显示启动页。
            getView().startShowBanner(mGmBannerInfo);
        } else {
            // 显示launch界面
            showLaunchPage();
            getView().checkButtonToast();
        }
    }

    /**
     * Needs both a view and queue info from a state-1 update, otherwise it falls back to the
     * launch page. The VIP lookup only changes pIdentityProfType: is_vip 1 gives 1, any other
     * value gives 0, and a missing guest_oauth or a failed request keeps the existing value.
     */
    public void startShowWaitingQueue() {
        if (getView() != null && mCurrentQueueInfo != null) {
            GmMcModel.get().getUserVipInfo(new GmMcModel.ModelResultListener<GmMcVipInfoResp>() {
                @Override
                public void onResultSuccess(GmMcVipInfoResp data) {
                    if (data != null && data.guest_oauth != null) {
                        if (data.guest_oauth.is_vip == 1) {
                            mCurrentQueueInfo.pIdentityProfType = 1;
                        } else {
                            mCurrentQueueInfo.pIdentityProfType = 0;
                        }
                    }
                    // The operate-queue flag and the news text both come from mGameInfo. With no
                    // game info the flag is false and the text is empty.
                    getView().showInWaitingQueue(mCurrentQueueInfo, isShowOperateQueue(),
                            getWaitingQueueText(mGameInfo));
                }

                @Override
                public void onResultFail(GmMcErrorMsg msg) {
                    getView().showInWaitingQueue(mCurrentQueueInfo, isShowOperateQueue(),
                            getWaitingQueueText(mGameInfo));
                }
            });
        } else {
            showLaunchPage();
        }
    }

    /**
     * 尝试登录 mds 支付
     */
    private void startGetLoginInfo(GmCgDeviceInfo gmCgDeviceInfo) {
        // Logs the payment library in with credentials for the allocated device, then hands the
        // device to the view to connect. Every path that reaches the payment login ends in
        // showGotDeviceToConnect, and a failed login-info request still reaches the connect step.
        GULog.i(TAG, "startGetLoginInfo login Type: " + GmMcHelper.getLoginType());
        final MidasParamInfo midasParamInfo = new MidasParamInfo();
        // Used as the payment game id. It is computed before the device check, with a fixed string
        // when no scene info is set.
        String gameId = mMcPlaySceneInfo == null ? "gamematrix_id" : mMcPlaySceneInfo.gamematrix_id;
        // A null device returns without any view call, so no connect step follows.
        if (gmCgDeviceInfo == null) {
            GULog.i(TAG, "startGetLoginInfo device info is null");
            return;
        }
        // A zero login type asks the view to log in again and stops here. This happens only when a
        // view is attached.
        if (GmMcHelper.getLoginType() == 0) {
            if (getView() != null) {
                GULog.w(TAG, "getLoginType is 0!!!");
                getView().reLogin();
                return;
            }
        }
        // Device accounts take open id and key from the local account provider, with no network
        // request.
        if (GmMcHelper.getLoginType() == AccountPlatform.DEVICE.ordinal()) {
            midasParamInfo.pOpenId = GmMcAccountProvider.get().getAccountInfo().pUserId;
            midasParamInfo.pOpenKey = GmMcAccountProvider.get().getAccountInfo().pUserToken;
            MidasParamHolder.login(midasParamInfo, gameId, gmCgDeviceInfo.getDeviceID());

            if (getView() != null) {
                getView().showGotDeviceToConnect(mMcPlaySceneInfo.auto_login_type, gmCgDeviceInfo);
            }
        } else {
            // Other platforms fetch login info from the server before the payment login.
            GmMcModel.get().postGetLoginInfo(new GmMcModel.ModelResultListener<GmMcGetLoginInfoResult>() {

                @Override
                public void onResultSuccess(GmMcGetLoginInfoResult data) {
                    int loginType = GmMcHelper.getLoginType();
                    midasParamInfo.pOpenId = data.openId;
                    // QQ logins use pay_token as the open key, and every other platform uses
                    // access_token.
                    midasParamInfo.pOpenKey = loginType == AccountPlatform.QQ.ordinal() ? data.pay_token : data.access_token;
                    midasParamInfo.pPf = data.pf;
                    midasParamInfo.pPfKey = data.pf_key;

                    MidasParamHolder.login(midasParamInfo, gameId, gmCgDeviceInfo.getDeviceID());
                    if (getView() != null) {
                        getView().showGotDeviceToConnect(mMcPlaySceneInfo.auto_login_type, gmCgDeviceInfo);
                    }
                }

                @Override
                public void onResultFail(GmMcErrorMsg msg) {
                    // On failure the payment login is skipped, but the device is still handed to
                    // the view to connect.
                    if (getView() != null) {
                        getView().showGotDeviceToConnect(mMcPlaySceneInfo.auto_login_type, gmCgDeviceInfo);
                    }
                }
            });
        }
    }

    private String getWaitingQueueText(GmMcGameInfo gameInfo) {
        if (gameInfo != null) {
            return gameInfo.wait_queue_news_text;
        }
        return "";
    }

    /**
     * Reads the device from the manager rather than from a cached field. Returns null before
     * initialisation or after stop.
     */
    public GmCgDeviceInfo getAllocatedDeviceInfo() {
        if (mCloudGameAllocationManager != null) {
            return mCloudGameAllocationManager.getDeviceInfo();
        }
        return null;
    }

    /**
     * Refreshes two fields on every call so they match the current scene info and manager, and
     * leaves any other field, such as pChannelAuthResult, untouched. Launch type is 0 without
     * scene info, and the login flag is false without a manager.
     */
    public GmMcCgPlayLaunchParam getPlayLaunchParam() {
        if (mPlayLaunchParam == null) {
            mPlayLaunchParam = new GmMcCgPlayLaunchParam();
        }

        mPlayLaunchParam.pPlayLaunchType = mMcPlaySceneInfo != null
                ? mMcPlaySceneInfo.auto_login_type : 0;

        mPlayLaunchParam.pV2UseCloudGameLogin = useCloudGameLogin();
        return mPlayLaunchParam;
    }

    /**
     * 显示启动界面
     */
    public void showLaunchPage() {
        GULog.i(TAG, "showLaunchPage");
        if (getView() != null) {
            getView().showLaunchPage();
        }
    }

    /**
     * With cached extra data present, the launch page is shown without a VIP lookup or device
     * allocation. Otherwise the full path runs.
     */
    public void startInitGmCgSdk() {
        if (GmMcModel.get().getCachedExtraDataInfo() != null) {
            GULog.i(TAG, "startInitGmCgSdk showLaunchPage");
            getView().showLaunchPage();
        } else {
            realStartInitGmCgSdk();
        }
    }

    public void realStartInitGmCgSdk() {
        // For user level 1 the model's start-page status is set before the VIP request.
        if (getUserLevel() == 1) {
            GmMcModel.get().setStartPageStatus();
        }
        GULog.i(TAG, "startGetVipInfo");
        // Maps the VIP result to identityProfType: is_vip 1 gives 1, while any other value,
        // missing data or a failed request gives 0. Allocation goes ahead in every case.
        GmMcModel.get()
                .getUserVipInfo(new GmMcModel.ModelResultListener<GmMcVipInfoResp>() {
                    @Override
                    public void onResultSuccess(GmMcVipInfoResp data) {
                        if (data != null && data.guest_oauth != null) {
                            if (data.guest_oauth.is_vip == 1) {
                                //vip
                                initGmCgSdk(1);
                            } else {
                                initGmCgSdk(0);
                            }
                        } else {
                            initGmCgSdk(0);
                        }
                    }

                    @Override
                    public void onResultFail(GmMcErrorMsg msg) {
                        initGmCgSdk(0);
                    }
                });
    }

    private void initGmCgSdk(int identityProfType) {
        GULog.i(TAG, "enter into init GmCg sdk process, identityProfType: " + identityProfType);

        // A game_status of 4 shows the maintenance state and skips both the delay counter and
        // device allocation.
        if (mMcPlaySceneInfo != null && mMcPlaySceneInfo.game_status == 4) {
            GULog.i(TAG, "enter maintenance state");
            getView().enterMaintenanceState();
        } else {
            // The delay counter is reset and started here, so its timings cover the allocation
            // that follows.
            startDelayCounter();
            // 如果之前没有初始化，那么就初始化申请，否则就直接重新申请设备
            if (mCloudGameAllocationManager == null) {
                // Posting to the main looper runs the progress UI call on the main thread,
                // whichever thread delivered the VIP result.
                new Handler(Looper.getMainLooper()).post(() -> {
                    getView().showLoadProgress(true);
                });
                // Identity type and listener are set before initCloudGame so the first allocation
                // updates carry the right type and reach this view model.
                mCloudGameAllocationManager = McCloudGameAllocationManager.getInstance();
                mCloudGameAllocationManager.setIdentityProfType(identityProfType);
                mCloudGameAllocationManager.addAllocationListener(TAG, mcCgAllocationListener);
                // When any info is missing, the view gets a chance to push it through
                // updateGameInfo. initCloudGame then reads whatever the fields hold.
                if (mMcPlaySceneInfo == null || mGameInfo == null || mAppInfo == null) {
                    if (getView() != null) {
                        getView().updateGameInfo();
                    }
                }
                // Requires the view to be a GmMcFragment whose activity is a ShadowActivity.
                // Passes null when no view is attached.
                mCloudGameAllocationManager.initCloudGame(mMcPlaySceneInfo, mGameInfo,
                        getView() != null ? (ShadowActivity) ((GmMcFragment) getView()).getActivity() : null, mAppInfo);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> {
                    getView().showLoadProgress(true);
                });
                // 将 identityProfType 传递到 sdk 内部
                mCloudGameAllocationManager.setIdentityProfType(identityProfType);
                mCloudGameAllocationManager.addAllocationListener(TAG, mcCgAllocationListener);
                // With an existing manager, initCloudGame is skipped and only a new device
                // allocation is requested.
                mCloudGameAllocationManager.prepareToAllocateDevice();
            }
            // Runs after allocation has started. Example: a balance of 45 without VIP calls
            // onNoPlayTime and stops the manager but keeps the reference, so a later initGmCgSdk
            // takes the prepareToAllocateDevice path. A balance of 60 passes.
            if ((GmMcModel.get().getBalanceTime() < 60) && !GmMcModel.get().isOpenVip()) {
                GULog.w(TAG, "no time to play!");
                getView().onNoPlayTime();
                if (mCloudGameAllocationManager != null) {
                    mCloudGameAllocationManager.stop();
                }
            }
        }
    }

    private void startDelayCounter() {
        GmCgDelayCounter.getInstance().enableDetect();
        // The reporter forwards each main-process, WebRTC and checkpoint timing to
        // GUMonitorReporter unchanged.
        GmCgDelayCounter.getInstance().setReporter(new GmCgDelayCounter.Reporter() {
            @Override
            public void reportMainProcess(long businessCost, long allocateCost,
                    long linkPrepareCost, long webrtcLinkCost, String gameId,
                    String deviceId, String websocketUrl, String city,
                    String cluster, String carrier, String cgSdkVersion) {
                GUMonitorReporter.reportStartUpMainProcessDelay(businessCost,
                        allocateCost, linkPrepareCost, webrtcLinkCost,
                        gameId, deviceId, websocketUrl, city,
                        cluster, carrier, cgSdkVersion);
            }

            @Override
            public void reportWebrtcProcess(long prepareGateCost, long linkGateCost,
                    long iceCost, long linkWebrtcCost, long decodeRenderCost,
                    String gameId, String deviceId, String websocketUrl, String city,
                    String cluster, String carrier, String cgSdkVersion) {
                GUMonitorReporter.reportStartUpWebrtcProcessDelay(prepareGateCost,
                        linkGateCost, iceCost,
                        linkWebrtcCost, decodeRenderCost,
                        gameId, deviceId, websocketUrl, city,
                        cluster, carrier, cgSdkVersion);
            }

            @Override
            public void reportCheckpoint(String checkPoint, String gameId,
                    String deviceId, String websocketUrl, String city,
                    String cluster, String carrier, String cgSdkVersion) {
                GUMonitorReporter.reportStartUpCheckPoint(checkPoint,
                        gameId, deviceId, websocketUrl, city,
                        cluster, carrier, cgSdkVersion);
            }
        });
        GmCgDelayCounter.getInstance().reset();
        GmCgDelayCounter.getInstance()
                .recordAllocateProcessStart(mGameInfo != null ? mGameInfo.game_id : "");
    }

    /**
     * The three checks are independent; each one returns early only from its own method.
     */
    private void checkBackgroundConfig() {
        // 1. 启动页背景
        checkLaunchBackgroundConfig();
        // 2. 闭屏页背景
        checkClosureBackgroundConfig();
        // 3. 分享图片
        checkShareConfig();
    }

    /**
     * The key-value store holds a JSON holder under a fixed key. When the holder has this URL
     * cached nothing is done. Otherwise the image goes to a newly generated path, and the record
     * is overwritten only after a successful download, so a failed download keeps the previous
     * record. A null holder counts as not cached.
     */
    private void checkLaunchBackgroundConfig() {
        // 启动页背景
        if (isNotNullStartPage() && StringUtil.notEmpty(mGmBannerInfo.start_page_position.bg_image)) {
            String bgImageUrl = mGmBannerInfo.start_page_position.bg_image;
            GmMcImageBannerHolder holder = new Gson().fromJson(
                    GmMcIOApi.getKVasString(".gmmc.key.launch.background.image", ""),
                    GmMcImageBannerHolder.class
            );
            // 已缓存
            if (holder != null && holder.hasCached(bgImageUrl)) {
                return;
            }
            // 未缓存
            String filePath = GmMcHelper.generatePicFileName("bg_launch");
            GmMcImageLoader.downloadImageToPath(LibraryHelper.getAppContext(), bgImageUrl, filePath,
                    (success, width, height) -> {
                        if (success) {
                            GmMcImageBannerHolder newHolder = new GmMcImageBannerHolder(bgImageUrl, filePath);
                            GmMcIOApi.putKVasString(".gmmc.key.launch.background.image", new Gson().toJson(newHolder));
                        }
                    });
        }
    }

    /**
     * Same caching pattern as the launch background, for end_page_position, with its own key and
     * file-name prefix.
     */
    private void checkClosureBackgroundConfig() {
        // 闭屏页背景
        if (isNotNullEndPage() && StringUtil.notEmpty(mGmBannerInfo.end_page_position.bg_image)) {
            String bgImageUrl = mGmBannerInfo.end_page_position.bg_image;
            GmMcImageBannerHolder holder = new Gson().fromJson(
                    GmMcIOApi.getKVasString(".gmmc.key.closure.background.image", ""),
                    GmMcImageBannerHolder.class
            );
            // 已缓存
            if (holder != null && holder.hasCached(bgImageUrl)) {
                return;
            }

            // 未缓存
            String filePath = GmMcHelper.generatePicFileName("bg_closure");
            GmMcImageLoader.downloadImageToPath(LibraryHelper.getAppContext(), bgImageUrl, filePath,
                    (success, width, height) -> {
                        if (success) {
                            GmMcImageBannerHolder newHolder = new GmMcImageBannerHolder(bgImageUrl, filePath);
                            GmMcIOApi.putKVasString(".gmmc.key.closure.background.image", new Gson().toJson(newHolder));
                        }
                    });
        }
    }

    /**
     * Also publishes the local path to the model: the cached path on a hit, the new path only
     * after a successful download. Until then the model's share picture stays as it was.
     */
    private void checkShareConfig() {
        // 分享图片
        if (isNotNullShare() && StringUtil.notEmpty(mGmBannerInfo.share_image)) {
            String shareImageUrl = mGmBannerInfo.share_image;
            GmMcImageBannerHolder holder = new Gson().fromJson(
                    GmMcIOApi.getKVasString(".gmmc.key.share.image", ""),
                    GmMcImageBannerHolder.class
            );
            // 已缓存
            if (holder != null && holder.hasCached(shareImageUrl)) {
                GmMcModel.get().setSharePicUrl(holder.pPath);
                return;
            }
            // 未缓存
            String filePath = GmMcHelper.generatePicFileName("share");
            GmMcImageLoader.downloadImageToPath(LibraryHelper.getAppContext(), shareImageUrl, filePath,
                    ((success, width, height) -> {
                        if (success) {
                            GmMcImageBannerHolder newHolder = new GmMcImageBannerHolder(shareImageUrl, filePath);
                            GmMcIOApi.putKVasString(".gmmc.key.share.image", new Gson().toJson(newHolder));
                            GmMcModel.get().setSharePicUrl(filePath);
                        }
                    }));
        }
    }

    /**
     * Example: start page present, user level 0 and enable 1 gives true. User level 1 or enable 0
     * gives false, and so does a null banner or start page.
     */
    public boolean isNeedShowBanner() {
        return isNotNullStartPage() &&
                getUserLevel() == 0 && mGmBannerInfo.start_page_position.enable == 1;
    }

    private boolean isNotNullStartPage() {
        return mGmBannerInfo != null && mGmBannerInfo.start_page_position != null;
    }

    private boolean isNotNullEndPage() {
        return mGmBannerInfo != null && mGmBannerInfo.end_page_position != null;
    }

    private boolean isNotNullShare() {
        // Checks only for null. Emptiness is checked by checkShareConfig.
        return mGmBannerInfo != null && mGmBannerInfo.share_image != null;
    }

    /**
     * False before initialisation and after stop.
     */
    public boolean useCloudGameLogin() {
        if (mCloudGameAllocationManager != null) {
            return mCloudGameAllocationManager.useV2CloudGameLogin();
        }

        return false;
    }

    /**
     * The operate queue is shown only when wait_queue_news_enable is exactly 1.
     */
    private boolean isShowOperateQueue() {
        return mGameInfo != null && mGameInfo.wait_queue_news_enable == 1;
    }

    public void cancelQueue() {
        if (mCloudGameAllocationManager != null) {
            mCloudGameAllocationManager.cancelQueue();
        }
    }

    /**
     * Hides the launch page, then reruns the VIP lookup so identityProfType matches the current
     * status. With the manager still held, initGmCgSdk requests a device through
     * prepareToAllocateDevice.
     */
    public void reQueue() {
        GULog.i(TAG, "reQueue");
        if (getView() != null) {
            // 重新进入排队中，先隐藏 launch 页面
            getView().hideLaunchPage();
        }
        // 重新排队需要重新获取 vip 信息
        realStartInitGmCgSdk();
    }

    /**
     * Drops only model requests tagged with TAG, such as the banner fetch. Device allocation keeps
     * running.
     */
    public void startOnPaused() {
        // 进入后台，取消当前异步操作
        GmMcModel.get().cancel(TAG);
    }

    /**
     * Stops and drops the manager, so the next initGmCgSdk runs a full initCloudGame.
     */
    public void stop() {
        GULog.i(TAG, "start stop");
        if (mCloudGameAllocationManager != null) {
            mCloudGameAllocationManager.stop();
            mCloudGameAllocationManager = null;
        }
    }

    public void freeMyDevice() {
        if (mCloudGameAllocationManager != null) {
            // Releases the device but keeps the manager reference.
            mCloudGameAllocationManager.freeMyDevice();
        }
    }

    /**
     * The result is kept on the launch param for the play step. When no param exists yet, the fail
     * text is shown to the user.
     */
    public void setBizAuthResult(GUBizAuthResult result, String fail) {
        // 个性化认证结果
        if (mPlayLaunchParam != null) {
            mPlayLaunchParam.pChannelAuthResult = result;
        } else {
            //非常规情况，提示游戏认证失败
            getView().showLoadResultMsg(fail);
        }
    }

    @Override
    protected void onCleared() {
        GULog.i(TAG, "onCleared");
        super.onCleared();
        // The listener is removed before the reference is dropped, so the shared manager stops
        // calling into this cleared view model.
        if (mCloudGameAllocationManager != null) {
            mCloudGameAllocationManager.removeAllocationListener(mcCgAllocationListener);
            mcCgAllocationListener = null;
            mCloudGameAllocationManager = null;
        }
        stop();
    }

    private int getUserLevel() {
        return GmMcModel.get().getUserLevel();
    }

    /**
     * Receives updates from the shared manager. State 1 is queueing, 2 is cold start and 3 is a
     * ready device; any other state only hides progress and reports timing.
     */
    private McCloudGameAllocationManager.McCgAllocationListener mcCgAllocationListener = new McCloudGameAllocationManager.McCgAllocationListener() {
        @Override
        public void onAllocationUpdate(int deviceState, boolean initRequestSuccess,
                GmCgAllocateDeviceInfo allocateDeviceInfo) {
            if (getView() != null) {
                // Progress is hidden on the main thread on every update, whatever the state.
                LibraryHelper.runOnMainThread(() -> {
                    getView().showLoadProgress(false);
                });
            }
            GULog.i(TAG, "onAllocationUpdate, state: " + deviceState);

            // The launch-to-allocation time is reported only when the measurement is positive.
            long allocateProcessTime = TimeUtil.getTimeCalculate("perf.launch.allocate.time");
            if (allocateProcessTime > 0) {
                GmMcMonitorDataReport.getInstance().GUMonitorReportPerf("perf.launch.allocate.time",
                        allocateProcessTime, 0L);
                GULog.i(TAG, "start report PERF_FROM_LAUNCH_TO_ALLOCATE_TIME: " + allocateProcessTime);
            }

            switch (deviceState) {
                case 1: {
                    // 进入排队中
                    mCurrentQueueInfo = allocateDeviceInfo.mCgPlayQueueInfo;
                    startShowWaitingQueue();

                    // 如果是 QQ 虚拟环境，获取排队信息需要立刻发送给小程序
                    if (QqVirtualCommunicationTools.INSTANCE.isQQVirtualEnv()) {
                        if (QqVirtualCommunicationTools.INSTANCE.getQueueInfoObserver() != null) {
                            CloudGameWaitingQueueInfo queueInfo =
                                    new CloudGameWaitingQueueInfo(
                                            "ALLOCATE_DEVICE_QUEUEING",
                                            new Gson().toJson(mCurrentQueueInfo));
                            QqVirtualCommunicationTools.INSTANCE.getQueueInfoObserver()
                                    .update(null, new Gson().toJson(queueInfo));
                        }
                    }
                    break;
                }
                case 3: {
                    GmCgDeviceInfo gmCgDeviceInfo = allocateDeviceInfo.mCgDeviceInfo;
                    GmMcHelper.updateAppStateWithData(GmMcAppState.GmMcAppStateCgLaunchGotDevice,
                            gmCgDeviceInfo);
                    // 申请设备成功
                    GULog.i(TAG, "gmCgDeviceInfo: " + gmCgDeviceInfo + ", need mds play: " +
                            ConfigBuild.ENABLE_MIDAS_SDK_PAY);

                    // The launch param is refreshed before the payment login or connect step, so
                    // it carries the current launch type and login mode.
                    if (mPlayLaunchParam == null) {
                        mPlayLaunchParam = new GmMcCgPlayLaunchParam();
                    }

                    mPlayLaunchParam.pPlayLaunchType = mMcPlaySceneInfo.auto_login_type;
                    mPlayLaunchParam.pV2UseCloudGameLogin = useCloudGameLogin();

                    // 游戏 id 作为 mds 支付 id
                    if (ConfigBuild.ENABLE_MIDAS_SDK_PAY) {
                        startGetLoginInfo(gmCgDeviceInfo);
                    } else if (getView() != null) {
                        getView().showGotDeviceToConnect(mMcPlaySceneInfo.auto_login_type, gmCgDeviceInfo);
                    }

                    // 如果是 QQ 虚拟环境，设备就绪信息需要立刻发送给小程序
                    if (QqVirtualCommunicationTools.INSTANCE.isQQVirtualEnv()) {
                        if (QqVirtualCommunicationTools.INSTANCE.getQueueInfoObserver() != null) {
                            // The ready event carries an empty payload; only the event name
                            // matters to the observer.
                            CloudGameWaitingQueueInfo queueInfo =
                                    new CloudGameWaitingQueueInfo(
                                            "ALLOCATE_DEVICE_READY",
                                            "");
                            QqVirtualCommunicationTools.INSTANCE.getQueueInfoObserver()
                                    .update(null, new Gson().toJson(queueInfo));
                        }
                    }
                    break;
                }
                case 2:
                    // 冷启动中
                    GmCgColdStartDeviceInfo coldStartDeviceInfo = allocateDeviceInfo.mCgColdStartDeviceInfo;
                    if (getView() != null) {
                        // The start percentage is cast to int and shown with the cold-start
                        // waiting message.
                        getView().showColdLoadProgress(true, (int) coldStartDeviceInfo.startPercent,
                                "首次启动耗时久，请耐心等待 ");
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onAllocationFailed(GmMcErrorMsg msg) {
            // Progress is hidden on the main thread. A null message shows no error, so the screen
            // stays as it was.
            LibraryHelper.runOnMainThread(() -> {
                if (getView() != null) {
                    getView().showLoadProgress(false);
                }
            });
            if (msg != null) {
                GULog.w(TAG, "onAllocationFailed msg: " + msg.mErrorMsg +
                        ", code: " + msg.mErrorCode);
                // 显示错误信息
                if (getView() != null) {
                    getView().onLaunchFail(msg.mErrorCode, msg.mErrorMsg);
                }
            }
        }
    };
}
