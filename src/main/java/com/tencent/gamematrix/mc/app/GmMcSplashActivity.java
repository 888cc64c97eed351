/*
 * Launch screen that makes the user accept the server's privacy terms and then moves on to the
 * home screen after a short delay. Each resume fetches the current terms, unless a terms or retry
 * dialog is flagged as open. It compares them with the accepted copy kept as JSON in local
 * storage, then either shows an agreement dialog or schedules the jump. Accepting stores the shown
 * terms and schedules the jump; declining wipes the stored copy and exits the app. The delayed
 * jump runs on a main-thread handler; onPause cancels it, and mIsPaused stops it from being posted
 * in the background. A separate routine sets login and limit types, checks a user whitelist for
 * logged-in limited accounts, and otherwise signs in by device code or opens the login screen.
 */
package com.tencent.gamematrix.mc.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.storage.GUStorageManager;
import com.tencent.gamematrix.gubase.util.util.DisplayUtil;
import com.tencent.gamematrix.gubase.util.util.JsonUtil;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.gubase.util.util.TimeUtil;
import com.tencent.gamematrix.mc.app.auth.GmMcAccountProvider;
import com.tencent.gamematrix.mc.app.auth.account.AccountPlatform;
import com.tencent.gamematrix.mc.app.auth.account.GmMcAccountInfo;
import com.tencent.gamematrix.mc.app.error.GmMcErrorMsg;
import com.tencent.gamematrix.mc.app.home.GmMcHomeActivity;
import com.tencent.gamematrix.mc.app.login.GmMcLoginActivity;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.monitor.GmMcMonitorDataReport;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;
import com.tencent.gamematrix.mc.app.network.service.GmMcHttpServerProvider;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcBasePrivateInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcDeviceLoginCodeResult;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcDeviceLoginInfoResult;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcGetCheckWhiteList;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcPrivateInfo;
import com.tencent.gamematrix.mc.app.state.GmMcAppState;
import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;
import com.tencent.gamematrix.mc.app.ui.base.GmMcTopBarActivity;
import com.tencent.gamematrix.mc.app.ui.widget.dialog.GmMcDialog;
import com.tencent.gamematrix.mc.app.ui.widget.dialog.IDialog;
import com.tencent.gamematrix.mc.app.utls.GmMcConfig;
import com.tencent.gamematrix.mc.app.utls.HtmlURlSpan;
import com.tencent.gamematrix.mc.app.web.GmMcWebPageActivity;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;
import com.tencent.gamematrix.mc.host.whitelist.McHostIOHelper;
import com.tencent.gamematrix.mc.host.whitelist.McHostResourceId;

public class GmMcSplashActivity extends GmMcTopBarActivity {

    private static final String TAG = GmMcSplashActivity.class.getSimpleName();

