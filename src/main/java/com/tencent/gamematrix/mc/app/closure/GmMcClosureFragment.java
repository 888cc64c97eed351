/*
 * Drives the end-of-play screen. Its ViewModel loads the play scene, then the banner config for
 * that scene, and then either shows a banner or calls showQuit. showQuit fetches user info and
 * fills the quit panel in realShowQuit. Observers on the shared home ViewModel and on
 * DownloadLiveData act only while this fragment is the home activity's current one. The panel's
 * buttons quit the app, log out, reopen the launch page, or open the activity center, news page,
 * VIP page or help, and most of these paths also move the app state or send a beacon event.
 */
package com.tencent.gamematrix.mc.app.closure;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.google.gson.Gson;
import com.tencent.gamematrix.gubase.dist.NotificationManagerHelper;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.TimeUtil;
import com.tencent.gamematrix.mc.app.AppFrontBackHelper;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.LiveData.DownloadLiveData;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.data.GmMcUserAllInfo;
import com.tencent.gamematrix.mc.app.home.GmMcHomeActivity;
import com.tencent.gamematrix.mc.app.home.GmMcHomeBaseFragment;
import com.tencent.gamematrix.mc.app.model.GmMcImageBannerHolder;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;
import com.tencent.gamematrix.mc.app.monitor.beacon.MonitorConstant;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcNewBannerInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcPlaySceneInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcSideHomeInfo;
import com.tencent.gamematrix.mc.app.state.GmMcAppState;
import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;
import com.tencent.gamematrix.mc.app.ui.widget.GmMcTopToast;
import com.tencent.gamematrix.mc.app.ui.widget.dialog.GmMcDialog;
import com.tencent.gamematrix.mc.app.ui.widget.dialog.IDialog;
import com.tencent.gamematrix.mc.app.utls.ButtonUtil;
import com.tencent.gamematrix.mc.app.web.GmMcWebPageActivity;
import com.tencent.gamematrix.mc.host.whitelist.McHostResourceId;

import java.io.File;

public class GmMcClosureFragment extends GmMcHomeBaseFragment implements IMcClosureView {
    private static final String TAG = "GmMcClosureFragment";

    /**
     * Seconds in one day (86400). In realShowQuit, a total free time below this counts as limited
     * and shows a countdown; a total at or above it shows the no-limit text.
     */
    public static final long ONE_DAY_TINE = 24 * 60 * 60L;

    private GmMcClosureViewModel mMcClosureViewModel;

    /**
     * Set in realShowQuit when the user has no time left, is not VIP, and is a device login bound
     * to a game account; the again button then logs out instead of replaying. It is read at click
     * time, so the most recent realShowQuit decides.
     */
    private boolean mIsShowLogoutButton;

    @Override
    protected void initParam() {
        super.initParam();
        // Marks the start of this screen; later steps move the state through GetData,
        // HandleBanner, Content and Finish.
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgClosureStart);
        mMcClosureViewModel = new ViewModelProvider(this).get(GmMcClosureViewModel.class);
        // The ViewModel reports back only through IMcClosureView, so the view must be bound before
        // afterActivityCreated starts loading.
        mMcClosureViewModel.setView(this);

        // The home ViewModel's notify channel is shared by the home fragments, so a message is
        // ignored unless this fragment is current. Code 12 rebuilds the drag menu and code 1 opens
        // the exit confirmation.
        mMcHomeViewModel.getNotifyFragmentLiveData().observe(this, code -> {
            GULog.i(TAG, "get notify fragment live data, code: " + code);
            if (isSelfFragment() == false) {
                return;
            }
            switch (code) {
                case 12:
                    updateDragView();
                    break;
                case 1:
                    exitGame();
                    break;
                default:
                    break;
            }
        });

