/*
 * The view side of a play session: GmMcCgPlayViewModel drives the session and calls back through
 * ICgPlayView. The fragment answers with dialogs, messages and navigation, and casts its host to
 * GmMcHomeActivity for the floating ball, banners and menu. Start parameters arrive as JSON
 * strings in the arguments, and the session starts once after the activity is created, pauses in
 * onPause and resumes in onResume. Every way out (user exit, error, no play time, idle countdown)
 * goes through stopSdkSessionPlay and releaseDevice before navigating. Commands from the home
 * activity arrive as integer codes on a shared LiveData.
 */
package com.tencent.gamematrix.mc.app.play;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.google.gson.Gson;
import com.tencent.gamematrix.gmcg.api.model.GmCgDeviceInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgGameStreamQualityCfg;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.login.GUBizAuthHelper;
import com.tencent.gamematrix.mc.app.GmMcConstant;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.data.bean.DownloadGameBean;
import com.tencent.gamematrix.mc.app.download.DownloadController;
import com.tencent.gamematrix.mc.app.download.DownloadSpeedStrategy;
import com.tencent.gamematrix.mc.app.error.GmMcErrorMsg;
import com.tencent.gamematrix.mc.app.gmcg.GmMcCgConfig;
import com.tencent.gamematrix.mc.app.gmcg.GmMcCgPlayLaunchParam;
import com.tencent.gamematrix.mc.app.home.GmMcHomeActivity;
import com.tencent.gamematrix.mc.app.home.GmMcHomeBaseFragment;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcGameInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcNewBannerInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcPlaySceneInfo;
import com.tencent.gamematrix.mc.app.state.GmMcAppState;
import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;
import com.tencent.gamematrix.mc.app.ui.base.GmMcViewHolder;
import com.tencent.gamematrix.mc.app.ui.widget.dialog.GmMcDialog;
import com.tencent.gamematrix.mc.app.ui.widget.dialog.IDialog;
import com.tencent.gamematrix.mc.app.ui.widget.dialog.WxMiniShareDialog;
import com.tencent.gamematrix.mc.app.web.GmMcWebPageActivity;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;
import com.tencent.gamematrix.mc.host.whitelist.McHostResourceId;
import com.tencent.shadow.core.runtime.ShadowActivity;

/**
 * 云游戏播放页：启动页分配到设备后进入，会话交给 GmMcCgPlayViewModel，退出后进入结束页
 */
public class GmMcCgPlayFragment extends GmMcHomeBaseFragment implements ICgPlayView {
    private static final String TAG = GmMcCgPlayFragment.class.getSimpleName();
    /** 无操作倒计时（秒），结束后退出云游戏 */
    private static final int EXIT_GAME_COUNTDOWN_SECOND = 60;

    /**
     * Package-visible so that the static listener classes below can reach the view model through
     * their fragment reference.
     */
    GmMcCgPlayViewModel mMcPlayViewModel;
    private GmCgDeviceInfo mDeviceInfo;
    private GmMcCgPlayLaunchParam mLaunchParam;
    /**
     * Set once the session has been started, so later calls to afterActivityCreated do not start
     * it again.
     */
    private boolean mPlayStarted;
    /**
     * Set in onPause and cleared in onResume; only a resume that follows a pause restarts the
     * session, the first resume does not.
     */
    private boolean mPaused;
    /**
     * At most one countdown runs at a time, because startExitGameCountdown cancels the running one
     * before it starts another.
     */
    private CountDownTimer mExitGameCountdown;

