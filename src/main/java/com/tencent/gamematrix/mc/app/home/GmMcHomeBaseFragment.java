/*
 * Base fragment for the home screen that builds, refreshes and closes banner dialogs and routes
 * their taps to web pages, the activity center or the game download flow. realShowBanner is the
 * entry point: it stores the page config, filters download banners by download state and download
 * type, then calls showBannerDialog and records the show. showBannerDialog either updates the
 * dialog already on screen or builds a new one. mBannerDialog holds that dialog and is shared by
 * isBannerShowing, setBannerDialogDismiss and the close handlers. Results go to subclasses through
 * handleDialogClick with codes 14 or 15, and the activity-scoped view model from initParam
 * supplies download info and starts or cancels downloads.
 */
package com.tencent.gamematrix.mc.app.home;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.tencent.gamematrix.mc.host.download.interfaces.DownLoadState;
import com.tencent.gamematrix.gubase.dist.interfaces.DownLoadStateInfo;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.DisplayUtil;
import com.tencent.gamematrix.mc.app.AppFrontBackHelper;
import com.tencent.gamematrix.mc.app.GmMcConstant;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.download.DownloadController;
import com.tencent.gamematrix.mc.app.download.DownloadSpeedStrategy;
import com.tencent.gamematrix.mc.app.download.DownloadStateManager;
import com.tencent.gamematrix.mc.app.error.GmMcErrorMsg;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;
import com.tencent.gamematrix.mc.app.network.service.GmMcHttpServerProvider;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcNewBannerInfo;
import com.tencent.gamematrix.mc.app.play.GmMcCgPlayFragment;
import com.tencent.gamematrix.mc.app.ui.adapter.GmMcActivityCenterAdapterItem;
import com.tencent.gamematrix.mc.app.ui.base.GmMcFragment;
import com.tencent.gamematrix.mc.app.ui.image.GmMcImageLoader;
import com.tencent.gamematrix.mc.app.ui.web.GmMcWebView;
import com.tencent.gamematrix.mc.app.ui.widget.GmMcCgMenuConfigView;
import com.tencent.gamematrix.mc.app.ui.widget.GmMcCommonProgressBar;
import com.tencent.gamematrix.mc.app.ui.widget.GmMcTopToast;
import com.tencent.gamematrix.mc.app.ui.widget.dialog.GmMcBaseDialog;
import com.tencent.gamematrix.mc.app.ui.widget.dialog.GmMcDialog;
import com.tencent.gamematrix.mc.app.utls.GmMcUtils;
import com.tencent.gamematrix.mc.app.web.GmMcWebPageActivity;

/**
 * 主页内嵌的Fragment基类
 **/
abstract public class GmMcHomeBaseFragment extends GmMcFragment {

    /**
     * Log tag for every GULog call here; it is package-private, so other classes in this package
     * can use it too.
     */
    static final String TAG = GmMcHomeBaseFragment.class.getSimpleName();
    /**
     * Obtained in initParam from the activity's ViewModelProvider, so all fragments of one
     * activity share this instance and its download info. It is null before initParam, and several
     * banner paths dereference it without a check.
     */
    protected GmMcHomeViewModel mMcHomeViewModel;
    /**
     * Static, so the value is shared by every instance in the process. showGameDownLoadDialog sets
     * it once the install/open dialog has been shown for download type 1, and later calls for type
     * 1 then skip that dialog.
     */
    protected static boolean isNeedShowDownloadDialog = false; //是否首次进入云游戏，用于首次提示游戏下载
    /**
     * True between onPause and onResume; only those two methods write it here.
     */
    protected boolean isInPausedState;
    /**
     * Text shown on the banner's progress button. realShowBanner fills it only for download
     * banners, so other banner types reuse the last stored value, which is null until a download
     * banner has run.
     */
    protected SpannableString mBannerDescription;
    /**
     * Config of the banner being shown, set by realShowBanner. Text, H5, VIP and plain text
     * dialogs read their titles, images and URLs from it. Whether it is non-null decides if
     * closing the banner reports code 14.
     */
    protected GmMcNewBannerInfo.PageConfig mBannerPageConfig;

    //文字banner弹窗类型
    public final static int BANNER_TYPE_TEXT = 1;
    //h5 banner弹窗类型
    public final static int BANNER_TYPE_H5 = 2;
    //下载banner弹窗类型
    public final static int BANNER_TYPE_DOWNLOAD = 3;
    //支付界面
    public final static int BANNER_TYPE_GAME_CHARGE = 5;
    //开通和续费会员bannner弹窗
    public final static int BANNER_TYPE_OPEN_VIP = 6;
    //广告奖励banner弹窗
    public final static int BANNER_TYPE_REWORD_AD = 7;
    //闲蜂下载类型 显示开启弹窗
    public final static int BANNER_TYPE_XIANFENG_DOWNLOAD = 8;

    /**
     * Type of the last banner passed to showBannerDialog. Value 4 selects the plain text dialog
     * and has no named constant.
     */
    private int mBannerType;//1：文字。2:h5.  3:下载。4：纯文本
    /**
     * Per-instance flag that lets the first-download tip icon appear; it is cleared for good once
     * the user taps the tip.
     */
    private boolean mBannerTips = true;
    /**
     * Dialog built by showBannerDialog. It is set to null when the user closes it or taps a text
     * banner. isBannerShowing reads it to decide between updating and rebuilding.
     */
    public GmMcDialog mBannerDialog = null;

