/*
 * Runs the launch screen of the cloud-game flow. It draws the launch page, shows the waiting-queue
 * panel, reacts when a device is allocated, and navigates to the play destination.
 * GmMcLaunchViewModel handles SDK init, queueing and the device, and reports back through the
 * overridden view methods (showInWaitingQueue, showGotDeviceToConnect, onLaunchFail,
 * showLaunchPage). The shared mMcHomeViewModel supplies scene, game, app and download data, and
 * pushes integer codes that handleLiveDataFromActivity dispatches. Device and app state are read
 * from the GmMcStateManager singleton; this fragment observes it only between onResume and
 * onPause. handleAutoLoginProcess sets mAutoLoginType, which decides the timer-driven "queue
 * success" dialog; every successful path ends in goNextPage.
 */
package com.tencent.gamematrix.mc.app.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.google.gson.Gson;
import com.tencent.gamematrix.gmcg.api.GmCgError;
import com.tencent.gamematrix.gmcg.api.model.GmCgDeviceInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgPlayQueueInfo;
import com.tencent.gamematrix.mc.host.download.interfaces.DownLoadState;
import com.tencent.gamematrix.gubase.dist.interfaces.DownLoadStateInfo;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.login.GUBizAuthBuilder;
import com.tencent.gamematrix.gubase.login.GUBizAuthHelper;
import com.tencent.gamematrix.gubase.login.GUBizAuthResult;
import com.tencent.gamematrix.gubase.monitor.GUMonitorReporter;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.DisplayUtil;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.gubase.util.util.TimeUtil;
import com.tencent.gamematrix.mc.app.AppFrontBackHelper;
import com.tencent.gamematrix.mc.app.GmMcCgMenuEventListenerImpl;
import com.tencent.gamematrix.mc.app.GmMcConstant;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.LiveData.DownloadLiveData;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.auth.GmMcAccountProvider;
import com.tencent.gamematrix.mc.app.download.DownloadController;
import com.tencent.gamematrix.mc.app.download.DownloadStateManager;
import com.tencent.gamematrix.mc.app.gmcg.GmMcCgPlayLaunchParam;
import com.tencent.gamematrix.mc.app.home.GmMcHomeActivity;
import com.tencent.gamematrix.mc.app.home.GmMcHomeBaseFragment;
import com.tencent.gamematrix.mc.app.model.GmMcImageBannerHolder;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;
import com.tencent.gamematrix.mc.app.monitor.beacon.MonitorConstant;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcGameInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcNewBannerInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcSideHomeInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.LaunchPageDownloadInfo;
import com.tencent.gamematrix.mc.app.qqenv.QqVirtualCommunicationTools;
import com.tencent.gamematrix.mc.app.state.GmMcAppState;
import com.tencent.gamematrix.mc.app.state.GmMcDeviceState;
import com.tencent.gamematrix.mc.app.state.GmMcStateManager;
import com.tencent.gamematrix.mc.app.state.GmMcStateUpdateObserver;
import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;
import com.tencent.gamematrix.mc.app.ui.adapter.GmMcActivityCenterAdapterItem;
import com.tencent.gamematrix.mc.app.ui.base.GmMcColorTextBuilder;
import com.tencent.gamematrix.mc.app.ui.widget.GmMcTopToast;
import com.tencent.gamematrix.mc.app.ui.widget.dialog.GmMcDialog;
import com.tencent.gamematrix.mc.app.utls.GmMcServerCodeDefine;
import com.tencent.gamematrix.mc.app.utls.GmMcUtils;
import com.tencent.gamematrix.mc.app.web.GmMcWebPageActivity;
import com.tencent.gamematrix.mc.common.GmMcAutoLoginUtils;
import com.tencent.gamematrix.mc.common.GmMcContants;
import com.tencent.gamematrix.mc.common.GmMcRequestAccessUtils;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;
import com.tencent.gamematrix.mc.host.whitelist.McHostResourceId;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 启动页
 */
public class GmMcLaunchFragment extends GmMcHomeBaseFragment implements ILaunchFragmentView, GmMcStateUpdateObserver {

    /**
     * 60 * 60 * 24 = 86400, a day counted in seconds.
     */
    public static final long ONE_DAY_TINE = 60 * 60 * 24;
    private static final String TAG = GmMcLaunchFragment.class.getSimpleName();
    /**
     * Request code compared in onActivityResult; when it returns, the overlay permission is
     * checked again and a top toast confirms it if granted.
     */
    private static final int REQUESET_FLOATING_PRESSIONMISON = 100;
    /**
     * Wall-clock milliseconds, reset by every showInWaitingQueue call. logExitQueue reports only
     * while it is above zero, so an exit before any queue display sends no "endqueue" event.
     */
    private long mQueueStartTime = 0;
    /**
     * True from the first showQueueLayout of a queue session until the device arrives, the queue
     * is cancelled or the page is left. It keeps "startqueue" to one trace per session and picks
     * the AfterQueue or WithoutQueue login type.
     */
    private boolean mWaitInQueue = false;
    private GmMcLaunchViewModel mMcLaunchViewModel;
    /**
     * Records which auto-login path started last: false from doQQAutoLogin, true from
     * doWxAutoLogin.
     */
    private boolean mIsWxLogin = false;
    private int mCountdown = 3;
    /**
     * Kept so later timer ticks only rewrite the countdown text instead of building a new dialog.
     * onPause dismisses it and nulls it, so the next tick builds a fresh one.
     */
    private GmMcDialog mQueueSucessNoAutoLoginDialog;
    /**
     * The auto-login variant of the queue-success dialog. It is refreshed in place while showing
     * and cleared on pause, like the field above.
     */
    private GmMcDialog mQueueSucessAutoLoginDialog;
    /**
     * Message view captured by the auto-login dialog's build-child listener. It is only set once
     * that dialog has been built, and ticks write the countdown into it.
     */
    private TextView mTvcontent;
    /**
     * If it is showing when a device arrives, showGotDeviceToConnect dismisses and clears it.
     */
    private GmMcDialog mOpenFloatPermissionDialog;
    /**
     * Set when the web page returns CLICK_OVERDUE and cleared whenever the overdue dialog opens.
     * Otherwise it only appears in logs.
     */
    private boolean mIsClickAgainQueueFromWeb = false;
    /**
     * Starts as the "before" type until handleAutoLoginProcess chooses one of its five outcomes.
     * onTimerUpdateOfDeviceAliveBeforeUse reads it to choose a dialog.
     */
    private GmMcContants.logoinType mAutoLoginType = GmMcContants.logoinType.GmMcAutoLoginBeforeType;
    private VideoView douyuVideoView;
    private ProgressBar mProgressBar;
    private TextView mTxProgress;
    /**
     * Channel taken from a valid auth result. goNextPage copies it into the launch param only
     * together with a non-null delegate code.
     */
    int mCloudGameLoginChannel = 0;
    /**
     * Stays null until an auth succeeds. goNextPage tests it to decide whether to attach the login
     * data at all.
     */
    private String mCloudGameLoginDelegateCode = null;
    /**
     * Turned on by clickStartDownload once a download is started. The queue panel then labels the
     * boost "尊享", shows the VIP-queue info and hides the open-VIP area.
     */
    private boolean showSpeedUpQueue = false;
    /**
     * Recomputed by setLaunchPageTimeInfo. The function-area click listeners read this field when
     * clicked, so they see the latest value rather than the one at setup.
     */
    private boolean mIsLoginCloudGame = false;
    /**
     * Remaining free minutes, (left + gift seconds) / 60, set by setLaunchPageTimeInfo. While it
     * is 0 (also before any info arrives), startDownloadAndPlay opens the download dialog instead
     * of starting the game.
     */
    private int freeTotalCGTime = 0;

    @Override
    protected void setupView(View view, Bundle saveInstanceState) {
        // Starts with the queue panel, dim layers, launch page and tips hidden. The later calls
        // then reveal only the parts their state needs.
        VH().setVisible(R.id.id_area_queueing, false)
                .setGone(R.id.dim_background, false)
                .setGone(R.id.launch_page_dim_background, false)
                .setGone(R.id.launch_page_area, false)
                .setGone(R.id.id_area_tips, false)
                .loadFromResId(R.id.launch_logo, McHostResourceId.mMcSplashLogoIconId);
        Gson gson = new Gson();
        // The background holder is cached as JSON under this key. A missing or unparsable entry
        // gives null, which falls to the bundled resource below.
        GmMcImageBannerHolder defaultLaunchBackground = gson.fromJson(GmMcIOApi.getKVasString(".gmmc.key.launch.background.image", ""), GmMcImageBannerHolder.class);
        // The parsed holder is shared with the home view model even when it is null, so both see
        // the same background choice.
        if (mMcHomeViewModel != null) {
            mMcHomeViewModel.mLaunchBackGroundImage = defaultLaunchBackground;
        }
        // A cached file path is used only when the holder reports itself valid; otherwise the host
        // resource id is loaded.
        if (defaultLaunchBackground != null && defaultLaunchBackground.isValid()) {
            GULog.i(TAG, "setupView bgIcon pPath : "
                    + defaultLaunchBackground.pPath);
            VH().loadFromFile(R.id.id_iv_bg, new File(defaultLaunchBackground.pPath));
        } else {
            GULog.i(TAG, "setupView bgIcon id: "
                    + Integer.toHexString(McHostResourceId.mMcLaunchFragmentBgIconId));
            VH().loadFromResId(R.id.id_iv_bg, McHostResourceId.mMcLaunchFragmentBgIconId);
        }
        mProgressBar = (ProgressBar) VH().$(R.id.pb_mc_launch_progress);
        // The maximum is 100 so showColdLoadProgress can pass a percentage straight to
        // setProgress.
        mProgressBar.setMax(100);
        mTxProgress = (TextView) VH().$(R.id.id_progress_txt);
    }

    @Override
    protected int provideLayoutId() {
        return R.layout.fragment_launch;
    }

    @Override
    protected void afterActivityCreated(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The named timing starts before super.onCreate, so fragment creation itself is included
        // in the measurement.
        TimeUtil.beginTimeCalculate("perf.launch.allocate.time");
        super.onCreate(savedInstanceState);
        GULog.i(TAG, "GmMcLaunchFragment onCreate");
    }