    @Override
    protected void initParam() {
        super.initParam();
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgPlayStart);
        // Scoped to this fragment rather than the activity, so each play fragment gets its own
        // view model instance.
        mMcPlayViewModel = new ViewModelProvider(this).get(GmMcCgPlayViewModel.class);
        mMcPlayViewModel.setView(this);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key gives a null string, which Gson turns into null; both fields then stay
            // null and are passed on as null to startPlayCloudGame, the same as when there are no
            // arguments at all.
            mDeviceInfo = new Gson().fromJson(args.getString(".param.cg.play.device"), GmCgDeviceInfo.class);
            mLaunchParam = new Gson().fromJson(args.getString(".param.cg.play.launch.param"), GmMcCgPlayLaunchParam.class);
        }
        // Other fragments of the home activity see the same codes, so isSelfFragment drops any
        // code that arrives while this fragment is not the current one. With this fragment as
        // owner, delivery stops once it is destroyed.
        mMcHomeViewModel.getNotifyFragmentLiveData().observe(this, code -> {
            GULog.i(TAG, "get notify fragment live data, code: " + code);
            if (!isSelfFragment()) {
                return;
            }
            switch (code) {
                case 1:
                    exitGame();
                    break;
                case 4:
                    // The banner is shown only when the view model allows it, using the view
                    // model's own banner info and its gaming-page position.
                    if (mMcPlayViewModel.isNeedShowBanner()) {
                        realShowBanner(mMcPlayViewModel.mBannerInfo, mMcPlayViewModel.mBannerInfo.gaming_page_position);
                    }
                    break;
                case 5:
                    // The sharpness tag is read from the home view model at the moment the code
                    // arrives.
                    mMcPlayViewModel.changeCgSharpness(mMcHomeViewModel.sharpnessTag);
                    break;
                case 6:
                    mMcPlayViewModel.restartSdkSessionPlay();
                    break;
                case 12:
                    updateDragView();
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    protected int provideLayoutId() {
        return R.layout.fragment_play;
    }

    @Override
    protected void setupView(View rootView, Bundle savedInstanceState) {
        // The dim layer starts in the same state that setDimBackground(false) would give it.
        VH().loadFromResId(R.id.id_iv_bg, McHostResourceId.mMcLaunchFragmentBgIconId)
                .setGone(R.id.dim_background, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super, so the view model receives the view once the base class has finished
        // setting it up.
        mMcPlayViewModel.onViewCreated(view);
    }

    @Override
    protected void afterActivityCreated(Bundle savedInstanceState) {
        if (!mPlayStarted) {
            mPlayStarted = true;
            GmMcPlaySceneInfo sceneInfo = getPlaySceneInfo();
            // A null scene info sends scene id 0.
            mMcPlayViewModel.startPlayCloudGame(mDeviceInfo, mLaunchParam, true, sceneInfo != null ? sceneInfo.scene_id : 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从后台或其他页面返回时恢复会话
        if (mPaused && !mMcPlayViewModel.isSessionInConnecting()) {
            mMcPlayViewModel.startSdkSessionPlay();
        }
        mPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mPaused = true;
        mMcPlayViewModel.startPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing false only cancels a running countdown, so its onFinish can not try to navigate
        // from a destroyed fragment.
        startExitGameCountdown(false);
        mMcPlayViewModel.onDestroy();
        if (mMcHomeViewModel != null) {
            mMcHomeViewModel.getNotifyFragmentLiveData().removeObservers(this);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The view model receives 1 for portrait and 2 for anything else, the same values that
        // changeOrientation and isNeedOrientation use.
        mMcPlayViewModel.onConfigurationChanged(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GmMcConstant.REQUEST_CODE_BIZ_AUTH) {
            // Only the biz-auth request code is handled; GUBizAuthHelper reads the result and the
            // failure message from the returned intent.
            mMcPlayViewModel.onGmCgBizAuthResult(GUBizAuthHelper.getBizAuthResult(data), GUBizAuthHelper.getBizAuthFailedMessage(data));
        }
    }

    private boolean isSelfFragment() {
        // Compares this fragment with the home activity's current fragment; the cast relies on the
        // host being GmMcHomeActivity.
        return getActivity() != null && ((GmMcHomeActivity) getActivity()).getCurrentFragment() == this;
    }

    /**
     * 调试面板：性能浮层、性能 dump、信息层与米大师测试环境
     */
    public void actionForCloudGameDebug() {
        new GmMcDialog.Builder(mActivity)
                .setDialogView(R.layout.layout_cg_play_debug)
                .setBuildChildListener((dialog, view, position) -> {
                    // The overlay switch always opens off, while the dump and test-environment
                    // switches show the current state: the view model's dumping flag, and the
                    // stored key with false as the default.
                    GmMcViewHolder.createFromView(view)
                            .setChecked(R.id.id_switch_debug_overlay, false)
                            .setChecked(R.id.id_switch_dump_perf, mMcPlayViewModel.isPerfDumping())
                            .setChecked(R.id.id_switch_midas_test_env, GmMcIOApi.getKVasBoolean(".gmmc.key.midas.test.env", false))
                            .setOnCheckedChangeListener(R.id.id_switch_debug_overlay, new DebugOverlaySwitchListener(this))
                            .setOnCheckedChangeListener(R.id.id_switch_dump_perf, new DumpPerfSwitchListener(this))
                            .setOnClickListener(R.id.id_btn_info_layer, new InfoLayerClickListener(this))
                            .setOnCheckedChangeListener(R.id.id_switch_midas_test_env, new MidasTestEnvSwitchListener(this))
                            .setOnClickListener(R.id.id_iv_debug_close, new DebugCloseClickListener(this, dialog));
                })
                .show();
    }

    public void releaseDevice() {
        mMcPlayViewModel.releaseDevice();
    }

    public void setDimBackground(boolean dim) {
        VH().setGone(R.id.dim_background, dim);
    }

    public void onNetworkChange(int networkType) {
        // Type 2 is named WIFI, 1 MOBILE and anything else NONE; the raw type also goes to
        // handleNetChange.
        mMcPlayViewModel.setNetworkName(networkType == 2 ? "WIFI" : networkType == 1 ? "MOBILE" : "NONE");
        mMcPlayViewModel.handleNetChange(networkType);
    }

    private void exitGame() {
        // Only the confirm button leaves the game; cancel just closes the dialog and the session
        // goes on.
        new GmMcDialog.Builder(mActivity)
                .setTitle(getString(R.string.mc_notice_dialog_title))
                .setContent(getString(GmMcHelper.getDynamicResId("mc_exit_cloud_game", "string", R.string.mc_exit_cloud_game)))
                .setPositiveButton("确定", dialog -> {
                    dialog.dismiss();
                    goClosurePage();
                })
                .setNegativeButton(getString(R.string.mc_cancel_button), dialog -> dialog.dismiss())
                .show();
    }

    /**
     * 结束会话、释放设备，进入结束页
     */
    private void goClosurePage() {
        // The session is stopped before the device is released. Navigation happens only while this
        // fragment is current, so a late call ends the session without moving another page.
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgPlayFinish);
        mMcPlayViewModel.stopSdkSessionPlay();
        releaseDevice();
        if (isSelfFragment()) {
            NavHostFragment.findNavController(this).navigate(R.id.action_playFragment_to_closureFragment);
        }
    }

    @Override
    public void goLaunchPage() {
        // Same teardown as goClosurePage, but it goes back to the launch page; the play-error
        // dialog leads here.
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgPlayFinish);
        mMcPlayViewModel.stopSdkSessionPlay();
        releaseDevice();
        if (isSelfFragment()) {
            NavHostFragment.findNavController(this).navigate(R.id.action_to_launchFragment);
        }
    }

    @Override
    public void antiAddictionLogout() {
        // The device is released before logging out; the session is not stopped by this method.
        releaseDevice();
        GmMcHelper.logout(mActivity, true);
    }

    @Override
    public void changeOrientation(int orientation) {
        // 1 asks for sensor portrait and any other value for sensor landscape, so the device can
        // still turn over within the chosen orientation.
        mActivity.setRequestedOrientation(orientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public boolean isNeedOrientation(int orientation) {
        // True when the wanted orientation differs from the current one: asking for 1 while in
        // landscape, or for anything else while in portrait.
        return (orientation == 1) != (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    public void gameConnectSuccess() {
        // Streaming has begun: the floating ball is shown and its menu is rebuilt with this
        // session's sharpness options.
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgPlayStreaming);
        showFloatBall(true);
        updateDragView();
    }

    @Override
    public GUBizAuthHelper getBizAuthHelper() {
        // Null when the host is not GmMcHomeActivity; the share dialog checks for this before
        // jumping.
        return getActivity() instanceof GmMcHomeActivity ? ((GmMcHomeActivity) getActivity()).mGUBizAuthHelper : null;
    }

    @Override
    public DownloadGameBean getDownloadInfo() {
        // Read from the home view model set up by the base fragment, not stored here.
        return mMcHomeViewModel.mDownloadInfo;
    }

    @Override
    public GmMcGameInfo getGameInfo() {
        return mMcHomeViewModel.mGameInfo;
    }

    @Override
    public ShadowActivity getOwnerActivity() {
        return mActivity;
    }

    @Override
    public GmMcPlaySceneInfo getPlaySceneInfo() {
        return mMcHomeViewModel.mPlaySceneInfo;
    }

    @Override
    public FrameLayout getPlayViewContainer() {
        return VH().$(R.id.id_drag_layout);
    }

    @Override
    public void hideBackGroundImage() {
        VH().setGone(R.id.id_iv_bg, false);
    }

    @Override
    public boolean isDowningDialogShowing() {
        return getActivity() != null && ((GmMcHomeActivity) getActivity()).isDowningDialogVisible();
    }

    @Override
    public boolean isPaused() {
        // Reports the base fragment's isInPausedState, not the mPaused flag kept here.
        return isInPausedState;
    }

    @Override
    public void onNoPlayTime() {
        // Out of play time: the message is shown, then the same teardown as a confirmed exit runs.
        showMessage(getString(R.string.mc_no_time));
        goClosurePage();
    }

    @Override
    public void onPlayError(GmMcErrorMsg gmMcErrorMsg) {
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgPlayError);
        // The error dialog can not be closed with back or by touching outside, so the only way on
        // is its button, which returns to the launch page.
        new GmMcDialog.Builder(mActivity)
                .setTitle(getString(R.string.mc_warning))
                .setContent(gmMcErrorMsg.mErrorMsg + "(" + gmMcErrorMsg.mCodeId + ")")
                .setCancelable(false)
                .setCancelableOutSide(false)
                .setPositiveButton(getString(R.string.mc_i_know), dialog -> {
                    dialog.dismiss();
                    goLaunchPage();
                })
                .show();
    }

    @Override
    public void onQueryError(String errorMsg) {
        showMessage(errorMsg);
    }

    @Override
    public void showBlockDialog() {
        // Informational only: the button closes the dialog and leaves the session as it was.
        new GmMcDialog.Builder(mActivity)
                .setTitle(getString(R.string.mc_warm_reminder))
                .setContent(getString(R.string.game_app_need_to_download))
                .setPositiveButton(getString(R.string.mc_i_know), dialog -> dialog.dismiss())
                .show();
    }

    @Override
    public void showDownloadBanner() {
        // The cast relies on the host being GmMcHomeActivity; a detached fragment does nothing.
        if (getActivity() != null) {
            ((GmMcHomeActivity) getActivity()).showDownLoadBanner();
        }
    }

    @Override
    public void showFloatBall(boolean shouldShow) {
        if (getActivity() != null) {
            ((GmMcHomeActivity) getActivity()).showDragVisible(shouldShow);
        }
    }

    @Override
    public void showGameText(String text, String textClick) {
        // The text goes straight to the activity's drag layout and is dropped when that layout
        // does not exist yet.
        if (getActivity() != null && ((GmMcHomeActivity) getActivity()).getDragLayout() != null) {
            ((GmMcHomeActivity) getActivity()).getDragLayout().setGameText(text, textClick);
        }
    }

    @Override
    public void showGameTextDelay(int delaySec, String text, String textClick) {
        if (getActivity() != null) {
            ((GmMcHomeActivity) getActivity()).showBannerDelay(delaySec, text, textClick);
        }
    }

    @Override
    public void showGetNewDeviceDialog() {
        new GmMcDialog.Builder(mActivity)
                .setTitle(getString(R.string.mc_warm_reminder))
                .setContent(getString(R.string.cloud_game_no_connection))
                .setPositiveButton(getString(R.string.mc_retry), dialog -> {
                    dialog.dismiss();
                    // Retry restarts the SDK session in place; cancel ends the game the way a
                    // confirmed exit does.
                    mMcPlayViewModel.restartSdkSessionPlay();
                })
                .setNegativeButton(getString(R.string.mc_cancel_button), dialog -> {
                    dialog.dismiss();
                    goClosurePage();
                })
                .show();
    }

    @Override
    public void showLoadProgress(boolean show, int rate, String text) {
        // Progress is drawn by the owning activity; calls made while there is none are ignored.
        if (mActivity != null) {
            mActivity.showLoadProgress(show, rate, text);
        }
    }

    @Override
    public void updateLoadProgress(int rate, String text) {
        if (mActivity != null) {
            mActivity.setLoadProgress(rate, text);
        }
    }

    @Override
    public void showManualPlayPerfStreamQualityAdjust(boolean show, GmCgGameStreamQualityCfg defaultCfg) {
        // A null default config shows nothing.
        if (defaultCfg != null) {
            showMessage(getString(R.string.cloud_game_bitrate_changing));
        }
    }

    @Override
    public void showMessage(String str) {
        if (mActivity != null) {
            // Every short message in this class goes through here, so none of them show once the
            // activity is gone.
            mActivity.showLoadResultMsg(str);
        }
    }

    @Override
    public void showMidasPayNoticeDialog() {
        new GmMcDialog.Builder(mActivity)
                .setTitle(getString(R.string.mc_warm_reminder))
                .setContent(getString(R.string.mc_pay_finished))
                .setPositiveButton(getString(R.string.mc_i_know), dialog -> dialog.dismiss())
                .show();
    }

    @Override
    public void showNetworkSignal(int netType, int countryType, long ping) {
        // The ping text is set every time; whether it is shown depends on
        // GmMcCgConfig.getEnableNetworkInfo() through setGone.
        VH().setText(R.id.id_tv_network_signal, ping + "ms")
                .setGone(R.id.id_tv_network_signal, GmMcCgConfig.getEnableNetworkInfo());
    }

    @Override
    public void showRemoteStreamFailed() {
        new GmMcDialog.Builder(mActivity)
                .setTitle(getString(R.string.mc_warning))
                .setContent(getString(R.string.cloud_game_network_error))
                .setPositiveButton(getString(R.string.mc_retry), dialog -> {
                    dialog.dismiss();
                    // Retry here calls reStartCloudGame, whereas the no-connection dialog calls
                    // restartSdkSessionPlay.
                    mMcPlayViewModel.reStartCloudGame();
                })
                .setNegativeButton(getString(R.string.app_version_update_exit), dialog -> {
                    dialog.dismiss();
                    goClosurePage();
                })
                .show();
    }

    @Override
    public void showRetainTime(int now) {
        // now is formatted into mc_retain_time; the countdown passes in the whole seconds left.
        showMessage(String.format(getString(R.string.mc_retain_time), now));
    }

    @Override
    public void showTimeNotEnoughToast(long needMinute) {
        showMessage(String.format(getString(R.string.mc_time_not_enough), needMinute));
    }

    @Override
    public void showTimeToast(int newMinute, String content, int type) {
        showMessage(content);
    }

    @Override
    public void showVipStatusDialog() {
        new GmMcDialog.Builder(mActivity)
                .setTitle(getString(R.string.mc_warm_reminder))
                .setContent(getString(R.string.mc_welcome_vip))
                .setPositiveButton(getString(R.string.mc_i_know), dialog -> dialog.dismiss())
                .show();
    }

    @Override
    public void showWXMiniProgressShareDialog(String appPackageName, String shareTitle, String shareDesc,
                                              String originalId, String miniProgramPath) {
        new WxMiniShareDialog.Builder(mActivity)
                .setTitle(shareTitle)
                .setRightButton(shareDesc, (dialog, model) -> {
                    dialog.dismiss();
                    // The helper is looked up again on click, so a fragment that has been detached
                    // by then skips the jump instead of failing.
                    if (getBizAuthHelper() != null) {
                        getBizAuthHelper().doWxJumpMiniProgram(originalId, miniProgramPath);
                    }
                })
                .build()
                .show();
    }

    @Override
    public void showWebpage(String url) {
        GmMcWebPageActivity.start(mActivity, url);
    }

    @Override
    public void startExitGameCountdown(boolean isSwapStartup) {
        // Any running countdown is cancelled first, so a call with false only stops it, and a call
        // with true starts the full 60 seconds again.
        if (mExitGameCountdown != null) {
            mExitGameCountdown.cancel();
            mExitGameCountdown = null;
        }
        if (isSwapStartup) {
            // 60 × 1000 gives 60,000 ms, with a tick about every second carrying the ms left, cut
            // down to whole seconds: a tick at 59,400 ms shows 59.
            mExitGameCountdown = new CountDownTimer(EXIT_GAME_COUNTDOWN_SECOND * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    showRetainTime((int) (millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    GULog.i(TAG, "no touch for " + EXIT_GAME_COUNTDOWN_SECOND + "s, exit cloud game");
                    // Running out of time ends the game the same way a confirmed exit does.
                    goClosurePage();
                }
            }.start();
        }
    }

    @Override
    public void updateDragView() {
        if (getActivity() != null) {
            GmMcHomeActivity homeActivity = (GmMcHomeActivity) getActivity();
            // When the activity's menu builder or drag layout is not ready, its
            // isNeedUpdateDragView flag is set instead; the flag is cleared once the menu has been
            // built.
            if (homeActivity.mBuild != null && homeActivity.getDragLayout() != null) {
                homeActivity.mBuild.setDefinitionEnable(true)
                        .setNetWorkEnable(true)
                        .setAgainGameEnable(true)
                        .setSharpnessConfig(mMcPlayViewModel.getSharpnessConfigs());
                // The menu is rebuilt from the activity's builder each time, with the definition,
                // network and replay entries enabled and the view model's sharpness list.
                homeActivity.getDragLayout().setCgMenuDialog(homeActivity.mBuild.build());
                homeActivity.isNeedUpdateDragView = false;
            } else {
                homeActivity.isNeedUpdateDragView = true;
            }
        }
    }

    @Override
    public void startShowBanner(GmMcNewBannerInfo bannerInfo) {
        // Same path as notify code 4, but with the banner info passed in directly.
        realShowBanner(bannerInfo, bannerInfo.gaming_page_position);
    }

    /**
     * The debug listeners are static nested classes that hold the fragment explicitly and reach
     * its package-visible view model.
     */
    static class DebugOverlaySwitchListener implements CompoundButton.OnCheckedChangeListener {
        final GmMcCgPlayFragment mFragment;

        DebugOverlaySwitchListener(GmMcCgPlayFragment gmMcCgPlayFragment) {
            this.mFragment = gmMcCgPlayFragment;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The overlay flag goes to the view model first, for both on and off.
            this.mFragment.mMcPlayViewModel.needShowOverlayExtra(isChecked);
            // The debug text is only built in test builds and only when the switch turns on; turning
            // it off just hides the overlay.
            if (isChecked && ConfigBuild.FOR_TEST_USE) {
                StringBuilder info = new StringBuilder();
                info.append("下载速度: ");
                // Both speeds are divided by 1024, so a raw value of 2048 shows as 2; the strategy
                // values below are printed unscaled.
                info.append(DownloadController.getInstance(this.mFragment.getContext()).getDownloadSpeed() / 1024);
                info.append(" | ");
                info.append("限制速度: ");
                info.append(DownloadController.getInstance(this.mFragment.getContext()).getLimitDownloadSpeed() / 1024);
                info.append("\n");
                info.append("起始速度: ");
                info.append(DownloadSpeedStrategy.getInstance(this.mFragment.getContext()).getMinDownloadSpeed());
                info.append(" | ");
                info.append("轮询间隔: ");
                info.append(DownloadSpeedStrategy.getInstance(this.mFragment.getContext()).getPollIntervalTime());
                info.append("\n");
                info.append("卡顿阈值: ");
                info.append(DownloadSpeedStrategy.getInstance(this.mFragment.getContext()).getStutterThreshold());
                info.append(" | ");
                info.append("速度变化: ");
                info.append(DownloadSpeedStrategy.getInstance(this.mFragment.getContext()).getSpeedChangeRate());
                // Logged at warn level under the qa_debug tag so the values show up even when info
                // logging is filtered.
                GULog.w("qa_debug", "isChecked: " + isChecked + ", info: " + info.toString());
                // The owner activity is cast to GmMcHomeActivity, so this assumes the fragment is
                // hosted there whenever it is attached.
                if (this.mFragment.getOwnerActivity() != null) {
                    ((GmMcHomeActivity) this.mFragment.getOwnerActivity()).updateDebugInfo(info.toString());
                }
            }
        }
    }

    static class DumpPerfSwitchListener implements CompoundButton.OnCheckedChangeListener {
        final GmMcCgPlayFragment mFragment;

        DumpPerfSwitchListener(GmMcCgPlayFragment gmMcCgPlayFragment) {
            this.mFragment = gmMcCgPlayFragment;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The switch state goes straight to the view model; on and off both reach doDumpPerf.
            this.mFragment.mMcPlayViewModel.doDumpPerf(isChecked);
        }
    }

    static class InfoLayerClickListener implements View.OnClickListener {
        final GmMcCgPlayFragment mFragment;

        InfoLayerClickListener(GmMcCgPlayFragment gmMcCgPlayFragment) {
            this.mFragment = gmMcCgPlayFragment;
        }

        @Override
        public void onClick(View view) {
            // Each click toggles the cloud game info layer through the view model.
            this.mFragment.mMcPlayViewModel.switchCloudGameInfoLayer();
        }
    }

    static class MidasTestEnvSwitchListener implements CompoundButton.OnCheckedChangeListener {
        final GmMcCgPlayFragment mFragment;

        MidasTestEnvSwitchListener(GmMcCgPlayFragment gmMcCgPlayFragment) {
            this.mFragment = gmMcCgPlayFragment;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Stores the switch state as a persistent boolean under this key, so it outlasts the
            // fragment.
            GmMcIOApi.putKVasBoolean(".gmmc.key.midas.test.env", isChecked);
        }
    }

    static class DebugCloseClickListener implements View.OnClickListener {
        final GmMcCgPlayFragment mFragment;
        /**
         * Dialog captured at creation; this click handler only dismisses it.
         */
        final IDialog mDialog;

        DebugCloseClickListener(GmMcCgPlayFragment gmMcCgPlayFragment, IDialog iDialog) {
            this.mFragment = gmMcCgPlayFragment;
            this.mDialog = iDialog;
        }

        @Override
        public void onClick(View view) {
            // Only the dialog is closed; each switch keeps whatever state it was set to.
            this.mDialog.dismiss();
        }
    }
}
