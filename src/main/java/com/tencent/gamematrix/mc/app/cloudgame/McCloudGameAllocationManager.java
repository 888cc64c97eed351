/*
 * Drives the app's cloud-game device allocation from login to a granted device and fans every
 * result out to the registered listeners. initCloudGame stores the scene, game and app data and
 * logs into the SDK. A successful login may first run a logout when a persisted delete flag is
 * set, then checks the play balance, fetches the game config and looks for an existing queue entry
 * for the same game. The allocator is then started either from that queue entry or from a freshly
 * built config, and its callbacks drive queue notifications and listener updates. All state lives
 * in one singleton, so initCloudGame and setIdentityProfType must run before allocation. The
 * profile type is used both to match queue entries and to build the allocator config.
 */
package com.tencent.gamematrix.mc.app.cloudgame;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.tencent.gamematrix.gmcg.api.GmCgApiService;
import com.tencent.gamematrix.gmcg.api.GmCgAuthParamProvider;
import com.tencent.gamematrix.gmcg.api.GmCgAuthRefreshListener;
import com.tencent.gamematrix.gmcg.api.GmCgError;
import com.tencent.gamematrix.gmcg.api.GmCgPlayAllocator;
import com.tencent.gamematrix.gmcg.api.GmCgPlayAllocatorListener;
import com.tencent.gamematrix.gmcg.api.model.GmCgAllocateDeviceInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgAllocatorCfg;
import com.tencent.gamematrix.gmcg.api.model.GmCgDeviceInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgGameConfigInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgPlayQueueInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgSdkLoginCfg;
import com.tencent.gamematrix.gmcg.base.delaycount.GmCgDelayCounter;
import com.tencent.gamematrix.gmcg.sdk.GmCgSdk;
import com.tencent.gamematrix.gubase.dist.WDNotificationUtils;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.interfaces.IMainThreadOp;
import com.tencent.gamematrix.mc.app.AppFrontBackHelper;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.auth.GmMcAccountProvider;
import com.tencent.gamematrix.mc.app.data.CgMcInitSdkBizInfo;
import com.tencent.gamematrix.mc.app.error.GmMcErrorMsg;
import com.tencent.gamematrix.mc.app.gmcg.GmMcPlayBizInfo;
import com.tencent.gamematrix.mc.app.home.GmMcHomeActivity;
import com.tencent.gamematrix.mc.app.model.GmMcCoreData;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.monitor.GmMcMonitorDataReport;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcGameInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcNoData;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcPlaySceneInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcPushNotificationInfo;
import com.tencent.gamematrix.mc.app.services.CGWaitQueueService;
import com.tencent.gamematrix.mc.app.state.GmMcAppState;
import com.tencent.gamematrix.mc.app.state.GmMcDeviceState;
import com.tencent.gamematrix.mc.app.state.GmMcStateManager;
import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;
import com.tencent.gamematrix.mc.app.utls.GmMcConfig;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;
import com.tencent.gamematrix.mc.host.whitelist.McHostIOHelper;
import com.tencent.shadow.core.runtime.ShadowActivity;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton that is both the allocator's update, error and auth-refresh listener and the app
 * foreground/background listener; it registers itself for these in realStartCloudGameAllocation.
 */
