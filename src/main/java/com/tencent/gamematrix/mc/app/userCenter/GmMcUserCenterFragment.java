/*
 * Builds the user-center screen of the home flow: it skins every icon, background and text color
 * through GmMcHelper.getDynamicResId with a built-in fallback, wires the rows to web pages, login,
 * version update and debug actions, and refreshes the profile header on each resume. A
 * fragment-scoped GmMcUserCenterViewModel holds the login data; onResume asks it to log in and,
 * through a callback, fills the avatar, nickname and button labels. The settings row opens a
 * dialog listing five privileges. Each shows its current grant state and, when tapped, sends the
 * user to a system or device-specific settings screen and flags the shared home view model.
 */
package com.tencent.gamematrix.mc.app.userCenter;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.easypermissions.EasyPermissions;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.DisplayUtil;
import com.tencent.gamematrix.gubase.util.util.NotificationUtils;
import com.tencent.gamematrix.gubase.util.util.PermissionUtil;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.download.DownloadSpeedStrategy;
import com.tencent.gamematrix.mc.app.home.GmMcHomeActivity;
import com.tencent.gamematrix.mc.app.home.GmMcHomeBaseFragment;
import com.tencent.gamematrix.mc.app.home.GmMcHomeViewModel;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.ui.widget.GmMcTopToast;
import com.tencent.gamematrix.mc.app.ui.widget.dialog.GmMcDialog;
import com.tencent.gamematrix.mc.app.web.GmMcWebPageActivity;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;

/**
 * Fragment that both renders the user center and acts as the IUserFragmentView for its view model;
 * isLogin is the only login state kept here, and it only changes through setIsLogin.
 */
public class GmMcUserCenterFragment extends GmMcHomeBaseFragment implements IUserFragmentView {
    private static final String TAG = "GmMcUserCenterFragment";

    private GmMcUserCenterViewModel mMcUserCenterViewModel;
    private ConstraintLayout mGoBackButton;

    /**
     * Stays false until setIsLogin is called; goToLogin passes it to GmMcModel to choose which
     * login URL to open.
     */
    private boolean isLogin = false;

    /**
     * Permission groups are only read by the privacy dialog to decide each row's "allowed" or "go
     * to settings" label; nothing in this class requests them.
     */
    private String[] mRequireStoragePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private String[] mRequireVoicePermissions = new String[]{
            Manifest.permission.RECORD_AUDIO};

    private String[] mRequireGPSPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    protected int provideLayoutId() {
        return R.layout.fragment_user_center;
    }

    @Override
    protected void afterActivityCreated(Bundle savedInstanceState) {
    }

    @Override
    protected void initParam() {
        super.initParam();
        // ViewModelProvider(this) scopes the view model to this fragment, so it outlives
        // configuration changes; it must be set here because onResume and the click handlers
        // dereference it.
        mMcUserCenterViewModel = new ViewModelProvider(this).get(GmMcUserCenterViewModel.class);
        GULog.d(TAG, "initParam hashcode: "+hashCode());
        // Registers this fragment as the view so the view model can call back, for example
        // setIsLogin.
        mMcUserCenterViewModel.setView(this);
    }

