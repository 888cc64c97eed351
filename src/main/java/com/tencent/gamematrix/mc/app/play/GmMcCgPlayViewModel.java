/*
 * Runs one cloud-game play screen. It confirms that the chosen remote device is still listed for
 * the user, builds a session configuration and starts a play session. It then reacts to the
 * session's status, performance, data-channel and push callbacks by updating the view, reporting
 * metrics and coordinating in-game login, payment, sharing and background game downloads. The view
 * supplies the launch data (scene, game and download info) and the auth helper, and this object
 * registers itself as all four session listeners right after each session is created. Pausing
 * either turns off the remote media stream of a connected session or stops the session; a
 * heartbeat runs from the first rendered frame until stop or destroy. Several flags (paying,
 * network connectivity, login in progress, bad-network toast, pending image) are static, so every
 * instance shares them.
 */
package com.tencent.gamematrix.mc.app.play;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.tencent.gamematrix.gmcg.api.GmCgApiService;
import com.tencent.gamematrix.gmcg.api.GmCgError;
import com.tencent.gamematrix.gmcg.api.GmCgPlayDcEventListener;
import com.tencent.gamematrix.gmcg.api.GmCgPlayPerfListener;
import com.tencent.gamematrix.gmcg.api.GmCgPlayPushEventListener;
import com.tencent.gamematrix.gmcg.api.GmCgPlayStatus;
import com.tencent.gamematrix.gmcg.api.GmCgPlayStatusListener;
import com.tencent.gamematrix.gmcg.api.GmCgSdkScreenShotListener;
import com.tencent.gamematrix.gmcg.api.model.GmCgDeviceInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgGameConfigInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgGameStreamQualityCfg;
import com.tencent.gamematrix.gmcg.api.model.GmCgPlayPerfInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgSessionCfg;
import com.tencent.gamematrix.gmcg.base.task.CGHandlerTimer;
import com.tencent.gamematrix.gmcg.sdk.GmCgPlaySession;
import com.tencent.gamematrix.gmcg.sdk.GmCgSdk;
import com.tencent.gamematrix.gubase.cloudgame.dcevent.GmCgBizDcEventHelper;
import com.tencent.gamematrix.gubase.cloudgame.dcevent.GmCgBizDcEventListener;
import com.tencent.gamematrix.gubase.cloudgame.perf.GmCgBizPerfHelper;
import com.tencent.gamematrix.mc.host.download.interfaces.DownLoadState;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.login.GUBizAuthBuilder;
import com.tencent.gamematrix.gubase.login.GUBizAuthHelper;
import com.tencent.gamematrix.gubase.login.GUBizAuthResult;
import com.tencent.gamematrix.gubase.midassdk.GUMidasSdk;
import com.tencent.gamematrix.gubase.util.easypermissions.EasyPermissions;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.NetworkUtil;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.gubase.util.util.TimeUtil;
import com.tencent.gamematrix.mc.app.GmMcCgMenuEventListenerImpl;
import com.tencent.gamematrix.mc.app.GmMcConstant;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.auth.GmMcAccountProvider;
import com.tencent.gamematrix.mc.app.auth.GmMcEventShareParser;
import com.tencent.gamematrix.mc.app.auth.account.AccountPlatform;
import com.tencent.gamematrix.mc.app.auth.platform.qq.QQOpenConst;
import com.tencent.gamematrix.mc.app.data.bean.DownloadGameBean;
import com.tencent.gamematrix.mc.app.download.DownloadController;
import com.tencent.gamematrix.mc.app.download.DownloadSpeedStrategy;
import com.tencent.gamematrix.mc.app.download.DownloadStateManager;
import com.tencent.gamematrix.mc.app.error.GmMcErrorMsg;
import com.tencent.gamematrix.mc.app.gmcg.GmMcCgConfig;
import com.tencent.gamematrix.mc.app.gmcg.GmMcCgLogger;
import com.tencent.gamematrix.mc.app.gmcg.GmMcCgPlayLaunchParam;
import com.tencent.gamematrix.mc.app.gmcg.ui.GmMcSharpnessItem;
import com.tencent.gamematrix.mc.app.home.GmMcHomeActivity;
import com.tencent.gamematrix.mc.app.midas.MidasParamHolder;
import com.tencent.gamematrix.mc.app.midas.MidasParamInfo;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.monitor.GmMcMonitorDataReport;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;
import com.tencent.gamematrix.mc.app.netstate.GmMcCellularNetStateObserver;
import com.tencent.gamematrix.mc.app.netstate.GmMcWifiNetStateObserver;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcClientTokenRes;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcGameInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcLoginTimeResult;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcNewBannerInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcPlaySceneInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcQueryFaceWXUrlInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcSideHomeInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcVipInfoResp;
import com.tencent.gamematrix.mc.app.network.service.resp.UserTimeInfo;
import com.tencent.gamematrix.mc.app.perf.GmMcCloudGamePerfInfo;
import com.tencent.gamematrix.mc.app.qqenv.QqVirtualCommunicationTools;
import com.tencent.gamematrix.mc.app.state.GmMcAppState;
import com.tencent.gamematrix.mc.app.state.GmMcStateManager;
import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;
import com.tencent.gamematrix.mc.app.ui.base.GmMcViewModel;
import com.tencent.gamematrix.mc.app.ui.web.GmMcWebView;
import com.tencent.gamematrix.mc.app.ui.widget.GmMcTopToast;
import com.tencent.gamematrix.mc.app.web.GmMcActivityCenterWebViewHolder;
import com.tencent.gamematrix.mc.app.web.GmMcWebPageActivity;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;
import com.tencent.gamematrix.mc.host.whitelist.McHostIOHelper;
import com.tencent.shadow.core.runtime.UriConverter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 云游戏播放页 ViewModel
 */
public class GmMcCgPlayViewModel extends GmMcViewModel<ICgPlayView> implements GmCgPlayStatusListener, GmCgPlayPerfListener, GmCgPlayDcEventListener, GmCgBizDcEventListener, GmCgPlayPushEventListener
{

    private static final String TAG = GmMcCgPlayViewModel.class.getSimpleName();
    /**
     * Number of perf callbacks after which both mPerfReportCount and mStutterHappenCount return to
     * zero; with 30, the 30th, 60th and later callbacks clear them, so the stutter count covers
     * only the current window of callbacks.
     */
    private static final int STUTTER_HAPPEN_PERIOD = 30;
    private GmCgApiService mGmCgApiService;
    /**
     * Application context used for string lookups, so resource reads do not need the view or its
     * activity to still exist.
     */
    private Context mContext = LibraryHelper.getAppContext();

    /*游戏登录，应用宝登录时的游戏登录id*/
    private int mCloudGameLoginChannel = 0;
    /**
     * Login channel and delegate code from a valid auth result, or copied from the launch param
     * when the game config reports sdk type 3. Both are cleared once the RTC connection is up.
     * They reach the session through setCloudGameLoginParam when a session is created, or inside
     * createYsdkLoginParam.
     */
    private String mCloudGameLoginDelegateCode = null;


    /**
     * Runnables waiting for a session; doEnterCloudGame runs each one once, in insertion order,
     * right after creating the session, and then empties the list.
     */
    private final List<Runnable> mActionWhenSessionCreated = new ArrayList<>();
    /**
     * Set by onDestroy only when a session exists; the next startSdkSessionPlay restarts that same
     * session instead of checking the device again, and then clears the flag.
     */
    private boolean mIsViewRecycled = false;

    /**
     * Set just before a payment page is opened; the next StatusRTCConnected treats it as a
     * finished payment and calls handleMidasPlay, and a failed auth result clears it. Being
     * static, every instance shares it.
     */
    private static boolean isMidasPaying = false;
    /**
     * Together with isCellularConnected and the download restore flag, startDownloadByNetwork
     * resumes a paused game download only when all three are true.
     */
    private static boolean isWifiConnected = false;
    private static boolean isCellularConnected = false;

    private static boolean isCellularRegister = false;
    private GmMcCellularNetStateObserver mMcCellularNetStateObserver;
    private GmMcWifiNetStateObserver mMcWifiNetStateObserver;
    /**
     * Last Network passed to handleCellularChange; wifi changes reuse it when trying to resume a
     * download, and it is handed to the download controller through setGameAppNetwork.
     */
    private Network mCellularNetwork;

    /**
     * Set when an in-game login auth screen is launched; startPause then screenshots and stops the
     * session after 3 seconds instead of pausing the stream, and doShare receives it.
     */
    public static boolean isCloudGameLogining = false;


    /**
     * Latest screenshot from startScreenShot, also pushed to GmMcStateManager;
     * recycleScreenShotBitmap only drops this reference.
     */
    public Bitmap mScreenShotBitmap;

    /**
     * Download settings read from the view in startPlayCloudGame; they gate the TGPA download
     * action and supply single_net_conf to the speed strategy.
     */
    private DownloadGameBean mDownloadInfo;

    private boolean fromPowerSavingScene = false;

    /**
     * 下载限速策略
     */
    DownloadSpeedStrategy mDownloadSpeedStrategy = null;

    /**
     * Starts true and is cleared when streaming begins.
     */
    public boolean isShowBgImage = true;
    /**
     * -1 means nothing to send. The login paths store 0 for a valid auth result, 1 when auth is
     * launched or fails, and 2 when the auth helper is missing or the channel is not supported. On
     * StatusInStreaming any value above -1 is sent once with sendGameLoginState and then reset to
     * -1.
     */
    private int mGameLoginState = -1;

    /**
     * 上一次性能回调时的累计丢包数
     */
    int lastLostPackage = 0;


    /**
     * 卡顿次数，每 STUTTER_HAPPEN_PERIOD 次性能回调清零
     */
    private int mStutterHappenCount = 0;
    /**
     * Counts perf callbacks and wraps to zero on each multiple of STUTTER_HAPPEN_PERIOD.
     */
    private int mPerfReportCount = 0;

    /**
     * Becomes true when the current device is found active and carries a non-empty userAbilities
     * list; read through isUsingUserAbilities.
     */
    private boolean mUserAbilities = false;

    /**
     * Each status is tested in its own if block rather than else-if, and a status equals one
     * value, so at most one block runs per call. The type of arg depends on the status:
     * GmCgGameConfigInfo for StatusGameConfigGot, a list of stream quality configs for
     * StatusStreamQualityConfigGot, and GmCgDeviceInfo for StatusDeviceReadyToConnect.
     */
    @Override
    public void onGmCgPlayStatusUpdate(GmCgPlayStatus gmCgPlayStatus, Object arg)
    {
        GULog.i(TAG, " onGmCgPlayStatusUpdate: " + gmCgPlayStatus.getStatusCode() + ", name: "
                + gmCgPlayStatus.getStatusName());

        if (GmCgPlayStatus.StatusRTCConnected == gmCgPlayStatus) {
            GULog.i(TAG, " onSessionConnected");
            // Closes the allocated-to-connected timer and opens the connected-to-first-frame
            // timer; only a positive cost is reported, so a timer that yields 0 or less is logged
            // nowhere.
            long preTimeCost = TimeUtil.getTimeCalculate("perf.allocated.connected.time");
            TimeUtil.beginTimeCalculate("perf.connected.first.frame.time");

            if (preTimeCost > 0) {
                GmMcMonitorDataReport.getInstance().GUMonitorReportPerf("perf.allocated.connected.time", preTimeCost, 0L);
                GULog.i(TAG, "PERF_FROM_ALLOCATED_TO_CONNECTED_TIME: " + preTimeCost);
            }

            // The delegate code is used up once connected; clearing it stops a later session
            // creation from calling setCloudGameLoginParam with the old code unless a new auth
            // result arrives.
            mCloudGameLoginChannel = 0;
            mCloudGameLoginDelegateCode = null;

            //这里处理支付成功的逻辑
            if (isMidasPaying) {
                // Reconnecting while a payment page was open is taken as the end of the payment:
                // the flag is cleared, a notice is shown and the game is refreshed.
                handleMidasPlay();
            }
        }


        if (GmCgPlayStatus.StatusFirstFramedRendered == gmCgPlayStatus) {
            long firstFrameTime = TimeUtil.getTimeCalculate("perf.connected.first.frame.time");

            GULog.i(TAG, " onFirstFrameRendered, firstFrameTime: " + firstFrameTime);

            // A 3-second countdown that ticks each second; when it finishes it sets the static
            // bad-network flag that onGmCgPlayPerfStreamQualityAdjust checks before showing the
            // quality dialog.
            mNotShowToastTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    GULog.i(TAG, "onTick time: " + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    GULog.i(TAG, "mNotouchCountDownTimer onFinish. Start to show toast for bad network.");
                    mShowBadNetworkToast = true;
                }
            };

            if (firstFrameTime > 0) {
                GmMcMonitorDataReport.getInstance().GUMonitorReportPerf("perf.cloud.game.cost.time", new long[]{firstFrameTime}, new String[]{"FirstFramedRendered"});
            }

            if (null != mGmCgPlaySession) {
                mGmCgPlaySession.sendAppMonitorReq(0);
            }

            // The heartbeat and mGameStart both begin at the first rendered frame. Until then
            // mGameStart stays 0, and logGameExit reports nothing.
            startHeartbeat();
            mGameStart = System.currentTimeMillis();

            GULog.i(TAG, "onGmCgPlayStatusUpdate isFirstTimeShowSideScreen= " + isFirstTimeShowSideScreen);
            //首次进入免费用户才弹出侧边页面
            if (GmMcModel.get().getUserLevel() == 0 && getView() != null && getView().getOwnerActivity() != null
                    && isFirstTimeShowSideScreen) {
                // The cast requires the owner activity to be GmMcHomeActivity. The side screen
                // opens only for user level 0 and only once per instance, because the flag is
                // cleared right after.
                GmMcHomeActivity mcHomeActivity = (GmMcHomeActivity) getView().getOwnerActivity();
                mcHomeActivity.showSideScreen(GmMcModel.get().getSideScreenUserVipInfoUrl(9),true);
                isFirstTimeShowSideScreen = false;
            }

        }