public class McCloudGameAllocationManager implements
        GmCgPlayAllocatorListener,
        AppFrontBackHelper.OnAppStatusListener, GmCgAuthRefreshListener {

    private static final String TAG = "McCloudGameAllocationManager";
    /**
     * In the background, a queue position at or below this value triggers a notification; for
     * example, position 5 only updates the foreground service, while position 3 also shows a
     * notification.
     */
    private static final int SHOW_NOTIFICATION_QUEUE_POSITION = 3;

    public static final String isQueueComplete = "排队结束";

    private GmMcPlaySceneInfo mPlaySceneInfo;
    private GmCgGameConfigInfo mCgGameConfigInfo;
    private GmMcGameInfo mGameInfo;
    private ShadowActivity mActivity;
    private GmCgApiService mGmCgApiService;
    private GmCgPlayAllocator mGmCgPlayAllocator;
    private GmCgDeviceInfo mCgDeviceInfo;
    private GmMcPushNotificationInfo mPushNotificationInfo;
    /**
     * Set to true once startAllocate is issued, and to false on an allocator error or stop.
     */
    private boolean isInWaitingStatus;
    /**
     * Starts false and changes only after realStartCloudGameAllocation registers this object with
     * the front/back helper.
     */
    private boolean isAppInBackStatus;
    /**
     * Last queue position notified while in the background; -1 at start so the first qualifying
     * position always notifies, and set to 0 once a device is allocated.
     */
    private int mLastWaiPosition = -1;
    private GmMcCoreData.AppInfo mAppInfo;

    public static McCloudGameAllocationManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Listeners keyed by caller-chosen strings; HashMap iteration order is unspecified, so
     * listeners are notified in no fixed order.
     */
    private Map<String, McCgAllocationListener> mAllocatorListeners = new HashMap<>();

    /**
     * onAllocationUpdate receives every allocator update unchanged, and onAllocationFailed covers
     * SDK login failure, low balance, missing data, allocator errors, and a null message when a
     * queue is already running.
     */
    public interface McCgAllocationListener {
        /**
         * allocationState is the allocator's raw state; this class acts only on 1 (queueing) and 3
         * (allocated) and forwards all others as-is.
         */
        void onAllocationUpdate(int allocationState, boolean isFirstUpdate, GmCgAllocateDeviceInfo gmCgAllocateDeviceInfo);

        // 当前分配失败
        // errorMsg 不一定非空
        void onAllocationFailed(GmMcErrorMsg errorMsg);
    }

    @Override
    public void onFront() {
        isAppInBackStatus = false;
    }

    @Override
    public void onBack() {
        isAppInBackStatus = true;
    }

    @Override
    public void onGmCgAuthRefresh(GmCgAuthParamProvider authParamProvider) {
        GULog.i(TAG, "onGmCgAuthRefresh");
        if (null != authParamProvider) {
            authParamProvider.onGmCgProvideAuthParam(GmMcAccountProvider.get().getAccountInfo().pUserId,
                    GmMcAccountProvider.get().getAccountInfo().pUserToken);
        }
    }

    public void initCloudGame(GmMcPlaySceneInfo playSceneInfo, GmMcGameInfo gameInfo, ShadowActivity activity, GmMcCoreData.AppInfo appInfo) {
        GULog.i(TAG, "initCloudGame playSceneInfo is: " + playSceneInfo + ", gameInfo is: " + gameInfo + ", appInfo is: " + appInfo);
        // The app state is advanced before validation, so it changes even when the call then
        // returns early.
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgLaunchLoginSdk);
        // 初始化，数据不能为空
        if (playSceneInfo == null || gameInfo == null || appInfo == null) {
            GULog.w(TAG, "init cloud game failed! playSceneInfo= " + playSceneInfo + ", gameInfo= " + gameInfo + ", appInfo= " + appInfo);
            return;
        }
        mGameInfo = gameInfo;
        mPlaySceneInfo = playSceneInfo;
        mAppInfo = appInfo;
        mActivity = activity;

        initCgSDK();
    }

    public void addAllocationListener(String key, McCgAllocationListener allocationListener) {
        // Adding under an existing key replaces the earlier listener.
        mAllocatorListeners.put(key, allocationListener);
    }

    public void removeAllocationListener(McCgAllocationListener allocationListener) {
        // Collection.remove on the map's values drops only one matching entry, so a listener
        // registered under two keys stays registered under the other.
        mAllocatorListeners.values().remove(allocationListener);
    }

    /**
     * Written only by the login callback; prepareToAllocateDevice re-runs login while it is false.
     */
    private boolean mIsSdkInitSuccess;

    public void initCgSDK() {
        GULog.i(TAG, "initCgSDK mIdentityProfType: " + mIdentityProfType);
        // 设置用户隐私设备信息
        GmMcMonitorDataReport.getInstance().setPrivacyDeviceInfo();
        // Returns silently when initCloudGame has not stored app info; listeners are not told.
        if (null == mAppInfo) {
            GULog.i(TAG, "initCgSDK mAppInfo is null! ");
            return;
        }
        GmCgSdkLoginCfg sdkLoginCfg = new GmCgSdkLoginCfg(mAppInfo.provider_id_of_buss_platform,
                GmMcAccountProvider.get().getAccountInfo().pUserId,
                GmMcAccountProvider.get().getAccountInfo().pUserToken);
        // The platform environment number is mapped to the SDK server type; see
        // getGmCgServerEnvTypeByMcType.
        sdkLoginCfg.setServerType(getGmCgServerEnvTypeByMcType(mAppInfo.env_of_buss_platform));
        // set biz info
        sdkLoginCfg.setAppBizInfo(CgMcInitSdkBizInfo.create(GmMcConfig.sAppId).toJsonString());
        // The channel id is only set when the scene says it has a config channel.
        if (null != mPlaySceneInfo && mPlaySceneInfo.isConfigChannel()) {
            String activityId = String.valueOf(mPlaySceneInfo.config_channel);
            GULog.i(TAG, "set config channel activity_id: " + activityId);
            sdkLoginCfg.setGameMatrixChannelId(activityId);
        }

        GmCgSdk.login(sdkLoginCfg, gmCgError -> {
            if (GmCgError.isOK(gmCgError)) {
                mIsSdkInitSuccess = true;

                // This flag is persisted across launches and defaults to false when absent.
                boolean needDeleteArchive = GmMcIOApi.getKVasBoolean("gmmc.key.need.delete.cache", false);
                GULog.i(TAG, "gmcg sdk init success, needDeleteArchive: " + needDeleteArchive);
                // 需要删档，则先删档
                if (needDeleteArchive) {
                    // 删除完立即置为 false
                    GmMcIOApi.putKVasBoolean("gmmc.key.need.delete.cache", false);
                    // Both outcomes continue to allocation, so a failed logout never blocks play.
                    GmMcModel.get().startLogout(new GmMcModel.ModelResultListener<GmMcNoData>() {
                        @Override
                        public void onResultSuccess(GmMcNoData dataObj) {
                            prepareToAllocateDevice();
                        }

                        @Override
                        public void onResultFail(GmMcErrorMsg errMsg) {
                            prepareToAllocateDevice();
                        }
                    });
                } else {
                    prepareToAllocateDevice();
                }
            } else {
                mIsSdkInitSuccess = false;
                // The code id prefixes "1_" to the SDK code; for example, SDK code 1001 becomes
                // "1_1001", marking it as an SDK-side error.
                GmMcErrorMsg errorMsg = GmMcErrorMsg.create(gmCgError.getErrorCode(), "1_" + gmCgError.getErrorCode(), "云游戏初始化失败");
                GULog.e(TAG, "gmcg sdk init fail: " + errorMsg.mErrorCode + ", msg: " + errorMsg.mErrorMsg + ", listenSize: " + mAllocatorListeners.size());
                MonitorProvider.getInstance().traceBeaconDailogAbnormalEvent(errorMsg.mCodeId, errorMsg.mErrorMsg);
                //  sdk 初始化失败，也可以认为是分配设备失败
                Collection<McCgAllocationListener> values = mAllocatorListeners.values();
                // Login failure is reported as an allocation failure; no automatic retry happens
                // here, and a retry only comes from a later prepareToAllocateDevice call.
                for (McCgAllocationListener allocationListener : values) {
                    allocationListener.onAllocationFailed(errorMsg);
                }
            }
        });
    }

    /**
     * Gates allocation on play balance: a non-VIP user with a balance of 59 fails with the
     * insufficient-time message, 60 proceeds, and a VIP user always proceeds. It then either
     * fetches the game config or, if login never succeeded, logs in again, whose success path
     * calls back into this method.
     */
    public void prepareToAllocateDevice() {
        GULog.i(TAG, "prepareToAllocateDevice, isOpenVip: " + GmMcModel.get().isOpenVip());
        if (GmMcModel.get().getBalanceTime() < 60 && !GmMcModel.get().isOpenVip()) {
            GULog.w(TAG, "no time to play!");
            Collection<McCgAllocationListener> values = mAllocatorListeners.values();
            for (McCgAllocationListener allocationListener : values) {
                allocationListener.onAllocationFailed(new GmMcErrorMsg(-1, "-1", "时长不足"));
            }
            return;
        }
        if (mIsSdkInitSuccess) {
            getGmCgGameConfigInfo();
        } else {
            // 初始化失败重试
            initCgSDK();
        }
    }

    /**
     * Lazily creates the shared API service, stores the fetched config for useV2CloudGameLogin,
     * and chains into the queue check; any failure goes to all listeners.
     */
    private void getGmCgGameConfigInfo() {
        // check data
        if (null == mPlaySceneInfo || null == mGameInfo) {
            GULog.w(TAG, "getGmCgGameConfigInfo failed, not init AllocationManager");
            // The "2_" prefix separates this local data error (code 999, id "2_999") from SDK
            // errors, which use "1_".
            GmMcErrorMsg errorMsg = GmMcErrorMsg.create(999, "2_" + 999, "无效的数据，无法准备云游戏环境");
            Collection<McCgAllocationListener> values = mAllocatorListeners.values();
            for (McCgAllocationListener allocationListener : values) {
                allocationListener.onAllocationFailed(errorMsg);
            }
            return;
        }
        if (mGmCgApiService == null) {
            mGmCgApiService = GmCgSdk.createApiService();
        }

        mGmCgApiService.getGameConfigInfo(mPlaySceneInfo.getGamematrixId(), new GmCgApiService.GetGameConfigResultListener() {
            @Override
            public void onGotGameConfig(GmCgGameConfigInfo gmCgGameConfigInfo) {
                mCgGameConfigInfo = gmCgGameConfigInfo;

                // 查询是否已在游戏设备排队中
                checkMyGmCgQueueDevice();
            }

            @Override
            public void onGotFail(GmCgError gmCgError) {
                GmMcErrorMsg errorMsg = GmMcErrorMsg.create(gmCgError.getErrorCode(), "1_" + gmCgError.getErrorCode(), "获取云游戏配置失败");
                Collection<McCgAllocationListener> values = mAllocatorListeners.values();
                for (McCgAllocationListener allocationListener : values) {
                    allocationListener.onAllocationFailed(errorMsg);
                }
            }
        });
    }

    private void checkMyGmCgQueueDevice() {
        // This runs only from the config callback, so the config is already stored when the queue
        // check starts.
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgLaunchCheckQueue);
        // check data
        if (null == mPlaySceneInfo || null == mGameInfo) {
            // Unlike the config step, a data problem here is only logged and listeners are not
            // told.
            GULog.w(TAG, "checkMyGmCgQueueDevice failed, not init AllocationManager");
            return;
        }
        if (mGmCgApiService == null) {
            mGmCgApiService = GmCgSdk.createApiService();
        }

        mGmCgApiService.getMyWaitQueue(new GmCgApiService.GetMyWaitQueueResultListener() {
            @Override
            public void onGotMyWaitQueue(List<GmCgPlayQueueInfo> playQueueInfoLlist) {
                GmCgPlayQueueInfo matchQueueInfo = null;
                // 判断是否在排队中
                if (null != playQueueInfoLlist) {
                    GmMcPlayBizInfo bizInfo;
                    for (GmCgPlayQueueInfo queueInfo : playQueueInfoLlist) {
                        // pBizInfo holds the JSON that createBizInfo produced for an earlier
                        // allocation, so its szCloudGameTag identifies the game; the first match
                        // wins.
                        bizInfo = new Gson().fromJson(queueInfo.pBizInfo, GmMcPlayBizInfo.class);
                        if (bizInfo != null && mPlaySceneInfo != null && mPlaySceneInfo.gamematrix_id.equals(bizInfo.szCloudGameTag)) {
                            GULog.i(TAG, "cloud game is in waiting queue: " + bizInfo.szCloudGameTag + ", pIdentityProfType: " + queueInfo.pIdentityProfType + ", mIdentityProfType: " + mIdentityProfType);
                            matchQueueInfo = queueInfo;
                            break;
                        }
                    }
                }
                // 已在排队
                if (matchQueueInfo != null && matchQueueInfo.pIdentityProfType == mIdentityProfType) {
                    startGmCgPlayAllocator(matchQueueInfo);
                } else {
                    // 未在排队中，则去分配设备
                    startGmCgPlayAllocator(null);
                }
            }

            @Override
            public void onGotFail(GmCgError gmCgError) {
                // A failed lookup is traced and then treated as "not queued", so allocation still
                // proceeds.
                if (gmCgError != null) {
                    MonitorProvider.getInstance().traceBeaconDailogAbnormalEvent("1_" + gmCgError.getErrorCode(), gmCgError.getErrorMsg() + "_CG_SDK_ERROR");
                }
                // 查询是否在排队失败，去分配设备
                startGmCgPlayAllocator(null);
            }
        });

    }

    private void startGmCgPlayAllocator(GmCgPlayQueueInfo info) {
        // The already-queueing case triggers only with a queue entry in hand; listeners get
        // onAllocationFailed(null) and no allocator is touched.
        if (GmMcStateManager.get().getCurDeviceState() == GmMcDeviceState.GmMcDeviceStateQueue && null != info) {
            GULog.i(TAG, "not need start allocator in waiting status!");
            Collection<McCgAllocationListener> values = mAllocatorListeners.values();
            for (McCgAllocationListener allocationListener : values) {
                allocationListener.onAllocationFailed(null);
            }
            return;
        }
        if (mGmCgPlayAllocator != null) {
            // Any previous allocator is stopped before it is replaced, so only one allocator runs
            // at a time.
            mGmCgPlayAllocator.stopAllocate(true);
        }
        if (null != info) {
            // A resumed queue entry starts synchronously, while a fresh allocation is built on the
            // main thread because the config reads the activity's window insets.
            mGmCgPlayAllocator = GmCgSdk.createPlayAllocatorFromQueue(info);
            realStartCloudGameAllocation();
        } else {
            GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgLaunchAllocate);
            GmMcPlayBizInfo bizInfo = createBizInfo();
            // 游玩模式 2 时 session 为 10 天
            long pMaxSessionDurationMs = 0;
            if (GmMcModel.get().getPlayMode() == 2) {
                // Play mode 2 asks for a 10-day session, 10 × 24 × 60 × 60 × 1000 = 864,000,000
                // ms; other modes pass 0.
                pMaxSessionDurationMs = 10L * 24 * 60 * 60 * 1000;
            }
            // The anonymous class below needs an effectively final copy of the duration.
            long finalPMaxSessionDurationMs = pMaxSessionDurationMs;

            LibraryHelper.runOnMainThread(new IMainThreadOp() {
                @Override
                public void run() {
                    GmCgAllocatorCfg gmCgAllocatorCfg = createAllocatorCfg(bizInfo.toJsonString(), finalPMaxSessionDurationMs);
                    gmCgAllocatorCfg.pEnableCloudAppAssistScreen = true;
                    gmCgAllocatorCfg.pEnableCloudAppOuterWebJump = true;
                    gmCgAllocatorCfg.pEnableCloudAppPowerSaveModeNotify = true;
                    mGmCgPlayAllocator = GmCgSdk.createPlayAllocator(gmCgAllocatorCfg);
                    realStartCloudGameAllocation();
                }
            });

        }

    }

    /**
     * Builds the request from the scene's game id and session length. It enables queueing,
     * requires a cold-start but not a new device, and sets the stream type from a host key-value
     * entry (default 0), the identity profile type and the biz JSON. It adds an optional device
     * label and, on API 28+, the display-cutout geometry.
     */
    private GmCgAllocatorCfg createAllocatorCfg(String info, long maxSessionDurationMs) {
        int transType = McHostIOHelper.getKVasInt(".gmmc.key.support.stream.type", 0);
        GmCgAllocatorCfg.Builder builder = new GmCgAllocatorCfg.Builder(mPlaySceneInfo.getGamematrixId(), maxSessionDurationMs)
                .setQueueConfig(true, 0)
                // 游戏类型
                .setGamePlayType(1)
                // 是否新设备
                .needNewDevice(false)
                // 使用冷启动设备
                .needColdStartDevice(true)
                .setSupportStreamType(transType)
                // 设置排队身份
                .setIdentityProfileType(mIdentityProfType)
                .setBizExtraInfo(info);
        // 指定机型
        String clusterName = McHostIOHelper.getKVasString(".gmmc.key.device.label", "");
        // A missing or empty stored label adds no constraint; otherwise cluster_name is added as a
        // "must" label.
        if (clusterName != null && !clusterName.isEmpty()) {
            GULog.i(TAG, "createAllocatorCfg label: " + clusterName);
            builder.addLabel("cluster_name", clusterName, "must", true);
        }
        // 支持全面屏适配，获取刘海屏参数
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            GULog.i(TAG, "支持全面屏适配，尝试获取刘海屏参数");
            if (mActivity == null || mActivity.getWindow() == null) {
                GULog.w(TAG, "获取刘海屏参数失败！");
            } else {
                View decorView = mActivity.getWindow().getDecorView();
                if (decorView != null) {
                    try {
                        WindowInsets windowInsets = decorView.getRootWindowInsets();
                        if (windowInsets != null) {
                            DisplayCutout displayCutout = decorView.getRootWindowInsets().getDisplayCutout();
                            if (displayCutout != null) {
                                GULog.i(TAG, "获取刘海屏参数，申请设备, displayCutout: " + displayCutout + ", top: " + displayCutout.getSafeInsetTop());
                                builder.setDisplay(((WindowManager) decorView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay())
                                        .setSafeInsetLeft(displayCutout.getSafeInsetLeft())
                                        .setSafeInsetTop(displayCutout.getSafeInsetTop())
                                        .setSafeInsetRight(displayCutout.getSafeInsetRight())
                                        .setSafeInsetBottom(displayCutout.getSafeInsetBottom())
                                        .setBoundingRects(displayCutout.getBoundingRects());
                            }
                        }
                    } catch (Exception e) {
                        // 获取失败时不带刘海屏参数申请设备
                    }
                }
            }
        } else {
            GULog.i(TAG, "不支持全面屏适配，直接申请设备");
        }

        return builder.build();
    }

    /**
     * The JSON built from this object is what checkMyGmCgQueueDevice later parses to recognise
     * this game's queue entries. The channel id must be a decimal integer string, or
     * Integer.parseInt throws NumberFormatException.
     */
    private GmMcPlayBizInfo createBizInfo() {
        GmMcPlayBizInfo bizInfo = new GmMcPlayBizInfo();

        bizInfo.szCloudGameTag = mPlaySceneInfo.gamematrix_id;
        bizInfo.szGameIcon = mGameInfo.icon;
        bizInfo.szAppId = GmMcConfig.sAppId;
        bizInfo.iChannel = Integer.parseInt(GmMcConfig.sChannelId);
        bizInfo.iPlayTimeMode = 1;
        bizInfo.iMcPlayTimeMode = mGameInfo.play_mode;

        bizInfo.szAppVersion = ConfigBuild.VERSION_NAME;
        return bizInfo;
    }

    /**
     * Read when matching existing queue entries and when building the allocator config, so it must
     * be set before prepareToAllocateDevice runs.
     */
    public int mIdentityProfType;

    public void setIdentityProfType(int type) {
        mIdentityProfType = type;
    }

    private void realStartCloudGameAllocation() {
        GULog.i(TAG, "realStartCloudGameAllocation ProfType: " + mIdentityProfType);

        // Front/back tracking starts only here, which is why background notifications apply only
        // once allocation has begun.
        AppFrontBackHelper.getInstance().register(this);

        // The push settings are snapshotted per allocation, and later notifications use this copy.
        mPushNotificationInfo = GmMcModel.get().getPushNotificationInfo();
        // With a null allocator, nothing starts and no listener is notified.
        if (null != mGmCgPlayAllocator) {
            mGmCgPlayAllocator.setPlayAllocatorListener(this);
            mGmCgPlayAllocator.setAuthRefreshListener(this);
            // 发起设备申请
            mGmCgPlayAllocator.startAllocate();
            isInWaitingStatus = true;
        }
    }

    @Override
    public void onGmCgAllocatorUpdate(int state, boolean isNew, GmCgAllocateDeviceInfo deviceInfo) {
        GmCgDelayCounter.getInstance().recordAllocateProcessEnd();
        switch (state) {
            // 排队中
            case 1:
                // deviceInfo is dereferenced here, so the queueing update must carry it.
                GmCgPlayQueueInfo queueInfo = deviceInfo.mCgPlayQueueInfo;
                // 更新游戏状态
                GmMcHelper.updateAppStateWithData(GmMcAppState.GmMcAppStateCgLaunchQueueing, queueInfo);
                if (queueInfo != null) {
                    GULog.i(TAG, "mLastWaiPosition: " + mLastWaiPosition + ", pWaitPos: " + queueInfo.pWaitPos + ", pIdentityProfType: " + queueInfo.pIdentityProfType);
                }
                // In the background, the foreground service always shows the position, but a
                // notification appears only at position 3 or below and only when the position has
                // changed. For example, positions 5, 4, 3, 3, 2 notify at 3 and 2 only.
                if (isAppInBackStatus && null != queueInfo) {
                    // 后台排队时前台服务通知当前排队位置
                    CGWaitQueueService.start(ConfigBuild.GAME_NAME, R.mipmap.icon_mc, R.mipmap.icon_game, queueInfo.pWaitPos);
                    if (queueInfo.pWaitPos <= SHOW_NOTIFICATION_QUEUE_POSITION && mLastWaiPosition != queueInfo.pWaitPos) {
                        showWaitQueueNotification(queueInfo.pWaitPos);
                        mLastWaiPosition = queueInfo.pWaitPos;
                    }
                }
                // 在前台时取消排队通知
                if (!isAppInBackStatus) {
                    WDNotificationUtils.cancelWaitQueueNotification();
                    stopWaitQueueService();
                }
                break;
            // 分配成功
            case 3:

                // Kept for getDeviceInfo and freeMyDevice.
                mCgDeviceInfo = deviceInfo.mCgDeviceInfo;
                stopWaitQueueService();

                // 推送弹窗通知
                if (isAppInBackStatus) {
                    if (null != mPushNotificationInfo && null != mPushNotificationInfo.push_list && mPushNotificationInfo.push_list.size() > 0) {
                        showWaitQueueNotification(0);
                    }
                } else {
                    // 取消排队通知
                    AppFrontBackHelper.getInstance().unRegister(this);
                    WDNotificationUtils.cancelWaitQueueNotification();
                }
                // Resets the position so that a later queue run notifies again whenever it reaches
                // the threshold.
                mLastWaiPosition = 0;
                break;
        }

        GULog.i(TAG, "通知排队监听者 onGmCgAllocatorUpdate! size: " + mAllocatorListeners.size());
        // Listeners are called after the local handling, for every state including those not
        // handled above.
        Collection<McCgAllocationListener> values = mAllocatorListeners.values();
        for (McCgAllocationListener allocationListener : values) {
            allocationListener.onAllocationUpdate(state, isNew, deviceInfo);
        }
    }

    public GmCgDeviceInfo getDeviceInfo() {
        return mCgDeviceInfo;
    }


    /**
     * Posts a notification only when push info is present with enable equal to 1 and has an entry
     * for this position. Tapping it reopens the home activity with CLEAR_TOP and SINGLE_TOP.
     * Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse and update the same
     * PendingIntent.
     */
    private void showWaitQueueNotification(int waitPos) {
        GULog.i(TAG, "showWaitQueueNotification waitpos   : " + waitPos);
        // enable 为 1 时才推送
        if (null == mPushNotificationInfo || mPushNotificationInfo.enable != 1) {
            GULog.w(TAG, "can not showWaitQueueNotification! ");
            return;
        }
        Intent intent = new Intent(LibraryHelper.getAppContext(), GmMcHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(LibraryHelper.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        GmMcPushNotificationInfo.PushListBean pushListBean = mPushNotificationInfo.getPositionListBean(waitPos);
        if (null != pushListBean) {
            GULog.i(TAG, "showWaitQueueNotification waitpos: " + waitPos + ", title: " + pushListBean.master_content);
            WDNotificationUtils.sendWaitQueueNotification(pushListBean.master_content, pushListBean.slave_content, R.mipmap.icon_mc, R.mipmap.icon_mc, pendingIntent);
        } else {
            GULog.w(TAG, "pushListBean is null!");
        }
    }

    private void stopWaitQueueService() {
        // Android treats stopping a service that is not running as a no-op, so callers may invoke
        // this unconditionally.
        LibraryHelper.getAppContext().stopService(new Intent(LibraryHelper.getAppContext(), CGWaitQueueService.class));
    }

    @Override
    public void onGmCgAllocatorError(GmCgError gmCgError) {
        isInWaitingStatus = false;
        stopWaitQueueService();
        GULog.i(TAG, "通知排队监听者, onGmCgAllocatorError!");
        GmMcErrorMsg mcErrorMsg = GmMcErrorMsg.create(gmCgError.getErrorCode(),
                "1_" + gmCgError.getErrorCode(), gmCgError.getErrorMsg());
        MonitorProvider.getInstance().traceBeaconDailogAbnormalEvent(mcErrorMsg.mCodeId, mcErrorMsg.mErrorMsg);
        Collection<McCgAllocationListener> values = mAllocatorListeners.values();
        for (McCgAllocationListener allocationListener : values) {
            allocationListener.onAllocationFailed(mcErrorMsg);
        }
    }

    public void cancelQueue() {
        // Does nothing until an allocator has been created.
        if (null != mGmCgPlayAllocator) {
            mGmCgPlayAllocator.cancelQueue();
        }
    }

    /**
     * Cancels pending API requests and stops the allocator with false, whereas a replacement in
     * startGmCgPlayAllocator passes true. Fields are not cleared, so later calls reuse the same
     * service and allocator.
     */
    public void stop() {
        isInWaitingStatus = false;
        if (mGmCgApiService != null) {
            mGmCgApiService.cancel();
        }
        if (mGmCgPlayAllocator != null) {
            mGmCgPlayAllocator.stopAllocate(false);
        }
    }

    // 释放当前分配的设备
    public void freeMyDevice() {
        // Needs both a stored device and the API service. The local device state is released
        // before the server call, and the server result is only logged.
        if (mGmCgApiService == null || mCgDeviceInfo == null) {
            return;
        }

        // 释放设备
        GmMcStateManager.get().releaseCGPlayDevice();
        mGmCgApiService.freeMyDevice(mCgDeviceInfo.getDeviceID(), new GmCgApiService.ActionResultListener() {
            @Override
            public void onActionSucceed() {
                GULog.i(TAG, "freeMyDevice succeed!");
            }

            @Override
            public void onActionResult(GmCgError gmCgError) {
                GULog.i(TAG, "freeMyDevice failed!");
            }
        });

    }

    /**
     * 使用第二代载入流程
     */
    public boolean useV2CloudGameLogin() {
        // Stays false until a game config has been fetched.
        return null != mCgGameConfigInfo && mCgGameConfigInfo.pUseV2CloudGameLogin;
    }

    public int getGameLoinType() {
        // Returns -1 when no scene info has been stored.
        return null == mPlaySceneInfo ? -1 : mPlaySceneInfo.auto_login_type;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates exactly one instance.
     */
    private static class SingleHolder {
        private static McCloudGameAllocationManager INSTANCE = new McCloudGameAllocationManager();
    }

    /**
     * Values 1 and 2 map to themselves, and 3 or any other value maps to 3; for example, 7 yields
     * 3.
     */
    private int getGmCgServerEnvTypeByMcType(int mcEnvType) {
        switch (mcEnvType) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
            default:
                return 3;
        }
    }

}