    @Override
    protected void initParam() {
        super.initParam();
        // 更新一下 app 状态
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgLaunchStart);
        // The view model is scoped to this fragment. setView gives it the ILaunchFragmentView
        // callbacks used throughout this class.
        mMcLaunchViewModel = new ViewModelProvider(this).get(GmMcLaunchViewModel.class);
        GULog.d(TAG, "initParam hashcode: " + hashCode());
        mMcLaunchViewModel.setView(this);
        // Activity-to-fragment commands arrive as integer codes. The observer is bound to this
        // fragment's lifecycle, so codes are delivered only while it is started.
        mMcHomeViewModel.getNotifyFragmentLiveData().observe(this, (code) -> {
            GULog.i(TAG, "get notify fragment live data, code: " + code);
            handleLiveDataFromActivity(code);
        });
        // Download progress redraws the banner dialog only when four things hold: a banner is
        // wanted and showing, this fragment is current, and the page config asks for dialog_type
        // 3.
        DownloadLiveData.get().observe(this, (downLoadStateInfo) -> {
            GULog.d(TAG, "downState: " + downLoadStateInfo.mDownLoadState + ", isNeedShowBanner: " + mMcLaunchViewModel.isNeedShowBanner() + ", isBannerShowing: " + isBannerShowing());
            if (mMcLaunchViewModel.isNeedShowBanner() && isBannerShowing()
                    && isSelfFragment()
                    && mBannerPageConfig != null
                    && mBannerPageConfig.dialog_type == 3) {
                showBannerDialog(downLoadStateInfo.downloadStateText, downLoadStateInfo.progress, mBannerPageConfig.dialog_type, true);
            }
        });
    }

    private void handleLiveDataFromActivity(int code) {
        // Code 10 closes the download dialog and continues by device state, 1 opens the exit
        // dialog, 2 re-runs the resume decision, and 12 rebuilds the side menu. Any other code is
        // ignored.
        switch (code) {
            case 10:
                //排队中关闭下载区弹窗
                handleCloseDowningDialog();
                break;
            case 1:
                exitGame();
                break;
            case 2:
                String tag = TAG;
                GULog.i(tag, "handleLiveDataFromActivity isBannerShowing: " + isBannerShowing() + ", fromFloatBall: " + mMcHomeViewModel.mIsFromFloatBall + ", DeviceState: " + GmMcStateManager.get().getCurDeviceState()
                        + ", isNeedShowAgainQueueDialog: " + isNeedShowAgainQueueDialog()
                        + ", mIsClickAgainQueueFromWeb: " + mIsClickAgainQueueFromWeb);
                // No decision is taken while a banner, the download dialog or the activity center
                // covers the page, so the user never gets two overlays.
                if (!isBannerShowing() && !isDowningBannerDialogShowing() && !isActivityCenterShowing()) {
                    // Priority is an expired device first, then a live queue or held device, and
                    // otherwise a forced banner reload. onResume uses the same order.
                    if (isNeedShowOverDueQueueDialog()) {
                        showQueueOverDueDialog();
                    } else if (isNeedShowAgainQueueDialog()) {
                        GULog.i(tag, "handleLiveDataFromActivity show Again queue dialog!");
                        if (mMcLaunchViewModel != null) {
                            mMcLaunchViewModel.startShowWaitingQueue();
                        }
                    } else {
                        GULog.i(tag, "handleLiveDataFromActivity, mPlaySceneInfo is: " + mMcHomeViewModel.mPlaySceneInfo);
                        mMcLaunchViewModel.getBannerInfo(true, mMcHomeViewModel.mPlaySceneInfo, mMcHomeViewModel.mGameInfo, mMcHomeViewModel.mAppInfo);
                    }
                }
                break;
            case 12:
                updateDragView();
                break;
        }
    }

    /**
     * 排队中关闭下载弹窗
     */
    private void handleCloseDowningDialog() {
        // Only two device states act. An expired held device asks to requeue, and a still-alive
        // device resumes the login flow. Every other state does nothing.
        GmMcDeviceState curDeviceState = GmMcStateManager.get().getCurDeviceState();
        switch (curDeviceState) {
            case GmMcDeviceStateExpireBeforeUse:
                showQueueOverDueDialog();
                break;
            case GmMcDeviceStateAliveBeforeUse:
                handleAutoLoginProcess();
                break;
        }
    }

    @Override
    public void onNoPlayTime() {
        // Without a host activity the message and the refresh are both skipped.
        if (mActivity != null) {
            mActivity.showLoadResultMsg(getString(R.string.mc_no_time));
            //刷新banner
            if (mMcLaunchViewModel != null) {
                // The first argument true forces a banner reload, so the page reflects that no
                // play time is left.
                mMcLaunchViewModel.getBannerInfo(true, mMcHomeViewModel.mPlaySceneInfo, mMcHomeViewModel.mGameInfo, mMcHomeViewModel.mAppInfo);
            }
        }
    }

    @Override
    public void showGotDeviceToConnect(final int autoLoginType, GmCgDeviceInfo deviceInfo) {
        GULog.i(TAG, "showGotDeviceToConnect autoLoginType: " + autoLoginType);
        // The queue panel and its dim layer go first, so the login dialog or next page never
        // appears over them.
        VH().setGone(R.id.id_area_queueing, false)
                .setGone(R.id.dim_background, false);
        // An open overlay-permission dialog would block the next step, so it is dismissed and
        // dropped here.
        if (mOpenFloatPermissionDialog != null && mOpenFloatPermissionDialog.getDialog() != null && mOpenFloatPermissionDialog.getDialog().isShowing()) {
            mOpenFloatPermissionDialog.dismiss();
            mOpenFloatPermissionDialog = null;
        }
        // While the download dialog is up, the login step is skipped and mWaitInQueue stays set.
        // The timer and code 10 resume the flow once that dialog closes.
        if (isDowningBannerDialogShowing()) {
            GULog.w(TAG, "showGotDeviceToConnect con not show becauseOf Downing");
            return;
        }
        // This runs before mWaitInQueue is cleared, so handleAutoLoginProcess still sees the user
        // as queued and picks an AfterQueue type.
        handleAutoLoginProcess();
        if (mWaitInQueue) {
            mWaitInQueue = false;
            // Reason 1 marks a queue that ended because a device was allocated.
            logExitQueue(1, "normal");
        }
    }

    private GUBizAuthHelper getBizAuthHelper() {
        // Returns null when the host is not GmMcHomeActivity. Both auto-login methods then stop
        // after updating the app state.
        if (getActivity() instanceof GmMcHomeActivity) {
            return ((GmMcHomeActivity) getActivity()).mGUBizAuthHelper;
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        String tag = TAG;
        GULog.i(tag, "GmMcLaunchFragment onResume");
        // The queue layers are reset on every resume. The page dim layer copies the launch area's
        // visibility, so it shows only when the launch page does.
        VH().setVisible(R.id.id_area_queueing, false)
                .setVisible(R.id.dim_background, false)
                .setGone(R.id.launch_page_dim_background, VH().getVisible(R.id.launch_page_area));
        if (getActivity() != null && getActivity() instanceof GmMcHomeActivity) {
            GmMcHomeActivity activity = (GmMcHomeActivity) getActivity();
            if (activity.getDragLayout() != null) {
                // Clears the drag layout's game text and hides its icon, so nothing from a
                // previous game remains.
                activity.getDragLayout().setGameText("", null);
                activity.getDragLayout().initSetDrawIcon(View.GONE);
            }
        }
        // 监听设备状态更新
        GmMcStateManager.get().addStateUpdateObserver(this);
        // 需要重新加载时，重新拉取页面数据
        if (mMcHomeViewModel.mNeedReload) {
            mMcHomeViewModel.mNeedReload = false;
            mMcHomeViewModel.getPageData();
        } else {
            // Nothing is decided while a banner request is in flight, which avoids acting on stale
            // game info.
            if (mMcHomeViewModel != null && !mMcHomeViewModel.mIsWaitingGetBanner) {
                //update game info
                if (mMcLaunchViewModel != null) {
                    mMcLaunchViewModel.updateGameInfo(mMcHomeViewModel.mPlaySceneInfo, mMcHomeViewModel.mGameInfo, mMcHomeViewModel.mAppInfo);
                }
                GULog.i(tag, "isNeedRefreshData: " + mMcHomeViewModel.mNeedRefreshData + ", isBannerShowing: " + isBannerShowing() + ", fromFloatBall: " + mMcHomeViewModel.mIsFromFloatBall
                        + ", Appstate: " + GmMcStateManager.get().getCurAppState() + ", DeviceState: " + GmMcStateManager.get().getCurDeviceState() + ", isDowningDialogShowing: " + isDowningBannerDialogShowing()
                        + ", mIsClickAgainQueueFromWeb: " + mIsClickAgainQueueFromWeb + ", mPlaySceneInfo: " + mMcHomeViewModel.mPlaySceneInfo
                        + ", isNeedShowAgainQueueDialog= " + isNeedShowAgainQueueDialog() + ", isActivityCenterShowing= " + isActivityCenterShowing());
                // mNeedRefreshData is false right after an auth result (onGmCgBizAuthResult clears
                // it). Coming back from the auth screen therefore does not reopen queue dialogs.
                if (mMcHomeViewModel.mNeedRefreshData && !isBannerShowing() && !isDowningBannerDialogShowing() && !isActivityCenterShowing()) {
                    if (isNeedShowOverDueQueueDialog()) {
                        GULog.i(tag, "isNeedShowOverDueQueueDialog");
                        showQueueOverDueDialog();
                    } else if (isNeedShowAgainQueueDialog()) {
                        GULog.i(tag, "show Again queue dialog!");
                        if (mMcLaunchViewModel != null) {
                            mMcLaunchViewModel.startShowWaitingQueue();
                        }
                    } else {
                        mMcLaunchViewModel.getBannerInfo(true, mMcHomeViewModel.mPlaySceneInfo, mMcHomeViewModel.mGameInfo, mMcHomeViewModel.mAppInfo);
                    }
                }
                // Set on every resume that reaches this point, including those that skipped the
                // dialogs.
                mMcLaunchViewModel.isNeedRefreshData = true;
            }
        }

        if (mMcHomeViewModel != null) {
            // Runs on every resume, whichever branch above was taken.
            mMcHomeViewModel.restoreDownloadGame();
        }
    }

    private boolean isActivityCenterShowing() {
        // False once detached. Otherwise the host is treated as GmMcHomeActivity.
        if (getActivity() != null) {
            return ((GmMcHomeActivity) getActivity()).isActivityCenterShowing();
        }
        return false;
    }

    /**
     * @param downLoadState
     */
    public void updateLaunchPage(DownLoadState downLoadState) {
        // Falls back to an empty game name if the download configuration is missing, which yields
        // titles like "安装《》客户端".
        String game_name = "";
        if (mMcHomeViewModel != null && mMcHomeViewModel.mDownloadInfo != null && mMcHomeViewModel.mDownloadInfo.fy_download_conf != null) {
            game_name = mMcHomeViewModel.mDownloadInfo.fy_download_conf.game_name;
        }
        //老用户借位成 新用户样式
        if (GmMcModel.get().getUserLevel() == 0) {
            // Only level-0 users are restyled. DownloadReady gives the install title and any other
            // state gives the open title; the gift pictures and texts are hidden either way.
            VH().
                    setText(R.id.launch_download_game_name, downLoadState == DownLoadState.DownloadReady ? "安装《" + game_name + "》客户端" : "打开《" + game_name + "》客户端")
                    .loadFromResId(R.id.launch_download_iv, GmMcHelper.getDynamicResId("ic_launch_open",
                            "mipmap", R.mipmap.ic_launch_open))
                    .setVisible(R.id.gift_pic_1, false)
                    .setVisible(R.id.gift_pic_2, false)
                    .setVisible(R.id.gift_text_1, false)
                    .setVisible(R.id.gift_text_2, false);
        }
    }

    private boolean isNeedShowOverDueQueueDialog() {
        // True for an expired held device, or for the DeviceRelease app state set when a
        // queue-success dialog is closed. It is false while the download dialog is showing.
        return mMcHomeViewModel != null && !isDowningBannerDialogShowing()
                && ((GmMcStateManager.get().getCurDeviceState() == GmMcDeviceState.GmMcDeviceStateExpireBeforeUse) || GmMcStateManager.get().getCurAppState() == GmMcAppState.GmMcAppStateCgLaunchDeviceRelease);
    }

    /**
     * 离开页面后，返回时，是否需要弹出'重新排队'的弹窗
     *
     * @return bool
     */
    private boolean isNeedShowAgainQueueDialog() {
        // Both a waiting queue and an allocated device waiting to be used count as an unfinished
        // queue to resume.
        return mMcHomeViewModel != null && (GmMcStateManager.get().getCurDeviceState() == GmMcDeviceState.GmMcDeviceStateQueue ||
                GmMcStateManager.get().getCurDeviceState() == GmMcDeviceState.GmMcDeviceStateAliveBeforeUse) && !isDowningBannerDialogShowing();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here stops timer ticks from building dialogs on a paused page.
        GmMcStateManager.get().removeStateUpdateObserver(this);
        mActivity.showLoadProgress(false, 0, "");
        // Dismissing and nulling both queue-success dialogs makes the next timer tick after resume
        // rebuild them with current text.
        if (mQueueSucessNoAutoLoginDialog != null) {
            mQueueSucessNoAutoLoginDialog.dismiss();
            mQueueSucessNoAutoLoginDialog = null;
        }
        if (mQueueSucessAutoLoginDialog != null) {
            mQueueSucessAutoLoginDialog.dismiss();
            mQueueSucessAutoLoginDialog = null;
        }
        if (mMcLaunchViewModel != null) {
            // Tells the launch view model that the page paused.
            mMcLaunchViewModel.startOnPaused();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadLiveData.get().removeObservers(this);
        if (mMcHomeViewModel != null && mMcHomeViewModel.getNotifyFragmentLiveData() != null) {
            mMcHomeViewModel.getNotifyFragmentLiveData().removeObservers(this);
        }
    }

    private void logExitQueue(int reason, String msg) {
        GULog.i(TAG, "logExitQueue reason: " + reason + ", msg: " + msg);
        // Skipped until a queue was shown. Example: a start 12,500 ms ago gives staytime 12.5
        // seconds. The start time is not reset here.
        if (mQueueStartTime > 0) {
            Map<String, String> exitQueueMap = new HashMap<>();
            double staytime = (System.currentTimeMillis() - mQueueStartTime) / 1000f;
            exitQueueMap.put("reason", String.valueOf(reason));
            exitQueueMap.put("staytime", String.valueOf(staytime));

            MonitorProvider.getInstance().traceBeaconEvent("endqueue", exitQueueMap);
        }
    }

    private void handleAutoLoginProcess() {
        // Without a launch param there is nothing to decide, so no login type is chosen and the
        // timer dialogs stay off.
        GmMcCgPlayLaunchParam launchParam = mMcLaunchViewModel.getPlayLaunchParam();
        if (launchParam == null) {
            GULog.w(TAG, "playLaunchParam is null!");
            return;
        }
        int autoLoginType = launchParam.pPlayLaunchType;
        GULog.i(TAG, "handleAutoLoginProcess autoLoginType: " + autoLoginType + ", pV2UseCloudGameLogin: " + launchParam.pV2UseCloudGameLogin + ", mWaitInQueue: " + mWaitInQueue);
        // On the V2 login path, a queued user waits for the timer's queue-success dialog.
        // Otherwise navigation happens at once.
        if (launchParam.pV2UseCloudGameLogin) {
            if (mWaitInQueue) {
                mAutoLoginType = GmMcContants.logoinType.GmMcNewAutoLoginAfterQueueType;
            } else {
                mAutoLoginType = GmMcContants.logoinType.GmMcNewAutoLoginWithoutQueueType;
                goNextPage();
            }
        } else if (autoLoginType != 0 && 4 != autoLoginType &&
                (mMcLaunchViewModel.getAllocatedDeviceInfo() == null || !mMcLaunchViewModel.getAllocatedDeviceInfo().hasAutoLogin())) {
            mAutoLoginType = GmMcContants.logoinType.GmMcOldNeedAutoLoginType;
            VH().setVisible(R.id.id_area_tips, false);
            MonitorProvider.getInstance().traceBeaconEvent("viewtouchuanpage", null);
            // Stops the queue spinner and hides the queue panel, because the login dialog replaces
            // it.
            stopRotate(VH().getView(R.id.id_img_queue));
            VH().setGone(R.id.id_area_queueing, false)
                    .setGone(R.id.dim_background, false);
        } else if (mWaitInQueue) {
            mAutoLoginType = GmMcContants.logoinType.GmMcOldNoNeedAutoLoginAfterQueueType;
        } else {
            // No login and no queue: go straight to the play page.
            mAutoLoginType = GmMcContants.logoinType.GmMcOldNoNeedAutoLoginAfterWithoutQueueType;
            goNextPage();
        }
    }

    private void stopRotate(View view) {
        // A null view is ignored, because the queue image may be absent from the layout.
        if (view != null) view.clearAnimation();
    }

    private void showQueueOverDueDialog() {
        String tag = TAG;
        GULog.i(tag, "showQueueOverDueDialog");
        // The held device is released before asking, so both buttons start from a device-less
        // state.
        mMcLaunchViewModel.freeMyDevice();
        if (mIsClickAgainQueueFromWeb) mIsClickAgainQueueFromWeb = false;
        // Records which dialog is shown for monitoring.
        MonitorProvider.getInstance().setDialogInfo(90, 100);
        new GmMcDialog.Builder(mActivity).setTitle("提示")
                .setContent("之前的排队已逾期，需要重新排队")
                .setPositiveButton("重新排队", (dialog) -> {
                    // The retry requeues and shows the init progress. Cancel returns to the launch
                    // page instead.
                    mMcLaunchViewModel.reQueue();
                    showLoadProgress(true);
                    dialog.dismiss();
                })
                .setNegativeButton("取消", (dialog) -> {
                    dialog.dismiss();
                    showLaunchPage();
                }).show();
    }

    private boolean isDowningBannerDialogShowing() {
        // Asks the activity's current fragment, not this one, so a banner shown by another
        // fragment counts too.
        return getActivity() != null && ((GmMcHomeActivity) getActivity()).getCurrentFragment().isBannerShowing();
    }

    /**
     * 错误弹窗是否正在显示
     *
     * @return bool
     */
    private boolean isErrorDialogShowing() {
        // False once detached. The timer uses it to hold its dialogs behind an error dialog.
        return getActivity() != null && ((GmMcHomeActivity) getActivity()).isMcErrorDialogVisible();
    }

    @Override
    public void showInWaitingQueue(GmCgPlayQueueInfo queue, boolean isShowingOperateQueue, String operateString) {
        // Reset on each queue update, so the exit staytime is measured from the latest update, not
        // from the first.
        mQueueStartTime = System.currentTimeMillis();
        // The permission state and the stored time are only logged; the panel does not depend on
        // them.
        boolean hasPermission = GmMcRequestAccessUtils.checkFloatPermission(LibraryHelper.getAppContext());
        String oldTime = GmMcIOApi.getKVasString(".gmmc.key.queue.open_float_permission_time", "");
        GULog.i(TAG, "showInWaitingQueue sdkversion: " + Build.VERSION.SDK_INT
                + ", hasPermission: " + hasPermission + ", operateString: " + operateString
                + ", oldTime: " + oldTime + ", vipType: " + queue.pIdentityProfType
                + ", isOpenVip: " + GmMcModel.get().isOpenVip());
        showQueueLayout(queue, isShowingOperateQueue, operateString);
    }

    /**
     * 旋转
     *
     * @param view
     * @param isLoading
     */
    private void startRotate(View view, boolean isLoading) {
        // Loading mode plays the XML rotation with a linear interpolator. The other mode spins
        // around the view's centre: one turn per 1000 ms, after a 500 ms delay, repeated without
        // end.
        if (isLoading) {
            Animation cloudAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_rotate_loading);
            cloudAnimation.setInterpolator(new LinearInterpolator());
            view.startAnimation(cloudAnimation);
        } else {
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            view.setAnimation(rotateAnimation);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setStartOffset(500);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            view.startAnimation(rotateAnimation);
        }
    }

    @Override
    public void goNextPage() {
        // The app state becomes launch-finish even if navigation is skipped below.
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgLaunchFinish);
        Bundle params = new Bundle();
        if (getActivity() != null) {
            ((GmMcHomeActivity) getActivity()).setDowningDialogDismiss();
        }
        // Only the visible launch fragment navigates. A call that arrives after the page changed
        // does nothing beyond the state update.
        if (mMcLaunchViewModel != null && isSelfFragment()) {
            String tag = TAG;
            GULog.i(tag, "goNextPage, mAllocatedDeviceInfo: " + mMcLaunchViewModel.getAllocatedDeviceInfo());
            // The allocated device travels to the play destination as Gson JSON under this bundle
            // key.
            params.putString(".param.cg.play.device", new Gson().toJson(mMcLaunchViewModel.getAllocatedDeviceInfo()));
            GmMcCgPlayLaunchParam param = mMcLaunchViewModel.getPlayLaunchParam();
            //添加回调数据
            if(mCloudGameLoginDelegateCode != null){
                param.mCloudGameLoginDelegateCode = mCloudGameLoginDelegateCode;
                param.mCloudGameLoginChannel = mCloudGameLoginChannel;
            }

            params.putString(".param.cg.play.launch.param", new Gson().toJson(param));
            // 当前 navController 存在, 直接跳转
            if (isCurrentFragmentId()) {
                GULog.i(tag, "activity_id : " + NavHostFragment.findNavController(this).getCurrentDestination().getId() +
                        ", 2: 2097742373");
                NavHostFragment.findNavController(this).navigate(R.id.action_launchFragment_to_playFragment, params);
            }
        }
    }

    private void goUserCenter() {
        // Same destination guard as goNextPage, so a stale click does not navigate from another
        // page.
        if (isCurrentFragmentId()) {
            GULog.i(TAG, "activity_id : " + NavHostFragment.findNavController(this).getCurrentDestination().getId() +
                    ", 2: 2097742373");
            NavHostFragment.findNavController(this).navigate(R.id.action_LaunchFragment_to_userCenterFragment);
        }
    }

    @Override
    public void showLoadResultMsg(String errorMsg) {
        // Dropped silently when the host activity is gone.
        if (mActivity != null) mActivity.showLoadResultMsg(errorMsg);
    }

    /**
     * 服务器维护中
     */
    @Override
    public void enterMaintenanceState() {
        // Server-provided title, text and button are used when scene info exists. That button
        // leaves through goLaunchPage, which also frees the device and any queue.
        if (mMcLaunchViewModel.mMcPlaySceneInfo != null) {
            new GmMcDialog.Builder(mActivity).setTitle(mMcLaunchViewModel.mMcPlaySceneInfo.announce_title)
                    .setContent(mMcLaunchViewModel.mMcPlaySceneInfo.announce_doc)
                    .setPositiveButton(mMcLaunchViewModel.mMcPlaySceneInfo.announce_button,
                            (dialog) -> {
                                goLaunchPage();
                                dialog.dismiss();
                            }).show();
        } else {
            // Without scene info a fixed notice is shown. Confirming only reloads the banner.
            new GmMcDialog.Builder(mActivity).setTitle("提示")
                    .setContent("游戏维护中，请稍后重试")
                    .setPositiveButton("确认", (dialog) -> {
                        //重新刷新
                        if (mMcLaunchViewModel != null) {
                            mMcLaunchViewModel.getBannerInfo(true, mMcHomeViewModel.mPlaySceneInfo,
                                    mMcHomeViewModel.mGameInfo, mMcHomeViewModel.mAppInfo);
                        }
                        dialog.dismiss();
                    }).show();
        }
    }

    @Override
    public void onLaunchFail(int error, String errMsg) {
        // The error state is set first, so every branch below reports from the error state.
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgLaunchError);
        // A token error logs the user out as well as showing the expiry message, because the
        // session can no longer be used.
        if (GmMcServerCodeDefine.isTokenError(error)) {
            showLoadResultMsg(getString(R.string.mc_login_expired));
            // 也需要登出
            GmMcHelper.logout(mActivity, false);
        } else if (GmCgError.ErrorQueueCountExceedLimit.getErrorCode() == error) {
            // 用户排队数太多
            onQueueCountExceedLimit();
        } else {
            // Other errors are reported with the package name, or an empty string when detached,
            // and then passed to the host's shared handler.
            GUMonitorReporter.reportError("error.launch.cloud.game", String.valueOf(error), errMsg, this.getContext() != null ? this.getContext().getPackageName() : "");
            // TIPS: 这里统一使用 activity 的处理
            mActivity.handleError(error, errMsg);
        }
    }

    private void doQQAutoLogin() {
        // The app state moves to business auth before the helper check. With no helper the state
        // changes but no auth starts.
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgLaunchBizAuth);
        if (getBizAuthHelper() != null) {
            mIsWxLogin = false;
            if (getBizAuthHelper().isSupportCgAuthOfQQ2()) {
                // The result comes back through onActivityResult with REQUEST_CODE_BIZ_AUTH, which
                // leads to onGmCgBizAuthResult.
                new GUBizAuthBuilder(getActivity())
                        .setQQAppId(ConfigBuild.QQ_APPID)
                        .setGameQQAppId(ConfigBuild.GAME_QQ_APPID)
                        .setAuthPlatformType(2)
                        .setAuthChannelType(2) /* qq */
                        .start(GmMcConstant.REQUEST_CODE_BIZ_AUTH);
            } else {
                // Shown when the helper reports no support for this auth channel.
                showLoadResultMsg(getString(R.string.qq_login_failed));
            }

        }
    }

    private void doWxAutoLogin() {
        // Refused before any state change, so the app state stays as it was.
        if (QqVirtualCommunicationTools.INSTANCE.isQQVirtualEnv()) {
            showLoadResultMsg(getString(R.string.mc_does_not_support_wx));
            // TIPS: 在 qq 分身中,微信登陆时,直接提示
            GULog.i(TAG, "isQQVirtualEnv can not wechat login");
            return;
        }
        // Same order as doQQAutoLogin: the state changes first, then the helper is checked.
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgLaunchBizAuth);
        if (getBizAuthHelper() != null) {
            mIsWxLogin = true;
            if (getBizAuthHelper().isSupportCgAuthOfWx2()) {
                new GUBizAuthBuilder(getActivity())
                        .setWxAppId(ConfigBuild.WX_APPID)
                        .setGameWxAppId(ConfigBuild.GAME_WX_APPID)
                        .setAuthPlatformType(2)
                        .setAuthChannelType(1) /* wx */
                        .start(GmMcConstant.REQUEST_CODE_BIZ_AUTH);
            } else {
                // Shown when the helper does not support this auth channel.
                showLoadResultMsg(getString(R.string.wx_login_failed));
            }

        }
    }

    @Override
    public void onQueueCountExceedLimit() {
        // Confirming dismisses the dialog and forces a banner reload, so the launch page is usable
        // again.
        new GmMcDialog.Builder(mActivity).setTitle("")
                .setContent(getString(R.string.mc_line_up_full))
                .setPositiveButton("确定", (dialog) -> {
                    dialog.dismiss();
                    //重新刷新
                    if (mMcLaunchViewModel != null) {
                        mMcLaunchViewModel.getBannerInfo(true, mMcHomeViewModel.mPlaySceneInfo,
                                mMcHomeViewModel.mGameInfo, mMcHomeViewModel.mAppInfo);
                    }
                }).show();
    }

    @Override
    public void showLoadProgress(boolean show) {
        // Showing resets the text to the init string. The bar keeps whatever value it last had.
        if (show) {
            VH().setGone(R.id.id_area_tips, true).setGone(R.id.pb_mc_launch_progress, true);
            mTxProgress.setText(getString(R.string.cloud_game_init));
        } else {
            VH().setGone(R.id.id_area_tips, false).setGone(R.id.pb_mc_launch_progress, false);
        }
    }

    @Override
    public void showColdLoadProgress(boolean show, int progress, String msg) {
        // The text is msg followed by the number and "%". For example, msg "X" and progress 40
        // give "X40%".
        if (show) {
            VH().setGone(R.id.id_area_tips, true).setGone(R.id.pb_mc_launch_progress, true);
            mProgressBar.setProgress(progress);
            mTxProgress.setText(msg + progress + "%");
        } else {
            VH().setGone(R.id.id_area_tips, false).setGone(R.id.pb_mc_launch_progress, false);
        }
    }

    /**
     * 当前页面是否可见
     */
    private boolean isSelfFragment() {
        // True only when the host's current fragment is a launch fragment. Most callbacks use it
        // to act only while visible.
        return getActivity() != null && ((GmMcHomeActivity) getActivity()).getCurrentFragment() instanceof GmMcLaunchFragment;
    }

    /**
     * 当前导航目的地是否为启动页
     */
    private boolean isCurrentFragmentId() {
        // A null current destination counts as false.
        return NavHostFragment.findNavController(this).getCurrentDestination() != null && NavHostFragment.findNavController(this).getCurrentDestination().getId() == R.id.mcLaunchFragment;
    }

    /**
     * 初始化侧边栏
     */
    @Override
    public void updateDragView() {
        // Does nothing while detached.
        if (getActivity() != null) {
            GmMcHomeActivity homeActivity = ((GmMcHomeActivity) getActivity());
            if (homeActivity.mBuild != null && homeActivity.getDragLayout() != null) {
                // These three menu entries are disabled before the menu dialog is rebuilt.
                homeActivity.mBuild.setDefinitionEnable(false)
                        .setNetWorkEnable(false)
                        .setAgainGameEnable(false);
                homeActivity.getDragLayout().setCgMenuDialog(homeActivity.mBuild.build());
                homeActivity.isNeedUpdateDragView = false;
            } else {
                // If the builder or drag layout is not ready, the flag tells the activity the
                // update is still pending.
                homeActivity.isNeedUpdateDragView = true;
            }
        }
    }

    @Override
    public void checkButtonToast() {
        // Delegates to the home view model.
        mMcHomeViewModel.startShowDownloadToast();
    }

    @Override
    public void reLogin() {
        if (getActivity() != null) {
            // Logs out and then finishes the host activity.
            GmMcHelper.logout(getActivity(), false);
            getActivity().finish();
        }
    }

    private void goLaunchPage() {
        // The state is set to launch-finish first. The device is freed and the view model stopped
        // before any queue is cancelled.
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgLaunchFinish);
        if (mMcLaunchViewModel != null) {
            mMcLaunchViewModel.freeMyDevice();
            mMcLaunchViewModel.stop();
            // Cancelling and the reason-2 exit trace happen only if the user was actually queued.
            if (mWaitInQueue) {
                mWaitInQueue = false;
                if (mMcLaunchViewModel != null) {
                    mMcLaunchViewModel.cancelQueue();
                }
                logExitQueue(2, "normal");
            }
            // With no home view model there is no launch page to show, so the user is asked to
            // exit the app instead.
            if (mMcHomeViewModel != null) {
                showLaunchPage();
            } else
                new GmMcDialog.Builder(getContext()).setTitle("提示")
                    .setContent(getString(GmMcHelper.getDynamicResId("mc_exit_cloud_game", "string", R.string.mc_exit_cloud_game)))
                    .setPositiveButton("确定", (dialog) -> {
                        dialog.dismiss();
                        AppFrontBackHelper.getInstance().exitApp();
                    }).show();

        }
    }

    @Override
    public void handleDialogClick(int type) {
        // Only dialog types 14 and 15 act. The launch page comes back only if no queue dialog is
        // pending; otherwise that dialog takes priority.
        if (type == 14 || type == 15) {
            if (!isNeedShowAgainQueueDialog() && !isNeedShowOverDueQueueDialog()) {
                GULog.i(TAG, "handleDialogClick startInitGmCgSdk");
                showLaunchPage();
            }
            // The download toast starts unless the page config uses dialog_type 3, the type whose
            // progress is already redrawn from DownloadLiveData.
            if (mMcHomeViewModel != null && (mMcLaunchViewModel != null && mMcLaunchViewModel.mBannerPageConfig.dialog_type != 3)) {
                mMcHomeViewModel.startShowDownloadToast();
            }
        }
    }

    /**
     * 授权结果处理
     *
     * @param gmCgBizAuthResult gmcg授权结果
     * @param failMsg           授权错误信息
     */
    public void onGmCgBizAuthResult(GUBizAuthResult gmCgBizAuthResult, String failMsg) {
        if (mMcHomeViewModel != null) {
            GULog.i(TAG, "onGmCgBizAuthResult mNeedRefreshData is false");
            // Cleared before the result is inspected, so the onResume that follows returning from
            // auth does not reopen queue dialogs.
            mMcHomeViewModel.mNeedRefreshData = false;
        }
        if (gmCgBizAuthResult != null && gmCgBizAuthResult.isAuthResultValid()) {
            //组装 要传的数据 保存到启动数据
            mCloudGameLoginChannel = gmCgBizAuthResult.pChannelType;
            // Channel 1 takes pWeChatFinalCode; any other channel takes pQQDelegateCode.
            mCloudGameLoginDelegateCode = (1 == gmCgBizAuthResult.pChannelType) ? gmCgBizAuthResult.pWeChatFinalCode : gmCgBizAuthResult.pQQDelegateCode;
            GULog.i(TAG, "@@@onGmCgBizAuthResult: " + gmCgBizAuthResult.toString());
            // The view model gets the result first and the cached Wx code is cleared. goNextPage
            // then adds the saved channel and code to the launch param.
            mMcLaunchViewModel.setBizAuthResult(gmCgBizAuthResult, failMsg);
            GmMcAccountProvider.get().clearWxCode(TAG);
            goNextPage();
        } else {
            GULog.w(TAG, "onGmCgBizAuthResult failMsg: " + failMsg);
            // A null or invalid result shows the failure message and the page stays where it is.
            showLoadResultMsg(failMsg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String tag = TAG;
        GULog.i(tag, "onActivityResult requestCode:" + requestCode);
        // The three checks are independent ifs, so one result can match more than one block.
        if (requestCode == REQUESET_FLOATING_PRESSIONMISON) {
            if (GmMcRequestAccessUtils.checkFloatPermission(LibraryHelper.getAppContext())) {
                //has open
                GmMcTopToast.makeText(mActivity, getString(R.string.mc_float_ball_is_open), Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == GmMcConstant.WEB_VIEW_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // web 页面弹窗的点击结果
            int click = data.getIntExtra(GmMcConstant.WEB_VIEW_DIALOG_CLICK_TYPE, -1);
            GULog.i(tag, "onActivityResult click:" + click);
            switch (click) {
                case GmMcWebPageActivity.CLICK_WX_LOGIN:
                    doWxAutoLogin();
                    break;
                case GmMcWebPageActivity.CLICK_QQ_LOGIN:
                    doQQAutoLogin();
                    break;
                case GmMcWebPageActivity.CLICK_OVERDUE:
                    // Only sets the flag; the overdue dialog itself is chosen later by state.
                    mIsClickAgainQueueFromWeb = true;
                    break;
                case GmMcWebPageActivity.CLICK_ENTER_GAME:
                    goNextPage();
                    break;
            }
        }

        if (requestCode == GmMcConstant.REQUEST_CODE_BIZ_AUTH) {
            // Both the auth result and the failure message are read from the returned intent.
            onGmCgBizAuthResult(GUBizAuthHelper.getBizAuthResult(data), GUBizAuthHelper.getBizAuthFailedMessage(data));
        }
    }


    @Override
    public void startShowBanner(GmMcNewBannerInfo bannerInfo) {
        // The banner position comes from the banner info itself.
        realShowBanner(bannerInfo, bannerInfo.start_page_position);
    }

    public void hideActivityRedDot() {
        // Hides the activity red dot.
        VH().setVisible(R.id.id_launch_activity_red_dot, false);
    }

    public void hideDownloadRedDot() {
        // Hides both download red dots, large and small.
        VH().setVisible(R.id.id_launch_red_dot, false)
                .setVisible(R.id.id_launch_red_dot_small, false);
    }

    private void exitGame() {
        // Registers the exit dialog for monitoring before either variant is built.
        MonitorProvider.getInstance().setDialogInfo(MonitorConstant.EXIT_GAME_DIALOG_ID, 100);
        GULog.i(TAG, "exitGame mWaitInQueue= " + mWaitInQueue);
        // A user still in the queue gets a cancel-queue confirmation. Anyone else gets the
        // leave-cloud-game confirmation.
        if (GmMcStateManager.get().getCurDeviceState() == GmMcDeviceState.GmMcDeviceStateQueue) {
            new GmMcDialog.Builder(getContext()).setTitle("提示")
                    .setContent(getString(GmMcHelper.getDynamicResId("mc_cancel_queue_warning", "string", R.string.mc_cancel_queue_warning)))
                    .setPositiveButton("确定", (dialog) -> {
                        GULog.i(TAG, "exitGame confirmed exit queue.");
                        dialog.dismiss();
                        // Cancel, trace reason 2, clear the queue flag, hide the panel, then
                        // reload the banner so the page is usable again.
                        mMcLaunchViewModel.cancelQueue();
                        logExitQueue(2, "normal");
                        mWaitInQueue = false;
                        VH().setVisible(R.id.id_area_queueing, false)
                                .setGone(R.id.dim_background, false);
                        //重新刷新
                        if (mMcLaunchViewModel != null) {
                            mMcLaunchViewModel.getBannerInfo(true, mMcHomeViewModel.mPlaySceneInfo,
                                    mMcHomeViewModel.mGameInfo, mMcHomeViewModel.mAppInfo);
                        }
                    }).setNegativeButton(getString(R.string.mc_cancel_button), (dialog) -> {
                        GULog.i(TAG, "exitGame do not exit queue.");
                        dialog.dismiss();
                    }).show();
        } else {
            new GmMcDialog.Builder(getContext()).setTitle("提示")
                    .setContent(getString(GmMcHelper.getDynamicResId("mc_exit_cloud_game", "string", R.string.mc_exit_cloud_game)))
                    .setPositiveButton("确定", (dialog) -> {
                        String tag = TAG;
                        GULog.i(tag, "exitGame confirmed exit.");
                        dialog.dismiss();
                        if (mMcLaunchViewModel != null) {
                            // Frees the device and stops the view model before deciding where to
                            // go.
                            mMcLaunchViewModel.freeMyDevice();
                            mMcLaunchViewModel.stop();
                        }
                        // If the launch page is hidden, it is redrawn through a banner reload. If
                        // it is already visible, the app exits.
                        if (!VH().getVisible(R.id.launch_page_area)) {
                            VH().setGone(R.id.id_area_tips, false);
                            GULog.i(tag, "exitGame showLaunchPage.");
                            //重新刷新
                            if (mMcLaunchViewModel != null) {
                                mMcLaunchViewModel.getBannerInfo(true, mMcHomeViewModel.mPlaySceneInfo,
                                        mMcHomeViewModel.mGameInfo, mMcHomeViewModel.mAppInfo);
                            }
                        } else {
                            GULog.i(tag, "exitGame.");
                            AppFrontBackHelper.getInstance().exitApp();
                        }
                    }).setNegativeButton("取消", (dialog) -> {
                        GULog.i(TAG, "exitGame do not exit.");
                        dialog.dismiss();
                        // If the user cancels while the launch page is hidden, SDK init restarts,
                        // because nothing else is on screen.
                        if (!VH().getVisible(R.id.launch_page_area)) {
                            //重新刷新
                            if (mMcLaunchViewModel != null) {
                                mMcLaunchViewModel.realStartInitGmCgSdk();
                            }
                        }
                    }).show();
        }
    }

    /**
     * 显示排队界面
     *
     * @param queue
     * @param showingOperateQueue
     */
    private void showQueueLayout(GmCgPlayQueueInfo queue, boolean showingOperateQueue, String operateString) {
        //判断是否是新用户
        boolean isFirstTimeUser = GmMcModel.get().getUserLevel() == 1;
        // Each colour is an ARGB int masked with 0xFFFFFF to drop alpha and printed as six hex
        // digits. For example, 0xFF00A0FF becomes "#00a0ff", and the text builder takes that
        // string.
        CharSequence queueInfo = new GmMcColorTextBuilder()
                .append("当前排队: 第", String.format("#%06x", (ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_queue_2", "color", R.color.gmmc_color_queue_2))) & 0xFFFFFF))
                .append(String.valueOf(queue.pWaitPos), String.format("#%06x", (ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_queue_3", "color", R.color.gmmc_color_level_5))) & 0xFFFFFF))
                .append("位", String.format("#%06x", (ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_queue_2", "color", R.color.gmmc_color_queue_2))) & 0xFFFFFF))
                .append("\n")
                .append(getContext() != null ? String.format(getString(R.string.mc_line_up_num), queue.pWaitNum) : "",
                        String.format("#%06x", (ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_queue_2", "color", R.color.gmmc_color_queue_2))) & 0xFFFFFF))
                .generate();
        // The label is "首次体验" for first-time users, otherwise "尊享" after a download started,
        // otherwise "畅玩卡". It is followed by a coloured "加速" and then "排队中".
        CharSequence item_speed_up = new GmMcColorTextBuilder()
                .append(isFirstTimeUser ? "首次体验" : (showSpeedUpQueue ? "尊享" : "畅玩卡"))
                .append("加速", String.format("#%06x", (ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_queue_1", "color", R.color.gmmc_color_queue_1))) & 0xFFFFFF))
                .append("排队中").generate();
        VH().setGone(R.id.id_area_queueing, true)
                .setViewLayoutParamsWidth(R.id.id_area_queueing, GmMcHelper.getDynamicResId("gmmc_queue_layout_size_width_default", "dimen", R.dimen.gmmc_queue_layout_size_width_default))
                .setBackgroundResource(R.id.id_area_queueing, GmMcHelper.getDynamicResId("drawable_bg_mcdialog", "drawable", R.mipmap.bg_dialog_small))
                .setGone(R.id.dim_background, true)
                .setText(R.id.id_tv_queue_info, queueInfo)
                .setGone(R.id.id_area_vip_open, GmMcModel.get().isEnableOpenVip()
                        && !GmMcModel.get().isOpenVip()
                        && queue.pIdentityProfType != 1
                        && !isFirstTimeUser
                        && !showSpeedUpQueue)
                .setBackgroundResource(R.id.id_area_vip_open,
                        GmMcHelper.getDynamicResId("bg_launch_queue_open_vip", "mipmap", R.mipmap.bg_launch_queue_open_vip))
                .setGone(R.id.id_area_vip_queue_info, (GmMcModel.get().isEnableOpenVip()
                        && GmMcModel.get().isOpenVip()
                        && queue.pIdentityProfType == 1)
                        || isFirstTimeUser || showSpeedUpQueue)
                .setGone(R.id.id_area_not_vip_open, !GmMcModel.get().isEnableOpenVip() ||
                        GmMcModel.get().isOpenVip() != (queue.pIdentityProfType == 1))
                .setText(R.id.speed_vip_queue_number_tv, queue.pCurAllocQueueSize != 0 && getContext() != null ? String.format(getString(R.string.mc_vip_speed_up_num), queue.pCurAllocQueueSize) : "")
                .setText(R.id.id_vip_speed_queue_tv, item_speed_up)
                .setTextColor(R.id.id_tv_head_queue_title,
                        ContextCompat.getColor(LibraryHelper.getAppContext(),
                                GmMcHelper.getDynamicResId("gmmc_color_default_dialog_title", "color", R.color.gmmc_color_level_1)))
                .setTextSize(R.id.id_tv_head_queue_title,
                        LibraryHelper.getAppContext().getResources().getDimensionPixelSize(GmMcHelper.getDynamicResId("gmmc_queue_dialog_title_size", "dimen", R.dimen.gmmc_queue_dialog_title_size)))
                .setOnClickListener(R.id.id_tv_queue_operate, v -> {
                    Intent intent = new Intent(getActivity(), GmMcWebPageActivity.class);
                    intent.putExtra(".param.web.url", GmMcModel.get().getUserVipInfoUrl(2));
                    MonitorProvider.getInstance().traceBeaconClickEvent("clickpage", "39");
                    startActivityForResult(intent, 101);
                });
        TextView textView = (TextView) VH().$(R.id.id_tv_head_queue_title);
        if (textView != null) {
            // A positive dimension id means the layout provides a title margin. The spinner is
            // then hidden and the title left-aligned; otherwise the spinner rotates.
            int strID = GmMcHelper.getDynamicResId("gmmc_queue_title_start_margin", "dimen", 0);
            int marginButtomID = GmMcHelper.getDynamicResId("gmmc_queue_title_bottom_margin", "dimen", 0);
            RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            if (strID > 0) {
                VH().setGone(R.id.id_img_queue, false);
                para.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                para.leftMargin = LibraryHelper.getAppContext().getResources().getDimensionPixelSize(strID);
            } else {
                startRotate(VH().getView(R.id.id_img_queue), false);
            }
            if (marginButtomID > 0) {
                para.bottomMargin = LibraryHelper.getAppContext().getResources().getDimensionPixelSize(marginButtomID);
            }
            textView.setLayoutParams(para);
        }

        // Traced once per queue session. Waiting time is in whole minutes by integer division, so
        // pWaitSec 150 gives 2.
        if (!mWaitInQueue) {
            mWaitInQueue = true;
            Map<String, String> enterQueueMap = new HashMap<>();
            enterQueueMap.put("waitingperson", String.valueOf(queue.pWaitPos));
            enterQueueMap.put("waitingtime", String.valueOf(queue.pWaitSec / 60));

            MonitorProvider.getInstance().traceBeaconEvent("startqueue", enterQueueMap);
        }
    }

    @Override
    public void onTimerUpdateOfDeviceAliveBeforeUse(final long timeLeftSec) {
        //每10秒输出一条
        if (timeLeftSec % 10 == 0) {
            GULog.i(TAG, "onTimerUpdateOfDeviceAliveBeforeUse timeLeftSec: " + timeLeftSec + ", mAutoLoginType: " + mAutoLoginType);
        }
        // These early returns also skip the expiry check at the end. Expiry waits until the
        // blocking dialog is gone.
        if (isDowningBannerDialogShowing()) {
            GULog.i(TAG, "onTimerUpdateOfDeviceAliveBeforeUse return becauseOf downing!");
            return;
        }
        if (isErrorDialogShowing()) {
            GULog.i(TAG, "onTimerUpdateOfDeviceAliveBeforeUse return because error dialog is showing!");
            return;
        }
        // Dialogs are built only while this fragment is current, but the expiry handling below
        // runs either way.
        if (isSelfFragment()) {
            if (mAutoLoginType == GmMcContants.logoinType.GmMcOldNeedAutoLoginType) {//需要自动登录
                // If the dialog is already up, only the countdown changes. Otherwise a fixed-size,
                // non-cancellable dialog is built.
                if (mQueueSucessAutoLoginDialog != null && mQueueSucessAutoLoginDialog.getDialog() != null
                        && mQueueSucessAutoLoginDialog.getDialog().isShowing() && !mQueueSucessAutoLoginDialog.isRemoving()) {
                    mTvcontent.setText(setCutDownText("立刻登录游戏", timeLeftSec));
                } else {
                    GULog.i(TAG, "onTimerUpdateOfDeviceAliveBeforeUse Create QueueSucessAutoLoginDialog!");
                    MonitorProvider.getInstance().setDialogInfo(MonitorConstant.QQ_OR_WX_AUTO_LOGIN_DIALOG_ID, 100);
                    mQueueSucessAutoLoginDialog = new GmMcDialog.Builder(mActivity)
                            .setHeight(DisplayUtil.DP2PX(210))
                            .setWidth(DisplayUtil.DP2PX(320))
                            .setDialogView(R.layout.layout_auto_login_dialog)
                            .setCancelable(false)
                            .setCancelableOutSide(false)
                            .setTitle(getString(R.string.mc_line_up_succeed))
                            .setContent("立刻登录游戏")
                            .setBuildChildListener((dialog, contentView, position) -> {
                                mTvcontent = contentView.findViewById(R.id.cjc_mc_dialog_message);
                                mTvcontent.setText(setCutDownText("立刻登录游戏", timeLeftSec));
                                ImageView btClose = contentView.findViewById(R.id.cjc_img_mc_dialog_close);
                                // The login buttons depend on the scene's auto_login_type, or 2
                                // when no scene info exists. Callback 0 starts the Wx login and 1
                                // the QQ login.
                                GmMcAutoLoginUtils.bindLoginState(
                                        dialog, contentView,
                                        mMcHomeViewModel.mPlaySceneInfo == null ? 2 : mMcHomeViewModel.mPlaySceneInfo.auto_login_type,
                                        (type) -> {
                                            // 0: 微信, 1: QQ
                                            if (type == 0) {
                                                doWxAutoLogin();
                                            } else if (type == 1) {
                                                doQQAutoLogin();
                                            }
                                        });
                                // Closing gives up the device: the state becomes DeviceRelease and
                                // the overdue dialog opens, which frees the device.
                                btClose.setOnClickListener((v) -> {
                                    dialog.dismiss();
                                    MonitorProvider.getInstance().traceBeaconDailogClickEvent("排队成功", "立刻登录游戏", "关闭弹窗");
                                    GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgLaunchDeviceRelease);
                                    showQueueOverDueDialog();
                                });
                            }).show();

                }
            } else if (mAutoLoginType == GmMcContants.logoinType.GmMcNewAutoLoginAfterQueueType
                    || mAutoLoginType == GmMcContants.logoinType.GmMcOldNoNeedAutoLoginAfterQueueType) {//无需自动登录
                if (mQueueSucessNoAutoLoginDialog != null && mQueueSucessNoAutoLoginDialog.getDialog() != null &&
                        mQueueSucessNoAutoLoginDialog.getDialog().isShowing() && !mQueueSucessNoAutoLoginDialog.isRemoving()) {
                    mQueueSucessNoAutoLoginDialog.setContentMessage(setCutDownText("立刻登录游戏", timeLeftSec));
                } else {
                    MonitorProvider.getInstance().setDialogInfo(92, 100);
                    mQueueSucessNoAutoLoginDialog = new GmMcDialog.Builder(mActivity)
                            .setCancelable(false)
                            .setCancelableOutSide(false)
                            .setTitle("排队成功")
                            .setContent(setCutDownText("立刻登录游戏", timeLeftSec))
                            .setColseButton(true, (dialog) -> {
                                MonitorProvider.getInstance().traceBeaconDailogClickEvent("排队成功", "立刻登录游戏", "关闭弹窗");
                                dialog.dismiss();
                                GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgLaunchDeviceRelease);
                                showQueueOverDueDialog();
                            }).setPositiveButton("立刻登录游戏", (dialog) -> {
                                MonitorProvider.getInstance().traceBeaconDailogClickEvent("排队成功", "立刻登录游戏", "");
                                dialog.dismiss();
                                goNextPage();
                            }).show();

                }
            }
        }

        // When time runs out, both dialogs close and the overdue dialog offers a requeue. The
        // references are kept, so a later tick sees them as not showing and builds them again.
        if (timeLeftSec < 1) {
            GULog.i(TAG, "onTimerUpdateOfDeviceAliveBeforeUse st");
            if (mQueueSucessAutoLoginDialog != null && mQueueSucessAutoLoginDialog.getDialog() != null &&
                    mQueueSucessAutoLoginDialog.getDialog().isShowing()) {
                mQueueSucessAutoLoginDialog.dismiss();
            }
            if (mQueueSucessNoAutoLoginDialog != null && mQueueSucessNoAutoLoginDialog.getDialog() != null &&
                    mQueueSucessNoAutoLoginDialog.getDialog().isShowing()) {
                mQueueSucessNoAutoLoginDialog.dismiss();
            }
            showQueueOverDueDialog();
        }
    }

    private CharSequence setCutDownText(final String leftInfo, final long timeLeftSec) {
        // Builds leftInfo followed by the remaining seconds in full-width brackets, with only the
        // number in the accent colour. For example, "立刻登录游戏" and 25 give "立刻登录游戏（25）".
        return new GmMcColorTextBuilder()
                .append(leftInfo, String.format("#%06x", (ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_queue_2", "color", R.color.gmmc_color_queue_2))) & 0xFFFFFF))
                .append("（", String.format("#%06x", (ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_queue_2", "color", R.color.gmmc_color_queue_2))) & 0xFFFFFF))
                .append(String.valueOf(timeLeftSec), String.format("#%06x", (ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_queue_3", "color", R.color.gmmc_color_queue_3))) & 0xFFFFFF))
                .append("）", String.format("#%06x", (ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_queue_2", "color", R.color.gmmc_color_queue_2))) & 0xFFFFFF))
                .generate();
    }

    @Override
    public void showGameTextDelay(int delay, String text, String pic) {
        GULog.i(TAG, "showGameTextDelay: " + text);
        // Passes the delayed banner to the host activity only when the host is GmMcHomeActivity.
        if (getActivity() != null && getActivity() instanceof GmMcHomeActivity) {
            ((GmMcHomeActivity) getActivity()).showBannerDelay(delay, text, pic);
        }
    }

    @Override
    public void showLaunchPage() {
        // With the home view model, user details are fetched first and the page is drawn in the
        // callback. Without it, the page is skipped and SDK init starts directly.
        if (mMcHomeViewModel != null) {
            GULog.i(TAG, "showLaunchPage show");
            //show 启动页面
            mMcHomeViewModel.getUserDetailInfo(false, () -> {
                setLaunchPageUi(mMcHomeViewModel.mUserLevel, mMcHomeViewModel.mSideHomeInfo);
            });
        } else if (mMcLaunchViewModel != null) {
            GULog.i(TAG, "showLaunchPage realStartInitGmCgSdk");
            mMcLaunchViewModel.realStartInitGmCgSdk();
        }
    }

    @Override
    public void hideLaunchPage() {
        // Hides the launch area together with its dim layer.
        VH().setGone(R.id.launch_page_area, false)
                .setGone(R.id.launch_page_dim_background, false);
    }

    private DownLoadState checkDownloadStatus() {
        // Returns null when the controller has no state info. Callers comparing against None treat
        // null as "not None".
        DownLoadState downLoadState = null;
        if (DownloadController.getInstance(LibraryHelper.getAppContext()).getGameDownLoadStateInfo() != null) {
            GULog.i(TAG, "checkDownloadStatus= " + DownloadController.getInstance(LibraryHelper.getAppContext()).getGameDownLoadStateInfo().mDownLoadState);
            downLoadState = DownloadController.getInstance(LibraryHelper.getAppContext()).getGameDownLoadStateInfo().mDownLoadState;
        }
        return downLoadState;
    }

    private boolean checkDownloadEnable() {
        DownLoadStateInfo gameDownLoadStateInfo = DownloadController.getInstance(LibraryHelper.getAppContext()).getGameDownLoadStateInfo();
        GULog.i(TAG, "gameDownLoadStateInfo=" + gameDownLoadStateInfo);
        // Unlike checkDownloadStatus, a null info or state is mapped to None here, so downloading
        // counts as enabled only when a real state exists.
        DownLoadState downLoadState = gameDownLoadStateInfo == null || gameDownLoadStateInfo.mDownLoadState == null ? DownLoadState.None : gameDownLoadStateInfo.mDownLoadState;
        return downLoadState != DownLoadState.None;
    }

    private boolean checkIfCanDownloaded() {
        // Requires enable_download == 1 and a download config. A null status passes, because null
        // != None.
        return mMcHomeViewModel != null && mMcHomeViewModel.mDownloadInfo != null
                && mMcHomeViewModel.mDownloadInfo.enable_download == 1
                && mMcHomeViewModel.mDownloadInfo.fy_download_conf != null
                && checkDownloadStatus() != DownLoadState.None;
    }

    private void clickStartDownload(int userType, boolean needShowDownloadDialog) {
        // Does nothing until the home view model has its view.
        if (mMcHomeViewModel != null && mMcHomeViewModel.getView() != null) {
            DownLoadState downLoadState = checkDownloadStatus();
            // A download already running gets only the optional auto-download toast and no
            // restart.
            if (downLoadState != DownLoadState.DownLoading) {
                showSpeedUpQueue = true;
                // A finished download or install needs no start toast; startGameClickDown below
                // still runs for these states.
                if (downLoadState == DownLoadState.DownloadReady || downLoadState == DownLoadState.InstalledReady) {
                    //do nothing
                } else {
                    if (needShowDownloadDialog) {
                        if (getActivity() != null) {
                            ((GmMcHomeActivity) getActivity()).showAutoDownloadToast();
                        }
                    } else {
                        mMcHomeViewModel.getView().showToastMessage(getString(R.string.game_app_start_download_toast));
                    }
                    // The start-page status is recorded only for non-zero user types.
                    if (userType != 0) {
                        GmMcModel.get().setStartPageStatus();
                    }
                }
                mMcHomeViewModel.startGameClickDown(needShowDownloadDialog);
                // Clearing the restore flag stops a restore from starting a second download after
                // this explicit start.
                DownloadStateManager.getInstance().isNeedRestoreDownload = false;
                VH().setVisible(R.id.id_launch_red_dot, false)
                        .setVisible(R.id.id_launch_red_dot_small, false);
                if (getActivity() != null) {
                    ((GmMcHomeActivity) getActivity()).clickRedDot(21);
                }
            } else {
                if (needShowDownloadDialog && getActivity() != null) {
                    ((GmMcHomeActivity) getActivity()).showAutoDownloadToast();
                }
            }
        }
    }

    private void launchStartInitGmCgSdk() {
        GULog.i(TAG, "launchStartInitGmCgSdk");
        if (mMcLaunchViewModel != null) {
            // SDK init starts before the launch page, privacy layout and dim layer are hidden.
            mMcLaunchViewModel.realStartInitGmCgSdk();
        }
        VH().setGone(R.id.launch_page_dim_background, false)
                .setGone(R.id.launch_download_privacy_layout, false)
                .setGone(R.id.launch_page_area, false);
    }

    public boolean ismWaitInQueue() {
        return mWaitInQueue;
    }

    private void startDownloadAndPlay(boolean hasDownGiftActivity, int userType, GmMcActivityCenterAdapterItem giftActivity, boolean needShowDownload) {
        String tag = TAG;
        GULog.i(tag, "startDownloadAndPlay freeTotalCGTime= " + freeTotalCGTime + ", downloading= " + (checkDownloadStatus() == DownLoadState.DownLoading));
        // && binds tighter than ||, so no free minutes opens the download dialog in every case.
        // With 30 minutes left, it opens only while downloading and asked to show.
        if (freeTotalCGTime == 0 || checkDownloadStatus() == DownLoadState.DownLoading && needShowDownload) {
            GULog.i(tag, "startDownloadAndPlay show download banner.");
            //show 下载提示弹窗
            if (mMcHomeViewModel != null) {
                mMcHomeViewModel.getDownloadController().showDownloadDialog();
            }
        } else {
            // A finished download or install with a gift activity opens the activity center
            // instead of a new download attempt.
            if (checkDownloadStatus() == DownLoadState.DownloadReady || checkDownloadStatus() == DownLoadState.InstalledReady) {
                if (giftActivity != null && hasDownGiftActivity && (GmMcHomeActivity) getActivity() != null) {
                    ((GmMcHomeActivity) getActivity()).showActivityCenterDialog(giftActivity, true);
                } else {
                    clickStartDownload(userType, false);
                }
            } else {
                clickStartDownload(userType, false);
            }
            // Every path that is not the dialog also starts the cloud game.
            launchStartInitGmCgSdk();
        }
    }

    public void setLaunchPageUi(int userType, GmMcSideHomeInfo sideHomeInfo) {
        boolean isFirstLaunch = getActivity() != null && ((GmMcHomeActivity) getActivity()).isFirstLaunch();
        String tag = TAG;
        GULog.i(tag, "setLaunchPageUi isFirstLaunch= " + isFirstLaunch + ", userType: " + userType + ", sideHomeInfo= " + sideHomeInfo);
        // A type-1 user on first launch skips the page and enters the game. enterCloudGame clears
        // the flag, so later calls draw the page.
        if (userType == 1 && isFirstLaunch) {
            GULog.i(tag, "setLaunchPageUi new user.");
            enterCloudGame();
            return;
        }
        VH().setVisible(R.id.launch_page_area, true)
                .setOnClickListener(R.id.button_start_game, v -> {
                    GULog.i(TAG, "setLaunchPageUi button_start_game setOnClickListener.");
                    if (mMcLaunchViewModel != null) {
                        mMcLaunchViewModel.setSliceGameMatrixId("");
                    }
                    launchStartInitGmCgSdk();
                });
        // Both the side info and the cached extra data are required; otherwise a toast and a
        // minimal page are shown.
        if (sideHomeInfo != null && GmMcModel.get().getCachedExtraDataInfo() != null) {
            GULog.i(tag, "setLaunchPageUi sideHomeInfo is not null.");
            LaunchPageDownloadInfo launchPageDownloadInfo = null;
            if (mMcHomeViewModel != null && mMcHomeViewModel.mGiftInfo != null) {
                launchPageDownloadInfo = mMcHomeViewModel.mGiftInfo.object;
            }
            boolean mVipEnable = sideHomeInfo.vip_info != null && sideHomeInfo.vip_info.enable == 1;
            // Time info runs first because it sets freeTotalCGTime and mIsLoginCloudGame, which
            // the download buttons and function area read later.
            setLaunchPageTimeInfo(sideHomeInfo, mVipEnable);
            GULog.i(tag, "setLaunchPageUi launchPageDownloadInfo= " + launchPageDownloadInfo);
            setDownloadAndSliceArea(launchPageDownloadInfo, sideHomeInfo, userType, mVipEnable);
            setLaunchPageFunctionArea(sideHomeInfo);
        } else {
            GULog.i(tag, "setLaunchPageUi sideHomeInfo is null.");
            //没有info，默认不显示个人信息，弹窗提示获取用户信息失败
            GmMcTopToast.makeText(LibraryHelper.getAppContext(), getString(R.string.mc_get_account_info_error), Toast.LENGTH_LONG).show();
            setLaunchPageNoInfo();
        }
    }

    private void setDownloadAndSliceArea(LaunchPageDownloadInfo launchPageDownloadInfo, GmMcSideHomeInfo sideHomeInfo, int userType, boolean mIsVipEnable) {
        int downItemId = 0;
        // Looks up the gift activity for id 4, which later opens the activity center.
        GmMcActivityCenterAdapterItem giftActivity = GmMcModel.get().getNewActivityWithOnlyActivityId(4);
        boolean hasDownGiftActivity = mMcHomeViewModel != null && mMcHomeViewModel.mHasDownloadGift;
        // With downloads disabled the whole area is left as laid out.
        if (checkDownloadEnable()) {
            String game_name = "";
            if (mMcHomeViewModel != null && mMcHomeViewModel.mDownloadInfo != null && mMcHomeViewModel.mDownloadInfo.fy_download_conf != null) {
                game_name = mMcHomeViewModel.mDownloadInfo.fy_download_conf.game_name;
            }
            //output bottom tips
            setLaunchPageBottomDownloadTips(checkDownloadEnable());
            // The slice card uses slice[0] and shows only while its stored flag is true. The flag
            // defaults to true and any slice or start click sets it to false.
            if (sideHomeInfo.slice != null && !sideHomeInfo.slice.isEmpty() && sideHomeInfo.slice.get(downItemId) != null
                    && sideHomeInfo.slice.get(downItemId).object != null && GmMcIOApi.getKVasBoolean(".gmmc.key.show.slice.game.show", true)) {//show slice
                GULog.i(TAG, "setDownloadAndSliceArea show slice game launch page!");
                setLaunchPageForSlice(giftActivity, hasDownGiftActivity, userType, sideHomeInfo);
            } else {
                if (launchPageDownloadInfo != null) {
                    setLaunchPageDownloadGiftInfo(launchPageDownloadInfo);
                }
                // User types 1 and 2 get the large new-user layout, but only when a download is
                // possible; everyone else gets the old-user layout.
                if ((userType == 2 || userType == 1) && checkIfCanDownloaded()) {
                    GULog.i(TAG, "setDownloadAndSliceArea show launch page for new user!");
                    setLaunchPageDownloadAreaForNewUser(giftActivity, hasDownGiftActivity, userType, game_name, mIsVipEnable, sideHomeInfo);
                } else {
                    GULog.i(TAG, "setDownloadAndSliceArea show launch page for old user!");
                    setLaunchPageDownloadAreaForOldUser(giftActivity, hasDownGiftActivity, userType, game_name, launchPageDownloadInfo, checkDownloadEnable(), mIsVipEnable, sideHomeInfo);
                }
            }
        } else {
            GULog.i(TAG, "setDownloadAndSliceArea Download is not enabled!");
        }
    }


    private void setLaunchPageUserInfo(boolean mIsOpenVip, boolean mIsVipEnable, boolean mIsLoginCloudGame,
                                       int freeTotalCGTime, int total_free_time_second, String mVipEndTime) {
        String tag = TAG;
        GULog.i(tag, "setLaunchPageUserInfo isDeviceLogin= " + GmMcHelper.isDeviceLogin() + ", mIsLoginCloudGame= " + mIsLoginCloudGame + ", total_free_time_second= " + total_free_time_second);
        boolean shouldReminded = false;
        // The stored time uses the pattern yyyy-MM-dd HH:mm:ss. An empty value means no reminder
        // was recorded yet: show one and store now.
        String lastShowTime = GmMcIOApi.getKVasString(".gmmc.key.show.time", "");
        if (lastShowTime.equals("")) {
            GULog.i(tag, "setLaunchPageUserInfo lastShowTime is empty, show reminder. " );
            shouldReminded = true;
            Date nowDate = new Date();
            String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nowDate);
            GmMcIOApi.putKVasString(".gmmc.key.show.time", nowTime);
        } else {
            // A day difference of 0 or more suppresses the reminder. A negative one shows it and
            // stores the current time.
            int diff = GmMcUtils.calcDiffBetweenDays(TimeUtil.getDateFromString(lastShowTime, "yyyy-MM-dd HH:mm:ss"), new Date());
            GULog.i(tag, "setLaunchPageUserInfo diff= " + diff);
            if (diff >= 0) {
                shouldReminded = false;
            } else {
                shouldReminded = true;
                Date nowDate = new Date();
                String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nowDate);
                GmMcIOApi.putKVasString(".gmmc.key.show.time", nowTime);
            }
        }
        //根据是否已登陆VG 确定是否登录CG
        VH().setVisible(R.id.gift_time_area, !mIsOpenVip)
                .setText(R.id.gift_time, (GmMcHelper.isDeviceLogin() && mIsLoginCloudGame) ? String.valueOf(freeTotalCGTime) : "-")
                .setText(R.id.time_reminder_text, "今日赠送" + total_free_time_second + "分钟，当日有效")
                .setTextColor(R.id.gift_time, ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_5", "color", R.color.gmmc_color_level_5)))
                .setTextColor(R.id.gift_time_text, ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_1", "color", R.color.gmmc_color_level_4)))
                .setTextColor(R.id.vip_time_area, ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_vip", "color", R.color.gmmc_color_vip)))
                .setTextColor(R.id.gift_time_end_text, mIsOpenVip ? ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_vip", "color", R.color.gmmc_color_vip)) : ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_1", "color", R.color.gmmc_color_level_4)))
                .setTextColor(R.id.time_reminder_text, ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_4", "color", R.color.gmmc_color_background_1)))
                .loadFromResId(R.id.time_help, GmMcHelper.getDynamicResId("ic_help", "mipmap", R.mipmap.ic_help))
                .loadFromResId(R.id.no_vip_time_icon, GmMcHelper.getDynamicResId("ic_time", "mipmap", R.mipmap.ic_time))
                .setBackgroundResource(R.id.time_reminder_text, GmMcHelper.getDynamicResId("time_reminder", "mipmap", R.mipmap.time_reminder))
                .setBackgroundResource(R.id.no_vip_info_background, GmMcHelper.getDynamicResId("bg_launch_page_download_small", "mipmap", R.mipmap.bg_launch_page_download_small))
                .setOnClickListener(R.id.time_help, v -> goTimePkg(mIsLoginCloudGame))
                .setVisible(R.id.time_reminder_text, GmMcHelper.isDeviceLogin() && mIsLoginCloudGame && !mIsOpenVip && shouldReminded)
                .setVisible(R.id.vip_time_area, mIsOpenVip);
        // The Handler binds to the calling thread's looper and hides the reminder 3000 ms later,
        // whether or not it was shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideReminder();
            }
        }, 3000);
        // With VIP enabled, the user area shows renew or open texts, colours and icons depending
        // on the VIP flag. Otherwise the VIP area is hidden for the plain background.
        if (mIsVipEnable) {
            VH().setVisible(R.id.launch_user_center_info, true)
                    .setText(R.id.open_vip_description, mIsOpenVip ? mVipEndTime + "到期" : "不限游戏时长，享快速排队特权")
                    .setText(R.id.open_vip_title, mIsOpenVip ? "续费畅玩卡" : "开通畅玩卡")
                    .setTextColor(R.id.open_vip_title, mIsOpenVip ? ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_vip", "color", R.color.gmmc_color_vip)) : ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_1", "color", R.color.gmmc_color_level_1)))
                    .setTextColor(R.id.open_vip_description, mIsOpenVip ? ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_vip", "color", R.color.gmmc_color_vip)) : ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_4", "color", R.color.gmmc_color_level_4)))
                    .setTextColor(R.id.gift_time_text, mIsOpenVip ? ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_vip", "color", R.color.gmmc_color_vip)) : ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_1", "color", R.color.gmmc_color_level_4)))
                    .setTextColor(R.id.gift_time_end_text, mIsOpenVip ? ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_vip", "color", R.color.gmmc_color_vip)) : ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_1", "color", R.color.gmmc_color_level_4)))
                    .loadFromResId(R.id.launch_user_center_background, mIsOpenVip ? GmMcHelper.getDynamicResId("bg_vip", "mipmap", R.mipmap.bg_vip) : GmMcHelper.getDynamicResId("bg_not_vip", "mipmap", R.mipmap.bg_not_vip))
                    .setBackgroundResource(R.id.launch_pad_background, GmMcHelper.getDynamicResId("bg_download_no_vip", "mipmap", R.mipmap.bg_launch_pad_old))
                    .loadFromResId(R.id.open_vip_icon, mIsOpenVip ? GmMcHelper.getDynamicResId("ic_vip", "mipmap", R.mipmap.ic_vip) : GmMcHelper.getDynamicResId("ic_not_vip", "mipmap", R.mipmap.ic_not_vip))
                    .loadFromResId(R.id.go_download_small, GmMcHelper.getDynamicResId("ic_go", "mipmap", R.mipmap.ic_go))
                    .loadFromResId(R.id.button_open_vip, mIsOpenVip ? GmMcHelper.getDynamicResId("ic_go_vip", "mipmap", R.mipmap.ic_go) : GmMcHelper.getDynamicResId("ic_go", "mipmap", R.mipmap.ic_go))
                    .setOnClickListener(R.id.open_vip_area, v -> doOpenVipPage(3));
        } else {
            VH().setGone(R.id.open_vip_area, false)
                    .setGone(R.id.launch_user_center_background, false)
                    .setGone(R.id.no_vip_info_background, true)
                    .setGone(R.id.no_vip_time_icon, true);
        }
    }

    private void setLaunchPageForSlice(GmMcActivityCenterAdapterItem giftActivity, boolean hasDownGiftActivity, int userType, GmMcSideHomeInfo sideHomeInfo) {
        // The slice game id is stored before the buttons are wired, so a start from this layout
        // launches the slice game.
        GULog.i(TAG, "setLaunchPageForSlice show slice game. slice= " + sideHomeInfo.slice.get(0).object);
        prepareStartSliceGame(sideHomeInfo);
        // Sets the "without download" link and labels first. The start button listener is replaced
        // just below.
        setStartGameButtonClickListener(giftActivity, hasDownGiftActivity, userType, checkDownloadStatus(), "抢先体验并下载", "暂不体验 >", "体验并下载", "暂不体验");
        // The main button also turns off the slice card and takes the download-then-play path
        // without the forced download dialog.
        VH().setOnClickListener(R.id.button_start_game, v -> {
            GmMcIOApi.putKVasBoolean(".gmmc.key.show.slice.game.show", false);
            startDownloadAndPlay(hasDownGiftActivity, userType, giftActivity, false);
        });
        // Non-zero user types get the large card with the new-user image; type 0 gets the small
        // card with the old-user image and an 8 dp bottom margin.
        if (userType != 0) {
            VH().setGone(R.id.launch_page_download_big, false)
                    .setVisible(R.id.download_slice_big, true)
                    .loadFromPath(R.id.bg_slice_big, sideHomeInfo.slice.get(0).object.new_user_img_url)
                    .loadFromPath(R.id.ic_slice_question_big, sideHomeInfo.slice.get(0).object.question_icon_url)
                    .setOnClickListener(R.id.download_slice_big, v -> {
                        GmMcIOApi.putKVasBoolean(".gmmc.key.show.slice.game.show", false);
                        startDownloadAndPlay(hasDownGiftActivity, userType, giftActivity, true);
                    })
                    .setOnClickListener(R.id.ic_slice_question_big, v -> doRules())
                    .setVisible(R.id.slice_button_big, false);
        } else {
            VH().setGone(R.id.launch_page_download_small, false)
                    .setVisible(R.id.download_slice_small, true)
                    .loadFromPath(R.id.bg_slice_small, sideHomeInfo.slice.get(0).object.old_user_img_url)
                    .loadFromPath(R.id.ic_slice_question_small, sideHomeInfo.slice.get(0).object.question_icon_url)
                    .setOnClickListener(R.id.download_slice_small, v -> {
                        GmMcIOApi.putKVasBoolean(".gmmc.key.show.slice.game.show", false);
                        startDownloadAndPlay(hasDownGiftActivity, userType, giftActivity, true);
                    })
                    .setOnClickListener(R.id.ic_slice_question_small, v -> doRules())
                    .setVisible(R.id.slice_button_small, false);
            ConstraintLayout start_btn = (ConstraintLayout) VH().$(R.id.download_slice_small);
            if (start_btn != null) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) start_btn.getLayoutParams();
                params.bottomMargin = DisplayUtil.DP2PX(8);
                start_btn.setLayoutParams(params);
            }
        }
        // The label is synced to the current download state once the card is shown.
        updateSliceDownloadButtonText(checkDownloadStatus());
    }

    public void updateSliceDownloadButtonText(DownLoadState downLoadStateInfo) {
        // A null state leaves the label unchanged.
        if (downLoadStateInfo == null) {
            GULog.i(TAG, "updateSliceDownloadButtonText downLoadStateInfo is null!");
            return;
        }
        if (mMcHomeViewModel != null) {
            // Non-zero user levels update the large slice label and level 0 updates the small one,
            // matching the card setLaunchPageForSlice shows. None changes nothing.
            if (mMcHomeViewModel.mUserLevel != 0) {
                switch (downLoadStateInfo) {
                    case DownloadReady:
                        VH().setText(R.id.tx_slice_big, "安装客户端");
                        break;
                    case DownLoading:
                        VH().setText(R.id.tx_slice_big, "下载中");
                        break;
                    case InstalledReady:
                        VH().setText(R.id.tx_slice_big, "打开客户端");
                        break;
                    case DownloadPaused:
                        VH().setText(R.id.tx_slice_big, "体验并下载");
                        break;
                }
            } else {
                switch (downLoadStateInfo) {
                    case DownloadReady:
                        VH().setText(R.id.tx_slice_small, "安装客户端");
                        break;
                    case DownLoading:
                        VH().setText(R.id.tx_slice_small, "下载中");
                        break;
                    case InstalledReady:
                        VH().setText(R.id.tx_slice_small, "打开客户端");
                        break;
                    case DownloadPaused:
                        VH().setText(R.id.tx_slice_small, "体验并下载");
                        break;
                }
            }
        }
    }

    private void setStartGameButtonClickListener(GmMcActivityCenterAdapterItem giftActivity, boolean hasDownGiftActivity, int userType, DownLoadState downLoadStateInfo, String buttonText_1, String buttonText_2, String notice_btnText_1, String notice_btnText_2) {
        VH().setOnClickListener(R.id.start_game_without_download, v -> {
            // The "without download" link traces -1 and turns off the slice card before asking for
            // confirmation.
            MonitorProvider.getInstance().traceBeaconDownloadStartEvent(-1);
            GmMcIOApi.putKVasBoolean(".gmmc.key.show.slice.game.show", false);
            if (getActivity() != null) {
                new GmMcDialog.Builder(getActivity())
                        .setTitle(getString(R.string.mc_notice_dialog_title))
                        .setContent(getString(GmMcHelper.getDynamicResId("game_app_download_new_user_dialog", "string",
                                R.string.game_app_download_new_user_dialog)))
                        .setNegativeButton(downLoadStateInfo == DownLoadState.DownloadReady
                                || downLoadStateInfo == DownLoadState.InstalledReady ? (downLoadStateInfo == DownLoadState.DownloadReady ? getString(R.string.not_update_install) : getString(GmMcHelper.getDynamicResId("mc_start_cloud_game", "string", R.string.mc_start_cloud_game)))
                                : notice_btnText_2, (dialog) -> {
                            // Declining clears the slice id, traces -2 and starts the plain cloud
                            // game.
                            dialog.dismiss();
                            if (mMcLaunchViewModel != null) {
                                mMcLaunchViewModel.setSliceGameMatrixId("");
                            }
                            MonitorProvider.getInstance().traceBeaconDownloadStartEvent(-2);
                            launchStartInitGmCgSdk();
                        })
                        .setPositiveButton(downLoadStateInfo == DownLoadState.DownloadReady
                                || downLoadStateInfo == DownLoadState.InstalledReady ? (downLoadStateInfo == DownLoadState.DownloadReady ? getString(R.string.game_app_install) : getString(R.string.game_app_open)) : notice_btnText_1, (dialog) -> {
                            dialog.dismiss();
                            // Accepting a finished download or install with a gift opens the
                            // activity center. Otherwise it starts the download and then the cloud
                            // game.
                            if ((downLoadStateInfo == DownLoadState.DownloadReady || downLoadStateInfo == DownLoadState.InstalledReady) && giftActivity != null && hasDownGiftActivity) {
                                ((GmMcHomeActivity) getActivity()).showActivityCenterDialog(giftActivity, true);
                            } else {
                                clickStartDownload(userType, false);
                                launchStartInitGmCgSdk();
                            }
                        })
                        .show();
            } else {
                // Detached from the activity, the game starts without the dialog.
                launchStartInitGmCgSdk();
            }
        })
                .setVisible(R.id.start_game_without_download, true)
                .setGone(R.id.launch_user_center_info, false)
                .setButtonText(R.id.button_start_game, buttonText_1)
                .setText(R.id.start_game_without_download, buttonText_2);
        // A finished download or install overrides the passed labels with install or open wording.
        if (downLoadStateInfo == DownLoadState.DownloadReady) {
            VH().setText(R.id.button_start_game, "安装客户端").setText(R.id.start_game_without_download, "暂不安装，限时体验 >");
        }
        if (downLoadStateInfo == DownLoadState.InstalledReady) {
            VH().setText(R.id.button_start_game, "打开客户端").setText(R.id.start_game_without_download, "暂不打开，限时体验 >");
        }
        Button start_btn = (Button) VH().$(R.id.button_start_game);
        if (start_btn != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) start_btn.getLayoutParams();
            // The start button is raised to 74 dp to leave room for the link under it.
            params.bottomMargin = DisplayUtil.DP2PX(74);
            start_btn.setLayoutParams(params);
        }
    }

    private void setLaunchPageDownloadAreaForNewUser(GmMcActivityCenterAdapterItem giftActivity, boolean hasDownGiftActivity, int userType, String game_name, boolean mIsVipEnable,
                                                     GmMcSideHomeInfo sideHomeInfo) {
        // The red dot is checked once here and used by the large download pad below.
        boolean showRedDot = GmMcUtils.checkShouldShowRedDot();
        setStartGameButtonClickListener(giftActivity, hasDownGiftActivity, userType, checkDownloadStatus(),
                "边玩边下载", "暂不下载，限时体验 >", getString(R.string.game_app_play_while_download_button), getString(R.string.not_instance_download));
        // A slice with a new-user image replaces the large download pad with the large slice card.
        if (sideHomeInfo.slice != null && !sideHomeInfo.slice.isEmpty() && sideHomeInfo.slice.get(0) != null
                && sideHomeInfo.slice.get(0).object != null) {
            GULog.i(TAG, "setLaunchPageDownloadAreaForNewUser show slice game. slice= " + sideHomeInfo.slice.get(0).object);
            if (sideHomeInfo.slice.get(0).object.new_user_img_url != null && !sideHomeInfo.slice.get(0).object.new_user_img_url.isEmpty()) {
                if (mMcHomeViewModel != null) {
                    mMcLaunchViewModel.setSliceGameMatrixId("");
                }
                VH().setGone(R.id.launch_page_download_big, false)
                        .setVisible(R.id.download_slice_big, true)
                        .setGone(R.id.slice_button_big, true)
                        .loadFromPath(R.id.bg_slice_big, sideHomeInfo.slice.get(0).object.new_user_img_url)
                        .loadFromPath(R.id.ic_slice_question_big, sideHomeInfo.slice.get(0).object.question_icon_url)
                        .setOnClickListener(R.id.download_slice_big, v -> {
                            // The slice id is set only while no download is running, ready or
                            // installed. Otherwise the click just continues the download flow.
                            if (checkDownloadStatus() != DownLoadState.DownLoading && checkDownloadStatus() != DownLoadState.DownloadReady && checkDownloadStatus() != DownLoadState.InstalledReady) {
                                prepareStartSliceGame(sideHomeInfo);
                            }
                            startDownloadAndPlay(hasDownGiftActivity, userType, giftActivity, true);
                        })
                        .setOnClickListener(R.id.ic_slice_question_big, v -> doRules());
                updateSliceDownloadButtonText(checkDownloadStatus());
            }
        } else {
            //计算大小适配替换尺寸
            ConstraintLayout start_btn = (ConstraintLayout) VH().$(R.id.launch_page_download_big);
            if (start_btn != null) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) start_btn.getLayoutParams();
                params.bottomMargin = DisplayUtil.DP2PX(8);
                start_btn.setLayoutParams(params);
            }
            // The pad background depends on whether VIP is enabled. All download entry points
            // route to startDownloadAndPlay with the forced dialog.
            VH().setBackgroundResource(R.id.launch_pad_background, mIsVipEnable ?
                    GmMcHelper.getDynamicResId("bg_launch_pad_new", "mipmap", R.mipmap.bg_launch_pad_new) :
                    GmMcHelper.getDynamicResId("bg_download_no_vip", "mipmap", R.mipmap.bg_launch_pad_old))
                    .setVisible(R.id.id_launch_red_dot, showRedDot)
                    .setGone(R.id.launch_page_download_big, true)
                    .setGone(R.id.launch_page_download_small, false)
                    .setGone(R.id.download_slice_big, false)
                    .setText(R.id.launch_download_game_name, "下载《" + game_name + "》客户端")
                    .setTextColor(R.id.launch_download_game_name, ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_1", "color", R.color.gmmc_color_level_1)))
                    .setTextColor(R.id.download_text, ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_1", "color", R.color.gmmc_color_level_1)))
                    .setTextColor(R.id.outside_gift_text_one, ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_3", "color", R.color.gmmc_color_level_3)))
                    .setTextColor(R.id.outside_gift_text_two, ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_3", "color", R.color.gmmc_color_level_3)))
                    .setTextColor(R.id.outside_benefit_text_one, ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_3", "color", R.color.gmmc_color_level_3)))
                    .setTextColor(R.id.outside_benefit_text_two, ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_3", "color", R.color.gmmc_color_level_3)))
                    .setTextColor(R.id.outside_benefit_text_three, ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_3", "color", R.color.gmmc_color_level_3)))
                    .setBackgroundResource(R.id.bg_download_big, GmMcHelper.getDynamicResId("bg_launch_page_download_big", "mipmap", R.mipmap.bg_launch_page_download_big))
                    .loadFromResId(R.id.launch_download_iv, GmMcHelper.getDynamicResId("ic_download", "mipmap", R.mipmap.ic_download))
                    .loadFromResId(R.id.outside_benefit_pic_one, GmMcHelper.getDynamicResId("icon_unlimited_time", "mipmap", R.mipmap.icon_unlimited_time))
                    .loadFromResId(R.id.outside_benefit_pic_two, GmMcHelper.getDynamicResId("icon_lineup", "mipmap", R.mipmap.icon_lineup))
                    .loadFromResId(R.id.outside_benefit_pic_three, GmMcHelper.getDynamicResId("icon_hd", "mipmap", R.mipmap.icon_hd))
                    .loadFromResId(R.id.go_download, GmMcHelper.getDynamicResId("ic_go", "mipmap", R.mipmap.ic_go))
                    .setOnClickListener(R.id.launch_download_game_name, v ->  startDownloadAndPlay(hasDownGiftActivity, userType, giftActivity, true))
                    .setOnClickListener(R.id.launch_download_iv, v -> startDownloadAndPlay(hasDownGiftActivity, userType, giftActivity, true))
                    .setOnClickListener(R.id.go_download, v -> startDownloadAndPlay(hasDownGiftActivity, userType, giftActivity, true))
                    .setOnClickListener(R.id.ic_download_help, v -> doRules())
                    .setOnClickListener(R.id.button_start_game, v -> startDownloadAndPlay(hasDownGiftActivity, userType, giftActivity, true));
            //output download btn
            if (checkDownloadStatus() != null) {
                switch (checkDownloadStatus()) {
                    case DownloadReady:
                        VH().setText(R.id.launch_download_game_name, "安装《" + game_name + "》客户端")
                                .loadFromResId(R.id.launch_download_iv_small, GmMcHelper.getDynamicResId("ic_launch_open", "mipmap",
                                        R.mipmap.ic_launch_open));
                        break;
                    case DownLoading:
                        VH().loadFromResId(R.id.launch_download_iv, GmMcHelper.getDynamicResId("bg_home_side_downning_game_icon",
                                "mipmap", R.mipmap.bg_home_side_pause_download_game_icon));
                        break;
                    case InstalledReady:
                        VH().setText(R.id.launch_download_game_name, "打开《" + game_name + "》客户端")
                                .loadFromResId(R.id.launch_download_iv, GmMcHelper.getDynamicResId("ic_launch_open", "mipmap",
                                        R.mipmap.ic_launch_open));
                        break;
                    case DownloadPaused:
                        VH().loadFromResId(R.id.launch_download_iv, GmMcHelper.getDynamicResId("bg_home_side_pause_download_game_icon",
                                "mipmap",
                                R.mipmap.bg_home_side_downning_game_icon));
                        break;
                }
            }
        }
    }

    //Save slice game parms, click start game, start slice user.
    private void prepareStartSliceGame(GmMcSideHomeInfo sideHomeInfo) {
        // The slice id is taken from slice[0] only when it is non-empty. Callers make sure
        // slice[0].object exists.
        if (mMcHomeViewModel != null && sideHomeInfo.slice.get(0).object.game_matrix_id != null && !sideHomeInfo.slice.get(0).object.game_matrix_id.isEmpty()) {
            GULog.i(TAG, "prepareStartSliceGame set mMcPlaySceneInfo! game_matrix_id= " + sideHomeInfo.slice.get(0).object.game_matrix_id);
            mMcLaunchViewModel.setSliceGameMatrixId(sideHomeInfo.slice.get(0).object.game_matrix_id);
        }
    }

    private void setLaunchPageDownloadAreaForOldUser(GmMcActivityCenterAdapterItem giftActivity, boolean hasDownGiftActivity, int userType, String game_name, LaunchPageDownloadInfo mLaunchPageDownloadInfo, boolean shouldShowDownload, boolean mIsVipEnable, GmMcSideHomeInfo sideHomeInfo) {
        // The red dot is read once for the small download pad.
        boolean showRedDot = GmMcUtils.checkShouldShowRedDot();
        GULog.i(TAG, "setLaunchPageDownloadAreaForOldUser shouldShowDownload= " + shouldShowDownload + ", showRedDot: " + showRedDot);
        // The old-user start button always runs a plain cloud game with the slice id cleared.
        VH().setOnClickListener(R.id.button_start_game, v -> {
            if (mMcLaunchViewModel != null) {
                mMcLaunchViewModel.setSliceGameMatrixId("");
            }
            launchStartInitGmCgSdk();
        })
                .setGone(R.id.start_game_without_download, false)
                .setGone(R.id.download_slice_big, false)
                .setButtonText(R.id.button_start_game, getContext() != null ? getString(GmMcHelper.getDynamicResId("mc_start_cloud_game", "string",
                        R.string.mc_start_cloud_game)) : "");
        Button start_btn = (Button) VH().$(R.id.button_start_game);
        if (start_btn != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) start_btn.getLayoutParams();
            // 45 dp keeps the button clear of the small pad below it.
            params.bottomMargin = DisplayUtil.DP2PX(45);
            start_btn.setLayoutParams(params);
        }
        //计算大小适配替换尺寸
        if (sideHomeInfo.slice != null && !sideHomeInfo.slice.isEmpty() && sideHomeInfo.slice.get(0) != null
                && sideHomeInfo.slice.get(0).object != null) {
            GULog.i(TAG, "setLaunchPageDownloadAreaForOldUser show slice game. slice= " + sideHomeInfo.slice.get(0).object);
            // A slice with an old-user image replaces the small download pad with the small slice
            // card at a zero bottom margin.
            if (sideHomeInfo.slice.get(0).object.old_user_img_url != null && !sideHomeInfo.slice.get(0).object.old_user_img_url.isEmpty()) {
                VH().setGone(R.id.launch_page_download_small, false)
                        .setVisible(R.id.download_slice_small, true)
                        .setGone(R.id.slice_button_small, true)
                        .loadFromPath(R.id.bg_slice_small, sideHomeInfo.slice.get(0).object.old_user_img_url)
                        .loadFromPath(R.id.ic_slice_question_small, sideHomeInfo.slice.get(0).object.question_icon_url)
                        .setOnClickListener(R.id.download_slice_small, v -> {
                            // As in the new-user layout, a running or finished download prevents
                            // slice selection.
                            if (checkDownloadStatus() != DownLoadState.DownLoading && checkDownloadStatus() != DownLoadState.DownloadReady && checkDownloadStatus() != DownLoadState.InstalledReady) {
                                prepareStartSliceGame(sideHomeInfo);
                            }
                            startDownloadAndPlay(hasDownGiftActivity, userType, giftActivity, true);
                        })
                        .setOnClickListener(R.id.ic_slice_question_small, v -> doRules());
                updateSliceDownloadButtonText(checkDownloadStatus());
                ConstraintLayout start_small = (ConstraintLayout) VH().$(R.id.download_slice_small);
                if (start_small != null) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) start_small.getLayoutParams();
                    params.bottomMargin = DisplayUtil.DP2PX(0);
                    start_small.setLayoutParams(params);
                }
            }
        } else {
            String tag = TAG;
            GULog.i(tag, "setLaunchPageDownloadAreaForOldUser enter normal launch page");
            if (mMcLaunchViewModel != null) {
                // With no slice here, any earlier slice id is cleared so the start button launches
                // the plain game.
                mMcLaunchViewModel.setSliceGameMatrixId("");
            }
            if (shouldShowDownload) {
                VH().setText(R.id.launch_download_game_name_small, "下载《" + game_name + "》客户端")
                        .setVisible(R.id.id_launch_red_dot_small, showRedDot)
                        .setGone(R.id.download_slice_small, false)
                        .setGone(R.id.download_gift, mLaunchPageDownloadInfo != null && mLaunchPageDownloadInfo.download_game_benefit != null && mLaunchPageDownloadInfo.download_game_benefit.size() > 0)
                        .setVisible(R.id.launch_page_download_small, true)
                        .setGone(R.id.launch_page_download_big, false)
                        .setVisible(R.id.launch_download_iv, true)
                        .setText(R.id.gift_text, "奖励：")
                        .setTextColor(R.id.launch_download_game_name_small, ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_1", "color", R.color.gmmc_color_level_3)))
                        .setTextColor(R.id.gift_text, ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_1", "color", R.color.gmmc_color_level_3)))
                        .setTextColor(R.id.gift_text_1, ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_1", "color", R.color.gmmc_color_level_3)))
                        .setTextColor(R.id.gift_text_2, ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_1", "color", R.color.gmmc_color_level_3)))
                        .setBackgroundResource(R.id.launch_pad_background, mIsVipEnable ? GmMcHelper.getDynamicResId("bg_launch_pad_old", "mipmap", R.mipmap.bg_launch_pad_old) : GmMcHelper.getDynamicResId("bg_download_no_vip", "mipmap", R.mipmap.bg_launch_pad_old))
                        .setBackgroundResource(R.id.bg_download_small, GmMcHelper.getDynamicResId("bg_launch_page_download_small", "mipmap", R.mipmap.bg_launch_page_download_small))
                        .loadFromResId(R.id.ic_download_help, GmMcHelper.getDynamicResId("ic_help", "mipmap", R.mipmap.ic_help))
                        .loadFromResId(R.id.ic_download_small_help, GmMcHelper.getDynamicResId("ic_help", "mipmap", R.mipmap.ic_help))
                        .loadFromResId(R.id.launch_download_iv_small, GmMcHelper.getDynamicResId("ic_download", "mipmap", R.mipmap.ic_download))
                        .loadFromResId(R.id.go_download_small, GmMcHelper.getDynamicResId("ic_go", "mipmap", R.mipmap.ic_go))
                        .setOnClickListener(R.id.launch_download_iv, v -> startDownloadAndPlay(hasDownGiftActivity, userType, giftActivity, true))
                        .setOnClickListener(R.id.launch_download_iv_small, v -> startDownloadAndPlay(hasDownGiftActivity, userType, giftActivity, true))
                        .setOnClickListener(R.id.launch_download_game_name_small, v -> startDownloadAndPlay(hasDownGiftActivity, userType, giftActivity, true))
                        .setOnClickListener(R.id.download_gift, v -> startDownloadAndPlay(hasDownGiftActivity, userType, giftActivity, true))
                        .setOnClickListener(R.id.go_download_small, v -> startDownloadAndPlay(hasDownGiftActivity, userType, giftActivity, true))
                        .setOnClickListener(R.id.ic_download_small_help, v -> doRules());
                // A finished download or install swaps the gift row for the shared launch-page
                // text and an open icon.
                if (checkDownloadStatus() != null) {
                    switch (checkDownloadStatus()) {
                        case DownloadReady:
                            VH().setText(R.id.launch_download_game_name_small, "安装《" + game_name + "》客户端")
                                    .setText(R.id.launch_download_game_name, "安装《" + game_name + "》客户端")
                                    .setText(R.id.gift_text, getString(R.string.game_app_download_launch_page_text))
                                    .loadFromResId(R.id.launch_download_iv_small, GmMcHelper.getDynamicResId("ic_launch_open", "mipmap",
                                            R.mipmap.ic_launch_open))
                                    .setVisible(R.id.gift_pic_1, false)
                                    .setVisible(R.id.gift_pic_2, false)
                                    .setVisible(R.id.gift_text_1, false)
                                    .setVisible(R.id.gift_text_2, false);
                            break;
                        case DownLoading:
                            VH().loadFromResId(R.id.launch_download_iv_small, GmMcHelper.getDynamicResId("bg_home_side_downning_game_icon",
                                    "mipmap", R.mipmap.bg_home_side_pause_download_game_icon));
                            break;
                        case InstalledReady:
                            VH().setText(R.id.launch_download_game_name_small, "打开《" + game_name + "》客户端")
                                    .setText(R.id.launch_download_game_name, "打开《" + game_name + "》客户端")
                                    .setText(R.id.gift_text, getString(R.string.game_app_download_launch_page_text))
                                    .loadFromResId(R.id.launch_download_iv_small, GmMcHelper.getDynamicResId("ic_launch_open", "mipmap",
                                            R.mipmap.ic_launch_open))
                                    .setVisible(R.id.gift_pic_1, false)
                                    .setVisible(R.id.gift_pic_2, false)
                                    .setVisible(R.id.gift_text_1, false)
                                    .setVisible(R.id.gift_text_2, false);
                            break;
                        case DownloadPaused:
                            VH().loadFromResId(R.id.launch_download_iv_small, GmMcHelper.getDynamicResId("bg_home_side_pause_download_game_icon",
                                    "mipmap",
                                    R.mipmap.bg_home_side_downning_game_icon));
                            break;
                    }
                }
            } else {
                // With downloads turned off, both pads are hidden and the "no" background is used.
                VH().setGone(R.id.launch_page_download_small, false)
                        .setGone(R.id.launch_page_download_big, false)
                        .setBackgroundResource(R.id.launch_pad_background,
                                GmMcHelper.getDynamicResId("bg_launch_pad_no", "mipmap", R.mipmap.bg_launch_pad_no));
            }
        }
    }

    private void setLaunchPageNoInfo() {
        GULog.i(TAG, "setLaunchPageNoInfo");
        // The minimal page shows the launch area but hides activities and the VIP button, using
        // the non-VIP background.
        VH().setVisible(R.id.launch_page_area, true)
                .setVisible(R.id.launch_page_dim_background, true)
                .setVisible(R.id.activities, false)
                .setVisible(R.id.button_open_vip, false)
                .loadFromResId(R.id.launch_user_center_background, R.mipmap.bg_not_vip);

    }

    private void doRules() {
        // Opens the launch-download detail page in the web activity.
        GmMcWebPageActivity.start(getActivity(), GmMcModel.get().getLaunchDownloadDetailUrl());
    }

    private void showActivityCenter(boolean isLoginCloudGame) {
        MonitorProvider.getInstance().traceBeaconClickEvent("clickpage", "33");
        // A device login without a cloud-game login only gets a reminder toast. Otherwise user
        // details are fetched first so the activity center opens with fresh data.
        if (GmMcHelper.isDeviceLogin() && !isLoginCloudGame) {
            GmMcTopToast.makeText(LibraryHelper.getAppContext(), getString(R.string.mc_login_reminder), Toast.LENGTH_SHORT).show();
            GULog.i(TAG, "can not clickable");
        } else {
            mMcHomeViewModel.getUserDetailInfo(false, () -> {
                if (getActivity() != null && getActivity() instanceof GmMcHomeActivity) {
                    ((GmMcHomeActivity) getActivity()).showActivityCenterDialog(null, false);
                }
            });
        }
    }

    private void goTimePkg(boolean mIsLoginCloudGame) {
        String tag = TAG;
        GULog.i(tag, "goTimePkg.");
        // Same gate as showActivityCenter. The gift-time page opens with request code 101.
        if (GmMcHelper.isDeviceLogin() && !mIsLoginCloudGame) {
            GmMcTopToast.makeText(LibraryHelper.getAppContext(), getString(R.string.mc_login_reminder), Toast.LENGTH_SHORT).show();
            GULog.i(tag, "goTimePkg can not clickable");
        } else {
            Intent intent = new Intent(getActivity(), GmMcWebPageActivity.class);
            intent.putExtra(".param.web.url", GmMcModel.get().getUserGiftTimeWebUrl());
            startActivityForResult(intent, 101);
        }
    }

    private void hideReminder() {
        GULog.i(TAG, "hideReminder.");
        // Runs from the delayed post in setLaunchPageUserInfo.
        VH().setGone(R.id.time_reminder_text, false);
    }

    private void enterCloudGame() {
        if (getActivity() != null) {
            ((GmMcHomeActivity) getActivity()).setFirstLaunchFalse();
        }
        launchStartInitGmCgSdk();
    }


    private void setLaunchPageTimeInfo(GmMcSideHomeInfo sideHomeInfo, boolean mIsVipEnable) {
        GULog.i(TAG, "setLaunchPageTimeInfo isVipEnable= " + mIsVipEnable);
        //根据是否已登陆VG 确定是否登录CG
        mIsLoginCloudGame = GmMcHelper.isDeviceLogin() && sideHomeInfo.guest_bind_game != null && StringUtil.notEmpty(sideHomeInfo.guest_bind_game.client_open_id);
        int total_free_time_second = 0;
        if (sideHomeInfo.user_time != null) {
            // Integer minutes: total 3600 s gives 60. Left 1500 s plus gift 330 s gives 1830 / 60
            // = 30.
            total_free_time_second = sideHomeInfo.user_time.total_free_time_second / 60;
            int left_free_time_minute = (sideHomeInfo.user_time.left_free_time_second + sideHomeInfo.user_time.gift_time_second) / 60;
            freeTotalCGTime = left_free_time_minute;
        }
        String mUserName = "";
        // The nickname is preferred; otherwise the bound open id is used.
        if (sideHomeInfo.user != null && StringUtil.notEmpty(sideHomeInfo.user.nick_name)) {
            mUserName = sideHomeInfo.user.nick_name;
        } else if (sideHomeInfo.guest_bind_game != null) {
            mUserName = sideHomeInfo.guest_bind_game.client_open_id;
        }

        boolean mIsOpenVip = false;
        String mVipEndTime = "";
        if (sideHomeInfo.guest_oauth != null) {
            mIsOpenVip = sideHomeInfo.guest_oauth.is_vip == 1;
            if (mIsOpenVip && sideHomeInfo.guest_oauth.vip_record != null) {
                // Keeps only the text before the first space of end_time, the date part of a "date
                // time" value.
                mVipEndTime = sideHomeInfo.guest_oauth.vip_record.end_time.split(" ")[0];
            }
        }
        setLaunchPageUserInfo(mIsOpenVip, mIsVipEnable, mIsLoginCloudGame, freeTotalCGTime, total_free_time_second, mVipEndTime);
    }

    private void setLaunchPageDownloadGiftInfo(LaunchPageDownloadInfo mLaunchPageDownloadInfo) {
        GULog.i(TAG, "setLaunchPageDownloadGiftInfo FreeTotalCGTime= " + freeTotalCGTime + ", checkDownloadEnable: " + checkDownloadEnable());
        // Guide benefit 1 shows layout one, 2 shows layout three and 3 shows layout two. Other
        // values are ignored, and nothing here hides a layout.
        if (mLaunchPageDownloadInfo.download_guide_benefit != null && mLaunchPageDownloadInfo.download_guide_benefit.size() > 0) {
            for (int i : mLaunchPageDownloadInfo.download_guide_benefit) {
                switch (i) {
                    case 1:
                        VH().setVisible(R.id.benefit_layout_one, true);
                        break;
                    case 2:
                        VH().setVisible(R.id.benefit_layout_three, true);
                        break;
                    case 3:
                        VH().setVisible(R.id.benefit_layout_two, true);
                        break;
                }
            }
        }
        // The first two game benefits are mirrored into both the large ("outside") and small gift
        // views. A null icon or text leaves its slot unchanged.
        if (mLaunchPageDownloadInfo.download_game_benefit != null) {
            if (mLaunchPageDownloadInfo.download_game_benefit.size() >= 1) {
                if (mLaunchPageDownloadInfo.download_game_benefit.get(0).icon != null) {
                    VH().loadFromPath(R.id.outside_gift_pic_one, mLaunchPageDownloadInfo.download_game_benefit.get(0).icon)
                            .loadFromPath(R.id.gift_pic_1, mLaunchPageDownloadInfo.download_game_benefit.get(0).icon)
                            .setVisible(R.id.gift_layout_one, true)
                            .setVisible(R.id.gift_layout_one_small, true)
                            .setVisible(R.id.gift_pic_1, true);
                }
                if (mLaunchPageDownloadInfo.download_game_benefit.get(0).content != null) {
                    VH().setText(R.id.outside_gift_text_one, mLaunchPageDownloadInfo.download_game_benefit.get(0).content)
                            .setText(R.id.gift_text_1, mLaunchPageDownloadInfo.download_game_benefit.get(0).content)
                            .setVisible(R.id.gift_text_1, true);
                }
            }
            if (mLaunchPageDownloadInfo.download_game_benefit.size() >= 2) {
                if (mLaunchPageDownloadInfo.download_game_benefit.get(1).icon != null) {
                    VH().loadFromPath(R.id.outside_gift_pic_two, mLaunchPageDownloadInfo.download_game_benefit.get(1).icon)
                            .loadFromPath(R.id.gift_pic_2, mLaunchPageDownloadInfo.download_game_benefit.get(1).icon)
                            .setVisible(R.id.gift_layout_two, true)
                            .setVisible(R.id.gift_layout_two_small, true)
                            .setVisible(R.id.gift_pic_2, true);
                }
                if (mLaunchPageDownloadInfo.download_game_benefit.get(1).content != null) {
                    VH().setText(R.id.outside_gift_text_two, mLaunchPageDownloadInfo.download_game_benefit.get(1).content)
                            .setText(R.id.gift_text_2, mLaunchPageDownloadInfo.download_game_benefit.get(1).content)
                            .setVisible(R.id.gift_text_2, true);
                }
            }
        }
    }

    private void setLaunchPageFunctionArea(GmMcSideHomeInfo sideHomeInfo) {
        GmMcGameInfo launchGameInfo = null;
        if (mMcHomeViewModel != null) {
            launchGameInfo = mMcHomeViewModel.mGameInfo;
        }
        // The activity entry shows only when the game enables the button (value 1) and the side
        // info has activity items.
        boolean activityCenterShowing = launchGameInfo != null && launchGameInfo.activity_center_button == 1 &&
                sideHomeInfo.getNewActivityCenterItem() != null && sideHomeInfo.getNewActivityCenterItem().size() > 0;
        GULog.i(TAG, "setLaunchPageFunctionArea shouldShowActivityCenter= " + activityCenterShowing);
        VH().loadFromResId(R.id.launch_share, GmMcHelper.getDynamicResId("icon_share", "mipmap", R.mipmap.icon_share))
                .loadFromResId(R.id.launch_comments, GmMcHelper.getDynamicResId("icon_comments", "mipmap", R.mipmap.icon_comments))
                .loadFromResId(R.id.launch_person, GmMcHelper.getDynamicResId("ic_person", "mipmap", R.mipmap.ic_person))
                .loadFromResId(R.id.launch_activities, GmMcHelper.getDynamicResId("ic_activities", "mipmap", R.mipmap.ic_activities))
                .setBackgroundResource(R.id.button_start_game, GmMcHelper.getDynamicResId("icon_button_start", "mipmap", R.mipmap.icon_button_start))
                .setVisible(R.id.activities, activityCenterShowing)
                .setOnClickListener(R.id.comments, v -> doGoHelp())
                .setOnClickListener(R.id.activities, v -> showActivityCenter(mIsLoginCloudGame))
                .setOnClickListener(R.id.share, v -> doShare(mIsLoginCloudGame))
                .setOnClickListener(R.id.launch_person, v -> goUserCenter())
                .setOnClickListener(R.id.launch_private_setting, v -> startPrivatePage())
                .setOnClickListener(R.id.launch_permission_setting, v -> startPermissionPage())
                .setOnClickListener(R.id.launch_product_info, v -> startDescriptionPage());
    }

    /**
     * refresh game info.
     */
    @Override
    public void updateGameInfo() {
        if (mMcLaunchViewModel != null) {
            // Refreshes the launch view model with the home view model's current scene, game and
            // app info.
            mMcLaunchViewModel.updateGameInfo(mMcHomeViewModel.mPlaySceneInfo, mMcHomeViewModel.mGameInfo, mMcHomeViewModel.mAppInfo);
        }
    }

    public void doShare(boolean isDeviceLogin) {
        // Callers pass the cloud-game login flag. Sharing runs only when the host is
        // GmMcHomeActivity.
        if (getActivity() instanceof GmMcHomeActivity) {
            MonitorProvider.getInstance().traceBeaconClickEvent("clickpage", "3");
            new GmMcCgMenuEventListenerImpl((GmMcHomeActivity) getActivity()).doShare(isDeviceLogin);
        }
    }

    private void setLaunchPageBottomDownloadTips(boolean enable_download) {
        String cpName = "";
        String version = "";
        String devName = "";
        // The publisher, version and developer lines are formatted only when downloads are enabled
        // and configured; otherwise they stay empty.
        if (enable_download && mMcHomeViewModel != null && mMcHomeViewModel.mDownloadInfo != null && mMcHomeViewModel.mDownloadInfo.fy_download_conf != null) {
            cpName = String.format(getString(R.string.game_app_cp_name), mMcHomeViewModel.mDownloadInfo.fy_download_conf.cp_name);
            version = String.format(getString(R.string.game_app_version), mMcHomeViewModel.mDownloadInfo.fy_download_conf.version_name);
            devName = String.format(getString(R.string.game_app_dev_name), mMcHomeViewModel.mDownloadInfo.fy_download_conf.developer);
        }
        VH().setVisible(R.id.launch_download_privacy_layout, enable_download)
                .setVisible(R.id.launch_page_dim_background, true)
                .setVisible(R.id.id_launch_activity_red_dot, mMcHomeViewModel != null && mMcHomeViewModel.mShouldShowActivityCenterRedDot ? true : false)
                .setText(R.id.launch_mc_operator, cpName)
                .setText(R.id.launch_mc_developer, devName)
                .setText(R.id.launch_mc_version, version);
    }

    private void countDownTimeToGo(int autoType) {
    }
}