        if (GmCgPlayStatus.StatusInStreaming == gmCgPlayStatus) {
            isShowBgImage = false;
            if (getView() != null) {
                getView().gameConnectSuccess();
            }
            if (null != mGmCgPlaySession) {

                GULog.i(TAG, "sendGameLoginState " + mGameLoginState);

                // Sends a login state queued by the login paths before the stream existed; the -1
                // reset keeps it from being sent again on a later streaming status.
                if (mGameLoginState > -1) {
                    mGmCgPlaySession.sendGameLoginState(mGameLoginState);
                    mGameLoginState = -1;
                }
            }
            // Resetting the counter gives startCheckTimePackageActivity a fresh retry budget for
            // this stream.
            mGetTimePackageCount = 0;
            if (getView() != null) {
                getView().hideBackGroundImage();
                getView().showLoadProgress(false, 0, "");
            }

            // If the home activity reports a VIP login, the VIP check runs 1 second later on the
            // play container's handler; otherwise, including when no view or activity is present,
            // it runs at once. checkVipStatus itself returns early unless the device identity prof
            // type is 0.
            if (getView() != null && getView().getOwnerActivity() != null)
            {
                GmMcHomeActivity mcHomeActivity = (GmMcHomeActivity) getView().getOwnerActivity();
                if (mcHomeActivity.isVipLogin()) {
                    getView().getPlayViewContainer().postDelayed(() ->
                    {
                        checkVipStatus(mDeviceInfo);
                    }, 1000);
                } else {
                    checkVipStatus(mDeviceInfo);
                }
            }
            else {
                checkVipStatus(mDeviceInfo);
            }


            GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgPlayStreaming);

        }

        if (GmCgPlayStatus.StatusLoadingFinished == gmCgPlayStatus) {
            GULog.i(TAG, " StatusLoadingFinished");
        }

        if (GmCgPlayStatus.StatusStopped == gmCgPlayStatus) {
            logGameExit(GmCgError.ErrorNone.getErrorCode());
        }

        if (GmCgPlayStatus.StatusGameConfigGot == gmCgPlayStatus) {
            // Stored before the null check, so GmMcStateManager also receives null when the
            // callback carries no config.
            mGmCgGameConfigInfo = ((GmCgGameConfigInfo) arg);

            if (null != mGmCgGameConfigInfo) {

                // For sdk type 3 a missing delegate code falls back to the launch param's code and
                // channel, and the yyb login param is built only when a non-empty code results.
                if (mGmCgGameConfigInfo.pGameLoginConfigInfo.mSdkType == 3) {


                    if (mCloudGameLoginDelegateCode == null) {
                        if (mCgPlayLaunchParam != null) {
                            mCloudGameLoginDelegateCode = mCgPlayLaunchParam.mCloudGameLoginDelegateCode;
                            mCloudGameLoginChannel = mCgPlayLaunchParam.mCloudGameLoginChannel;
                        }
                    }

                    if (StringUtil.notEmpty(mCloudGameLoginDelegateCode)) {
                        String ysdkParam = createYsdkLoginParam();
                        mGmCgPlaySession.setInGameLoginYybParam(ysdkParam);
                    }
                }
            }

            GmMcStateManager.get().setGmCgGameConfigInfo(mGmCgGameConfigInfo);
            // 游戏配置设置完成的时候
            if (null != mGmCgGameConfigInfo && mGmCgGameConfigInfo.hasStreamQualityCfg()) {
                // 使用服务器下发的配置
                GULog.i(TAG, "StatusGameConfigGot use server sharpness config! size: " + mGmCgGameConfigInfo.pStreamQualityCfg.size());
            } else {
                GULog.i(TAG, "use default sharpness config");
            }
        }

        if (GmCgPlayStatus.StatusStreamQualityConfigGot == gmCgPlayStatus) {
            // The server list is stored in GmMcCgConfig first; the sharpness list kept for
            // getSharpnessConfigs and the bitrate id applied to the session are both read back
            // from GmMcCgConfig afterwards.
            List<GmCgGameStreamQualityCfg> streamQualityCfg = (List<GmCgGameStreamQualityCfg>) arg;
            GULog.i(TAG, "StatusStreamQualityConfigGot use server sharpness config! size: " + streamQualityCfg.size());
            GmMcCgConfig.setGameStreamQualityCfgs(streamQualityCfg);
            // 保存当前算出的码率列表信息
            mSharpnessConfigList = GmMcCgConfig.getSharpnessList();

            if (null != mGmCgPlaySession) {
                mGmCgPlaySession.setPlayStreamQuality(GmMcCgConfig.getBitrateId());
            }

            if (getView() != null) {
                getView().updateDragView();
            }

            if (getView() != null) {
                getView().hideBackGroundImage();
                getView().showLoadProgress(false, 0, "");
            }
        }

        // When the device is ready, the data-channel helper receives the device and a share parser
        // whose callbacks forward to this class's own share handlers, so view checks and logging
        // stay in one place.
        if (GmCgPlayStatus.StatusDeviceReadyToConnect == gmCgPlayStatus && mGmCgBizDcEventHelper != null
                && getView() != null) {
            mGmCgBizDcEventHelper.onSessionDeviceEnsured((GmCgDeviceInfo) arg,
                    new GmMcEventShareParser(getView().getOwnerActivity(), new GmMcEventShareParser.ResultListener() {
                        @Override
                        public void onGmCgDcEventShare(String msg) {
                            GmMcCgPlayViewModel.this.onGmCgBizDcEventShare(msg);
                        }

                        @Override
                        public void onGmCgBizDcEventShareType(int channel, String message) {
                            GmMcCgPlayViewModel.this.onGmCgBizDcEventShareType(channel, message);
                        }

                        @Override
                        public void onGmCgBizDcEventShareWxMiniProgram(String package_name, String share_title,
                                                                       String share_desc, String originalId, String wxMiniProgramPath) {
                            // A null originalId drops the mini-program share. Otherwise the id is
                            // cut at its first '@', for example "abc@x" becomes "abc", and an id
                            // without '@' passes unchanged.
                            if (null != originalId) {
                                int end = originalId.indexOf('@');
                                if (-1 != end) {
                                    originalId = originalId.substring(0, end);
                                }
                                GmMcCgPlayViewModel.this.onGmCgBizDcEventShareWxMiniProgram(package_name, share_title,
                                        share_desc, originalId, wxMiniProgramPath);
                            }
                        }
                    }));
        }


        //播放远端视频流失败
        if (GmCgPlayStatus.RemoteStreamFailed == gmCgPlayStatus) {
            if (getView() != null) {
                getView().showRemoteStreamFailed();
            }
        }
    }

    /**
     * The runnable is posted 200 ms after the release on the play container's handler; without a
     * view the release still happens but the runnable never runs.
     */
    public void releaseDeviceAndRun(Runnable runnable) {
        releaseDevice();
        if (getView() != null) {
            getView().getPlayViewContainer().postDelayed(runnable, 200);
        }

    }

    /**
     * Does nothing without a session; the state manager is told before the session itself is
     * released.
     */
    public void releaseDevice() {
        if (null != mGmCgPlaySession) {
            GmMcStateManager.get().releaseCGPlayDevice();
            mGmCgPlaySession.releasePlay();
        }
    }

    @Override
    public void onGmCgPlayError(GmCgError gmCgError) {

        if (getView() != null) {
            getView().showLoadProgress(false, 0, "");
        }

        // Error codes get a "1_" prefix, so code 1001 becomes "1_1001". The same path handles a
        // failed device query from checkActiveCloudGameDevice.
        String code_msg = "1" + "_" + gmCgError.getErrorCode();
        GmMcErrorMsg source = GmMcErrorMsg.create(gmCgError.getErrorCode(), code_msg, gmCgError.getErrorMsg());
        if (getView() != null) {
            getView().onPlayError(source);
        }

    }

    @Override
    public void onGmCgPreferredStreamQuality(GmCgGameStreamQualityCfg gmCgGameStreamQualityCfg) {
    }

    /**
     * The session switch always happens when a session exists; a permission request follows only
     * when voice is enabled, ENABLE_INPUT_VOICE is on and the home activity is reachable.
     */
    @Override
    public void onGmCgPlayEventVoiceSwitched(boolean enable) {
        if (null != mGmCgPlaySession) {
            mGmCgPlaySession.switchOnVoice(enable);
        }
        GULog.i(TAG, "onGmCgPlayEventVoiceSwitched b: " + enable + ", ENABLE_INPUT_VOICE: " + ConfigBuild.ENABLE_INPUT_VOICE);
        if (enable && ConfigBuild.ENABLE_INPUT_VOICE && getView() != null && getView().getOwnerActivity() != null) {
            GmMcHomeActivity gmMcHomeActivity = (GmMcHomeActivity) getView().getOwnerActivity();
            gmMcHomeActivity.requestVoicePermission();
        }
    }

    @Override
    public void onGmCgPlayEventGpsSwitched(boolean enable) {
        if (null != mGmCgPlaySession) {
            mGmCgPlaySession.switchOnGps(enable);
        }
    }

    @Override
    public void onGmCgPlayEventGalleryOpen() {
        GULog.i(TAG, "onGmCgPlayEventGalleryOpen ENABLE_PINCH_FACE: " + ConfigBuild.ENABLE_PINCH_FACE);
    }

    @Override
    public void onGmCgPlayPerfUpdate(GmCgPlayPerfInfo gmCgPlayPerfInfo) {
        // Example with a period of 30: after 29 callbacks the count is 29; the 30th makes it 30,
        // 30 % 30 is 0, and both counters reset.
        ++mPerfReportCount;
        if (mPerfReportCount % STUTTER_HAPPEN_PERIOD == 0) {
            mPerfReportCount = 0;
            mStutterHappenCount = 0;
        }

        // pVideoPacketsLost is cumulative, so the delta is taken against the previous callback:
        // readings of 120 and then 135 give 15. lastLostPackage is updated after this block
        // whether or not a download is running, so the delta always covers exactly one callback
        // interval.
        int lostPackage = gmCgPlayPerfInfo.pVideoPacketsLost - lastLostPackage;

        GULog.d(TAG, "onGmCgPlayPerfUpdate pVideoStutterLatency: " + gmCgPlayPerfInfo.pVideoStutterLatency);

        // Only while a game download is in the DownLoading state: a perf snapshot with download
        // and limit speeds is fed to the speed strategy, and the same numbers are reported along
        // with the network name, decode type, network quality and sr type.
        if (getView() != null && DownloadController.getInstance(getView().getOwnerActivity()).getGameDownLoadStateInfo() != null
                && DownloadController.getInstance(getView().getOwnerActivity()).getGameDownLoadStateInfo().mDownLoadState == DownLoadState.DownLoading) {
            // 正在下载

            GmMcCloudGamePerfInfo gmMcCloudGamePerfInfo = new GmMcCloudGamePerfInfo();
            gmMcCloudGamePerfInfo.mCGRtt = gmCgPlayPerfInfo.pVideoRtt;
            gmMcCloudGamePerfInfo.mCGPackageLost = gmCgPlayPerfInfo.pVideoPacketsLost;
            gmMcCloudGamePerfInfo.mCGStutterLatency = gmCgPlayPerfInfo.pVideoStutterLatency;

            gmMcCloudGamePerfInfo.mCGFreezeDuringLast10s = gmCgPlayPerfInfo.pVideoFreezeDuringLast10s;

            gmMcCloudGamePerfInfo.mDownloadSpeed = DownloadController.getInstance(getView().getOwnerActivity()).getDownloadSpeed();
            gmMcCloudGamePerfInfo.mLimitDownloadSpeed = DownloadController.getInstance(getView().getOwnerActivity()).getLimitDownloadSpeed();

            // Created lazily here or in stopAllDowningState, whichever runs first.
            if (mDownloadSpeedStrategy == null) {
                mDownloadSpeedStrategy = DownloadSpeedStrategy.getInstance(getView().getOwnerActivity());
            }
            //上报网络qos信息
            mDownloadSpeedStrategy.onUpdatePerfInfo(gmMcCloudGamePerfInfo);
            //同时上报卡顿情况
            GmMcMonitorDataReport.getInstance().GUMonitorReportPerf("perf.mccg.play.download", new long[]{gmCgPlayPerfInfo.pVideoRtt, lostPackage, gmCgPlayPerfInfo.pVideoStutterLatency, gmMcCloudGamePerfInfo.mDownloadSpeed, gmMcCloudGamePerfInfo.mLimitDownloadSpeed}, new String[]{mNetworkName, gmCgPlayPerfInfo.pDecodeType, String.valueOf(gmCgPlayPerfInfo.pWebrtcNetworkQuality), String.valueOf(gmCgPlayPerfInfo.pSrType)});
        }

        lastLostPackage = gmCgPlayPerfInfo.pVideoPacketsLost;

        //调试信息状态实时显示
        if (mGmCgBizPerfHelper != null) {
            // The debug perf helper exists only after doDumpPerf(true), so the live debug overlay
            // gets no updates before that.
            mGmCgBizPerfHelper.onPerfUpdate(gmCgPlayPerfInfo);
        }
    }

    /**
     * GAME_EVENT payloads are matched by substring in the order written, and the first match wins,
     * so a message holding both "TIPS" and "GIFT" is handled as TIPS. An empty GAME_EVENT payload
     * is ignored; GAME_OVER always returns to the launch page, with its text shown first when
     * present.
     */
    @Override
    public void onGmCgPlayDcEventCommonNotify(String messageType, String messageContent) {

        GULog.i(TAG, "onGmCgPlayDcEventCommonNotify type: " + messageType + ", msg： " + messageContent);
        if ("GAME_OVER".equals(messageType)) {
            if (StringUtil.notEmpty(messageContent)) {
                getView().showMessage(messageContent);
            }
            getView().goLaunchPage();
        } else if ("GAME_EVENT".equals(messageType)) {
            if (StringUtil.isEmpty(messageContent)) {
                return;
            }

            if (messageContent.contains("TIPS")) {
                getView().showMessage(mContext.getString(R.string.game_app_need_to_download));
                getView().goLaunchPage();
            } else if (messageContent.contains("GIFT")) {
                getView().showMessage("暂不支持购买礼包");
            } else if (messageContent.contains("DOWNLOAD_APK")) {
                getView().goLaunchPage();
            } else if (messageContent.contains("userForceGuide done")) {
                getView().showMessage("下载完整版赢好礼！");
                getView().goLaunchPage();
            } else if (messageContent.contains("TRY_PLAY_END")) {
                if (checkNeedShow()) {
                    Date cur = new Date();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The show time is saved before the banner is shown, so checkNeedShow reads
                    // this time at the next TRY_PLAY_END.
                    GmMcIOApi.putKVasString(".gmmc.key.show.download.time", formatter.format(cur));
                    getView().showDownloadBanner();
                } else {
                    GULog.i(TAG, "not need show download banner");
                }

            } else if (messageContent.contains("NEED_TOAST")) {
                getView().showBlockDialog();
            } else if (messageContent.contains("APP_NOT_TOP")) {
                getView().showGetNewDeviceDialog();
            } else if (messageContent.contains("OPEN_WEBPAGE")) {
                //弹出网页处理
                String key = "OPEN_WEBPAGE:";
                int indexFromKey = messageContent.indexOf(key);
                if (indexFromKey != -1) {
                    // Everything after the key becomes the raw URL: "OPEN_WEBPAGE:a\/b c" yields
                    // "a\/b c", which formatUrl turns into "a/b+c".
                    String rawUrl = messageContent.substring(indexFromKey + key.length());
                    String url = formatUrl(rawUrl);
                    getView().showWebpage(url);
                }
            }
        }
    }

    /**
     * True only when the absolute value that TimeUtil.calcTimeLeftInDays returns for the stored
     * show time is above zero; a result of 0 suppresses the download banner.
     */
    private boolean checkNeedShow() {
        String lastShowTime = GmMcIOApi.getKVasString(".gmmc.key.show.download.time", "");
        long calculateDays = Math.abs(TimeUtil.calcTimeLeftInDays(lastShowTime));
        GULog.i(TAG, "checkNeedShow calculateDays: " + calculateDays + ", lastShowTime: " + lastShowTime);
        return calculateDays > 0;
    }

    @Override
    public void onGmCgPlayDcEventLoginRequest(int type) {

        GULog.i(TAG, "onGmCgPlayDcEventLoginRequest channelType: " + type);

        startCloudGameLogin(type);
    }

    /**
     * Runs only when a launch param exists and pV2UseCloudGameLogin is set; other channel types do
     * nothing. Every path ends in one of three ways: an auth screen is launched with state 1, the
     * refusal is reported straight to the session, or state 2 is queued for the next streaming
     * status. The auth outcome returns through onGmCgBizAuthResult.
     */
    private void startCloudGameLogin(int type) {
        if (mCgPlayLaunchParam != null) {
            if (mCgPlayLaunchParam.pV2UseCloudGameLogin) {//v2登录
                if (1 == type) {//0未知渠道 1、微信 2、QQ

                    // In the QQ virtual environment the type 1 login is refused at once: state 1
                    // goes straight to the session instead of being queued in mGameLoginState.
                    if (QqVirtualCommunicationTools.INSTANCE.isQQVirtualEnv()) {
                        if (getView() != null) {
                            getView().showMessage(mContext.getString(R.string.mc_does_not_support_wx));
                        }
                        if (null != mGmCgPlaySession) {
                            mGmCgPlaySession.sendGameLoginState(1);
                        }
                        GULog.i(TAG, "isQQVirtualEnv can not wechat login");
                        return;
                    }

                    if (getGmCgBizAuthHelper() == null) {
                        getView().showMessage(mContext.getString(R.string.mc_login_failed_wx));
                        mGameLoginState = 2;
                        return;
                    }

                    if (getGmCgBizAuthHelper().isSupportCgAuthOfWx2()) {
                        GULog.i(TAG, "getBaseContext: " + getView().getOwnerActivity().getBaseContext().getClass().getName());
                        isCloudGameLogining = true;
                        doGameAutoLoginReport("wx");
                        // The view is cast to Fragment so the auth screen can return its result
                        // under REQUEST_CODE_BIZ_AUTH; isCloudGameLogining is set before launch so
                        // a pause during login uses the screenshot-then-stop path.
                        new GUBizAuthBuilder((Fragment) getView())
                                .setWxAppId(ConfigBuild.WX_APPID)
                                .setGameWxAppId(ConfigBuild.GAME_WX_APPID)
                                .setAuthPlatformType(2)
                                .setAuthChannelType(1)
                                .start(GmMcConstant.REQUEST_CODE_BIZ_AUTH);
                        mGameLoginState = 1;
                        return;
                    }

                    getView().showMessage(mContext.getString(R.string.mc_login_failed_wx));
                    mGameLoginState = 2;

                } else if (2 == type) {
                    if (getGmCgBizAuthHelper() == null) {
                        getView().showMessage(mContext.getString(R.string.mc_login_failed_qq));
                        mGameLoginState = 2;

                        return;
                    }

                    if (getGmCgBizAuthHelper().isSupportCgAuthOfQQ2()) {
                        // A client token is fetched first, but the type 2 login proceeds either
                        // way; on failure it continues with an empty token.
                        GmMcModel.get().getClientToken(new GmMcModel.ModelResultListener<GmMcClientTokenRes>() {
                            @Override
                            public void onResultFail(GmMcErrorMsg source) {
                                startCloudGameQQLogin("");
                            }

                            @Override
                            public void onResultSuccess(GmMcClientTokenRes result) {
                                String clientToken = "";
                                if (result != null && result.app != null) {
                                    clientToken = result.app.clientage_token;
                                }

                                startCloudGameQQLogin(clientToken);
                            }
                        });
                    } else {
                        getView().showMessage(mContext.getString(R.string.mc_login_failed_qq));
                        mGameLoginState = 2;

                        return;
                    }
                }
            }
        }
    }

    /**
     * Marks the login in progress, reports the start and launches the type 2 auth screen with the
     * given token, which may be empty; state 1 is queued until the result arrives.
     */
    private void startCloudGameQQLogin(String clientToken) {
        GULog.i(TAG, "startCloudGameQQLogin clientToken empty: " + StringUtil.isEmpty(clientToken));
        isCloudGameLogining = true;
        doGameAutoLoginReport("qq");
        new GUBizAuthBuilder((Fragment) getView())
                .setQQAppId(ConfigBuild.QQ_APPID)
                .setGameQQAppId(ConfigBuild.GAME_QQ_APPID)
                .setAuthPlatformType(2)
                .setAuthChannelType(2)
                .setGameQQProxyToken(clientToken)
                .start(GmMcConstant.REQUEST_CODE_BIZ_AUTH);
        mGameLoginState = 1;
    }

    @Override
    public void onGmCgBizDcEventShare(String gmCgShareParam) {
        if (getView() != null) {
            getView().showMessage(gmCgShareParam);
        }
    }

    @Override
    public void onGmCgBizDcEventShareType(int type, String shareMessage) {
        GULog.i(TAG, "onGmCgBizDcEventShareType: " + type + ", message: " + shareMessage);

        // Only types 1 and 2 lead to a direct share, and only when the owner activity is a
        // GmMcHomeActivity; other types are logged and dropped.
        if (type == 1 || type == 2) {
            // 直接分享
            if (getView() != null && getView().getOwnerActivity() != null
                    && getView().getOwnerActivity() instanceof GmMcHomeActivity) {

                GmMcCgMenuEventListenerImpl impl = new GmMcCgMenuEventListenerImpl((GmMcHomeActivity) getView().getOwnerActivity());
                impl.doShare(isCloudGameLogining);
            }
        }
    }

    @Override
    public void onGmCgBizDcEventShareWxMiniProgram(String app_package_name, String share_title,
                                                   String share_desc, String originalId, String wxMiniProgramPath) {
        GULog.i(TAG, "onGmCgBizDcEventShareWxMiniProgram: " + share_title + ", description: " + share_desc);

        if (getView() != null) {
            getView().showWXMiniProgressShareDialog(app_package_name, share_title, share_desc,
                    originalId, wxMiniProgramPath);
        }
    }

    @Override
    public void onGmCgBizDcEventMidasPay(String payUrl) {
        if (getView() != null) {
            getView().showMessage(payUrl);
        }
    }

    @Override
    public void onGmCgSendTouchEvent(int type) {
        GULog.d(TAG, "onGmCgSendTouchEvent type: " + type + ", enableHideFloatBall: " + GmMcCgConfig.getEnableHideFloatBall());
        // Type 1 hides the float ball (when enabled) and stops the exit countdown, type 0 shows
        // the float ball again, type 2 starts the countdown, and other types are ignored. Each UI
        // change is posted to the main thread and reads the view again when it runs.
        switch (type) {
            case 1:
                //onTouchEvent Action Down
                if (GmMcCgConfig.getEnableHideFloatBall() && getView() != null) {
                    // 隐藏游戏快捷按钮
                    LibraryHelper.runOnMainThread(() -> ICgPlayView.class.cast(getView()).showFloatBall(false));
                }

                if (getView() != null) {
                    // 停止游戏倒计时
                    LibraryHelper.runOnMainThread(() -> ICgPlayView.class.cast(getView()).startExitGameCountdown(false));
                }
                break;
            case 0:
                if (GmMcCgConfig.getEnableHideFloatBall() && getView() != null) {
                    // 显示游戏快捷按钮
                    LibraryHelper.runOnMainThread(() -> ICgPlayView.class.cast(getView()).showFloatBall(true));
                }
                break;
            case 2:
                //onIdle
                if (getView() != null) {
                    // 开始游戏倒计时
                    LibraryHelper.runOnMainThread(() -> ICgPlayView.class.cast(getView()).startExitGameCountdown(true));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Type 2 opens the config's pay path through the auth helper; type 1 builds an H5 pay URL from
     * the hash query and cookies and opens it in the web page activity. Any other type only
     * reports the beacon. isMidasPaying is set before a page opens so that the next RTC connect
     * triggers handleMidasPlay. Every call that passes the early returns reports "startpay", with
     * "qq" for type 2 and "wx" for any other type.
     */
    @Override
    public void onGmCgBizDcEventMidasPayFromChannel(int type, Bundle cookies) {
        GULog.i(TAG, "onGmCgBizDcEventMidasPayFromChannel channel: " + type);

        String playUrl = "";
        if (2 == type) {

            if (mGmCgGameConfigInfo != null) {
                playUrl = mGmCgGameConfigInfo.pMidasPathOfQQ;
            }

            if (StringUtil.isEmpty(playUrl)) {
                if (getView() != null) {
                    getView().showMessage(mContext.getString(R.string.pay_did_not_setup));
                }
                return;
            }

            isMidasPaying = true;
            if (getGmCgBizAuthHelper() != null) {
                getGmCgBizAuthHelper().doQQOpenUrl(playUrl);
            }
            GULog.i(TAG, "qq play url: " + playUrl);
        } else {
            if (1 == type) {

                if (mGmCgGameConfigInfo == null || StringUtil.isEmpty(mGmCgGameConfigInfo.pMidasPathOfQQ)) {
                    getView().showMessage(mContext.getString(R.string.pay_did_not_setup));
                    return;
                }

                // Both type branches read pMidasPathOfQQ from the game config; for type 1 only the
                // part that getHashQuery extracts is kept.
                String gameParasString = getHashQuery(mGmCgGameConfigInfo.pMidasPathOfQQ);

                // Stops when either the hash query or the cookies are missing, since both are
                // needed to build the pay URL below.
                if (StringUtil.isEmpty(gameParasString) || cookies == null) {
                    if (getView() != null) {
                        getView().showMessage(mContext.getString(R.string.pay_did_not_setup));
                    }
                    return;
                }

                isMidasPaying = true;

                String wxAppId = ConfigBuild.GAME_WX_APPID;

                // Built from the cookies' PLAY_INFO_PF, PLAY_INFO_OPEN_ID and PLAY_INFO_OPEN_KEY,
                // where a missing key becomes an empty string, plus the game app id and the
                // extracted hash, percent-encoded by Uri.encode.
                playUrl = "https://pay.qq.com/h5/shop.shtml?fp=" + cookies.getString("PLAY_INFO_PF", "")
                        + "&openid=" + cookies.getString("PLAY_INFO_OPEN_ID", "")
                        + "&categoryId=2" + "&openkey=" + cookies.getString("PLAY_INFO_OPEN_KEY", "")
                        + "&sessionid=hy_gameid" + "&sessiontype=wc_actoken" + "&wxAppid2=" + wxAppId
                        + "&hash=" + Uri.encode(gameParasString, "UTF-8");

                GULog.i(TAG, "onGmCgBizDcEventMidasPayFromChannel channel: " + type + ", gameParas: " + gameParasString);
                if (StringUtil.notEmpty(playUrl)) {

                    if (getGmCgBizAuthHelper().isSupportCgAuthOfQQ()) {
                        GmMcWebPageActivity.start(getView().getOwnerActivity(), playUrl, 1);
                    } else {
                        GmMcWebPageActivity.start(getView().getOwnerActivity(), playUrl, 1);
                    }

                }

            }
        }

        Map<String, String> data = new HashMap<>();
        data.put("paychannel", type == 2 ? "qq" : "wx");
        MonitorProvider.getInstance().traceBeaconEvent("startpay", data);
    }

    /**
     * @param parasString
     * @return parasString 中， group + hash(?后面的数据)
     */
    private String getHashQuery(String parasString) {
        String result = "";

        if (StringUtil.notEmpty(parasString)) {
            Pattern pattern = Pattern.compile("\\/order\\/\\d+\\/biz\\/\\d+\\?(.*\\=.*)*");
            Matcher matcher = pattern.matcher(parasString);

            if (matcher.find()) {
                result = matcher.group();
                GULog.i("GmMcPayHash", "group: " + result);
            }
        }

        return result;
    }


    /**
     * Static holder for one image path that is waiting for the data channel; a newer pick
     * overwrites an older one, and onGmCgPlayDcConnectionReady sends it and empties it.
     */
    private static String pendingImageToSend = "";

    /***
     * 从相册选择完图片回调
     * @param imagePath
     */
    public void onImagePickedFromGallery(String imagePath) {
        if (isSessionInConnecting() || isSdkPauseState()) {
            GULog.i(TAG, "onImagePickedFromGallery path: " + imagePath);
            mGmCgPlaySession.sendImage(imagePath);
        } else {
            pendingImageToSend = imagePath;
        }
    }


    /**
     * Scene info is reset first. Type 0 (wifi lost) pauses a running download unless the
     * downloading dialog is showing, and marks it for restore. Type 1 restarts the download when
     * the dialog is showing during a download, and otherwise tries to resume on the stored
     * cellular network.
     */
    private void handleWifiStateChange(int type) {

        GULog.i(TAG, "handleWifiStateChange state: " + type);
        DownloadController instance = DownloadController.getInstance(getView().getOwnerActivity());


        if (null != mGmCgPlaySession) {
            mGmCgPlaySession.setPlaySceneInfo("");
        }

        switch (type) {

            case 0:
                GULog.i(TAG, "isSessionInConnecting: " + isSessionInConnecting() + ", state: " + instance.getGameDownLoadStateInfo());
                if (null != getView() && !getView().isDowningDialogShowing() && instance.getGameDownLoadStateInfo().mDownLoadState == DownLoadState.DownLoading) {
                    instance.startGameClickDown(false);
                    DownloadStateManager.getInstance().isNeedRestoreDownload = true;
                }

                isWifiConnected = false;
                break;
            case 1:
                isWifiConnected = true;

                if (null != getView() && getView().isDowningDialogShowing() && instance.getGameDownLoadStateInfo().mDownLoadState == DownLoadState.DownLoading) {
                    restartGameDownload();
                } else {
                    startDownloadByNetwork(mCellularNetwork);
                }

                break;
        }

    }


    /***
     * 蜂窝网络连接状态变化
     * @param type  连接状态
     * @param network 网络
     */
    private void handleCellularChange(int type, Network network) {
        GULog.i(TAG, "handleCellularChange state: " + type + ", network: " + network + ", state: "
                + DownloadController.getInstance(getView().getOwnerActivity()).getGameDownLoadStateInfo()
                + ", needStore: " + DownloadStateManager.getInstance().isNeedRestoreDownload
                + ", isConnecting: " + isSessionInConnecting());
        if (null != mGmCgPlaySession) {
            mGmCgPlaySession.setPlaySceneInfo("");
            GULog.i(TAG, "session state: " + mGmCgPlaySession.getPlayStatus());
        }

        mCellularNetwork = network;
        DownloadController instance = DownloadController.getInstance(getView().getOwnerActivity());
        switch (type) {
            case 1:

                isCellularConnected = true;

                startDownloadByNetwork(mCellularNetwork);

                break;
            case 0:
                isCellularConnected = false;

                //网络断开
                if (null != getView() && !getView().isDowningDialogShowing() && instance.getGameDownLoadStateInfo().mDownLoadState == DownLoadState.DownLoading) {

                    if (isSessionInConnecting()) {
                        //此时正在下载，需要先暂停下载
                        DownloadStateManager.getInstance().isNeedRestoreDownload = true;
                        instance.startGameClickDown(false);
                    }
                }


                break;
        }
    }

    public void restartGameDownload() {
        if (getView() != null) {
            DownloadController.getInstance(getView().getOwnerActivity()).reStartGameDownload();
        }
    }

    public void reStartCloudGame() {
        if (null != mGmCgPlaySession) {
            mGmCgPlaySession.restartPlay();
        }
    }

    /**
     * Forwards the new orientation to a live session; without a session the call is ignored.
     */
    public void onConfigurationChanged(int screenOrientation) {
        if (null != mGmCgPlaySession) {
            mGmCgPlaySession.changeOrientationOnFly(screenOrientation);
        }
    }

    /**
     * Resumes only when the restore flag is set and both wifi and cellular are connected. The
     * beacon and network assignment happen whenever those hold, but the download restarts, the
     * flag clears and the scene becomes "GamePlayAndDownload" only if the download is in the
     * DownloadPaused state.
     */
    private void startDownloadByNetwork(Network network) {
        GULog.i(TAG, "startDownloadByNetwork network: " + network
                + ", isNeedRestoreDownload: " + DownloadStateManager.getInstance().isNeedRestoreDownload
                + ", isCellularConnected: " + isCellularConnected
                + ", isWifiConnected: " + isWifiConnected);


        if (DownloadStateManager.getInstance().isNeedRestoreDownload && isCellularConnected && isWifiConnected) {

            DownloadController instance = DownloadController.getInstance(getView().getOwnerActivity());

            GULog.i(TAG, "start game download state: " + instance.getGameDownLoadStateInfo());
            instance.setGameAppNetwork(network);

            MonitorProvider.getInstance().traceBeaconEvent("playanddownload", null);

            if (instance.getGameDownLoadStateInfo().mDownLoadState == DownLoadState.DownloadPaused) {

                DownloadStateManager.getInstance().isNeedRestoreDownload = false;
                // The top toast appears only when NetworkUtil.isMobileConnected returns false.
                if (!NetworkUtil.isMobileConnected(LibraryHelper.getAppContext())) {
                    GmMcTopToast.makeText(LibraryHelper.getAppContext(), "正在使用流量下载，请注意消耗", Toast.LENGTH_SHORT).show();
                }
                instance.startGameClickDown(false);

                if (null != mGmCgPlaySession) {
                    mGmCgPlaySession.setPlaySceneInfo("GamePlayAndDownload");
                }


            }

        }

    }


    /***
     *
     * @return 判断当前游戏是否还有剩余时长，没有返回false
     */
    private boolean ifHasLeftTime() {
        if (null != mGameInfo && 2 != mGameInfo.play_mode && null != mPlaySceneInfo) {
            GULog.w(TAG, "no time to play!");

            if (getView() != null) {
                getView().onNoPlayTime();
            }

            return false;
        }

        return true;
    }


    /**
     * The one current session; doEnterCloudGame replaces it, and enterCloudGame first detaches the
     * old session's listeners.
     */
    private GmCgPlaySession mGmCgPlaySession;
    public GmMcNewBannerInfo mBannerInfo;
    private GmMcNewBannerInfo.PageConfig mBannerPageConfig;
    private GmCgBizDcEventHelper mGmCgBizDcEventHelper;
    private GmCgBizPerfHelper mGmCgBizPerfHelper;
    private CGHandlerTimer mScreenShotTimer;
    private CGHandlerTimer.TimerTask mScreenShotTimerTask;
    private GmCgGameConfigInfo mGmCgGameConfigInfo;

    private CountDownTimer mNotShowToastTimer;

    private GmMcPlaySceneInfo mPlaySceneInfo;
    private GmMcGameInfo mGameInfo;
    private GmCgDeviceInfo mDeviceInfo;

    /**
     * Precondition: both arguments non-null, else nothing happens. The view's scene, download and
     * game info are captured before the time check because ifHasLeftTime reads them. After the
     * check the session is started, download strategy is prepared and banner info is requested.
     */
    public void startPlayCloudGame(GmCgDeviceInfo deviceInfo, GmMcCgPlayLaunchParam launchParam, boolean isNeedShowBanner, int source) {

        if (deviceInfo == null || launchParam == null) {
            GULog.w(TAG, "startPlayCloudGame failed, deviceInfo is null!");
            return;
        }

        mPlaySceneInfo = getView().getPlaySceneInfo();
        mDownloadInfo = getView().getDownloadInfo();
        mGameInfo = getView().getGameInfo();
        mDeviceInfo = deviceInfo;
        mCgPlayLaunchParam = launchParam;

        GULog.i(TAG, "startPlayCloudGame isBannerShowing:" + isNeedShowBanner + ", deviceInfo: "
                + mDeviceInfo.getDeviceID() + ", isSessionInConnecting: " + isSessionInConnecting());

        if (!ifHasLeftTime()) {
            return;
        }

        isNeedStartPlayCloudGame = isNeedShowBanner;
        startSdkSessionPlay();
        stopAllDowningState();
        getBannerInfo(true,source);
    }

    public boolean isNeedStartPlayCloudGame = false;

    public void onViewCreated(View view) {
        // Attaches the play container to an existing session; if no session exists yet the view is
        // ignored here, and doEnterCloudGame passes its own container later.
        FrameLayout mGameContainerLayout = ((FrameLayout) view.findViewById(R.id.id_drag_layout));
        if (null != mGmCgPlaySession) {
            mGmCgPlaySession.setPlayContainer(mGameContainerLayout, 2, false);
        }
    }

    /**
     * 页面销毁
     */
    public void onDestroy() {
        // The recycled flag is set only when a session existed, so the next startSdkSessionPlay
        // restarts that session; the heartbeat is stopped in every case.
        if (null != mGmCgPlaySession) {
            mIsViewRecycled = true;
            mGmCgPlaySession.stopPlay();
            mGmCgPlaySession.onPageDestroy();
        }
        stopHeartbeat();
    }

    private boolean isNeedShowDebugInfo = false;
    private boolean isFirstTimeShowSideScreen = true;

    /**
     * Does not halt the download itself: it marks a running download for restore, loads
     * single_net_conf into the speed strategy when download info exists, and initialises the
     * strategy.
     */
    private void stopAllDowningState() {

        DownloadController instance = DownloadController.getInstance(LibraryHelper.getAppContext());

        if (null != instance.getGameDownLoadStateInfo() && instance.getGameDownLoadStateInfo().mDownLoadState == DownLoadState.DownLoading) {
            //此时正在下载，标记需要恢复下载
            DownloadStateManager.getInstance().isNeedRestoreDownload = true;
        }

        if (mDownloadSpeedStrategy == null) {
            mDownloadSpeedStrategy = DownloadSpeedStrategy.getInstance(getView().getOwnerActivity());
        }

        if (mDownloadInfo != null) {
            mDownloadSpeedStrategy.setDownloadConfig(mDownloadInfo.single_net_conf);
        }

        mDownloadSpeedStrategy.initDownloadStrategy();
    }


    private GmMcCgPlayLaunchParam mCgPlayLaunchParam;
    private GmMcCloudGameHeartBeater mHeartbeater;
    private long mGameStart = 0;

    private GUBizAuthHelper getGmCgBizAuthHelper() {
        return getView() != null ? getView().getBizAuthHelper() : null;
    }

    /**
     * True once the active device check has found a non-empty userAbilities list.
     */
    public boolean isUsingUserAbilities() {
        return mUserAbilities;
    }

    /**
     * Three paths: after onDestroy the old session is restarted; a stream-paused session has its
     * remote stream turned back on; otherwise the device is checked and a new session is entered.
     */
    public void startSdkSessionPlay() {
        GULog.w(TAG, this + " startSdkSessionPlay");
        if (mIsViewRecycled) {
            GULog.i(TAG, "view is recycled, restart session play");
            mGmCgPlaySession.restartPlay();
            mIsViewRecycled = false;
        } else {
            if (isSdkPauseState()) {
                GULog.i(TAG, "isSdkPauseState!");
                startResumeSdkSessionPlay();
            } else {
                GULog.i(TAG, "checkActiveCloudGameDevice");
                checkActiveCloudGameDevice(this::enterCloudGame);
            }
        }
    }

    interface CheckDeviceActiveListener {
        void onDeviceIsActive(GmCgDeviceInfo deviceInfo);
    }

    /**
     * Compares against a snapshot of mDeviceInfo taken now. A listed device counts as active only
     * if both its device id and control key match. On a match the listener runs and the device id
     * is saved; with no match the view gets an expired-session error, and a failed query goes
     * through onGmCgPlayError.
     */
    private void checkActiveCloudGameDevice(CheckDeviceActiveListener checkDeviceActiveListener) {
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgPlayCheckDevice);
        if (mGmCgApiService == null) {
            mGmCgApiService = GmCgSdk.createApiService();
        }

        GmCgDeviceInfo currentDeviceId = mDeviceInfo;

        GULog.i(TAG, "start getMyDevices mGmCgApiService hashcode: " + mGmCgApiService.hashCode());

        mGmCgApiService.getMyDevices(new GmCgApiService.GetMyDevicesResultListener() {
            @Override
            public void onGotMyDevices(List<GmCgDeviceInfo> list) {
                boolean findActive = false;

                for (GmCgDeviceInfo deviceInfo : list) {
                    if (deviceInfo.getDeviceID().equals(currentDeviceId.getDeviceID()) && deviceInfo.getControlkey().equals(currentDeviceId.getControlkey())) {
                        findActive = true;

                        GULog.d(TAG, "VIP check userAbilities: " + currentDeviceId.userAbilities);

                        // userAbilities is read from the snapshot, not from the matched list
                        // entry.
                        if (currentDeviceId.userAbilities != null && currentDeviceId.userAbilities.size() > 0) {
                            mUserAbilities = true;
                            GULog.i(TAG, "Welcome VIP special video quality is enabled!");
                        }
                        break;
                    }
                }

                GULog.i(TAG, "findActive: " + findActive + ", currentDeviceId: " + currentDeviceId);
                if (findActive) {

                    checkDeviceActiveListener.onDeviceIsActive(currentDeviceId);
                    GmMcModel.get().setUserDeviceId(currentDeviceId.getDeviceID());
                } else {
                    GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgPlayDeviceExpire);
                    getView().showLoadProgress(false, 0, "");
                    GmMcErrorMsg source = GmMcErrorMsg.create(GmCgError.ErrorServiceSessionExpire.getErrorCode(), "1" + "_" + GmCgError.ErrorServiceSessionExpire.getErrorCode(), "云游戏设备已过期");
                    getView().onPlayError(source);
                }
            }

            @Override
            public void onGotFail(GmCgError gmCgError) {
                onGmCgPlayError(gmCgError);
            }
        });
    }

    private void enterCloudGame(GmCgDeviceInfo deviceInfo) {
        // Stage timing starts at StatusStart; onGmCgPlayLoadingProgressUpdate reads
        // mCurrentCgPlayStatus, so it must be set here before any session exists.
        getView().showLoadProgress(true, 0, "");
        mCurrentCgPlayStatus = GmCgPlayStatus.StatusStart;
        mCurrentStatusStartTime = System.currentTimeMillis();

        if (mGmCgPlaySession != null) {
            // 阻止会话的回调
            mGmCgPlaySession.setPlayStatusListener(null);
            mGmCgPlaySession.setPlayPerfListener(null);
            mGmCgPlaySession.setPlayDcEventListener(null);
            mGmCgPlaySession.setPlayPushEventListener(null);

            mGmCgPlaySession.stopPlay();
            //生成新的会话
            doEnterCloudGame(deviceInfo);
            return;
        }
        //生成新的会话
        doEnterCloudGame(deviceInfo);
    }

    /**
     * Returns early while the play fragment is paused. Otherwise it warns on network type 1,
     * cancels a pending screenshot-stop task, prepares payment, builds the session config, creates
     * and starts the session, and only then attaches the data-channel helper.
     */
    private void doEnterCloudGame(GmCgDeviceInfo deviceInfo) {
        GULog.i(TAG, "start enterCloudGame, need midas: " + ConfigBuild.ENABLE_MIDAS_SDK_PAY
                + ", isEnabled: " + MidasParamHolder.isEnabled());

        if (getView() != null && getView().isPaused()) {
            GULog.i(TAG, "play fragment is paused!");
            return;
        }

        if (getView() != null && getView().getOwnerActivity() != null && ((GmMcHomeActivity) getView().getOwnerActivity()).getCurrentNetworkType() == 1) {
            getView().showMessage(mContext.getString(R.string.mc_network_is_not_wifi));
        }

        if (mScreenShotTimer != null) {
            mScreenShotTimer.cancel(mScreenShotTimerTask);
        }

        if (ConfigBuild.ENABLE_MIDAS_SDK_PAY && MidasParamHolder.isEnabled()) {
            initMidasSdk();
        }

        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgPlayConnect);


        FrameLayout mGameContainerLayout = getView().getPlayViewContainer();

        String sessionId;
        GmCgSessionCfg.Builder configBuilder = new GmCgSessionCfg.Builder();

        // 通过渠道授权启动时配置自动登录
        if (mCgPlayLaunchParam != null && mCgPlayLaunchParam.pPlayLaunchType >= 1) {
            GUBizAuthResult authResult = mCgPlayLaunchParam.pChannelAuthResult;
            if (authResult != null && authResult.isAuthResultValid()) {
                if (2 == authResult.pChannelType) {
                    if (StringUtil.notEmpty(authResult.pQQDelegateCode)) {
                        configBuilder.configAutoLoginForDelegateCode(2, authResult.pQQDelegateCode, GmMcHelper.getUserId());
                    } else {
                        configBuilder.configAutoLogin(2, QQOpenConst.getQQOpenAppId(),
                                authResult.pQQUserOpenId, authResult.pQQUserToken);
                    }
                }

                if (1 == authResult.pChannelType) {
                    configBuilder.configAutoLoginForDelegateCode(1, authResult.pWeChatFinalCode, GmMcHelper.getUserId());
                }
            }
        }

        boolean enableDumpVideo = McHostIOHelper.getKVasBoolean(".gmmc.key.enable.dump.video", false);
        boolean needRtcEventLog = McHostIOHelper.getKVasBoolean(".gmmc.key.enable.rtc.event.log", false);

        if (enableDumpVideo && getView() != null) {
            getView().showMessage("即将dump视频流到Movies文件夹");
        }


        // The archive session id is created once and reused: with no stored value it becomes
        // "<userId>-<millis>", for example "u1-1000", and is saved for later launches.
        sessionId = GmMcIOApi.getKVasString(".gmmc.key.load.archive.sessionid", "");

        if (StringUtil.isEmpty(sessionId)) {
            sessionId = GmMcAccountProvider.get().getAccountInfo().pUserId + "-" + System.currentTimeMillis();
            GmMcIOApi.putKVasString(".gmmc.key.load.archive.sessionid", sessionId);
            GULog.i(TAG, "user last sessionId: " + sessionId);
        } else {
            GULog.i(TAG, "user old sessionId: " + sessionId);
        }

        McHostIOHelper.getKVasString(".gmmc.key.game.play.load", "");

        configBuilder.setGameScreenOrientation(GmMcHelper.isPortraitGame() ? 1 : 2)
                .configExtraInfoOverlay(false, true, false)
                .allowWorkIfNoGameConfig(true)
                .enableAdaptiveStreamQuality(true)
                .enableQuic(false)
                .useCustomLoadingView(true)
                .enablePinchFace(ConfigBuild.ENABLE_PINCH_FACE)
                .useV2CloudGameLogin(mCgPlayLaunchParam != null && mCgPlayLaunchParam.pV2UseCloudGameLogin)
                .enableRtcDump(enableDumpVideo)
                .setLoadingDelayTimeMillis(ConfigBuild.LOAD_TIME)
                .setFeatSwitchForLocalImeInput(2)
                .enableClipboard(false)
                .setNoTouchEventTimeSeconds(3)
                .enableKeepSession(true)
                .setArchiveSessionId(sessionId)
                .enableViewConfigCallback(false)
                .enableLocalRtcEventLog(needRtcEventLog)
        ;


        // Each entry creates a fresh "<millis>_dump" folder under the app's external files dir as
        // the RTC dump path; without that dir no dump path is set.
        if (null != getView() && null != getView().getOwnerActivity() && null != getView().getOwnerActivity().getExternalFilesDir(null)) {
            //setRtcDumpPath
            File file = new File(getView().getOwnerActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + System.currentTimeMillis() + "_dump");
            if (!file.exists()) {
                file.mkdirs();
            }

            GULog.i(TAG, "doEnterCloudGame setRtcDumpPath: " + file.getAbsolutePath());

            configBuilder.setRtcDumpPath(file.getAbsolutePath());
        }

        if (ConfigBuild.ENABLE_MIDAS_SDK_PAY && MidasParamHolder.isEnabled()) {
            GULog.i("MIDAS_PAY_SDK", "configMidasPay: "
                    + MidasParamHolder.getMidasLinkId() + "|"
                    + MidasParamHolder.getMidasOfferId() + "|"
                    + MidasParamHolder.getMidasParamInfo().pOpenId + "|"
                    + ConfigBuild.MIDAS_PLATFORMID);

            configBuilder
                    .configMidasPay(MidasParamHolder.getMidasLinkId(), MidasParamHolder.getMidasOfferId(),
                            MidasParamHolder.getMidasParamInfo().pOpenId, ConfigBuild.MIDAS_PLATFORMID, "PHONE"); //握手OpenId
        }

        // 通过设备信息或设备id，获取游戏会话信息，并开始游戏加载会话
        mGmCgPlaySession = GmCgSdk.createPlaySessionFromDevice(getView().getOwnerActivity(), deviceInfo, configBuilder.build(), mGameContainerLayout);


        //执行会话创建前缓存的操作
        for (Runnable runnable : mActionWhenSessionCreated) {
            runnable.run();
        }
        mActionWhenSessionCreated.clear();

        GmMcStateManager.get().setCloudPlaySession(mGmCgPlaySession);

        // Login params are applied only when a non-zero channel and a non-empty code remain from
        // an earlier auth result.
        if (mCloudGameLoginChannel != 0 && StringUtil.notEmpty(mCloudGameLoginDelegateCode)) {
            mGmCgPlaySession.setCloudGameLoginParam(mCloudGameLoginChannel, mCloudGameLoginDelegateCode);

            if (mGmCgGameConfigInfo != null && mGmCgGameConfigInfo.pGameLoginConfigInfo.mSdkType == 3) {
                if (mCloudGameLoginDelegateCode == null) {
                    if (mCgPlayLaunchParam != null) {
                        mCloudGameLoginDelegateCode = mCgPlayLaunchParam.mCloudGameLoginDelegateCode;
                        mCloudGameLoginChannel = mCgPlayLaunchParam.mCloudGameLoginChannel;
                    }
                }

                if (StringUtil.notEmpty(mCloudGameLoginDelegateCode)) {
                    String ysdkParam = createYsdkLoginParam();
                    mGmCgPlaySession.setInGameLoginYybParam(ysdkParam);
                }
            }
        }

        // Listeners are attached before startPlay so the first status and progress callbacks reach
        // this object.
        mGmCgPlaySession.setPlayStatusListener(this);
        mGmCgPlaySession.setPlayPerfListener(this);
        mGmCgPlaySession.setPlayDcEventListener(this);
        mGmCgPlaySession.setPlayPushEventListener(this);


        mGmCgPlaySession.setPlaySceneInfo(ConfigBuild.FLAVOR_gametype + "|" + ConfigBuild.CHANNEL_NAME);

        //设置当前的playSceneInfo
        mGmCgPlaySession.setPlaySceneInfo("");
        // The scene info is set to "" just before start, so the value written on the previous line
        // does not remain on the session.
        mGmCgPlaySession.startPlay();

        //设置以下dc event 拦截类
        mGmCgBizDcEventHelper = new GmCgBizDcEventHelper(getView().getOwnerActivity(), mGmCgPlaySession, this, true);
    }


    /**
     * Picks the init call by the login type ordinal: the QQ path also passes pf and pfKey, WX and
     * DEVICE pass only open id and key, and any other type is only logged.
     */
    private void initMidasSdk() {
        GULog.i(TAG, "initMidasSdk getMidasEnv: " + MidasParamHolder.getMidasEnv());

        GUMidasSdk.setClientProperty(MidasParamHolder.getMidasLinkId());
        MidasParamInfo midasParamInfo = MidasParamHolder.getMidasParamInfo();

        GULog.i("MIDAS_PAY_SDK",
                "initMidasSdk: " + GmMcAccountProvider.get().getAccountInfo().pUserId
                        + ", env: " + MidasParamHolder.getMidasEnv()
                        + ", loginType: " + GmMcHelper.getLoginType()

        );

        if (GmMcHelper.getLoginType() == AccountPlatform.QQ.ordinal()) {
            GUMidasSdk.initWithQQ(getView().getOwnerActivity(), MidasParamHolder.getMidasEnv(),
                    ConfigBuild.DEBUG, MidasParamHolder.getMidasOfferId(),
                    midasParamInfo.pOpenId, midasParamInfo.pOpenKey,
                    midasParamInfo.pPf, midasParamInfo.pPfKey, true);
        } else if (GmMcHelper.getLoginType() == AccountPlatform.WX.ordinal()) {
            GUMidasSdk.initWithWx(getView().getOwnerActivity(), MidasParamHolder.getMidasEnv(), ConfigBuild.DEBUG, MidasParamHolder.getMidasOfferId(), midasParamInfo.pOpenId,
                    midasParamInfo.pOpenKey, true);
        } else if (GmMcHelper.getLoginType() == AccountPlatform.DEVICE.ordinal()) {
            GUMidasSdk.initWithThirdParty(getView().getOwnerActivity(), MidasParamHolder.getMidasEnv(), ConfigBuild.DEBUG, MidasParamHolder.getMidasOfferId(), midasParamInfo.pOpenId,
                    midasParamInfo.pOpenKey, true);

        } else {
            GULog.e("MIDAS_PAY_SDK", "initMidasSdk: unknown login type");
        }

    }

    /**
     * A failure clears the in-game text. On success, an enabled position with direct_type 4 and a
     * positive direct_time shows the text after that delay; otherwise the text shows at once if
     * the banner is enabled and the text is non-empty, and is cleared if not.
     */
    public void getBannerInfo(boolean isNeedAnimation, int source) {

        GULog.i(TAG, "start getBannerInfo!");
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgPlayHandleBanner);
        GmMcModel.get().getBannerInfo(source,isNeedAnimation, TAG, new GmMcModel.ModelResultListener<GmMcNewBannerInfo>() {
            @Override
            public void onResultFail(GmMcErrorMsg source) {
                GULog.i(TAG, "get bannerInfo failed!");
                getView().showGameText("", null);
            }

            @Override
            public void onResultSuccess(GmMcNewBannerInfo gmMcBannerInfo) {
                mBannerInfo = gmMcBannerInfo;

                if (null != mBannerInfo && null != mBannerInfo.gaming_page_position) {
                    mBannerPageConfig = mBannerInfo.gaming_page_position;
                }

                GULog.i(TAG, "getBannerInfo success isNeedShowBanner: " + isNeedShowBanner() + ", mBannerPageConfig: " + mBannerPageConfig);


                if (gmMcBannerInfo != null && gmMcBannerInfo.gaming_page_position != null &&
                        gmMcBannerInfo.gaming_page_position.direct_time > 0 && gmMcBannerInfo.gaming_page_position.enable == 1 &&
                        gmMcBannerInfo.gaming_page_position.direct_type == 4) {
                    getView().showGameTextDelay(gmMcBannerInfo.gaming_page_position.direct_time, gmMcBannerInfo.gaming_page_position.gaming_text,
                            gmMcBannerInfo.gaming_page_position.bg_image);
                } else {

                    // isNeedShowBanner is true only when gaming_page_position is non-null, and
                    // mBannerPageConfig was just set from it, so the config read here is the
                    // current one.
                    if (isNeedShowBanner() && !TextUtils.isEmpty(mBannerPageConfig.gaming_text)) {
                        getView().showGameText(mBannerPageConfig.gaming_text, mBannerPageConfig.bg_image);
                    } else {
                        getView().showGameText("", null);
                    }
                }
            }
        });
    }


    /**
     * True only when banner info with a page position exists and its enable field is 1.
     */
    public boolean isNeedShowBanner() {
        if (null != mBannerInfo && null != mBannerInfo.gaming_page_position) {

            return mBannerInfo.gaming_page_position.enable == 1;
        }
        return false;
    }

    @Override
    public void onGmCgPlayDcEventUnknown(String s) {
        GULog.w(TAG, " onGmCgPlayDcEventUnknown: " + s);
    }

    @Override
    public void onGmCgDcEventOpenAssistScreen(String url, String title, String bgColor) {
        GmCgPlayDcEventListener.super.onGmCgDcEventOpenAssistScreen(url, title, bgColor);
        GULog.i(TAG, "打开辅助屏 url: " + url);
        // An empty URL is ignored; otherwise the side screen page is loaded and then shown, which
        // requires the owner activity to be a GmMcHomeActivity.
        if (!TextUtils.isEmpty(url)) {
            UriConverter.parse(url);
            GmMcHomeActivity activity;

            if (getView() != null && getView().getOwnerActivity() != null) {
                activity = (GmMcHomeActivity) getView().getOwnerActivity();
                activity.loadSideScreenWebPage(url);
                activity.showSideScreen(url,false);
            }
        }
    }

    @Override
    public void onGmCgDcEventOpenOuterScreen(String url, String title) {
        GmCgPlayDcEventListener.super.onGmCgDcEventOpenOuterScreen(url, title);
        GULog.i(TAG, "打开浏览器 url: " + url);
        // Opens the URL with an ACTION_VIEW intent; an empty URL is ignored.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = UriConverter.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (getView().getOwnerActivity() != null) {
                getView().getOwnerActivity().startActivity(intent);
            }
        }
    }

    @Override
    public void onGmCgDcEventPowerSaveModeStatusChange(boolean bOpenPowerSaveMode) {
        GmCgPlayDcEventListener.super.onGmCgDcEventPowerSaveModeStatusChange(bOpenPowerSaveMode);
    }

    public void switchCloudGameInfoLayer() {
        if (null != mGmCgPlaySession) {
            mGmCgPlaySession.sendSwitchInfoLayerReq();
        }
    }

    public void setNetworkName(String name) {
        mNetworkName = name;
    }

    private String mNetworkName = "unknow";

    public void enableVerboseLog(boolean enable) {
        GULog.i(TAG, "enableVerboseLog: " + enable);
        // Swaps the SDK-wide logger, so it affects every session, not only this one.
        GmCgSdk.setLogger(enable ? GmMcCgLogger.VERBOSE_GMCG_LOGGER : GmMcCgLogger.DEFAULT_GMCG_LOGGER);
    }

    public void pauseSdkSessionPlay() {
    }

    public boolean isPerfDumping() {
        return mGmCgBizPerfHelper != null && mGmCgBizPerfHelper.isInDumping();
    }

    /***
     *
     * @param startOrStop 开始或者停止
     */
    public void doDumpPerf(boolean startOrStop) {
        if (startOrStop) {
            if (mGmCgBizPerfHelper == null) {

                mGmCgBizPerfHelper = new GmCgBizPerfHelper(getView().getOwnerActivity(),
                        1L, "mc", message -> getView().showMessage(message));
            }
            mGmCgBizPerfHelper.startDump();
        } else {
            //停止
            if (mGmCgBizPerfHelper != null) {
                mGmCgBizPerfHelper.stopDump();
            }
        }
    }

    /**
     * A rate change shows the changing notice and applies the id only when a session exists.
     */
    public void switchBitRate(int id) {
        if (null != mGmCgPlaySession) {

            if (getView() != null) {
                getView().showMessage(mContext.getString(R.string.cloud_game_bitrate_changing));
            }
            mGmCgPlaySession.setPlayStreamQuality(id);
        }
    }

    public void restartGame() {
        if (null != mGmCgPlaySession) {
            mGmCgPlaySession.sendRestartGameReq();
        }
    }

    private long showDownLoadBannerTime; //上一次弹出的时间

    /**
     * Before pausing, a running download's speed strategy is paused. During an in-game login a
     * stop is scheduled 3 seconds out and a screenshot is taken; otherwise the stream is paused or
     * the session stopped. In both cases model requests tagged with TAG are cancelled.
     */
    public void startPause() {
        GULog.i(TAG, "startPause isCloudGameLogining=" + isCloudGameLogining);
        if (mScreenShotTimer == null) {
            mScreenShotTimer = new CGHandlerTimer();
        }

        DownloadController instance = DownloadController.getInstance(LibraryHelper.getAppContext());

        if (instance.getGameDownLoadStateInfo().mDownLoadState == DownLoadState.DownLoading) {
            //暂停下载策略
            DownloadSpeedStrategy.getInstance(LibraryHelper.getAppContext()).pauseDownloadStrategy();
        }

        if (isCloudGameLogining) {
            // 先截图，3秒后停止会话
            mScreenShotTimerTask = mScreenShotTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    GULog.i(TAG, "screen shot delay " + 3 + " second and stopsessionPlay");
                    recycleScreenShotBitmap();
                    stopSdkSessionPlay();
                }
            }, 3, TimeUnit.SECONDS);
            startScreenShot(true);
        } else {
            startPauseSdkSessionPlay();
        }


        //停止网络请求
        GmMcModel.get().cancel(TAG);
    }

    /***
     * 需要显示调试信息
     * @param needShowOverlayExtra
     */
    public void needShowOverlayExtra(boolean needShowOverlayExtra) {
        // The flag and the activity's debug view change even without a session; the session
        // overlay changes only when one exists.
        isNeedShowDebugInfo = needShowOverlayExtra;

        GmMcHomeActivity gmMcHomeActivity = ((GmMcHomeActivity) getView().getOwnerActivity());
        gmMcHomeActivity.showDebugInfo(isNeedShowDebugInfo);

        if (null != mGmCgPlaySession) {
            mGmCgPlaySession.showPlayExtraInfoOverlay(needShowOverlayExtra);
        }
    }

    /**
     * With performNoTouchEvent the scheduled 3-second stop is cancelled when the screenshot
     * arrives, and the session stops at once only if the fragment is already paused. In every case
     * the bitmap is stored in the state manager and in mScreenShotBitmap.
     */
    private void startScreenShot(boolean performNoTouchEvent) {
        if (null != mGmCgPlaySession) {
            mGmCgPlaySession.screenShotPlaySessionView(new GmCgSdkScreenShotListener() {
                @Override
                public void onScreenShotResult(Bitmap bitmap) {
                    GULog.i(TAG, "onScreenShotResult, needStop = " + performNoTouchEvent + ", isPort: " + GmMcHelper.isPortraitGame());

                    recycleScreenShotBitmap();

                    if (performNoTouchEvent) {
                        if (mScreenShotTimer != null) {
                            mScreenShotTimer.cancel(mScreenShotTimerTask);
                        }

                        if (getView() != null && getView().isPaused()) {
                            GULog.i(TAG, "after screen shot, play fragment is paused!");
                            stopSdkSessionPlay();
                        }
                    }

                    GmMcStateManager.get().setGmCgGameScreenShot(bitmap);
                    mScreenShotBitmap = bitmap;
                }
            });
        }
    }

    public void recycleScreenShotBitmap() {
        if (mScreenShotBitmap != null) {
            GULog.i(TAG, "recycleScreenShotBitmap");
            mScreenShotBitmap = null;
        }
    }

    /**
     * Reports only after a first frame has set mGameStart. Stay time is in seconds with a
     * fraction: a start at 10000 ms and an exit at 25500 ms give 15.5.
     */
    public void logGameExit(int errorCode) {
        if (mGameStart > 0) {
            Map<String, String> params = new HashMap<>();
            double staytime = (System.currentTimeMillis() - mGameStart) / 1000f;
            params.put("reason", String.valueOf(errorCode));
            params.put("staytime", String.valueOf(staytime));
            MonitorProvider.getInstance().traceBeaconEvent("gamelogout", params);
        }
    }

    /**
     * The service cancel and session stop are posted to the main thread, while the heartbeat stops
     * at once on the calling thread, so it can stop before the session does.
     */
    public void stopSdkSessionPlay() {
        GULog.i(TAG, "stopSdkSessionPlay!");

        LibraryHelper.runOnMainThread(() -> {
            GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgPlayDisconnect);

            if (mGmCgApiService != null) {
                GULog.i(TAG, "start cancel GmCgApiService hash code: " + mGmCgApiService.hashCode());
                mGmCgApiService.cancel();
            }

            if (mGmCgPlaySession != null) {
                GULog.i(TAG, "real stopSdkSessionPlay!");
                mGmCgPlaySession.stopPlay();
            }
        });


        stopHeartbeat();
    }

    /**
     * A connected session keeps running with its remote media turned off, which isSdkPauseState
     * recognises as RemoteStreamStopped; an unconnected session is stopped outright.
     */
    public void startPauseSdkSessionPlay() {
        if (isSessionInConnecting()) {
            GULog.i(TAG, "startPauseSdkSessionPlay!");
            GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgPlayDisconnect);
            mGmCgPlaySession.enableRemoteMediaStream(false);
        } else {
            stopSdkSessionPlay();
        }
    }

    private boolean isSdkPauseState() {
        return mGmCgPlaySession != null && mGmCgPlaySession.getPlayStatus() == GmCgPlayStatus.RemoteStreamStopped;
    }

    public void startResumeSdkSessionPlay() {
        if (null != mGmCgPlaySession) {
            GULog.i(TAG, "startResumeSdkSessionPlay!");
            mGmCgPlaySession.enableRemoteMediaStream(true);
        }
    }

    /**
     * Runs on the main thread and shows loading progress before resumePlay; without a session only
     * the app state changes.
     */
    public void resumeSdkSessionPlay() {
        LibraryHelper.runOnMainThread(() -> {
            GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgPlayConnect);
            if (null != mGmCgPlaySession) {
                GULog.w(TAG, "resumeSdkSessionPlay status: " + mGmCgPlaySession.getPlayStatus());
                getView().showLoadProgress(true, 0, "");
                mGmCgPlaySession.resumePlay();
            }
        });
    }

    /**
     * A restart always re-checks the device first; restartPlay then waits one more second before
     * restarting.
     */
    public void restartSdkSessionPlay() {
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgPlayConnect);
        checkActiveCloudGameDevice(deviceInfo -> {
            restartPlay();
        });
    }


    /**
     * True for RTC connected, streaming, loading finished and stream-quality-config-got statuses;
     * this is the test used for "connected" before sending images, pausing the stream or showing
     * toasts.
     */
    public boolean isSessionInConnecting() {
        return mGmCgPlaySession != null &&

                (mGmCgPlaySession.getPlayStatus() == GmCgPlayStatus.StatusRTCConnected ||
                        mGmCgPlaySession.getPlayStatus() == GmCgPlayStatus.StatusInStreaming ||
                        mGmCgPlaySession.getPlayStatus() == GmCgPlayStatus.StatusLoadingFinished ||
                        mGmCgPlaySession.getPlayStatus() == GmCgPlayStatus.StatusStreamQualityConfigGot);
    }

    /**
     * Type 1 shows the not-wifi message, but only while the session is connected; type 2 only logs
     * the status, and other types are ignored.
     */
    public void handleNetChange(int networkType) {
        GULog.i(TAG, "handleNetChange, type: " + networkType + ", isConnecting: " + isSessionInConnecting());

        switch (networkType) {
            case 2:
                if (null != mGmCgPlaySession) {
                    GULog.i(TAG, "cloud game state: " + mGmCgPlaySession.getPlayStatus());
                }
                break;
            case 1:
                showNetChangeToast(mContext.getString(R.string.mc_network_is_not_wifi));
                break;
        }
    }

    private void showNetChangeToast(String text) {
        if (isSessionInConnecting()) {
            GULog.i(TAG, "showNetChangeToast: " + text);

            if (null != mGmCgPlaySession) {
                if (getView() != null) {
                    getView().showMessage(text);
                }
            }
        }
    }

    /**
     * Posted to the main looper 1 second later; the session is looked up when the task runs, so a
     * session replaced in the meantime is the one restarted.
     */
    public void restartPlay() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (null != mGmCgPlaySession) {
                if (getView() != null) {
                    getView().showLoadProgress(true, 0, "");
                }
                mGmCgPlaySession.restartPlay();
            }
        }, 1000);
    }

    @Override
    public void onGmCgPlayPushEventUnknown(String s) {
        GULog.i(TAG, " onGmCgPlayPushEventUnknown: " + s);
    }

    @Override
    public void onGmCgPlayDcEventScreenRotate(int orientation) {
        GULog.i(TAG, "onGmCgPlayDcEventScreenRotate " + orientation);

        // The view rotates only while the session is connected and the view reports that this
        // orientation needs a change.
        if (isSessionInConnecting() && getView() != null && getView().isNeedOrientation(orientation)) {
            getView().changeOrientation(orientation);
        }
    }

    @Override
    public void onGmCgPlaySoftKeyboardShow(boolean first) {
    }

    @Override
    public void onGmCgPlayDcConnectionReady() {
        // Sends the image held back by onImagePickedFromGallery; the path is cleared only when a
        // session exists to send it.
        if (StringUtil.notEmpty(pendingImageToSend)) {
            if (null != mGmCgPlaySession) {
                mGmCgPlaySession.sendImage(pendingImageToSend);
                pendingImageToSend = "";
            }
        }
    }

    public List<GmMcSharpnessItem> getSharpnessConfigs() {
        return mSharpnessConfigList;
    }

    private List<GmMcSharpnessItem> mSharpnessConfigList;

    /**
     * Unlike the private overload, it sends no request and only combines two model flags.
     */
    public boolean checkVipStatus() {
        return GmMcModel.get().isEnableOpenVip() && GmMcModel.get().isOpenVip();
    }

    @Override
    public void onGmCgPlayPushEventTimeNotEnough(long time, boolean stop) {
    }

    /**
     * Turns "\/" into "/", URL-encodes the rest, then restores ':' and '/', so "a\/b c" becomes
     * "a/b+c". An encoding error yields "".
     */
    private String formatUrl(String rawUrl) {

        String url = rawUrl.replace("\\/", "/");
        try {
            url = URLEncoder.encode(url, "UTF-8");
            url = url.replace("%3A", ":").replace("%2F", "/");
        } catch (UnsupportedEncodingException e) {
            GULog.w(TAG, "formatUrl: UnsupportedEncodingException" + e.getMessage());
            url = "";
        } finally {
            return url;
        }

    }


    @Override
    protected void onCleared() {
        super.onCleared();

        recycleScreenShotBitmap();
    }

    /**
     * The screenshot-stop task is cancelled first, since a result means the login screen is done.
     * A valid result queues state 0 and saves channel and code for the next session; an invalid
     * one queues state 1, clears the payment flag and shows the error only for channel 2.
     */
    public void onGmCgBizAuthResult(GUBizAuthResult result, String errorMessage) {
        // 取消登录时启动的截图停止定时任务
        if (mScreenShotTimer != null) {
            mScreenShotTimer.cancel(mScreenShotTimerTask);
        }

        if (result != null && result.isAuthResultValid()) {
            mGameLoginState = 0;
            GULog.i(TAG, "@@@onGmCgBizAuthResult: " + result.toString());
            mCloudGameLoginChannel = result.pChannelType;
            // Channel 1 keeps the final code and every other channel keeps the delegate code,
            // matching what createYsdkLoginParam and setCloudGameLoginParam expect.
            mCloudGameLoginDelegateCode = (1 == result.pChannelType) ? result.pWeChatFinalCode : result.pQQDelegateCode;

            GmMcAccountProvider.get().clearWxCode(TAG);

            Map<String, String> params = new HashMap<>();
            params.put("qqwx", 1 == result.pChannelType ? "wx" : "qq");
            MonitorProvider.getInstance().traceBeaconEvent("suctouchuanlogin", params);
        } else {
            GULog.e(TAG, "onGmCgBizAuthResult failMsg: " + errorMessage);
            mGameLoginState = 1;

            if (isMidasPaying) {
                isMidasPaying = false;
            }

            if (result != null && 2 == result.pChannelType && getView() != null) {
                getView().showMessage(errorMessage);
            }
        }
    }

    /**
     * True when either read or write external storage permission is missing for the owner
     * activity.
     */
    private boolean notHaveExternalStoragePermission() {
        String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        return !EasyPermissions.hasPermissions(getView().getOwnerActivity(), permissions);
    }

    private void doGameAutoLoginReport(String qqwx) {
        Map<String, String> params = new HashMap<>();
        params.put("qqwx", qqwx);
        MonitorProvider.getInstance().traceBeaconEvent("starttouchuan", params);
    }

    @Override
    public void onGmCgGameTimeInfo(int timeInfo, String msg, int time) {
        GULog.i(TAG, "onGmCgGameTimeInfo msg: " + msg + ", time: " + time + ", timeInfoType: " + timeInfo);

        // Shows the time notice only when a view is attached; otherwise the event is just logged.
        if (getView() != null) {
            getView().showTimeToast(timeInfo, msg, time);
        }

    }

    @Override
    public void onGmCgPlayDcEventQQIntentForward(Intent fowardIntent) {
        // A null intent is logged; an activity-not-found error is caught and logged so the play
        // screen stays up.
        if (fowardIntent != null) {
            GULog.i(TAG, "onGmCgPlayDcEventQQIntentForward intent: " + fowardIntent);
            try {
                getView().getOwnerActivity().startActivity(fowardIntent);
            } catch (ActivityNotFoundException e) {
                GULog.e(TAG, "open qq intent:", e);
            }
        } else {
            GULog.w(TAG, "QQIntentForward is null!");
        }
    }

    @Override
    public void onGmCgPlayDcEventWXFaceIdentify(String url) {
        GULog.i(TAG, "onGmCgPlayDcEventWXFaceIdentify: " + url);
        // The app id, and when available the package name, are appended before the query. The
        // reply's openlink is preferred and opened as a new-task intent; otherwise a jumpURL opens
        // in the web page activity, and a failure is only logged.
        if (StringUtil.notEmpty(url)) {
            url += "&jumpAppid=" + GmMcHelper.getAppId();

            if (getView() != null && getView().getOwnerActivity() != null) {
                url += "&pkgname=" + getView().getOwnerActivity().getPackageName();
            }

            GmMcModel.get().getFaceRecognitionUrlInfo(url, new GmMcModel.ModelResultListener<GmMcQueryFaceWXUrlInfo>() {
                @Override
                public void onResultSuccess(GmMcQueryFaceWXUrlInfo wxFaceIdentifyBean) {
                    GULog.i(TAG, "GmMcQueryFaceWXUrlInfo: " + wxFaceIdentifyBean);
                    if (wxFaceIdentifyBean != null && StringUtil.notEmpty(wxFaceIdentifyBean.openlink)) {
                        GULog.i(TAG, "openlink: " + wxFaceIdentifyBean.openlink);
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, UriConverter.parse(wxFaceIdentifyBean.openlink));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            getView().getOwnerActivity().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (wxFaceIdentifyBean != null && StringUtil.notEmpty(wxFaceIdentifyBean.jumpURL)) {
                        GULog.i(TAG, "jumpUrl: " + wxFaceIdentifyBean.jumpURL);
                        GmMcWebPageActivity.start(getView().getOwnerActivity(), wxFaceIdentifyBean.jumpURL);
                    }
                }

                @Override
                public void onResultFail(GmMcErrorMsg source) {
                    GULog.i(TAG, "人脸验证失败");
                }
            });
        }
    }


    @Override
    public void onGmCgPlayPerfStreamStutterHappen() {
        GULog.w(TAG, "onGmCgPlayPerfStreamStutterHappen");

        // The count rises even without a view; the report sends the speed levels of the current
        // and the limited download speed.
        ++mStutterHappenCount;
        if (getView() != null && getView().getOwnerActivity() != null) {
            GmMcMonitorDataReport.getInstance().GUMonitorReportPerf("perf.mccg.streamstutter",
                    DownloadSpeedStrategy.getInstance(getView().getOwnerActivity()).getSpeedLevel(DownloadController.getInstance(getView().getOwnerActivity()).getDownloadSpeed()),
                    DownloadSpeedStrategy.getInstance(LibraryHelper.getAppContext()).getSpeedLevel(DownloadController.getInstance(getView().getOwnerActivity()).getLimitDownloadSpeed()));
        }
    }

    @Override
    public void onGmCgPlayPerfStreamShutterLatency(int state, long value, int networkType) {
        GULog.d(TAG, "onGmCgPlayPerfStreamShutterLatency state: " + state + ", networkType: " + networkType);
        if (getView() != null) {
            // 刷新网络信号
            getView().showNetworkSignal(state, networkType, value < 0 ? 0 : value);
        }
    }

    @Override
    public void onGmCgPlayPerfStreamQualityAdjust(boolean autoAdjust, GmCgGameStreamQualityCfg newStreamQuality) {
        GULog.i(TAG, "onGmCgPlayPerfStreamQualityAdjust isAuto: " + autoAdjust);

        // The quality dialog appears only after the bad-network flag has been set by the
        // first-frame countdown or setShowBadNetworkToast.
        if (getView() != null && mShowBadNetworkToast) {
            getView().showManualPlayPerfStreamQualityAdjust(autoAdjust, newStreamQuality);
        }
    }

    @Override
    public void onGmCgPlayDcEventLoginResult(String channelType, int decide, boolean success) {
        GULog.i(TAG, "onGmCgPlayDcEventLoginResult game: " + channelType + ", type: " + decide + ", fLoginResult: " + success);
        // Any login result, success or not, triggers the one-time time reminders.
        checkTipsAfterWebRtc();
    }

    public void changeCgSharpness(String tag) {
        GULog.i(TAG, "changeCgSharpness sharpnessTag: " + tag);
        if (null != mGmCgPlaySession) {
            if (getView() != null) {
                getView().showMessage(mContext.getString(R.string.cloud_game_bitrate_changing));
            }
            // The tag is stored first and then mapped to a bitrate id; without a session neither
            // happens.
            GmMcCgConfig.setSharpnessTag(tag);
            mGmCgPlaySession.setPlayStreamQuality(GmMcCgConfig.getBitrateIdBySharpnessTag(tag));
        }
    }

    public boolean isMidasPlaying() {
        return isMidasPaying;
    }

    /**
     * The flag clears even without a view; with a view a notice is shown and the game refresh
     * request follows 500 ms later.
     */
    public void handleMidasPlay() {
        isMidasPaying = false;

        if (getView() != null) {
            getView().showMidasPayNoticeDialog();

            getView().getPlayViewContainer().postDelayed(() ->
            {
                if (mGmCgPlaySession != null) {
                    mGmCgPlaySession.sendRefreshGameReq();
                }
            }, 500);
        }
    }

    private CGHandlerTimer bannerShowTimer;
    private CGHandlerTimer.TimerTask bannerShowTask;

    /*
     * 延迟显示游戏中的横幅文案
     * */
    public void showBannerDelay(int second) {
        if (bannerShowTimer == null) {
            bannerShowTimer = new CGHandlerTimer();
        }

        if (bannerShowTask != null) {
            bannerShowTimer.cancel(bannerShowTask);
        }

        bannerShowTask = bannerShowTimer.schedule(new Runnable() {
            @Override
            public void run() {

                if (isNeedShowBanner() && !TextUtils.isEmpty(mBannerPageConfig.gaming_text)) {
                    getView().showGameText(mBannerPageConfig.gaming_text, mBannerPageConfig.bg_image);
                }

            }
        }, second, TimeUnit.SECONDS);


    }

    /**
     * Static, so every instance shares it; it starts false.
     */
    private static boolean mShowBadNetworkToast = false;

    public void setShowBadNetworkToast(boolean isUp) {
        mShowBadNetworkToast = isUp;
    }

    /**
     * Skipped when real-name auth is not needed. Under the lock at most one heartbeater exists, so
     * a repeated first-frame status does not start a second one.
     */
    private void startHeartbeat() {

        if (!GmMcModel.get().needRealName()) {
            GULog.w(TAG, "can't start heart beat caused by disable real name auth");
            return;
        }

        synchronized (lock) {
            if (mHeartbeater == null) {
                mHeartbeater = new GmMcCloudGameHeartBeater(new GmMcCloudGameHeartBeater.Listener() {
                    @Override
                    public void onTips(String code, String msg) {
                        if (getView() != null) {
                            getView().showMessage(msg);
                        }
                    }

                    @Override
                    public void onLogout(String code, String msg, boolean force) {
                        GULog.w(TAG, "云游戏，中控指令强制下线, title: " + code + ", msg: " + msg + ", needForce: " + force);
                        // A forced logout tells the view and stops the session; a non-forced one
                        // only shows the message.
                        if (force) {
                            GULog.w(TAG, "云游戏强制下线");
                            if (getView() != null) {
                                getView().antiAddictionLogout();
                            }
                            stopSdkSessionPlay();
                        } else {
                            GULog.w(TAG, "云游戏非强制下线");

                            if (getView() != null) {
                                getView().showMessage(msg);
                            }
                        }
                    }

                    @Override
                    public void onWebUrl(String code, String msg, String url) {
                        GULog.w(TAG, "中控指令url：" + url);
                    }
                });

                GULog.i(TAG, "start cloud game heart beat");
                mHeartbeater.start();
            } else {
                GULog.w(TAG, "already start cloud game heart beat");
            }
        }
    }

    /**
     * Stops and drops the heartbeater under the same lock as start, so a later startHeartbeat
     * creates a fresh one; with none running it only logs why.
     */
    private void stopHeartbeat() {
        synchronized (lock) {
            if (mHeartbeater != null) {
                GULog.i(TAG, "stop cloud game heart beat");
                mHeartbeater.stop();
                mHeartbeater = null;
            } else {
                if (GmMcModel.get().needRealName()) {
                    GULog.w(TAG, "can't stop cloud game heart beat cause by not start or already stop");
                } else {
                    GULog.w(TAG, "need't stop heart beat caused by disable real name auth");
                }
            }
        }
    }

    /**
     * Shared by startHeartbeat and stopHeartbeat so creation and teardown of mHeartbeater never
     * interleave.
     */
    private Object lock = new Object();

    private void showMessageByDelay(String message, int time) {
        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // with a looper; the network callbacks here call it.
        new Handler().postDelayed(() -> {
            getView().showMessage(message);
        }, time);
    }

    private GmCgPlayStatus mCurrentCgPlayStatus;
    private long mCurrentStatusStartTime;

    /**
     * Times each loading stage: when the state changes, and is not StatusLoadingFinished, the time
     * spent in the previous stage is reported under that stage's name. Example: StatusStart at 0
     * ms and a new state at 800 ms report 800 for StatusStart. The view's progress updates on
     * every call.
     */
    @Override
    public void onGmCgPlayLoadingProgressUpdate(GmCgPlayStatus state, int percent, boolean continuousSgLoginCloudGameFailed) {
        GULog.i("gmmc", "GmMcCgPlayViewModel onGmCgPlayLoadingProgressUpdate" + state + "|" + percent);

        // 汇报性能

        if (mCurrentCgPlayStatus != state && state != GmCgPlayStatus.StatusLoadingFinished) {
            long now = System.currentTimeMillis();
            long costTime = now - mCurrentStatusStartTime;
            mCurrentStatusStartTime = now;
            GULog.d(TAG, "start report mCurrentCgPlayStatus: " + mCurrentCgPlayStatus + ", last status: " + state + ", costTime: " + costTime);
            GmMcMonitorDataReport.getInstance().GUMonitorReportPerf("perf.cloud.game.cost.time", new long[]{costTime}, new String[]{mCurrentCgPlayStatus.getStatusName()});

            mCurrentCgPlayStatus = state;
        }

        if (getView() != null) {
            getView().updateLoadProgress(percent, state.getStatusCode() + "");
        }
    }

    //登录结果返回后检查时长提示
    private void checkTipsAfterWebRtc() {
        GULog.i(TAG, "checkTipsAfterWebRtc, isFirstShowTimeRemind: " + isFirstShowTimeRemind);
        if (!isFirstShowTimeRemind) {
            return;
        }

        GmMcModel.get().getUserVipInfo(new GmMcModel.ModelResultListener<GmMcVipInfoResp>() {
            @Override
            public void onResultFail(GmMcErrorMsg source) {
                startCheckTimePackageActivity();
            }

            @Override
            public void onResultSuccess(GmMcVipInfoResp result) {
                startCheckTimePackageActivity();
            }
        });
    }


    /**
     * Each attempt increments the counter. Error 10009 retries after 3 seconds while the count is
     * below 6, giving at most 6 attempts; any other failure goes straight to the left-time check
     * with no delay.
     */
    private void startCheckTimePackageActivity() {
        ++mGetTimePackageCount;
        GULog.i(TAG, "startCheckTimePackageActivity mGetTimePackageCount: " + mGetTimePackageCount);

        GmMcModel.get().postReportLoginTimePackage(new GmMcModel.ModelResultListener<GmMcLoginTimeResult>() {
            @Override
            public void onResultSuccess(GmMcLoginTimeResult result) {

                mGetTimePackageCount = 0;

                int startShowGap = 0;
                if (result != null && result.toastList != null) {
                    for (GmMcLoginTimeResult.ToastListBean toastListBean : result.toastList) {

                        // 没有时长就不提示
                        if (toastListBean.time_pkg_second == 0) {
                            continue;
                        }

                        String prefix = toastListBean.remind_announce + "完成, 增加";
                        String freeTimeDesc = TimeUtil.calcTimeGapInSecond(toastListBean.time_pkg_second);
                        String end = "时长(" + toastListBean.time_pkg_period + "有效)";
                        SpannableString spannableString = new SpannableString(prefix + freeTimeDesc + end);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00CDE0")), prefix.length(),
                                spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        // Toasts are spaced 3 s apart: two grants show at 0 and 3000 ms, and the
                        // left-time message is then delayed to 6000 ms.
                        showMessageByDelay(spannableString.toString(), startShowGap);
                        startShowGap += 3000;
                    }
                }
                startCheckUserLeftTime(startShowGap);
            }

            @Override
            public void onResultFail(GmMcErrorMsg source) {
                if (source != null && source.mErrorCode == 10009 && mGetTimePackageCount < 6) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startCheckTimePackageActivity();
                        }
                    }, 3000);
                } else {
                    GULog.i(TAG, "startCheckTimePackageActivity failed!");
                    startCheckUserLeftTime(0);
                }
            }
        });
    }

    private boolean isFirstShowTimeRemind = true;
    private int mGetTimePackageCount = 0;

    /**
     * Skipped after a reminder has been shown. A VIP on device login gets no message and the flag
     * clears. Otherwise an unbound device-login user also gets none, but the flag stays set for a
     * later try.
     */
    private void startCheckUserLeftTime(int delayShow) {

        GULog.i(TAG, "startCheckUserLeftTime delayShow: " + delayShow
                + ",isFirstShowTimeRemind: " + isFirstShowTimeRemind);
        if (!isFirstShowTimeRemind) {
            return;
        }

        GULog.i(TAG, "startCheckUserLeftTime delayShow: " + delayShow);

        if (GmMcModel.get().isOpenVip() && GmMcHelper.isDeviceLogin()) {
            GULog.i(TAG, "vip not startCheckTimePackageActivity");
            isFirstShowTimeRemind = false;
            return;
        }

        //查询用户余额
        GmMcModel.get().getMcSideHomeInfo(new GmMcModel.ModelResultListener<GmMcSideHomeInfo>() {
            @Override
            public void onResultSuccess(GmMcSideHomeInfo result) {
                String message;

                if (result == null) {
                    return;
                }

                if (GmMcHelper.isDeviceLogin() && (result.user == null || !result.isBindGameAccount())) {
                    //token 登陆，未绑定账号的用户
                    GULog.i(TAG, "startCheckUserLeftTime not bind!");
                    return;
                }

                UserTimeInfo userTimeInfo = result.user_time;
                // Total free time of at least 86400 seconds (one day) shows the VIP welcome.
                // Otherwise zero left time shows the no-free-time text with the gift time, and any
                // other value shows left and gift time.
                if (userTimeInfo.total_free_time_second >= 24 * 60 * 60) {
                    message = mContext.getString(R.string.mc_welcome_vip);
                } else {
                    if (userTimeInfo.left_free_time_second == 0) {
                        message = String.format(mContext.getString(GmMcHelper.getDynamicResId("mc_welcome_no_free_time", "string", R.string.mc_welcome_no_free_time)),
                                TimeUtil.calcTimeGapInSecond(userTimeInfo.gift_time_second));
                    } else {
                        message = String.format(mContext.getString(GmMcHelper.getDynamicResId("mc_welcome_has_free_time", "string", R.string.mc_welcome_has_free_time)),
                                TimeUtil.calcTimeGapInSecond(userTimeInfo.left_free_time_second),
                                TimeUtil.calcTimeGapInSecond(userTimeInfo.gift_time_second));
                    }
                }

                isFirstShowTimeRemind = false;
                showMessageByDelay(message, delayShow);
            }

            @Override
            public void onResultFail(GmMcErrorMsg source) {
                GULog.w(TAG, "startCheckUserLeftTime failed!");
            }
        });
    }

    @Override
    public void onGmCgPlayPushEventMcGameRechargeGiveTime(String msg, int countTime, int expireDate,
                                                          String startDate, String endData) {
        GULog.i(TAG, "onGmCgPlayPushEventMcGameRechargeGiveTime " + countTime + ", validityTime: " + expireDate);

        // The charge-time web page reloads its data when it exists, and the toast is shown in
        // either case.
        GmMcWebView webView = GmMcActivityCenterWebViewHolder.getInstance().getChargeTimeWebView();
        if (webView != null) {
            GULog.i(TAG, "start reload webView");
            webView.loadUrl("javascript:reloadData()");
        }

        showGameChargeTimeMessage(msg, countTime, expireDate, startDate, endData);
    }

    /***
     界面处于暂停时每2秒重试，最多10次
     */
    private int mChargeTimeMessageWaitCount = 0;

    /**
     * While the activity is paused it retries every 2 seconds, up to 10 times, then shows the
     * toast regardless and resets the counter. Example: paused for 5 s gives checks at 0, 2 and 4
     * s, and the toast shows at 6 s with the count at 3.
     */
    private void showGameChargeTimeMessage(String msg, int countTime, int expireDate,
                                           String startDate, String endData) {
        if (getView() != null && getView().getOwnerActivity() != null) {
            GmMcHomeActivity activity = (GmMcHomeActivity) getView().getOwnerActivity();
            GULog.i(TAG, "showGameChargeTimeMessage mChargeTimeMessageWaitCount: " + mChargeTimeMessageWaitCount);
            if (activity.isPauseState() && mChargeTimeMessageWaitCount < 10) {
                mChargeTimeMessageWaitCount += 1;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> showGameChargeTimeMessage(msg, countTime, expireDate, startDate, endData), 2000);
                return;
            }
            activity.showChargeTimeButtonToast(countTime, expireDate);
            mChargeTimeMessageWaitCount = 0;
        }
    }

    @Override
    public void onGmCgPlayDcEventTGPAScene(String s, String scene) {
        GULog.i(TAG, "onGmCgPlayDcEventTGPAAction: scene= " + scene);

        // The TGPA scene name goes straight to the shared speed strategy.
        DownloadSpeedStrategy.getInstance(LibraryHelper.getAppContext()).setDownloadStrategyByTgpaScene(scene);
    }

    /**
     * Acts only on the "download" event when download info allows game download. An enabled
     * download shows the banner unless it is visible, at most once per 1000 ms. Otherwise
     * ram_rom_download 0 gives the not-supported toast, and 1 with enable_download 0 gives the
     * not-enabled toast.
     */
    @Override
    public void onGmCgPlayDcEventTGPAAction(String eventName, String info) {
        String TGPA_EVENT_DOWNLOAD = "download";

        GULog.i(TAG, "onGmCgPlayDcEventTGPAAction: " + eventName);
        if (TGPA_EVENT_DOWNLOAD.equals(eventName)) {
            if (mDownloadInfo != null && mDownloadInfo.allow_game_download == 1) {
                if (mDownloadInfo.enable_download == 1) {

                    if (getView() != null && getView().getOwnerActivity() != null) {
                        if (((GmMcHomeActivity) getView().getOwnerActivity()).isDownloadBannerVisible()) {
                            return;
                        }
                        // 防止太快弹出
                        long calShowBannerTime = System.currentTimeMillis() - showDownLoadBannerTime;
                        GULog.i(TAG, "calShowBannerTime: " + calShowBannerTime);
                        if (calShowBannerTime >= 1000) {
                            showDownLoadBannerTime = System.currentTimeMillis();
                            ((GmMcHomeActivity) getView().getOwnerActivity()).showDownLoadBanner();
                        }
                    }
                }
                // 不可下载
                else {
                    if (mDownloadInfo.ram_rom_download == 0) {
                        if (getView() != null) {
                            ((GmMcHomeActivity) getView().getOwnerActivity()).showToastMessage(mContext.getString(R.string.game_app_download_not_support));
                        }
                    } else if (mDownloadInfo.ram_rom_download == 1 && mDownloadInfo.enable_download == 0) {
                        if (getView() != null) {
                            ((GmMcHomeActivity) getView().getOwnerActivity()).showToastMessage(mContext.getString(R.string.game_app_download_not_enabled));
                        }
                    }
                }
            }
        }
    }


    /**
     * Builds "tencentysdk<package>://?loginInfo=" followed by JSON with auto-login, login mode,
     * channel and code, then Base64-encodes it without line breaks. Channel 1 maps to loginChannel
     * 1 and any other channel to 0. Gson omits a null cloudProxyCode by default, and HashMap gives
     * no fixed key order.
     */
    public String createYsdkLoginParam() {
        StringBuffer loginParamSb = new StringBuffer();
        loginParamSb.append("tencentysdk").append(ConfigBuild.GAME_PACKAGE_NAME).append("://?loginInfo=");

        Map<String, Object> loginParam = new HashMap<>();
        loginParam.put("isAutoLogin", 1);
        loginParam.put("loginMode", 6);
        loginParam.put("loginChannel", 1 == mCloudGameLoginChannel ? 1 : 0);
        loginParam.put("cloudProxyCode", mCloudGameLoginDelegateCode);
        loginParamSb.append(new Gson().toJson(loginParam));
        GULog.i(TAG, "ysdkParam created, loginChannel: " + mCloudGameLoginChannel);
        String ysdkParam = Base64.encodeToString(loginParamSb.toString().getBytes(), Base64.NO_WRAP);

        return ysdkParam;
    }

    public void reFreshVipStatus() {
        // Re-runs the VIP check for the device given to startPlayCloudGame; with no device yet it
        // does nothing.
        checkVipStatus(mDeviceInfo);
    }


    /**
     * Only devices whose identity prof type is 0 are checked. When the reply marks the user as
     * VIP, a dialog is shown and, if a session exists, adaptive stream quality is regenerated; a
     * failure is only logged.
     */
    private void checkVipStatus(GmCgDeviceInfo deviceInfo) {

        if (deviceInfo == null || deviceInfo.getIdentityProfType() != 0) {
            return;
        }

        GmMcModel.get().getUserVipInfo(new GmMcModel.ModelResultListener<GmMcVipInfoResp>() {
            @Override
            public void onResultFail(GmMcErrorMsg source) {
                GULog.i(TAG, "checkVipStatus failed, error: " + source);
            }

            @Override
            public void onResultSuccess(GmMcVipInfoResp result) {
                //用户是vip时提示，并重新生成自适应码率
                if (result != null && result.guest_oauth != null) {
                    if (result.guest_oauth.is_vip == 1) {
                        if (getView() != null) {

                            getView().showVipStatusDialog();

                            if (mGmCgPlaySession != null) {
                                GULog.i(TAG, "start regenerateAdaptivePlayStreamQuality");
                                mGmCgPlaySession.regenerateAdaptivePlayStreamQuality(true);
                            }
                        }
                    }
                }
            }
        });

    }
}