    /**
     * Compared with ConfigBuild.GAMELOGO_CHANNEL in both enableFullScreen and setupView; only an
     * exact match selects the black theme and the true flag for the second logo, and any other
     * channel value takes the white theme and false.
     */
    private static final String GAME_LOGO_CHANNEL = "1";
    /**
     * One Runnable instance is kept so onPause can remove exactly the callback that startGotoNext
     * posted; a fresh lambda at each post could not be matched by removeCallbacks.
     */
    private Runnable mDelayJumpPageTask = this::goNextPage;
    /**
     * Bound to the main looper, so the delayed goNextPage runs on the UI thread even when posted
     * from a network callback.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Launch timing read in onCreate; startGotoNext sends it as the perf.launch.time report only
     * when it is greater than zero.
     */
    private long mColdStartTime = 0l;
    /**
     * Raised when the agreement dialog is shown and never lowered again; realGoNextPage passes it
     * on to the login screen.
     */
    private boolean isShowProtocolDialog = false;
    /**
     * True while the agreement dialog or the connection-failure dialog is up; onResume skips the
     * fetch then, so a second dialog is not stacked on the first.
     */
    private boolean mIsProtocolDialogShowing = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, GmMcSplashActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, int flags) {
        Intent intent = new Intent(context, GmMcSplashActivity.class);
        // setFlags replaces every flag the intent already had, so callers must pass the complete
        // set they need.
        intent.setFlags(flags);
        context.startActivity(intent);
    }

    @Override
    protected boolean enableFullScreen() {
        // The theme is set from this hook as well as asking for full-screen mode.
        if (ConfigBuild.GAMELOGO_CHANNEL.equals(GAME_LOGO_CHANNEL)) {
            setTheme(R.style.AppTheme_SplashLandBlack);
        } else {
            setTheme(R.style.AppTheme_SplashLandWhite);
        }
        return true;
    }

    @Override
    protected void setupView() {
        // Both branches load the same logo and background; they differ only in the flag given to
        // setGone for the second logo view.
        if (ConfigBuild.GAMELOGO_CHANNEL.equals(GAME_LOGO_CHANNEL)) {
            VH().setImageResourceIfMatch(R.id.id_splash_img_logo, McHostResourceId.mMcSplashLogoIconId,true)
                    .loadFromResId(R.id.splash_background,McHostResourceId.mMcLaunchFragmentBgIconId)
                    .setGone(R.id.id_splash_xianfeng_logo, true);
        } else {
            VH().setImageResourceIfMatch(R.id.id_splash_img_logo, McHostResourceId.mMcSplashLogoIconId,true)
                    .loadFromResId(R.id.splash_background,McHostResourceId.mMcLaunchFragmentBgIconId)
                    .setGone(R.id.id_splash_xianfeng_logo, false);
        }

        // Resolved through GmMcHelper.getDynamicResId by name and type, with the bundled resource
        // id as the third argument; when the boolean is true, splash_xf_text is passed to setGone
        // with false.
        boolean isHide = getContext().getResources()
                .getBoolean(GmMcHelper.getDynamicResId("gmmc_hide_splash_cloud_game_icon", "bool", R.bool.gmmc_hide_splash_cloud_game_icon));
        if (isHide) {
            VH().setGone(R.id.splash_xf_text, false);
        }

        VH().setText(R.id.tx_cloud_game_support, getString(GmMcHelper.getDynamicResId("mc_cloud_game_support", "string", R.string.mc_cloud_game_support)));
    }

    @Override
    protected int provideContentLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected int getToolBarStyle() {
        return -1;
    }

    @Override
    protected void handleTokenError() {
        GULog.i(TAG, "handleTokenError");
        // On a token error the stored login is dropped through logout, with false as the second
        // argument, and the splash closes without opening another screen.
        GmMcHelper.logout(this, false);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the same key that startGotoNext later reports under; a result of zero or less means
        // no report is sent.
        mColdStartTime = TimeUtil.getTimeCalculate("perf.launch.time");
        GULog.i(TAG, "onCreate coldStartTime: " + mColdStartTime);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        GULog.i(TAG, "onWindowFocusChanged hasFocus: " + hasFocus);
    }

    private boolean mIsPaused = false;
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the fetch, so a fetch answered while the screen is visible is allowed to
        // post the delayed jump.
        mIsPaused = false;
        // onPause cancels the pending jump, so each resume restarts the chain by fetching the
        // terms again; while a dialog is flagged as open, its buttons decide what happens next
        // instead.
        if (!mIsProtocolDialogShowing) {
            getLastProtocal();
        }
    }

    /**
     * Fetches the current terms. On success the info, or null for a null response, is kept for
     * realGoNextPage and passed to goDefaultPrivate. On failure a non-cancelable dialog offers
     * retry, which calls this method again, or cancel, which closes the splash.
     */
    private void getLastProtocal() {
        GmMcModel.get().getPrivateInfo(new GmMcModel.ModelResultListener<GmMcBasePrivateInfo>() {
            @Override
            public void onResultSuccess(GmMcBasePrivateInfo data) {
                lastGmMcPrivateInfo = data != null ? data.info : null;
                goDefaultPrivate(data != null ? data.info : null);
            }

            @Override
            public void onResultFail(GmMcErrorMsg errorMsg) {
                // Raised before the dialog is built, so a resume while it is up does not start a
                // second fetch.
                mIsProtocolDialogShowing = true;
                new GmMcDialog.Builder(getContext())
                        .setCancelable(false)
                        .setCancelableOutSide(false)
                        .setTitle(getString(R.string.mc_warning))
                        .setContent(getString(R.string.cloud_game_no_connection))
                        .setPositiveButton(getString(R.string.mc_retry ), (IDialog.OnClickListener) dialog -> {
                            dialog.dismiss();
                            // Lowered before the retry, so that a further failure can raise it
                            // again for its own dialog.
                            mIsProtocolDialogShowing = false;
                            getLastProtocal();

                        }).setNegativeButton("取消", (IDialog.OnClickListener) dialog -> {
                    // 放弃退出
                    dialog.dismiss();
                    mIsProtocolDialogShowing = false;
                    GmMcSplashActivity.this.finish();
                }).show();
            }
        });
    }

    private GmMcPrivateInfo lastGmMcPrivateInfo;
    /**
     * Chooses between the agreement dialog and the delayed jump. The accepted copy is the JSON
     * saved under gmmc.key.is.private.cache on agree; an empty string, meaning nothing was
     * accepted or the user declined, leaves cacheInfo null.
     */
    private void goDefaultPrivate(GmMcPrivateInfo data)
    {
        String cachePrivateInfo = GUStorageManager.getInstance().getStorageUtils().getString("gmmc.key.is.private.cache", "");
        GmMcPrivateInfo cacheInfo = null;
        if (!cachePrivateInfo.isEmpty()) {
            cacheInfo = JsonUtil.fromJson(cachePrivateInfo,GmMcPrivateInfo.class);
        }
        GULog.i(TAG, "goDefaultPrivate data " + data+"  cache="+cachePrivateInfo);
        // A null server answer skips the dialog and goes to startGotoNext, whatever the cache
        // holds. In the test below, cacheInfo == null comes first, so isShowIncrease and
        // cacheInfo.update_time only run with a cache present. Example: logged in, cached
        // update_time "100", server "101": the last clause is true and the dialog shows.
        if (null != data) {
            // The dialog is shown when nothing was ever accepted on this device, when no account
            // is logged in, or when the server's update_time differs from the accepted copy (with
            // no increase text, the whole text). Otherwise the user goes straight on.
            if (cacheInfo == null || !GmMcAccountProvider.get().alreadyLogin() || isShowIncrease(data, cacheInfo)
                    || !TextUtils.equals(data.update_time, cacheInfo.update_time)) {
                showProtocal(data);

            }
            else {
                startGotoNext();
            }
        }
        else
            startGotoNext();
    }

    /**
     * True only when the server's update_time is non-null, non-empty, not "0" and different from
     * the cached one, and both increase_title and increase_content are non-empty. Example: server
     * time "5" against cached "4" with an empty increase_content gives false. The caller must pass
     * a non-null cacheInfo.
     */
    private boolean isShowIncrease(GmMcPrivateInfo data, GmMcPrivateInfo cacheInfo)
    {
        return data.update_time != null
                && !(data.update_time.equals(cacheInfo.update_time))
                && !TextUtils.isEmpty(data.increase_title)
                && !TextUtils.isEmpty(data.increase_content)
                && !TextUtils.isEmpty(data.update_time)&&!data.update_time.equals("0");
    }

    /**
     * Builds and shows the non-cancelable agreement dialog. A logged-out user, or terms without
     * increase_content, get whole_title and whole_content; otherwise increase_title and
     * increase_content are shown.
     */
    private void showProtocal(GmMcPrivateInfo data) {
        GULog.i(TAG, "showProtocal isFirst=" );
        boolean isWhole = !GmMcAccountProvider.get().alreadyLogin()||StringUtil.isEmpty(data.increase_content);
        // Null contents are replaced by empty strings on the passed object itself, so the copy
        // saved on agree holds "" in place of null.
        if(data.whole_content == null)
            data.whole_content = "";
        if(data.increase_content == null)
            data.increase_content = "";

        // fromHtml turns anchor tags into URLSpans. Below, each one is swapped for an HtmlURlSpan
        // and a colour span on the same range with the same flags. The original span is then
        // removed, so the HtmlURlSpan is the only click span left on that range.
        Spanned spanned = Html.fromHtml(isWhole?data.whole_content:data.increase_content);
        SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);
        // getSpans returns an array snapshot, so adding and removing spans inside the loop does
        // not disturb the iteration. Example: one link over characters 10 to 15 ends as one
        // HtmlURlSpan plus one ForegroundColorSpan on 10 to 15.
        URLSpan[] urlSpans = ssb.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            HtmlURlSpan span  = new HtmlURlSpan(this, urlSpan.getURL());
            int start = ssb.getSpanStart(urlSpan);
            int end = ssb.getSpanEnd(urlSpan);
            int flags = ssb.getSpanFlags(urlSpan);
            ssb.setSpan(span,start,end,flags);
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_level_5" ,"color",R.color.gmmc_color_level_5))),start,end,flags);
            ssb.removeSpan(urlSpan);
        }
        // Both flags are raised before show; only the second is lowered, and either dialog button
        // lowers it.
        isShowProtocolDialog = true;
        mIsProtocolDialogShowing = true;
        // Width by height, the dialog is 300 by 360 dp in portrait and 507 by 300 dp in landscape.
        new GmMcDialog.Builder(this)
                .setCancelable(false)
                .setCancelableOutSide(false)
                .setHeight(isScreenPort() ?
                        DisplayUtil.DP2PX(360)
                        : DisplayUtil.DP2PX(300))
                .setWidth(isScreenPort() ?
                        DisplayUtil.DP2PX(300)
                        :
                        DisplayUtil.DP2PX(507))
                .setDialogView(R.layout.layout_dialog_user_protocol)
                .setBuildChildListener(new IDialog.OnBuildListener() {
                    @Override
                    public void onBuildChildView(IDialog dialog, View dialogView, int targetDialogHeight) {
                        // Styling is applied to the inflated dialog view. Each override below is
                        // looked up by name, and a lookup falling back to 0 leaves the layout's
                        // own value in place.
                        dialogView.setBackgroundResource(GmMcHelper.getDynamicResId("drawable_bg_mcdialog","drawable",R.mipmap.bg_dialog_large));
                        ConstraintLayout mContainer = ((ConstraintLayout) dialogView.findViewById(R.id.cl_user_protocol_dialog));
                        if(mContainer!= null){
                            int lArg = GmMcHelper.getDynamicResId("gmmc_private_dialog_title_end_margin", "dimen", 0);
                            int sArg = GmMcHelper.getDynamicResId("gmmc_private_dialog_title_start_margin", "dimen", 0);

                            // The container margins change only when both ids are positive; the
                            // start dimen becomes the left margin and the end dimen the right
                            // margin.
                            if(lArg >0&&sArg>0) {
                                ConstraintLayout.LayoutParams lcp = (ConstraintLayout.LayoutParams) ((ConstraintLayout) mContainer).getLayoutParams();
                                lcp.leftMargin = getResources().getDimensionPixelSize(sArg);
                                lcp.rightMargin = getResources().getDimensionPixelSize(lArg);
                                ((ConstraintLayout) mContainer).setLayoutParams(lcp);
                            }
                        }
                        TextView mTitle = (TextView) dialogView.findViewById(R.id.tv_mc_dialog_title_protocol);
                        if (mTitle != null) {
                            // The cast assumes the title's parent is a RelativeLayout.
                            RelativeLayout.LayoutParams mTitleParams = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();

                            int sArg = GmMcHelper.getDynamicResId("gmmc_private_dialog_title_start_margin", "dimen", 0);
                            if(sArg >0){
                                // CENTER_IN_PARENT is removed when a start margin exists, so the
                                // left margin can position the title; the top margin is applied
                                // independently of it.
                                mTitleParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                                mTitleParams.leftMargin = getResources().getDimensionPixelSize(sArg);
                            }
                            sArg = GmMcHelper.getDynamicResId("gmmc_private_dialog_title_top_margin", "dimen", 0);
                            if(sArg >0){
                                mTitleParams.topMargin = getResources().getDimensionPixelSize(sArg);
                            }
                            mTitle.setLayoutParams(mTitleParams);


                            mTitle.setTextColor(getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_default_dialog_title","color",R.color.gmmc_color_level_1)));
                            // getDimensionPixelSize yields pixels, which is why the unit passed is
                            // COMPLEX_UNIT_PX rather than sp.
                            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(GmMcHelper.getDynamicResId("gmmc_dialog_title_size","dimen",R.dimen.gamer_text_size_xl_18)));
                            if(isWhole)
                                mTitle.setText(data.whole_title);
                            else
                                mTitle.setText(data.increase_title);
                        }

                        // Unlike the title and both buttons, the message view is used without a
                        // null check, so the layout must contain it.
                        TextView mContent = (TextView) dialogView.findViewById(R.id.tv_mc_dialog_message_protocol);
                        mContent.setTextColor(getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_default_dialog_content","color",R.color.gmmc_color_level_3)));
                        GULog.i(TAG, "gmmc_color_default_dialog_content");
                        mContent.setText(ssb);
                        // LinkMovementMethod routes taps to the link spans; without it the links
                        // are drawn but do not respond.
                        mContent.setMovementMethod(LinkMovementMethod.getInstance());


                        Button mCancelButton = (Button) dialogView.findViewById(R.id.btn_cancel_protocol);
                        if (mCancelButton != null){
                            mCancelButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    mIsProtocolDialogShowing = false;
                                    // Declining wipes the accepted copy, so the next launch finds
                                    // an empty cache and shows the dialog again; then the app
                                    // exits.
                                    McHostIOHelper.putKVasString("gmmc.key.is.private.cache", "");
                                    AppFrontBackHelper.getInstance().exitApp();
                                }
                            });
                            mCancelButton.setTextColor(getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_default_dialog_content","color",R.color.gmmc_color_level_4)));
                        }

                        Button mOkButton = (Button) dialogView.findViewById(R.id.btn_ok_protocol);
                        if (mOkButton != null){
                            mOkButton.setTextColor(getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_user_protocol_dialog_positive_button","color",R.color.gmmc_color_level_5)));
                            mOkButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    mIsProtocolDialogShowing = false;
                                    // The shown terms become the accepted copy that
                                    // goDefaultPrivate compares against. Writing it before
                                    // startGotoNext means a resume right after sees the new copy.
                                    GUStorageManager.getInstance().getStorageUtils().put("gmmc.key.is.private.cache", JsonUtil.toJson(data));
                                    // The agreement flag is stored before initAfterUserPrivacy
                                    // runs; only then is the jump scheduled and the button text
                                    // traced.
                                    GmMcIOApi.putKVasBoolean("gmmc.key.greed.user.protocol",true);

                                    GmMcApplication.initAfterUserPrivacy();

                                    startGotoNext();
                                    MonitorProvider.getInstance().traceAuthorizationClickDailogEvent(mOkButton.getText().toString());
                                }
                            });
                        }
                    }
                }).show();
    }

    /**
     * Reports the launch time, then schedules goNextPage after 2000 ms. When paused nothing is
     * posted; the next onResume fetches again and, with a matching copy and a logged-in account,
     * comes back here.
     */
    private void startGotoNext() {
        GULog.i(TAG, "startGotoNext, isPaused: " + mIsPaused);
        if (mColdStartTime > 0) {
            GmMcMonitorDataReport.getInstance().GUMonitorReportPerf("perf.launch.time", mColdStartTime, 0l);
        }
        if (!mIsPaused) {
            mMainHandler.postDelayed(mDelayJumpPageTask, 2000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the screen paused and drops any pending jump, so navigation never fires from the
        // background.
        mIsPaused = true;
        mMainHandler.removeCallbacks(mDelayJumpPageTask);
    }

    /**
     * Target of the delayed task. It marks authentication finished, opens the home screen and
     * finishes the splash, which keeps it out of the back stack.
     */
    protected void goNextPage() {
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateAuthFinish);
        GmMcHomeActivity.start(GmMcSplashActivity.this);
        finish();
    }

    /**
     * Marks authentication started, clears need.delete.cache and stores both types. A logged-in
     * limited account then goes through the whitelist check and any other logged-in account goes
     * home. Without a login, loginType 1 starts device login and other values open the login
     * screen.
     */
    private void realGoNextPage(int loginType, int limitType) {

        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateAuthStart);
        GmMcIOApi.putKVasBoolean("gmmc.key.need.delete.cache", false);
        GmMcAccountProvider.get().setMcLoginType(loginType);
        GmMcAccountProvider.get().setMcLimitType(limitType);
        GULog.i(TAG, "realGoNextPage logintype: " + loginType + ", limitType: " + limitType + ", readyLogin: " + GmMcAccountProvider.get().alreadyLogin());

        if (GmMcAccountProvider.get().alreadyLogin()) {
            // 登录使用的是限制渠道
            if (GmMcAccountProvider.get().isLimitType()) {
                // 检查用户白名单
                GmMcModel.get().getCheckUserWhiteList(new GmMcModel.ModelResultListener<GmMcGetCheckWhiteList>() {
                    @Override
                    public void onResultSuccess(GmMcGetCheckWhiteList data) {
                        // A null answer counts as allowed, and a failed check also goes home, so
                        // only an explicit not-allowed answer blocks entry.
                        if (data == null || data.isAllowed) {
                            GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateAuthFinish);
                            GmMcHomeActivity.start(GmMcSplashActivity.this);
                            finish();

                        } else {
                            GmMcDialog.Builder builder = new GmMcDialog.Builder(getActivity())
                                    .setTitle(data.white_check_title)
                                    .setContent(data.white_check_content)
                                    .setNegativeButton("好的", (IDialog.OnClickListener) dialog -> {
                                        dialog.dismiss();
                                        // A refused user's login state is cleared before the
                                        // splash closes.
                                        GmMcHelper.clearLoginState();
                                        finish();
                                    });
                            // The feedback button is added only when white_check_feedback is 1. It
                            // opens the help page built from app id, channel, game id and device
                            // id, and leaves the splash open.
                            if (data.white_check_feedback == 1) {
                                builder.setPositiveButton("反馈", (IDialog.OnClickListener) dialog -> {
                                    dialog.dismiss();
                                    String autor = GmMcHttpServerProvider.get().urlOfHelpFeedbackPage(GmMcConfig.sAppId, GmMcConfig.sChannelId,
                                            GmMcModel.get().getGameId(), GmMcModel.get().getUserDeviceId());
                                    GmMcWebPageActivity.start(getActivity(), autor);

                                });
                            }
                            builder.show();
                        }
                    }

                    @Override
                    public void onResultFail(GmMcErrorMsg errorMsg) {
                        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateAuthFinish);
                        GmMcHomeActivity.start(GmMcSplashActivity.this);
                        finish();
                    }
                });
            } else {
                GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateAuthFinish);
                GmMcHomeActivity.start(this);
                finish();
                // Both logged-in branches return here, so the logged-out routing below never runs
                // for them.
                return;
            }
            return;
        }
        if (loginType == 1) {
            startGetDeviceLoginCode();
        }
        else {
            // The login screen receives the agreement flag and the fetched terms'
            // button_check_agreement, or an empty string when no terms were fetched.
            boolean needShowPrivateUpdate = isShowProtocolDialog;
            // 跳转登录页
            GmMcLoginActivity.start(GmMcSplashActivity.this,true,needShowPrivateUpdate,lastGmMcPrivateInfo != null ? lastGmMcPrivateInfo.button_check_agreement : "");
            finish();
        }
    }

    /**
     * First step of device login: requests a code and hands it to startDoDeviceLogin. A failure
     * shows the error dialog, whose retry starts again from this step.
     */
    private void startGetDeviceLoginCode() {
        GmMcModel.get().postGetDeviceLoginCode(new GmMcModel.ModelResultListener<GmMcDeviceLoginCodeResult>() {
            @Override
            public void onResultSuccess(GmMcDeviceLoginCodeResult data) {
                startDoDeviceLogin(data.code);
            }

            @Override
            public void onResultFail(GmMcErrorMsg errorMsg) {
                handleErrorMsg(errorMsg);
            }
        });
    }

    /**
     * Second step: exchanges the code for a token and user, then runs the same whitelist decision
     * as realGoNextPage.
     */
    private void startDoDeviceLogin(String code) {
        GmMcModel.get().postDoDeviceLogin(code, new GmMcModel.ModelResultListener<GmMcDeviceLoginInfoResult>() {
            @Override
            public void onResultSuccess(GmMcDeviceLoginInfoResult loginResp) {

                // Login and register events are traced for any non-null response, even one without
                // a user; a missing user then ends the flow with no navigation and no dialog.
                if (loginResp != null) {
                    onLoginSuccess("finger", loginResp.is_new);
                }
                if (loginResp == null || loginResp.user == null)
                    return;
                GmMcAccountInfo loginInfo = new GmMcAccountInfo();

                loginInfo.pUserLoginType = AccountPlatform.DEVICE.ordinal();
                loginInfo.pUserId = loginResp.user.uid;
                loginInfo.pUserToken = loginResp.token;
                loginInfo.pUserNickName = loginResp.user.nick_name;
                loginInfo.pUserHeadUrl = loginResp.user.head_icon;
                loginInfo.isNew = loginResp.is_new;

                GULog.d(TAG, "onDeviceLoginFinished: " + loginInfo);
                // The account is saved before the whitelist check, so a refused user's new login
                // is removed again by clearLoginState.
                GmMcAccountProvider.get().saveAccountInfo(loginInfo);
                GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateAuthFinish);
                // Set to true here, the opposite of the false written at the start of
                // realGoNextPage.
                GmMcIOApi.putKVasBoolean("gmmc.key.need.delete.cache", true);
                // 检查用户白名单
                GmMcModel.get().getCheckUserWhiteList(new GmMcModel.ModelResultListener<GmMcGetCheckWhiteList>() {
                    @Override
                    public void onResultSuccess(GmMcGetCheckWhiteList data) {
                        // The app state is already AuthFinish at this point, so it is not set
                        // again before going home.
                        if (data == null || data.isAllowed) {
                            GmMcHomeActivity.start(GmMcSplashActivity.this);
                            finish();

                        } else {
                            GmMcDialog.Builder builder = new GmMcDialog.Builder(getActivity())
                                    .setTitle(data.white_check_title)
                                    .setContent(data.white_check_content)
                                    .setNegativeButton("好的", (IDialog.OnClickListener) dialog -> {
                                        dialog.dismiss();
                                        GmMcHelper.clearLoginState();
                                        finish();
                                    });
                            if (data.white_check_feedback == 1) {
                                builder.setPositiveButton("反馈", (IDialog.OnClickListener) dialog -> {
                                    dialog.dismiss();
                                    String autor = GmMcHttpServerProvider.get().urlOfHelpFeedbackPage(GmMcConfig.sAppId, GmMcConfig.sChannelId,
                                            GmMcModel.get().getGameId(), GmMcModel.get().getUserDeviceId());
                                    GmMcWebPageActivity.start(getActivity(), autor);

                                });
                            }
                            builder.show();
                        }
                    }

                    @Override
                    public void onResultFail(GmMcErrorMsg errorMsg) {
                        GmMcHomeActivity.start(GmMcSplashActivity.this);
                        finish();
                    }
                });
            }

            @Override
            public void onResultFail(GmMcErrorMsg errorMsg) {
                handleErrorMsg(errorMsg);
            }
        });
    }

    private void onLoginSuccess(String loginChannel, boolean isRegister) {
        // The channel is set before either beacon is traced; sucregister follows suclogin only
        // when the account is new.
        MonitorProvider.getInstance().setLoginChannel(loginChannel);
        MonitorProvider.getInstance().traceBeaconWithChannelEvent("suclogin", null);
        if (isRegister) {
            MonitorProvider.getInstance().traceBeaconWithChannelEvent("sucregister", null);
        }
    }

    private void handleErrorMsg(GmMcErrorMsg errorMsg) {
        // Code -1 selects the network error text; any other code, or a null errorMsg, keeps the
        // no-device text.
        String titleContent = getString(R.string.cloud_game_no_device_error);
        if (errorMsg != null) {
            if (errorMsg.mErrorCode == -1) {
                titleContent = getString(R.string.cloud_game_network_error);
            }
        }
        showDeviceLoginErrorDialog(titleContent);
    }

    private void showDeviceLoginErrorDialog(String content) {
        // Retry restarts from requesting a new code, not from the step that failed, and exit only
        // closes the splash. This dialog does not touch mIsProtocolDialogShowing, so a resume
        // while it is open still fetches the terms.
        new GmMcDialog.Builder(this)
                .setTitle(getString(R.string.mc_warning))
                .setContent(content)
                .setPositiveButton(getString(R.string.mc_retry ), (IDialog.OnClickListener) dialog -> {
                    dialog.dismiss();
                    startGetDeviceLoginCode();

                }).setNegativeButton(getString(R.string.app_version_update_exit), (IDialog.OnClickListener) dialog -> {
            // 放弃退出
            dialog.dismiss();
            finish();
        }).show();
    }
}