    @Override
    protected void initParam() {
        // Keyed on mActivity rather than on this fragment, so sibling home fragments get the same
        // view model instance.
        mMcHomeViewModel = new ViewModelProvider(mActivity).get(GmMcHomeViewModel.class);

        //处理返回键事件
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            // The callback is enabled and registered with this fragment as its lifecycle owner.
            // While the fragment is at least started, a back press is taken by this callback and
            // only logs, so it does not pop or finish anything.
            @Override
            public void handleOnBackPressed() {
                GULog.w("cjc","handleOnBackPressed");
            }
        };
        // requireActivity throws when the fragment is detached; the getActivity check avoids that.
        if(getActivity() != null){
            requireActivity().getOnBackPressedDispatcher().addCallback(this,callback);
        }
        // Observation is bound to this fragment's lifecycle. Only action code 8 does anything, and
        // only when isSelfFragment passes.
        mMcHomeViewModel.getNotifyFragmentLiveData().observe(this, actionCode -> {
            GULog.i(TAG, "get notify fragment live data, code: " + actionCode);
                if (isSelfFragment()) {
                    switch (actionCode) {
                        case 8://根据配置使用，测试使用
                            actionForCLoudGameConfig();
                            break;
                        default:
                            break;
                    }
                }

        });
    }

    /**
     * Casts the host to GmMcHomeActivity without an instanceof check. Because the test is
     * instanceof GmMcHomeBaseFragment, it is true for any subclass that is current, not only for
     * this instance.
     */
    private boolean isSelfFragment() {
        if (getActivity() != null && ((GmMcHomeActivity)getActivity()).getCurrentFragment() instanceof GmMcHomeBaseFragment) {
            return true;
        }
        return false;
    }

    /**
     * Opens a full-screen, non-cancelable dialog around the config view. The view receives both
     * this fragment and the dialog, so it can call back into the fragment and close itself.
     */
    private void actionForCLoudGameConfig() {
        GmMcCgMenuConfigView mcCgMenuConfigView = new GmMcCgMenuConfigView(mActivity);
        mcCgMenuConfigView.setPlayFragment(GmMcHomeBaseFragment.this);
        GmMcDialog dialog = new GmMcDialog.Builder(getContext())
                .setDialogView(mcCgMenuConfigView)
                .setScreenWidthP(1.0f)
                .setScreenHeightP(1.0f)
                .setCancelable(false)
                .setCancelableOutSide(false)
                .show();
        mcCgMenuConfigView.setDialog(dialog);
    }

    /**
     * 是否切换下环境重新登录
     */
    public void actionChangeConfigAgainGame(int serType, int channelType, boolean changeDev) {
        // On agree, a GmMcCgPlayFragment first releases its device. Then the server type, channel
        // and, when changeDev is set, the dev type are stored, and only after that does exitApp
        // run. On disagree, the dialog just closes.
        new GmMcDialog.Builder(getContext())
                .setTitle("重启游戏")
                .setContent(getString(R.string.mc_change_environment))
                .setPositiveButton(getString(R.string.agree_reboot), dialog -> {
                    dialog.dismiss();
                    if (GmMcHomeBaseFragment.this instanceof GmMcCgPlayFragment) {
                        ((GmMcCgPlayFragment) GmMcHomeBaseFragment.this).releaseDevice();
                    }
                    GmMcHelper.setOnlyServerType(serType);
                    GmMcHelper.setChannelId(channelType);
                    if (changeDev) {
                        GmMcHelper.setDevType();
                    }
                    AppFrontBackHelper.getInstance().exitApp();
                }).setNegativeButton(getString(R.string.disagree_reboot), dialog -> {
            dialog.dismiss();
        }).show();
    }


    /**
     * Hook that subclasses override; it does nothing here. It receives 14 from close, skip and
     * download-start paths, 15 from text, charge and activity-center taps, and the plain text
     * dialog sends 14 on its button and 15 on close.
     */
    protected void handleDialogClick(int action){

    }

    /**
     * 显示Banner弹窗及下载情况
     */
    protected void showBannerDialog(SpannableString description, int progress, int bannerType, boolean isInstallToRun) {
        // Types 1, 2, 5, 6, 7 and 8 hide the progress button and red dot and use the fixed dp
        // heights. Type 3 and any other value, such as 4, keep them visible.
        boolean isWithoutIcon = bannerType == BANNER_TYPE_TEXT || bannerType == BANNER_TYPE_H5 || bannerType == BANNER_TYPE_GAME_CHARGE
                || bannerType == BANNER_TYPE_OPEN_VIP || bannerType == BANNER_TYPE_REWORD_AD || bannerType == BANNER_TYPE_XIANFENG_DOWNLOAD;
        //banner类型
        mBannerType = bannerType;

        // This is read before anything changes: a visible dialog is refreshed in place, while a
        // missing or hidden one is rebuilt.
        boolean isBannerShow = isBannerShowing();
        GULog.i(TAG, "showBannerDialog type: " + bannerType + ", mainText: " + description + ", isBannerShowing: " + isBannerShow);
        // Snapshot taken at call time. Both paths use it to show the cancel-download split button
        // only while the download is paused.
        DownLoadStateInfo downLoadStateInfo =
                DownloadController.getInstance(LibraryHelper.getAppContext()).getGameDownLoadStateInfo();
        // 弹窗已显示时不消失，只更新状态
        if (isBannerShow) {
            // The refresh path looks up the views again from the dialog's root. Setting the
            // right-button listener replaces the one bound when the dialog was built.
            if (mBannerDialog != null && mBannerDialog.getView() != null) {

                View redView = mBannerDialog.getView().findViewById(R.id.id_banner_red_dot);

                GmMcCommonProgressBar progressBar =
                        (GmMcCommonProgressBar) mBannerDialog.getView().findViewById(R.id.tv_mc_banner_dialog_button);
                progressBar.setText(description);
                progressBar.setProgress(progress);
                //当前状态下载压缩包的时候设置可见
                progressBar.setVisibility(isWithoutIcon ? View.GONE : View.VISIBLE);


                ConstraintLayout mViewContainer =
                        mBannerDialog.getView().findViewById(R.id.banner_split_button_layout);
                Button rightView =
                        (Button) mBannerDialog.getView().findViewById(R.id.banner_button_right);
                mViewContainer.setVisibility(downLoadStateInfo.mDownLoadState == DownLoadState.DownloadPaused ?
                        View.VISIBLE : View.GONE);
                //取消下载
                rightView.setOnClickListener(v -> {
                    // Confirmation dialog. "继续下载" hides the download banner through the view and
                    // restarts the download. "取消下载" cancels the download and then closes both this
                    // dialog and the banner.
                    new GmMcDialog.Builder(mActivity)
                            .setTitle(getString(R.string.mc_notice_dialog_title))
                            .setContent(getString(R.string.game_app_download_cancel))
                            .setPositiveButton("继续下载", dialog -> {
                                mMcHomeViewModel.getView().cancelDownloadBanner(false, false);
                                mMcHomeViewModel.startGameClickDown(false);
                                dialog.dismiss();
                            }).setNegativeButton("取消下载", dialog -> {
                        mMcHomeViewModel.cancelDownload();
                        dialog.dismiss();
                        mBannerDialog.dismiss();
                    }).show();
                });
                if (getActivity() != null) {
                    boolean shouldShowRedDot = GmMcUtils.checkShouldShowRedDot();
                    // The red dot is visible only for icon types and only when GmMcUtils reports
                    // that it should show; while detached, its visibility is left unchanged.
                    redView.setVisibility(isWithoutIcon || !shouldShowRedDot ? View.GONE : View.VISIBLE);
                }
            }
        } else {
            // Only play fragments pause the download speed strategy while a new banner is up. The
            // close and download-start handlers resume it.
            if (this instanceof GmMcCgPlayFragment) {
                DownloadSpeedStrategy.getInstance(LibraryHelper.getAppContext()).pauseDownloadStrategy();
            }
            mBannerDialog = null;
            // Reports the new dialog to the monitor with the window id and banner type before it
            // is built.
            MonitorProvider.getInstance().setDialogInfo(GmMcModel.get().getWindId(), bannerType);
            if (mBannerDialog == null) {

                //是否是纯文本的形式
                if (!isPlainTextBanner()) {
                    // The 650 and 332 defaults apply only while detached. With an activity,
                    // portrait and landscape both use the full screen height including the status
                    // bar.
                    int portHeight = 650;
                    int landHeight = 332;
                    if (getActivity() != null) {
                        portHeight = GmMcBaseDialog.getScreenHeightWithStatusBar(getActivity());
                        landHeight = portHeight;
                    }

                    // Height example: in portrait, type 3 while attached gets the screen height
                    // and type 1 gets 480 dp. In landscape, type 1 gets 254 dp and type 3 gets
                    // landHeight.
                    GmMcDialog.Builder builder = new GmMcDialog.Builder(mActivity)
                            .setCancelable(false)
                            .setCancelableOutSide(false)
                            .setGravity(Gravity.CENTER_VERTICAL)
                            .setTitle("Banner Dialog Type " + bannerType)
                            .setContent(description)
                            .setHeight(isScreenPort() ? (isWithoutIcon ?
                                    DisplayUtil.DP2PX(480) : portHeight) : (isWithoutIcon ? DisplayUtil.DP2PX(254) : landHeight));

                    // The dialog takes 90% of the screen width in portrait and the full width in
                    // landscape.
                    float width = isScreenPort() ? 0.9f : 1f;
                    mBannerDialog = builder.setScreenWidthP(width)
                            .setDialogView(R.layout.layout_banner_dialog)
                            .setBuildChildListener((dialog, view, position) -> {
                                // The close icon is hidden only for a download banner (type 3)
                                // when the download type is 2, so that dialog offers no close
                                // button.
                                ImageView close = (ImageView) view.findViewById(R.id.iv_mc_banner_dialog_close);
                                /*当前任务为下载状态且频道为闲蜂下载时设置更新弹窗不可取消*/
                                close.setVisibility(bannerType == BANNER_TYPE_DOWNLOAD && GmMcModel.get().getDownloadType() == 2 ? View.GONE : View.VISIBLE);
                                // Close: a download banner tells the view to cancel it with flags
                                // false, true. The dialog is then dismissed and the field cleared,
                                // code 14 is reported when a config exists, and the speed strategy
                                // paused for play fragments is resumed.
                                close.setOnClickListener(v -> {
                                    if (bannerType == BANNER_TYPE_DOWNLOAD && mMcHomeViewModel != null && mMcHomeViewModel.getView() != null) {
                                        mMcHomeViewModel.getView().cancelDownloadBanner(false, true);
                                    }
                                    dialog.dismiss();
                                    mBannerDialog = null;
                                    if (mBannerPageConfig != null) {
                                        handleDialogClick(14);
                                    }
                                    DownloadSpeedStrategy.getInstance(LibraryHelper.getAppContext()).resumeDownloadStrategy();

                                });
                                // The picture and the web view share one slot. A download banner
                                // in video mode has the activity load the web page and hides the
                                // picture. Otherwise the picture loads from the download
                                // background URL, and non-download types load the config image
                                // with 10 dp corners.
                                ImageView pic = (ImageView) view.findViewById(R.id.iv_mc_banner_dialog_picture);
                                GmMcWebView webView = (GmMcWebView) view.findViewById(R.id.iv_mc_banner_dialog_web);


                                //下载弹窗
                                if (bannerType == BANNER_TYPE_DOWNLOAD) {
                                    boolean isDisplayVideo = GmMcModel.get().isDisplayVideo();
                                    //视频形式
                                    if (isDisplayVideo) {
                                        if (getActivity() != null) {
                                            ((GmMcHomeActivity) getActivity()).loadBannerWebPage(webView, true);
                                            pic.setVisibility(View.GONE);
                                            webView.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        //下载图片配置
                                        if ((mMcHomeViewModel != null) && (mMcHomeViewModel.mDownloadInfo != null)) {
                                            GmMcImageLoader.loadFromPath(pic, mMcHomeViewModel.mDownloadInfo.background_url);
                                        }
                                    }
                                } else {
                                    if (mBannerPageConfig != null) {
                                        GmMcImageLoader.loadFromPathWithRoundCorner(pic, mBannerPageConfig.dialog_bg_image, DisplayUtil.DP2PX(10));
                                    }
                                }


                                /**
                                 * 进入对应子页面
                                 */
                                pic.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Taps are routed by type. Type 3 has no case, so tapping
                                        // the picture of a download banner does nothing.
                                        switch (bannerType) {
                                            case BANNER_TYPE_TEXT:
                                                dialog.dismiss();
                                                mBannerDialog = null;
                                                handleDialogClick(15);
                                                break;
                                            case BANNER_TYPE_H5:
                                                dialog.dismiss();
                                                // The H5 and VIP cases read mBannerPageConfig
                                                // without a null check, so they rely on
                                                // realShowBanner having set it.
                                                GmMcWebPageActivity.start(mActivity, mBannerPageConfig.h5_jump_url);
                                                break;
                                            case BANNER_TYPE_GAME_CHARGE:
                                                dialog.dismiss();
                                                if(mMcHomeViewModel != null) {
                                                    mMcHomeViewModel.goActivityCenter();
                                                }
                                                handleDialogClick(15);
                                                break;
                                            case BANNER_TYPE_OPEN_VIP:
                                                dialog.dismiss();
                                                GULog.i(TAG, "mOpenVipUrl check banner position type: " + mBannerPageConfig.position_type);
                                                // Maps position_type to a VIP URL type: 1 gives 4, 2
                                                // gives 6, 3 gives 5, and any other value keeps 0.
                                                int urlType = 0;
                                                switch (mBannerPageConfig.position_type) {
                                                    case 1:
                                                        urlType = 4;
                                                        break;
                                                    case 2:
                                                        urlType = 6;
                                                        break;
                                                    case 3:
                                                        urlType = 5;
                                                        break;
                                                }

                                                GmMcWebPageActivity.start(mActivity, GmMcModel.get().getUserVipInfoUrl(urlType));
                                                break;
                                            case BANNER_TYPE_REWORD_AD:
                                                dialog.dismiss();
                                                //拉取活动中心
                                                GmMcActivityCenterAdapterItem item = GmMcModel.get().getActivityWithOnlyActivityId(20);
                                                bannerToActivityCenter(item);
                                                break;
                                            case BANNER_TYPE_XIANFENG_DOWNLOAD:
                                                dialog.dismiss();
                                                //拉取活动中心
                                                GmMcActivityCenterAdapterItem item2 = GmMcModel.get().getActivityWithOnlyActivityId(30);
                                                bannerToActivityCenter(item2);
                                                break;
                                        }

                                    }
                                });
                                // Same red dot rule as the refresh path, applied when the dialog
                                // view is first built.
                                View redView = view.findViewById(R.id.id_banner_red_dot);
                                if (getActivity() != null) {
                                    boolean shouldShowRedDot = GmMcUtils.checkShouldShowRedDot();
                                    redView.setVisibility(isWithoutIcon || !shouldShowRedDot ? View.GONE : View.VISIBLE);
                                }

                                // The progress bar is also the main action button; its text and
                                // progress come from the caller.
                                GmMcCommonProgressBar progressBar = view.findViewById(R.id.tv_mc_banner_dialog_button);
                                //当前状态下载压缩包的时候设置可见
                                progressBar.setVisibility(isWithoutIcon ? View.GONE : View.VISIBLE);
                                progressBar.setText(description);
                                progressBar.setProgress(progress);

                                // 下载banner展示游戏信息
                                showDownloadBannerInfo(view, bannerType == BANNER_TYPE_DOWNLOAD);

                                // 按钮是否点击
                                progressBar.setOnClickListener(v -> {
                                    // The first tap on a visible red dot hides it and reports id
                                    // 21 to the home activity.
                                    if (redView.getVisibility() == View.VISIBLE && getActivity() != null) {
                                        redView.setVisibility(View.GONE);
                                        ((GmMcHomeActivity) getActivity()).clickRedDot(21);
                                    }
                                    // 下载开始游戏逻辑
                                    if (bannerType == BANNER_TYPE_DOWNLOAD) {
                                        // Reads the state again at tap time instead of using the
                                        // build-time snapshot. If the game is not downloading, the
                                        // banner closes with a start toast and code 14 when a
                                        // config exists. The download start then runs in every
                                        // case, including while already downloading.
                                        DownLoadStateInfo currentStateInfo = DownloadController.getInstance(LibraryHelper.getAppContext())
                                                .getGameDownLoadStateInfo();
                                        //准备转下载
                                        if (currentStateInfo.mDownLoadState != DownLoadState.DownLoading) {
                                            dialog.dismiss();
                                            mMcHomeViewModel.getView().cancelDownloadBanner(false, false);
                                            mMcHomeViewModel.getView().showToastMessage(getString(R.string.game_app_start_download_toast));
                                            if (mBannerPageConfig != null) {
                                                handleDialogClick(14);
                                            }
                                        }
                                        /*开始下载*/
                                        mMcHomeViewModel.startGameClickDown(false);
                                        // 开始下载，不再需要给通知栏下载中的推送，恢复为false
                                        DownloadStateManager.getInstance().isNeedRestoreDownload = false;
                                        // Resumes the speed strategy that may have been paused
                                        // when the banner was built.
                                        DownloadSpeedStrategy.getInstance(LibraryHelper.getAppContext()).resumeDownloadStrategy();
                                    }


                                    // Every tap, for any type, traces a click. The description
                                    // string is sent twice, or an empty string when the
                                    // description is null or empty.
                                    MonitorProvider.getInstance().traceBeaconDailogClickEvent("Banner Dialog Type " + bannerType, TextUtils.isEmpty(description) ?
                                                            "" : description.toString(),
                                                    TextUtils.isEmpty(description) ?
                                                            "" : description.toString());
                                });


                                ConstraintLayout mViewContainer = view.findViewById(R.id.banner_split_button_layout);
                                Button rightView = view.findViewById(R.id.banner_button_right);
                                //首次下载tips展示，手动消失
                                ImageView tipsIcon = view.findViewById(R.id.banner_tips);
                                // The tip shows only while mBannerTips is true and the caller
                                // passed isInstallToRun; realShowBanner always passes false.
                                tipsIcon.setVisibility(mBannerTips && isInstallToRun ? View.VISIBLE : View.GONE);
                                tipsIcon.setOnClickListener(v -> {
                                    mBannerTips = false;
                                    v.setVisibility(View.GONE);
                                });

                                //下载暂停时显示取消下载按钮
                                mViewContainer.setVisibility(downLoadStateInfo.mDownLoadState == DownLoadState.DownloadPaused ?
                                        View.VISIBLE : View.GONE);
                                //取消下载
                                rightView.setOnClickListener(v -> {
                                    // Same confirmation as the refresh path. Its lambda parameter
                                    // is named confirmDialog so it does not shadow the outer
                                    // dialog parameter.
                                    new GmMcDialog.Builder(mActivity)
                                            .setTitle(getString(R.string.mc_notice_dialog_title))
                                            .setContent(getString(R.string.game_app_download_cancel))
                                            .setPositiveButton("继续下载", confirmDialog -> {
                                                mMcHomeViewModel.getView().cancelDownloadBanner(false, false);
                                                mMcHomeViewModel.startGameClickDown(false);
                                                confirmDialog.dismiss();
                                            }).setNegativeButton("取消下载", confirmDialog -> {
                                        mMcHomeViewModel.cancelDownload();
                                        confirmDialog.dismiss();
                                        mBannerDialog.dismiss();
                                    }).show();
                                });
                            })
                            .show();
                } else {
                    // Plain text path (type 4): without a config, code 14 is reported and no
                    // dialog is shown.
                    if (mBannerPageConfig == null) {
                        handleDialogClick(14);
                        return;
                    }

                    // Title, content and button text all come from the config. The button reports
                    // 14 and the close icon reports 15, each before dismissing. mBannerDialog is
                    // not set here, so isBannerShowing stays false for this dialog.
                    GmMcDialog.Builder builder = new GmMcDialog.Builder(mActivity)
                            .setTitle(mBannerPageConfig.text_title_text)
                            .setContent(mBannerPageConfig.text_content_text);
                    builder.setPositiveButton(mBannerPageConfig.text_btn_text, dialog -> {
                        handleDialogClick(14);
                        dialog.dismiss();
                    }).setColseButton(true, dialog -> {
                        handleDialogClick(15);
                        dialog.dismiss();
                    }).show();
                }
            }
        }
    }


    final void bannerToActivityCenter(GmMcActivityCenterAdapterItem item) {
        // Cloud game login needs both a device login and a bound game account. A device login
        // without a bound account shows a reminder toast instead of opening the center. When there
        // is no device login, the center still opens if the host is GmMcHomeActivity.
        boolean isLoginCloudGame = GmMcHelper.isDeviceLogin() && GmMcModel.get().isBindGameAccount();
        GULog.i(TAG, "Check point: mIsLoginCloudGame is: " + isLoginCloudGame
                + ", and GmMcHelper.isDeviceLogin is: " + GmMcHelper.isDeviceLogin());
        if (GmMcHelper.isDeviceLogin() && !isLoginCloudGame) {
            GmMcTopToast.makeText(LibraryHelper.getAppContext(),
                    getString(R.string.mc_login_reminder),
                    Toast.LENGTH_SHORT).show();
            GULog.i(TAG, "can not clickable");
        } else if ((getActivity() != null) && (getActivity() instanceof GmMcHomeActivity)) {
            ((GmMcHomeActivity) (getActivity())).showActivityCenterDialog(item, false);
        }

        // Reported after either branch, so callers always get code 15.
        handleDialogClick(15);
    }

    /**
     * Dismisses only when isBannerShowing is true, and it leaves mBannerDialog set.
     */
    public void setBannerDialogDismiss() {
        if (isBannerShowing())
            mBannerDialog.dismiss();
    }

    /**
     * With show false, every info row is hidden. With show true, the rows are shown, and texts and
     * links are filled only when the download config exists. The divider views are null-checked,
     * so a layout without them still works.
     */
    private void showDownloadBannerInfo(View rootView, boolean show) {
        TextView operator = rootView.findViewById(R.id.tv_mc_operator);
        TextView creator = rootView.findViewById(R.id.tv_mc_creator);
        TextView version = rootView.findViewById(R.id.tv_mc_version);
        TextView privateSetting = rootView.findViewById(R.id.tv_private_setting);
        TextView moreSetting = rootView.findViewById(R.id.tv_premission_setting);
        TextView productInfo = rootView.findViewById(R.id.tv_product_info);
        TextView bottomText = rootView.findViewById(R.id.iv_mc_banner_dialog_Bottom_text);
        View dividerView = rootView.findViewById(R.id.view_divide_layout);
        View dividerView1 = rootView.findViewById(R.id.view_divide_layout2);
        View dividerView2 = rootView.findViewById(R.id.view_divide_layout3);

        // Both flags depend on download info, its fy_download_conf, and a non-empty cp_name in
        // that config.
        boolean hasCp = (mMcHomeViewModel.mDownloadInfo != null && mMcHomeViewModel.mDownloadInfo.fy_download_conf != null
                && !TextUtils.isEmpty(mMcHomeViewModel.mDownloadInfo.fy_download_conf.cp_name));
        boolean hasCreator = (mMcHomeViewModel.mDownloadInfo != null && mMcHomeViewModel.mDownloadInfo.fy_download_conf != null
                && !TextUtils.isEmpty(mMcHomeViewModel.mDownloadInfo.fy_download_conf.cp_name));
        operator.setVisibility(show && hasCp ? View.VISIBLE : View.GONE);
        creator.setVisibility(show && hasCreator ? View.VISIBLE : View.GONE);
        // Version, privacy, permission, product info and bottom text become visible whenever show
        // is true, even if download info is missing and their texts stay unset.
        version.setVisibility(show ? View.VISIBLE : View.GONE);
        privateSetting.setVisibility(show ? View.VISIBLE : View.GONE);
        moreSetting.setVisibility(show ? View.VISIBLE : View.GONE);
        productInfo.setVisibility(show ? View.VISIBLE : View.GONE);
        if (dividerView != null) {
            dividerView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        bottomText.setVisibility(show ? View.VISIBLE : View.GONE);
        if (dividerView1 != null) {
            dividerView1.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        if (dividerView2 != null) {
            dividerView2.setVisibility(show && hasCreator ? View.VISIBLE : View.GONE);
        }

        if (show) {
            if (mMcHomeViewModel != null && mMcHomeViewModel.mDownloadInfo != null && mMcHomeViewModel.mDownloadInfo.fy_download_conf != null) {
                if (!TextUtils.isEmpty(mMcHomeViewModel.mDownloadInfo.fy_download_conf.cp_name)) {
                    // Each row fills its string resource format with one value from the download
                    // config.
                    operator.setText(String.format(getString(R.string.game_app_cp_name), mMcHomeViewModel.mDownloadInfo.fy_download_conf.cp_name));
                }
                if (!TextUtils.isEmpty(mMcHomeViewModel.mDownloadInfo.fy_download_conf.cp_name)) {
                    creator.setText(String.format(getString(R.string.game_app_dev_name), mMcHomeViewModel.mDownloadInfo.fy_download_conf.developer));
                }
                if (!TextUtils.isEmpty(mMcHomeViewModel.mDownloadInfo.fy_download_conf.version_name)) {
                    version.setText(String.format(getString(R.string.game_app_version), mMcHomeViewModel.mDownloadInfo.fy_download_conf.version_name));
                }

                // Bottom text comes from the model; when empty, it overrides the earlier visible
                // state and hides the row.
                String text = GmMcModel.get().getDownloadBannerText();
                if(!TextUtils.isEmpty(text)){
                    bottomText.setText(text);
                }else {
                    bottomText.setVisibility(View.GONE);
                }

                // The links open web pages from the download config through the start methods
                // below.
                privateSetting.setOnClickListener(view -> startPrivatePage());
                moreSetting.setOnClickListener(view -> startPermissionPage());
                productInfo.setOnClickListener(view -> startDescriptionPage());
            }
        }
    }

    public void startPrivatePage() {
        // Needs fy_download_conf for the privacy URL; otherwise the call does nothing. The page
        // opens for a result with the shared web view request code.
        if ((mMcHomeViewModel != null) && (mMcHomeViewModel.mDownloadInfo != null) && (mMcHomeViewModel.mDownloadInfo.fy_download_conf != null)) {
            Intent intent = new Intent(getActivity(), GmMcWebPageActivity.class);
            intent.putExtra(".param.web.url", mMcHomeViewModel.mDownloadInfo.fy_download_conf.privacy_guide_html);
            startActivityForResult(intent, GmMcConstant.WEB_VIEW_REQUEST_CODE);
        }
    }

    /**
     * 跳转到介绍H5
     */
    public void startDescriptionPage() {
        if ((mMcHomeViewModel != null) && (mMcHomeViewModel.mDownloadInfo != null)) {
            Intent intent = new Intent(getActivity(), GmMcWebPageActivity.class);
            // The product-details URL is built from the app id plus the download info's channel id
            // and app id, each converted to a string.
            String url = GmMcHttpServerProvider.get().urlOfUserProductDetails(GmMcHelper.getAppId(), String.valueOf(mMcHomeViewModel.mDownloadInfo.fy_chan_id),
                    String.valueOf(mMcHomeViewModel.mDownloadInfo.fy_app_id));
            intent.putExtra(".param.web.url", url);
            startActivityForResult(intent, GmMcConstant.WEB_VIEW_REQUEST_CODE);
            GULog.i(TAG, "startDescriptionPage url: " + url);
        }
    }

    public void startPermissionPage() {
        //system_permission_url
        if ((mMcHomeViewModel != null) && (mMcHomeViewModel.mDownloadInfo != null)) {
            Intent intent = new Intent(getActivity(), GmMcWebPageActivity.class);
            // The permission URL comes straight from download info; only the view model and
            // download info are null-checked.
            intent.putExtra(".param.web.url", mMcHomeViewModel.mDownloadInfo.system_permission_url);
            GULog.i(TAG, "startPermissionPage url: " + mMcHomeViewModel.mDownloadInfo.system_permission_url);
            startActivityForResult(intent, GmMcConstant.WEB_VIEW_REQUEST_CODE);
        }
    }

    /**
     * True only when the field is non-null, its inner Dialog exists and is showing, and the dialog
     * fragment is not being removed. The logs record which of these failed.
     */
    public boolean isBannerShowing() {
        boolean isShowing = false;
        if (mBannerDialog == null) {
            GULog.i(TAG, "mBannerDialog is null");
        } else {
            if (mBannerDialog.getDialog() == null) {
                GULog.i(TAG, "mBannerDialog.getDialog() is null");
            } else {
                GULog.i(TAG, "mBannerDialog.getDialog().isShowing()= " + mBannerDialog.getDialog().isShowing()
                        + "!mBannerDialog.isRemoving()= " + (!mBannerDialog.isRemoving()));
            }
        }
        isShowing = mBannerDialog == null || mBannerDialog.getDialog() == null || !mBannerDialog.getDialog().isShowing() || mBannerDialog.isRemoving() ?
                false : true;
        return isShowing;
    }


    private boolean isScreenPort() {
        // Read from the current configuration on each call, so a rotation between calls changes
        // the dialog height and width.
        return mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private boolean isPlainTextBanner() {
        // Type 4 has no named constant; showBannerDialog uses it to pick the plain text dialog.
        return mBannerType == 4;
    }

    public boolean isDownloadBanner() {
        return mBannerType == BANNER_TYPE_DOWNLOAD;
    }

    /**
     * 显示弹窗
     */
    protected void realShowBanner(GmMcNewBannerInfo bannerInfo, GmMcNewBannerInfo.PageConfig config) {
        GULog.i(TAG, "realShowBanner bannerInfo: " + bannerInfo);

        // Missing banner info or config is logged and ignored, and mBannerPageConfig keeps its old
        // value.
        if (config == null || bannerInfo == null) {
            GULog.w(TAG, "realShowBanner failed config is null!");
            return;
        }
        mBannerPageConfig = config;
        // 下载 banner 特殊处理
        if (config.dialog_type == BANNER_TYPE_DOWNLOAD) {
            GULog.i(TAG, "realShowBanner needAutoDownload=" + GmMcModel.get().checkNeedAutoDownload());
            // Auto-download with position type 1 skips the banner and reports 14.
            if (GmMcModel.get().checkNeedAutoDownload() && config.position_type == 1) {
                handleDialogClick(14);
                return;
            }
            // Download banners are filtered by state. DownLoading reports 14. DownloadReady and
            // InstalledReady report 14 when the download type is 0, and otherwise show the install
            // or open dialog. Any other state uses the state text as the description and falls
            // through to the banner.
            DownLoadStateInfo downLoadStateInfo = mMcHomeViewModel.getGameAppDownStateInfo();
            int model = GmMcModel.get().getDownloadType();
            GULog.i(TAG, "realShowBanner downLoadStateInfo: " + downLoadStateInfo + ", downloadType: " + model);
            switch (downLoadStateInfo.mDownLoadState) {
                case DownLoading: //下载ing的只需要显示progressBar进度条
                    handleDialogClick(14);
                    return;
                case DownloadReady:
                    if (model == 0) {
                        handleDialogClick(14);
                    } else {
                        showGameDownLoadDialog(
                                getString(R.string.game_app_install_dialog_title),
                                getString(R.string.game_app_install_dialog_content),
                                getString(R.string.game_app_install_button), "取消", model);
                    }
                    return;
                case InstalledReady:
                    if (model == 0) {
                        handleDialogClick(14);
                    } else {
                        String title = getString(R.string.mc_warm_reminder);
                        String content = getString(R.string.game_app_open_content);
                        showGameDownLoadDialog(title, content, "打开", "取消", model);
                    }
                    return;
                default:
                    mBannerDescription = downLoadStateInfo.downloadStateText;
                    break;
            }
        }

        // The progress is fixed at 100. Non-download types use whatever description is already
        // stored.
        showBannerDialog(mBannerDescription, 100, config.dialog_type, false);

        // The show is recorded only when play scene info exists, and both results are only logged.
        if ((mMcHomeViewModel != null) && (mMcHomeViewModel.mPlaySceneInfo != null)) {
            GmMcModel.get().recordBannerShow(mMcHomeViewModel.mPlaySceneInfo.scene_id, config.position_type,
                    bannerInfo.banner_id, new GmMcModel.ModelResultListener() {
                        @Override
                        public void onResultSuccess(Object data) {
                            GULog.i(TAG, "recordBannerShow succeed!");
                        }

                        @Override
                        public void onResultFail(GmMcErrorMsg errorMsg) {
                            GULog.i(TAG, "recordBannerShow failed!");
                        }
                    });
        }
    }

    public void showLoadResultMsg(String msg) {
        GmMcTopToast.makeText(LibraryHelper.getAppContext(), msg, Toast.LENGTH_SHORT)
                .show();
    }

    public void doGoHelp() {
        // Traces click id 5 before opening the help and feedback page.
        MonitorProvider.getInstance().traceBeaconClickEvent("clickpage", "5");
        GmMcWebPageActivity.start(getActivity(), GmMcModel.get().getHelpFeedbackWebUrl());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on each resume; onPause sets it again.
        isInPausedState = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isInPausedState = true;
    }


    private void showGameDownLoadDialog(String title, String context, String positive, String negative, int downloadType) {
        GULog.i(TAG, "showGameDownLoadDialog downloadType: " + downloadType + ", context: " + context
                + ", isNeedShowDownloadDialog: " + isNeedShowDownloadDialog);
        // Example: download type 1 the first time shows the dialog with a cancel button and sets
        // the static flag, so the next call with type 1 only reports 14. Type 2 shows the dialog
        // without a cancel button and never sets the flag. Any other nonzero type shows a cancel
        // button each time.
        if (!isNeedShowDownloadDialog || downloadType != 1) {
            //礼包特殊处理
            if (GmMcModel.get().getNewActivityWithOnlyActivityId(4) != null && mMcHomeViewModel.mHasDownloadGift) {
                if (positive.equals("安装")) {
                    context = getString(R.string.game_download_install_with_gift);
                    positive = "领取并安装";
                } else if (positive.equals("打开")) {
                    context = getString(R.string.game_download_open_with_gift);
                    positive = "领取并打开";
                }

            }
            GmMcDialog.Builder builder = new GmMcDialog.Builder(mActivity)
                    .setCancelable(false)
                    .setCancelableOutSide(false)
                    .setTitle(title)
                    .setContent(context)
                    .setPositiveButton(positive, dialog -> {
                        dialog.dismiss();
                        if (mMcHomeViewModel != null) {
                            mMcHomeViewModel.startGameClickDown(false);
                        }
                    });

            if (downloadType != 2) {
                builder.setNegativeButton(negative, dialog -> {
                    dialog.dismiss();
                    handleDialogClick(14);
                });
                if (downloadType == 1) {
                    GULog.i(TAG, "set isNeedShowDownloadDialog true!");
                    isNeedShowDownloadDialog = true;
                }
            }
            builder.show();
        } else {
            GULog.i(TAG, "not Show DownloadDialog again!");
            handleDialogClick(14);
        }
    }

    /**
     * 跳转会员页面
     **/
    public void doOpenVipPage(int mOpenVipType) {
        // Opens the VIP page for the given URL type, then traces click id 38.
        GmMcWebPageActivity.start(getActivity(), GmMcModel.get().getUserVipInfoUrl(mOpenVipType));
        MonitorProvider.getInstance().traceBeaconClickEvent("clickpage", "38");
    }
}