        // Re-renders the banner dialog with the download text and progress. This happens only
        // while a banner is needed and showing, this fragment is current, and the banner config is
        // a type 3 dialog.
        DownloadLiveData.get().observe(this, downloadLiveData -> {
            if (!mMcClosureViewModel.isNeedShowBanner() || !isBannerShowing()) {
                return;
            }
            if (!isSelfFragment()) {
                return;
            }
            if (mBannerPageConfig == null) {
                return;
            }

            if (mBannerPageConfig.dialog_type == 3) {
                GULog.i(TAG, "downloadStateText: " + downloadLiveData.downloadStateText
                        + ", progress: " + downloadLiveData.progress);
                showBannerDialog(downloadLiveData.downloadStateText, downloadLiveData.progress, mBannerPageConfig.dialog_type, false);
            }
        });
    }

    /**
     * 仅当焦点fragment为自己的时候，可以接收notify的消息
     */
    private boolean isSelfFragment() {
        // Reads the host activity's current fragment; false while detached, when getActivity
        // returns null.
        return getActivity() != null && ((GmMcHomeActivity) getActivity()).getCurrentFragment() instanceof GmMcClosureFragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        //每次重新回到此界面，都需刷新一次菜单当前状态
        if (getActivity() != null && getActivity() instanceof GmMcHomeActivity) {
            final GmMcHomeActivity activity = (GmMcHomeActivity) getActivity();
            if (activity.getDragLayout() != null) {
                activity.getDragLayout().setGameText("", null);
                activity.getDragLayout().setDrawIcon(View.GONE);
                updateDragView();
            }
        }
        isBannerShowing();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMcClosureViewModel != null) {
            // Cancels the model requests tagged by the ViewModel so their callbacks do not reach
            // this view while it is paused.
            mMcClosureViewModel.startOnPaused();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches both observers registered in initParam.
        DownloadLiveData.get().removeObservers(this);
        if (mMcHomeViewModel != null) {
            if (mMcHomeViewModel.getNotifyFragmentLiveData() != null) {
                mMcHomeViewModel.getNotifyFragmentLiveData().removeObservers(this);
            }
        }
    }

    /**
     * 更新拖动view中菜单展示
     */
    private void updateDragView() {
        if (getActivity() != null) {
            final GmMcHomeActivity activity = (GmMcHomeActivity) getActivity();
            // Disables the definition, network and again-game options and rebuilds the menu. If
            // the builder or drag layout is not ready yet, the activity's isNeedUpdateDragView
            // flag is set true so the update stays pending.
            if (activity.mBuild != null && activity.getDragLayout() != null) {
                activity.mBuild.setDefinitionEnable(false).setNetWorkEnable(false).setAgainGameEnable(false);
                activity.getDragLayout().setCgMenuDialog(activity.mBuild.build());
                activity.isNeedUpdateDragView = false;
            } else {
                activity.isNeedUpdateDragView = true;
            }
        }
    }

    @Override
    protected void afterActivityCreated(@Nullable Bundle savedInstanceState) {
        // Starts the load chain: play scene, then banner, then either the banner or the quit
        // panel.
        mMcClosureViewModel.getGamePlaySceneInfo();
    }

    @Override
    protected void setupView(@NonNull View view, @Nullable Bundle saveInstanceState) {
        String bgPic = GmMcIOApi.getKVasString(".gmmc.key.closure.background.image", "");
        // The saved background is a JSON GmMcImageBannerHolder. Gson returns null for the empty
        // default, so a missing or invalid entry falls back to the launch background resource.
        GmMcImageBannerHolder holder = new Gson().fromJson(bgPic, GmMcImageBannerHolder.class);
        if (holder == null || !holder.isValid()) {
            VH().loadFromResId(R.id.id_iv_bg, McHostResourceId.mMcLaunchFragmentBgIconId);
        } else {
            VH().loadFromFile(R.id.id_iv_bg, new File(holder.pPath));
        }

        // Passes false, the value realShowQuit uses for controls it hides, so the quit area stays
        // hidden until user info arrives and realShowQuit passes true.
        VH().setGone(R.id.id_area_quit, false);
    }

    @Override
    protected int provideLayoutId() {
        return R.layout.fragment_closure;
    }

    @Override
    public void showGamePlaySceneInfo(GmMcPlaySceneInfo playSceneInfo) {

    }

    @Override
    public void showQuit() {
        GULog.i(TAG, "start showQuit");
        //关闭界面
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgClosureContent);

        if (mMcClosureViewModel != null) {
            mMcClosureViewModel.getUserDetailInfo();
        }
    }

    @Override
    public void showPlayAgain(int timeLeft) {
        // timeLeft comes from onPlayAgain: 864000 in play mode 2 and 0 otherwise, so only play
        // mode 2 reaches the launch page here.
        if (timeLeft <= 0) {
            mActivity.showLoadResultMsg("今日体验时长已结束，请明日再来");
        } else {
            goLaunchPage();
        }
    }

    @Override
    public void showToastMessage(String msg) {
        showLoadResultMsg(msg);
    }

    @Override
    public void startShowBanner(GmMcNewBannerInfo bannerInfo) {
        // Re-checks the page config that realShowBanner reads, falling back to the quit panel when
        // it is absent or disabled.
        if (isNeedShowBanner(bannerInfo)) {
            realShowBanner(bannerInfo, bannerInfo.end_page_position);
        } else {
            showQuit();
        }
    }

    @Override
    public void checkButtonToast() {
        if (mMcHomeViewModel != null) {
            mMcHomeViewModel.startShowDownloadToast();
        }
    }

    @Override
    public void realShowQuit(GmMcUserAllInfo info) {
        // Null info arrives when the user-info request fails. A missing base or side-home part
        // also ends with an error toast and leaves the quit area hidden.
        if (null == info || null == info.mUserBaseInfo || null == info.mMcSideHomeInfo) {
            showToastMessage(getString(R.string.mc_get_account_info_error));
            return;
        }
        final GmMcSideHomeInfo sideHomeInfo = info.mMcSideHomeInfo;
        // The VIP row appears only when vip_info.enable is 1. The user counts as VIP when
        // guest_oauth.is_vip is 1, and the end time is filled only when both hold.
        boolean isVipEnable = sideHomeInfo.vip_info != null && sideHomeInfo.vip_info.enable == 1;
        boolean checkOpenVipInfo = sideHomeInfo.guest_oauth != null && sideHomeInfo.guest_oauth.is_vip == 1;
        String vipEndTime = "";
        if (isVipEnable && checkOpenVipInfo) {
            if (sideHomeInfo.guest_oauth != null && sideHomeInfo.guest_oauth.vip_record != null) {
                vipEndTime = sideHomeInfo.guest_oauth.vip_record.end_time;
            }
        }
        mIsShowLogoutButton = false;
        String btnAgainText = "再玩一次";
        // The again button starts hidden while the game is in maintenance (game_status 4).
        boolean needHideBtnAgain = mMcClosureViewModel.isMaintenanceState();
        boolean hasBound = (GmMcHelper.isDeviceLogin() && sideHomeInfo.isBindGameAccount());
        int userLeftTime = sideHomeInfo.getUserLeftTime();
        boolean isVipUse = checkOpenVipInfo;
        // For a user who is out of time and not VIP, a bound device login gets a change-account
        // button that logs out, and any other user loses the button. Example: left time 0, is_vip
        // 0, bound device login gives label mc_change_account and mIsShowLogoutButton true.
        if (userLeftTime == 0 && !isVipUse) {
            if (GmMcHelper.isDeviceLogin() && sideHomeInfo.isBindGameAccount()) {
                btnAgainText = getString(R.string.mc_change_account);
                mIsShowLogoutButton = true;
            } else {
                needHideBtnAgain = true;
            }
        }
        GULog.i(TAG, "realShowQuit btnAgainText: " + btnAgainText
                + ", needHideBtnAgain: " + needHideBtnAgain
                + ", isVipEnable: " + isVipEnable
                + ", isVipOpen: " + isVipUse
        );

        String cardTipTitle;
        // A bound device login shows "ID " plus the bound client open id, or just "ID " when the
        // bind info is missing; other users show their nickname.
        if (GmMcHelper.isDeviceLogin() && sideHomeInfo.isBindGameAccount()) {
            String openidText = sideHomeInfo.guest_bind_game != null ? sideHomeInfo.guest_bind_game.client_open_id : "";
            cardTipTitle = String.format("ID %s", openidText);
        } else {
            cardTipTitle = sideHomeInfo.user.nick_name;
        }
        // VIP users see the time-left and renew labels; others see the open-VIP and open labels.
        String vipLeftTime = isVipUse ? getString(R.string.mc_vip_time_left) : getString(R.string.mc_open_vip);
        String vipOpenOrContinueText = isVipUse ? "续费" : "开通";
        // Shows the quit area and fills it. Free time shows " -" for an unbound device login or a
        // left value of -100. Otherwise a non-VIP total below one day prints the remaining gap,
        // e.g. total 7200 and left 3600 prints calcTimeGapInSecond(3600), while a total of 86400
        // or an enabled VIP prints the no-limit text. Gift time uses the same dash rule, then
        // formats gift_time_second.
        VH().setGone(R.id.id_area_quit, true)
                .setGone(R.id.id_iv_informer, mMcClosureViewModel.getNewsEnable())
                .setGone(R.id.id_btn_again, !needHideBtnAgain)
                .setGone(R.id.id_ll_get_time_more, GmMcModel.get().needCenterActivity())
                .setGone(R.id.id_ll_user_vip_info, isVipEnable)
                .setText(R.id.id_tv_again, btnAgainText)
                .setText(R.id.tv_user_info_description, vipLeftTime)
                .setText(R.id.id_open_vip_tv, vipOpenOrContinueText)
                .setText(R.id.tv_user_info_end_time, vipEndTime)
                .setImageResourceIfMatch(R.id.icon_user_info_changwan, isVipUse ? R.mipmap.icon_changwan_vip : R.mipmap.icon_changwan_not_vip, true)
                .loadFromPathOrResIdAsCircle(R.id.id_iv_user_head, GmMcHelper.isDeviceLogin() ? "" : sideHomeInfo.user.head_icon, R.mipmap.app_closure_icon_game)
                .setText(R.id.id_tv_second_user_id_desc, (GmMcHelper.isDeviceLogin() && !hasBound) ?   getString(R.string.mc_did_not_log_in) : cardTipTitle)
                .setText(R.id.id_tv_free_time_left, (GmMcHelper.isDeviceLogin() && !hasBound) || sideHomeInfo.user_time.left_free_time_second == -100 ? " -" : (sideHomeInfo.user_time.total_free_time_second < ONE_DAY_TINE && !(isVipEnable & isVipUse)) ? TimeUtil.calcTimeGapInSecond(sideHomeInfo.user_time.left_free_time_second) : getString(R.string.mc_vip_time_no_limit))
                .setText(R.id.id_tv_gift_time_left, ((GmMcHelper.isDeviceLogin() && !hasBound) || sideHomeInfo.user_time.left_free_time_second == -100) ? " -" : TimeUtil.calcTimeGapInSecond(sideHomeInfo.user_time.gift_time_second))
                .setOnClickListener(R.id.id_btn_quit, view -> doQuit())
                .setOnClickListener(R.id.id_btn_again, view -> {
                    // Ignores repeated taps within ButtonUtil's fast double-click window.
                    if (ButtonUtil.isFastDoubleClick(R.id.id_btn_again)) {
                        GULog.i(TAG, "click again button too fast!!");
                    } else {
                        // The choice made in realShowQuit decides: logout when it set the
                        // change-account label, otherwise replay.
                        if (mIsShowLogoutButton) {
                            doLogoutAccount();
                            return;
                        }
                        doPlayAgain();
                    }

                })
                .setOnClickListener(R.id.id_ll_get_time_more, view -> {
                    MonitorProvider.getInstance().traceBeaconClickEvent("clickpage", "33");
                    // An unbound device login gets a login reminder instead of the activity
                    // center.
                    if (GmMcHelper.isDeviceLogin() && !hasBound) {
                        GmMcTopToast.makeText(LibraryHelper.getAppContext(), getString(R.string.mc_login_reminder), Toast.LENGTH_SHORT).show();
                        GULog.i(TAG, "can not clickable");
                    } else {
                        if (getActivity() != null && getActivity() instanceof GmMcHomeActivity) {
                            final GmMcHomeActivity activity = (GmMcHomeActivity) getActivity();
                            activity.showActivityCenterDialog(null, false);
                        }
                    }
                })
                .setOnClickListener(R.id.id_iv_informer, view -> doGoInformer())
                .setOnClickListener(R.id.id_open_vip_tv, view -> doOpenVipPage(3))
                .setOnClickListener(R.id.id_iv_help, view -> doGoHelp());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //退出APP
    public void doQuit() {
        // Records the Finish state and the click event before the app exits, and cancels the
        // download notification first so it does not outlive the app.
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgClosureFinish);
        MonitorProvider.getInstance().traceBeaconClickEvent("clickpage", "4", true);

        //取消下载通知
        NotificationManagerHelper.getInstance().cancelDownLoadNotify(true);

        //退出APP。
        AppFrontBackHelper.getInstance().exitApp();
    }

    //退出当前设备
    public void doLogoutAccount() {
        GULog.i(TAG, "doLogoutAccount");
        GmMcHelper.logout(getActivity(), true);
    }

    public void doPlayAgain() {
        GULog.i(TAG, "doPlayAgain");
        // Sets the home ViewModel's reload flag before onPlayAgain may navigate to the launch
        // page.
        mMcHomeViewModel.mNeedReload = true;
        mMcClosureViewModel.onPlayAgain();
        MonitorProvider.getInstance().traceBeaconClickEvent("clickpage", "2");
    }

    public void doGoInformer() {
        MonitorProvider.getInstance().traceBeaconClickEvent("clickpage", "25");
        // Opens the operation-content web URL from GmMcModel in the web page activity.
        GmMcWebPageActivity.start(getActivity(), GmMcModel.get().getOperationContentWebUrl());
    }


    private void exitGame() {
        MonitorProvider.getInstance().setDialogInfo(MonitorConstant.EXIT_GAME_DIALOG_ID, 100);
        // Asks for confirmation before exiting. The message id is looked up by name through
        // getDynamicResId, with mc_exit_cloud_game as the default, and only the confirm button
        // exits the app.
        new GmMcDialog.Builder(getActivity())
                .setTitle("提示")
                .setContent(
                        getString(GmMcHelper.getDynamicResId("mc_exit_cloud_game", "string",
                                R.string.mc_exit_cloud_game))
                ).setPositiveButton("确定", (IDialog.OnClickListener) dialog -> {
            dialog.dismiss();
            AppFrontBackHelper.getInstance().exitApp();
        }).setNegativeButton("取消", (IDialog.OnClickListener) dialog -> {
            dialog.dismiss();
        }).show();
    }

    private boolean isScreenPort() {
        return getActivity() != null && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public void goLaunchPage() {
        // Navigates only while this fragment is current, so a late callback does not move another
        // screen.
        if (isSelfFragment() == false) {
            return;
        }
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgClosureFinish);
        try {
            // NavController throws IllegalArgumentException when the action is unknown from the
            // current destination; the exception is logged and the screen stays put.
            NavHostFragment.findNavController(this).navigate(R.id.action_closureFragment_to_launchFragment);
        } catch (IllegalArgumentException e) {
            GULog.e(TAG, "goLaunchPage action_closureFragment_to_launchFragment failed! ");
        }
    }

    private boolean isNeedShowBanner(GmMcNewBannerInfo bannerInfo) {
        // Unlike the ViewModel's check, this ignores the static banner state and needs only
        // end_page_position.enable to be 1.
        return bannerInfo != null && bannerInfo.end_page_position != null && bannerInfo.end_page_position.enable == 1;
    }

    @Override
    public void handleDialogClick(int code) {
        // For banner dialog codes 14 and 15, the download toast is shown unless the dialog is type
        // 3, whose progress the download observer already renders, and then the quit panel loads.
        if (code == 14 || code == 15) {
            if (mMcHomeViewModel != null && mMcClosureViewModel.mBannerPageConfig.dialog_type != 3) {
                mMcHomeViewModel.startShowDownloadToast();
            }
            showQuit();
        }
    }
}