    @Override
    protected void setupView(View root, Bundle savedInstanceState) {
        // Skinning runs before tab wiring, and both run once per view creation.
        setUpCustomizedView();
        setUpTabs();
        // The debug row is shown only in test builds; its click handler is still attached in
        // setUpTabs.
        VH().setVisible(R.id.user_center_debug, ConfigBuild.FOR_TEST_USE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so returning from the login web page or
        // another screen refreshes the header through the updateUserInfo callback.
        mMcUserCenterViewModel.doLogin(this::updateUserInfo);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private boolean isCurrentFragmentId() {
        // getCurrentDestination can be null before the graph is set, so the null test must come
        // before reading its id.
        return NavHostFragment.findNavController(this).getCurrentDestination() != null
                && NavHostFragment.findNavController(this).getCurrentDestination().getId() == R.id.mcUserCenterFragment;
    }

    /**
     * Navigation throws when an action is not defined from the current destination, so the id
     * check keeps a second back tap, arriving after the first has already navigated away, from
     * crashing.
     */
    private void goNextPage() {
        GULog.i(TAG, "goNextPage isCurrentFragmentId= "+isCurrentFragmentId());
        if (isCurrentFragmentId()) {
            GULog.i(TAG, "activity_id : "+NavHostFragment.findNavController(this).getCurrentDestination().getId()+", 2: 2097742373");
            NavHostFragment.findNavController(this)
                    .navigate(R.id.action_userCenterFragment_to_launchFragment);
        }
    }

    private void setUpCustomizedView() {
        // Every lookup passes a resource name, a resource type and a built-in id used as fallback;
        // the main background picks the portrait or landscape name from isScreenPort, read once
        // when the view is set up.
        VH().loadFromResId(R.id.user_center_back, GmMcHelper.getDynamicResId("bt_back", "mipmap", R.mipmap.icon_web_toolbar_back))
                .loadFromResId(R.id.ic_record, GmMcHelper.getDynamicResId("ic_time_record", "mipmap", R.mipmap.ic_time_record))
                .loadFromResId(R.id.ic_time, GmMcHelper.getDynamicResId("ic_time", "mipmap", R.mipmap.ic_time_pkg))
                .loadFromResId(R.id.ic_setting, GmMcHelper.getDynamicResId("ic_personal_setting", "mipmap", R.mipmap.ic_personal_setting))
                .loadFromResId(R.id.ic_list, GmMcHelper.getDynamicResId("ic_list", "mipmap", R.mipmap.ic_person_center))
                .loadFromResId(R.id.ic_protocol, GmMcHelper.getDynamicResId("ic_center_protocol", "mipmap", R.mipmap.ic_center_protocol))
                .loadFromResId(R.id.ic_help, GmMcHelper.getDynamicResId("ic_circle_help", "mipmap", R.mipmap.ic_center_help))
                .loadFromResId(R.id.ic_about, GmMcHelper.getDynamicResId("ic_info", "mipmap", R.mipmap.ic_center_info))
                .loadFromResId(R.id.ic_debug, GmMcHelper.getDynamicResId("ic_personal_setting", "mipmap", R.mipmap.ic_personal_setting))
                .loadFromResId(R.id.user_center_head_icon, GmMcHelper.getDynamicResId("user_head_icon", "mipmap", R.mipmap.app_closure_icon_game))
                .setBackgroundResource(R.id.user_center_background, isScreenPort() ? GmMcHelper.getDynamicResId("bg_user_center_port", "mipmap", R.mipmap.bg_user_center_port): GmMcHelper.getDynamicResId("bg_user_center", "mipmap", R.mipmap.bg_user_center))
                .setBackgroundResource(R.id.user_background, GmMcHelper.getDynamicResId("bg_user", "mipmap", R.mipmap.bg_user))
                .setBackgroundResource(R.id.user_center_button, GmMcHelper.getDynamicResId("bt_user_center", "mipmap", R.mipmap.button_positive))
                .setBackgroundResource(R.id.user_center_record, GmMcHelper.getDynamicResId("bg_user_center_button", "mipmap", R.drawable.bg_user_center_tab))
                .setBackgroundResource(R.id.user_center_time, GmMcHelper.getDynamicResId("bg_user_center_button", "mipmap", R.drawable.bg_user_center_tab))
                .setBackgroundResource(R.id.user_center_setting, GmMcHelper.getDynamicResId("bg_user_center_button", "mipmap", R.drawable.bg_user_center_tab))
                .setBackgroundResource(R.id.user_center_list, GmMcHelper.getDynamicResId("bg_user_center_button", "mipmap", R.drawable.bg_user_center_tab))
                .setBackgroundResource(R.id.user_center_protocol, GmMcHelper.getDynamicResId("bg_user_center_button", "mipmap", R.drawable.bg_user_center_tab))
                .setBackgroundResource(R.id.user_center_help, GmMcHelper.getDynamicResId("bg_user_center_button", "mipmap", R.drawable.bg_user_center_tab))
                .setBackgroundResource(R.id.user_center_about, GmMcHelper.getDynamicResId("bg_user_center_button", "mipmap", R.drawable.bg_user_center_tab))
                .setBackgroundResource(R.id.user_center_debug, GmMcHelper.getDynamicResId("bg_user_center_button", "mipmap", R.drawable.bg_user_center_tab))
                .setTextColor(R.id.user_center_back_text,  ContextCompat.getColor(LibraryHelper.getAppContext(),GmMcHelper.getDynamicResId("gmmc_color_level_1", "color", R.color.gmmc_color_level_3)))
                .setTextColor(R.id.user_center_id, ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_1", "color", R.color.gmmc_color_level_3)))
                .setTextColor(R.id.user_center_login_text, ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_4", "color", R.color.gmmc_color_level_4)))
                .setTextColor(R.id.text_record, ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_1", "color", R.color.gmmc_color_level_3)))
                .setTextColor(R.id.text_time, ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_1", "color", R.color.gmmc_color_level_3)))
                .setTextColor(R.id.text_setting, ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_1", "color", R.color.gmmc_color_level_3)))
                .setTextColor(R.id.text_list, ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_1", "color", R.color.gmmc_color_level_3)))
                .setTextColor(R.id.text_protocol, ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_1", "color", R.color.gmmc_color_level_3)))
                .setTextColor(R.id.text_help, ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_1", "color", R.color.gmmc_color_level_3)))
                .setTextColor(R.id.text_about, ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_1", "color", R.color.gmmc_color_level_3)))
                .setTextColor(R.id.text_debug, ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_1", "color", R.color.gmmc_color_level_3)))
                .setTextColor(R.id.xianfeng_text, ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_4", "color", R.color.gmmc_color_level_4)))
                .setText(R.id.xianfeng_text, getString(GmMcHelper.getDynamicResId("mc_cloud_game_support", "string", R.string.mc_cloud_game_support)));


    }

    private void setUpTabs() {
        // Help and protocol pages open for anyone, while record, time and list pages go through
        // the account-binding check first.
        VH().setOnClickListener(R.id.user_center_button, (v) -> goToLogin())
                .setOnClickListener(R.id.user_center_back_area, (v) -> goNextPage())
                .setOnClickListener(R.id.user_center_help, (v) -> goWebPage(GmMcModel.get().getHelpWebUrl()))
                .setOnClickListener(R.id.user_center_record, (v) -> goWebPageWithLoginCheck(GmMcModel.get().getGameDetailTimeRecordWebUrl()))
                .setOnClickListener(R.id.user_center_time, (v) -> goWebPageWithLoginCheck(GmMcModel.get().getUserGiftTimeWebUrl()))
                .setOnClickListener(R.id.user_center_list, (v) -> goWebPageWithLoginCheck(GmMcModel.get().getPrivateListUrl()))
                .setOnClickListener(R.id.user_center_protocol, (v) -> goWebPage(GmMcModel.get().getUserAgreementUrl()))
                .setOnLongClickListener(R.id.user_center_head_icon, (v) -> getUid());

        // These three rows need the hosting activity or the inherited home view model, so they are
        // wired only when the fragment is attached; the cast assumes the host is a
        // GmMcHomeActivity.
        if (getActivity() != null) {
            GULog.i(TAG, "setUpTabs getActivity is not null");
            GmMcHomeActivity activity = (GmMcHomeActivity) getActivity();
            VH().setOnClickListener(R.id.user_center_about, (v) -> activity.clickVersionUpdate())
                    .setOnClickListener(R.id.user_center_setting, (v) -> doPrivacyCompliance(mMcHomeViewModel))
                    .setOnClickListener(R.id.user_center_debug, (v) -> mMcHomeViewModel.notifyCGDebug());
        }
    }

    /**
     * Checked at tap time, not at setup, so a binding made after the screen opened takes effect
     * without recreating the view.
     */
    private void goWebPageWithLoginCheck(String url) {
        if (!GmMcModel.get().isBindGameAccount()) {
            GmMcTopToast.makeText(LibraryHelper.getAppContext(), getString(
                    R.string.mc_login_reminder), 0).show();
        } else {
            goWebPage(url);
        }
    }

    /**
     * Fills the header only when the view model, its login info and its guest_oauth block are all
     * present; otherwise it only logs, leaving the default avatar and texts from setup in place.
     */
    private void updateUserInfo() {
        if (mMcUserCenterViewModel != null && mMcUserCenterViewModel.mLoginInfo != null
                && mMcUserCenterViewModel.mLoginInfo.guest_oauth != null) {
            // The fallback image id covers an empty or failed avatar path, and the button label
            // switches to "switch account".
            VH().loadFromPathAsCircle(R.id.user_center_head_icon,
                    mMcUserCenterViewModel.mLoginInfo.guest_oauth.head_icon,
                    R.mipmap.app_closure_icon_game)
                    .setText(R.id.user_center_id, mMcUserCenterViewModel.mLoginInfo.guest_oauth.nick_name)
                    .setText(R.id.user_center_login_text, "腾讯先锋账号已登录")
                    .setText(R.id.user_center_button, "切换账号");
        } else {
            GULog.i(TAG, "updateUserInfo data is null!");
        }
    }

    /**
     * Delegates to the host activity; the boolean feeds the long-click listener's consumed flag.
     */
    private boolean getUid() {
        if (getActivity() != null && getActivity() instanceof GmMcHomeActivity) {
            ((GmMcHomeActivity) getActivity()).getUid();
            return true;
        }
        return false;
    }

    /**
     * 创建一个个人信息收集说明dialog
     */
    public void doPrivacyCompliance(GmMcHomeViewModel homeViewModel) {
        // Width is 300dp in portrait and 507dp in landscape, height is a fixed 310dp; the dialog
        // cannot be dismissed by back or by an outside tap, so only its own buttons and rows close
        // it.
        GmMcDialog.Builder mBuilder = new GmMcDialog.Builder(mActivity)
                .setDialogView(R.layout.layout_dialog_privacy_compliance)
                .setCancelable(false)
                .setCancelableOutSide(false)
                .setTitle("个人信息收集设置")
                .setWidth(DisplayUtil.DP2PX(isScreenPort() ? 300.0f : 507f))
                .setHeight(DisplayUtil.DP2PX(310.0f))
                .setBuildChildListener((dialog, view, dialogId) -> {
                    // The setup below runs when the dialog builds its view, so each grant state is
                    // read once; a change made in settings shows only when the dialog is opened
                    // again.
                    final String TAG1 ="doPrivacyCompliance";
                    GULog.i(TAG, TAG1+": 初始化弹窗View");
                    view.setBackgroundResource(GmMcHelper.getDynamicResId("drawable_bg_mcdialog", "drawable", R.mipmap.bg_dialog_small));

                    // A fallback of 0 means "no override": margins are applied only when both
                    // start and end dimension ids resolve to a positive id, and otherwise the
                    // layout's own margins stay.
                    int id = GmMcHelper.getDynamicResId("gmmc_dialog_common_end_margin", "dimen", 0);
                    int st = GmMcHelper.getDynamicResId("gmmc_dialog_common_start_margin", "dimen", 0);
                    if (id > 0 && st > 0) {
                        ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(R.id.cl_private_dialog_content);
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) constraintLayout.getLayoutParams();
                        params.leftMargin = getResources().getDimensionPixelSize(st);
                        params.rightMargin = getResources().getDimensionPixelSize(id);
                        constraintLayout.setLayoutParams(params);
                    }

                    view.findViewById(R.id.id_query_microphone_link).setOnClickListener((View v) -> {
                        GmMcTopToast.makeText(LibraryHelper.getAppContext(), "允许云游戏访问麦克风权限-点击查看规则", 0).show();
                        dialog.dismiss();
                    });

                    view.findViewById(R.id.img_mc_dialog_close).setOnClickListener((View v) -> {
                        DownloadSpeedStrategy.getInstance(LibraryHelper.getAppContext()).resumeDownloadStrategy();
                        dialog.dismiss();
                    });
                    TextView titleTv = view.findViewById(R.id.tv_mc_dialog_title);
                    if (titleTv != null) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
                        int titleStartMarginResId = GmMcHelper.getDynamicResId("gmmc_private_dialog_title_start_margin", "dimen", 0);
                        if (titleStartMarginResId > 0) {
                            // The centering rule would override a left margin, so it is dropped
                            // before the start margin is set; without a positive override id the
                            // title stays centered.
                            lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
                            lp.leftMargin = getResources().getDimensionPixelSize(titleStartMarginResId);
                        }
                        titleTv.setLayoutParams(lp);
                        titleTv.setTextColor(mActivity.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_default_dialog_title", "color", R.color.gmmc_color_level_1)));
                        // getDimensionPixelSize already returns pixels, so the size is set in
                        // COMPLEX_UNIT_PX to avoid scaling it a second time as sp.
                        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(GmMcHelper.getDynamicResId("gmmc_dialog_title_size", "dimen", R.dimen.gamer_text_size_xl_18)));
                    }
                    TextView microphoneTv = view.findViewById(R.id.tx_microphone);
                    if(microphoneTv != null) {
                        microphoneTv.setTextColor(mActivity.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_text_title", "color", R.color.gmmc_color_level_3)));
                    }
                    TextView positionTv = view.findViewById(R.id.tx_position);
                    if(positionTv != null) {
                        positionTv.setTextColor(mActivity.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_text_title", "color", R.color.gmmc_color_level_4)));
                    }
                    TextView pushTv = view.findViewById(R.id.tx_push);
                    if(pushTv != null) {
                        pushTv.setTextColor(mActivity.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_text_title", "color", R.color.gmmc_color_level_3)));
                    }
                    TextView pictureTv = view.findViewById(R.id.tx_picture);
                    if(pictureTv != null) {
                        pictureTv.setTextColor(mActivity.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_text_title", "color", R.color.gmmc_color_level_3)));
                    }
                    TextView suspendedTv = view.findViewById(R.id.tx_suspended_ball);
                    if(suspendedTv != null) {
                        suspendedTv.setTextColor(mActivity.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_text_title", "color", R.color.gmmc_color_level_3)));
                    }

                    // The close image is skinned and its right margin is taken from an optional
                    // dimension, using the same positive-id test as the content margins.
                    ImageView closeImageView = (ImageView) view.findViewById(R.id.img_mc_dialog_close);
                    if (closeImageView != null) {
                        closeImageView.setBackgroundResource(GmMcHelper.getDynamicResId("ic_close", "mipmap", R.mipmap.mc_activity_close));
                        closeImageView.setOnClickListener((View v) -> {
                            dialog.dismiss();
                        });
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) closeImageView.getLayoutParams();
                        int et = GmMcHelper.getDynamicResId("gmmc_private_dialog_title_end_margin", "dimen", 0);
                        if (et > 0) {
                            lp.rightMargin = getResources().getDimensionPixelSize(et);
                        }
                        closeImageView.setLayoutParams(lp);
                    }
                    // Microphone row: label shows "allowed" when RECORD_AUDIO is granted, else "go
                    // to settings"; the check is repeated for the log line.
                    boolean hasPerm = EasyPermissions.hasPermissions(mActivity, mRequireVoicePermissions);
                    TextView audioTv = view.findViewById(R.id.microphone_setting);
                    audioTv.setTextColor(mActivity.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_level_4", "color", R.color.gmmc_color_level_4)));
                    GULog.w(TAG, "hasAudioPerm:" + EasyPermissions.hasPermissions(mActivity, mRequireVoicePermissions));
                    audioTv.setText(hasPerm ? "已允许 >" : "去设置 >");
                    // Each settings row follows the same order: open the settings screen, set
                    // mUpdatePrivacyData on the home view model, then dismiss the dialog.
                    view.findViewById(R.id.microphone).setOnClickListener((View v) -> {
                        toSelfSetting(mActivity);
                        homeViewModel.mUpdatePrivacyData = true;
                        dialog.dismiss();
                    });
                    // The "view rules" links only show a toast; this one and most others also
                    // dismiss the dialog.
                    view.findViewById(R.id.id_query_position_link).setOnClickListener((View v) -> {
                        GmMcTopToast.makeText(LibraryHelper.getAppContext(), "允许云游戏访问位置信息-点击查看规则", 0).show();
                        dialog.dismiss();
                    });
                    /* 定位设置文字的颜色 */
                    /* 1. 检查定位权限是否允许 */
                    boolean hasRequireGPS = EasyPermissions.hasPermissions(mActivity, mRequireGPSPermissions);
                    TextView locationTv = view.findViewById(R.id.position_setting);
                    locationTv.setTextColor(mActivity.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_level_4", "color", R.color.gmmc_color_level_4)));
                    GULog.w(TAG, "hasRequireGPS:" + EasyPermissions.hasPermissions(mActivity, mRequireGPSPermissions));
                    locationTv.setText(hasRequireGPS ? "已允许 >" : "去设置 >");
                    view.findViewById(R.id.position).setOnClickListener((View v) -> {
                        toSelfSetting(mActivity);
                        homeViewModel.mUpdatePrivacyData = true;
                        dialog.dismiss();
                    });
                    view.findViewById(R.id.id_query_picture_link).setOnClickListener((View v) -> {
                        GmMcTopToast.makeText(LibraryHelper.getAppContext(), "允许云游戏访问相册权限-点击查看规则", 0).show();
                    });
                    /* 存储权限设置文字的颜色 */
                    /* 1. 检查存储权限是否允许 */
                    boolean hasRequireCamera = EasyPermissions.hasPermissions(mActivity, mRequireStoragePermissions);
                    TextView storageTv = view.findViewById(R.id.picture_setting);
                    storageTv.setTextColor(mActivity.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_level_4", "color", R.color.gmmc_color_level_4)));
                    GULog.w(TAG, "hasRequireCamera:" + EasyPermissions.hasPermissions(mActivity, mRequireStoragePermissions));
                    storageTv.setText(hasRequireCamera ? "已允许 >" : "去设置 >");
                    view.findViewById(R.id.picture).setOnClickListener((View v) -> {
                        toSelfSetting(mActivity);
                        homeViewModel.mUpdatePrivacyData = true;
                        dialog.dismiss();
                    });
                    view.findViewById(R.id.id_query_push_link).setOnClickListener((View v) -> {
                        GmMcTopToast.makeText(LibraryHelper.getAppContext(), "接收推送通知-点击查看规则", 0).show();
                        dialog.dismiss();
                    });
                    // The push row reflects the app-wide notification switch rather than a runtime
                    // permission, so its row opens the notification settings page through
                    // NotificationUtils instead of toSelfSetting.
                    boolean isNotificationEnabled = NotificationManagerCompat.from(mActivity.getContext()).areNotificationsEnabled();
                    TextView notificationTv = view.findViewById(R.id.push_setting);
                    GULog.w(TAG, "isNotificationEnabled: " + NotificationManagerCompat.from(mActivity.getContext()).areNotificationsEnabled());
                    notificationTv.setTextColor(mActivity.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_level_4", "color", R.color.gmmc_color_level_4)));
                    notificationTv.setText(isNotificationEnabled ? "已允许 >" : "去设置 >");
                    view.findViewById(R.id.push).setOnClickListener((View v) -> {
                        NotificationUtils.openSystemNotify(mActivity);
                        homeViewModel.mUpdatePrivacyData = true;
                        dialog.dismiss();
                    });
                    view.findViewById(R.id.id_query_suspended_ball_link).setOnClickListener((View v) -> {
                        GmMcTopToast.makeText(LibraryHelper.getAppContext(), "桌面悬浮球（排队提醒）-点击查看规则", 0).show();
                        dialog.dismiss();
                    });
                    // The last row's label and its settings screen both come from PermissionUtil,
                    // not from EasyPermissions.
                    boolean isFloatEnabled = PermissionUtil.checkSettingAlertPermission(mActivity.getContext());
                    TextView suspendedSettingTv = view.findViewById(R.id.suspended_ball_setting);
                    GULog.w(TAG, "isFloatEnabled:" + PermissionUtil.checkSettingAlertPermission(mActivity.getContext()));
                    suspendedSettingTv.setTextColor(mActivity.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_level_4", "color", R.color.gmmc_color_level_4)));
                    suspendedSettingTv.setText(isFloatEnabled ? "已允许 >" : " 去设置  >");
                    view.findViewById(R.id.suspended_ball).setOnClickListener((View v) -> {
                        PermissionUtil.manageSettingAlertPermission(mActivity);
                        homeViewModel.mUpdatePrivacyData = true;
                        dialog.dismiss();
                    });

                });
        // The child listener above runs only once the builder creates the dialog view here.
        mBuilder.show();

    }


    /**
     * Does nothing when the view model is not yet created; otherwise opens the login page whose
     * URL depends on isLogin.
     */
    private void goToLogin() {
        if (mMcUserCenterViewModel != null) {
            GULog.i(TAG, "goToLogin.");
            goWebPage(GmMcModel.get().getUserCenterLoginUrl(isLogin));
        }
    }

    /**
     * Chooses a permission screen by lowercase Build.BRAND: three brand groups get a
     * device-specific screen, and any other brand, or a failure there, gets the standard app
     * details page.
     */
    public void toSelfSetting(Context context) {
        String brand = Build.BRAND;
        if (TextUtils.equals(brand.toLowerCase(), "redmi") || TextUtils.equals(brand.toLowerCase(), "xiaomi")) {
            gotoMiuiPermission(context);
        } else if (TextUtils.equals(brand.toLowerCase(), "meizu")) {
            gotoMeizuPermission(context);
        } else if (TextUtils.equals(brand.toLowerCase(), "huawei") || TextUtils.equals(brand.toLowerCase(), "honor")) {
            gotoHuaweiPermission(context);
        } else {
            context.startActivity(getAppDetailSettingIntent(context));
        }
    }

    private void gotoMiuiPermission(Context context) {

        // startActivity throws when no activity matches the explicit component, so two editor
        // screens are tried in turn before the app details page.
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", context.getPackageName());
                context.startActivity(intent);
            } catch (Exception e1) { // 否则跳转到应用详情
                context.startActivity(getAppDetailSettingIntent(context));
            }
        }
    }

    private void gotoMeizuPermission(Context context) {
        try {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", context.getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            context.startActivity(getAppDetailSettingIntent(context));
        }
    }

    private void gotoHuaweiPermission(Context context) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets this start from any Context, not only an Activity.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");//华为权限管理
            intent.setComponent(comp);
            context.startActivity(intent);

        } catch (Exception e) {
            // Falls back to the app details page when the explicit component cannot be started.
            e.printStackTrace();
            context.startActivity(getAppDetailSettingIntent(context));
        }

    }

    /**
     * 获取应用详情页面intent
     */
    private Intent getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent();
        // NEW_TASK allows launching from a non-Activity context, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // On API 9 and later, the standard details action with a "package:<name>" URI opens this
        // app's settings page; the second branch covers older releases through the settings app's
        // details screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return intent;
    }

    /**
     * Reads the host activity's current configuration, so the result is whatever orientation
     * applies at the moment of the call.
     */
    private boolean isScreenPort() {
        Configuration config = mActivity.getResources().getConfiguration();
        return config.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * All web rows and login go through here; the URL travels in the ".param.web.url" extra, and
     * the page starts for a result with request code 101.
     */
    private void goWebPage(String url) {
        GULog.i(TAG, "goWebPage: " + url);
        Intent intent = new Intent(getActivity(), GmMcWebPageActivity.class);
        intent.putExtra(".param.web.url", url);
        startActivityForResult(intent, 101);
    }

    @Override
    public void setIsLogin(boolean isLogin) {
        // Only stores the flag; the header texts change in updateUserInfo, not here.
        this.isLogin = isLogin;
    }
}
