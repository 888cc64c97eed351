/*
 * Login screen that can show an HTML protocol notice with a consent checkbox, and passes QQ or
 * WeChat login taps to a login presenter wired through an MVP delegate. Both start overloads set
 * the auth-login app state before launching. The extras overload passes the splash flag, the
 * show-protocol flag and the HTML text, which initParam reads back. The presenter is subscribed in
 * onResume, unsubscribed in onPause, and receives activity results. When the presenter calls
 * goNextPage, a whitelist check either shows a blocking dialog that clears the login state or
 * moves on to the home screen.
 */
package com.tencent.gamematrix.mc.app.login;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.auth.GmMcAccountProvider;
import com.tencent.gamematrix.mc.app.error.GmMcErrorMsg;
import com.tencent.gamematrix.mc.app.home.GmMcHomeActivity;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;
import com.tencent.gamematrix.mc.app.network.service.GmMcHttpServerProvider;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcGetCheckWhiteList;
import com.tencent.gamematrix.mc.app.state.GmMcAppState;
import com.tencent.gamematrix.mc.app.ui.base.GmMcTopBarActivity;
import com.tencent.gamematrix.mc.app.ui.mvp.GmMcMvpDelegate;
import com.tencent.gamematrix.mc.app.ui.widget.dialog.GmMcDialog;
import com.tencent.gamematrix.mc.app.utls.GmMcConfig;
import com.tencent.gamematrix.mc.app.utls.HtmlURlSpan;
import com.tencent.gamematrix.mc.app.web.GmMcWebPageActivity;

public class GmMcLoginActivity extends GmMcTopBarActivity implements GmMcLoginContract.View {

    private static final String TAG = GmMcLoginActivity.class.getSimpleName();
    /**
     * Intent extra keys written by the second start overload and read back in initParam.
     */
    private static final String PARAM_LOGIN_FORM_SPLASH = ".param.login.from.splash";
    private static final String PARAM_IS_SHOW_PROTOL_DIALOG = ".param.is.show.protol.dialog";
    private static final String PARAM_LOGIN_PRIVATE_INFO = ".param.login.private.info";

    private boolean mLoginFromSplash;
    private GmMcMvpDelegate<GmMcModel, GmMcLoginContract.View, GmMcLoginContract.Presenter> mMvpDelegate;

    private boolean isShowProtocolDialog;
    private String mGmMcPrivateInfo;

    /**
     * No extras are added here, so initParam leaves both flags false and the info text null, and
     * setupView then hides the protocol area.
     */
    public static void start(Context context,int flag) {
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateAuthLogin);
        Intent intent = new Intent(context, GmMcLoginActivity.class);
        intent.setFlags(flag);
        context.startActivity(intent);
    }

    public static void start(Context context, boolean isFromSplash, boolean isShowProtocolDialog, String gmMcPrivateInfo) {
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateAuthLogin);
        Intent intent = new Intent(context, GmMcLoginActivity.class);
        intent.putExtra(PARAM_LOGIN_FORM_SPLASH, isFromSplash);
        intent.putExtra(PARAM_IS_SHOW_PROTOL_DIALOG, isShowProtocolDialog);
        intent.putExtra(PARAM_LOGIN_PRIVATE_INFO, gmMcPrivateInfo);
        context.startActivity(intent);
    }


    @Override
    protected boolean enableFullScreen() {
        return true;
    }

    @Override
    protected int provideContentLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected int getToolBarStyle() {
        return -1;
    }

    @Override
    public void initParam() {
        super.initParam();
        // Without an intent the three fields keep their defaults: false, false and null.
        if (getIntent() != null) {
            mLoginFromSplash = getIntent().getBooleanExtra(PARAM_LOGIN_FORM_SPLASH, false);
            isShowProtocolDialog = getIntent().getBooleanExtra(PARAM_IS_SHOW_PROTOL_DIALOG, false);
            mGmMcPrivateInfo = getIntent().getStringExtra(PARAM_LOGIN_PRIVATE_INFO);
        }
    }

    @Override
    protected void setupView() {
        GULog.i(TAG, "setupView mGmMcPrivateInfo: " + mGmMcPrivateInfo + ", isShowProtocolDialog: " + isShowProtocolDialog);
        // The protocol area is shown only when the HTML text is present and the flag is true;
        // otherwise it is hidden and only the checkbox rules in checkLoginProtocolChecked apply.
        if (mGmMcPrivateInfo == null || !isShowProtocolDialog) {
            VH().setVisible(R.id.id_area_login_protocol, false);
        } else {
            Spanned html = Html.fromHtml(mGmMcPrivateInfo);
            SpannableStringBuilder ssb = new SpannableStringBuilder(html);
            // The span array is captured before the loop, so removing and adding spans inside the
            // loop does not change what is iterated.
            URLSpan[] urlSpans = ssb.getSpans(0, html.length(), URLSpan.class);
            for (URLSpan s : urlSpans) {
                // Each plain URLSpan is replaced with an HtmlURlSpan for the same URL, range and
                // flags, and the colour is passed in. For example, one anchor in the HTML yields
                // one span swapped in place.
                ssb.setSpan(new HtmlURlSpan(this, s.getURL(), "#0b78e1"), ssb.getSpanStart(s), ssb.getSpanEnd(s), ssb.getSpanFlags(s));
                ssb.removeSpan(s);
            }
            VH().setVisible(R.id.id_area_login_protocol, true)
                    .setText(R.id.id_tv_login_protocol, ssb);
        }
        VH().setOnClickListener(R.id.id_btn_qq_login, (view) -> {
            if (checkLoginProtocolChecked()) {
                mMvpDelegate.queryPresenter().doQQLogin();
            }
        }).setOnClickListener(R.id.id_btn_wx_login, (view) -> {
            if (checkLoginProtocolChecked()) {
                mMvpDelegate.queryPresenter().doWxLogin();
            }
        }).setSelected(R.id.id_login_check, false).setOnClickListener(R.id.id_login_check, (view) -> {
            boolean selected = view.isSelected();
            VH().setSelected(R.id.id_login_check, !selected);
        });

        TextView tvProtol = (TextView) VH().$(R.id.id_tv_login_protocol);
        // LinkMovementMethod is what makes taps on the link spans in this TextView trigger their
        // click handling.
        tvProtol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void connectMVP() {
        // The presenter is created here and connected through the delegate; queryPresenter calls
        // in the lifecycle methods depend on this having run.
        mMvpDelegate = new GmMcMvpDelegate<>(this);
        mMvpDelegate.provideModel(GmMcModel.get())
                .provideView(this)
                .providePresenter(new GmMcLoginPresenter())
                .connect();
    }

    @Override
    protected void handleTokenError() {
        // A token error on this screen is only logged; no navigation happens.
        GULog.i("loginActivity", "handleTokenError");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter is subscribed on every resume and unsubscribed on every pause, so the two
        // calls stay paired.
        mMvpDelegate.queryPresenter().subscribe();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMvpDelegate.queryPresenter().unsubscribe();
    }

    @Override
    public void goNextPage() {
        // 每次成功登录后，拉取用户白名单列表并做后续逻辑处理
        GmMcModel.get().getCheckUserWhiteList(new GmMcModel.ModelResultListener<GmMcGetCheckWhiteList>() {
            @Override
            public void onResultSuccess(GmMcGetCheckWhiteList data) {
                // A null response counts as allowed; only an explicit isAllowed of false blocks
                // entry.
                if (data != null && !data.isAllowed) {
                    GmMcDialog.Builder builder = new GmMcDialog.Builder(getActivity())
                            .setTitle(data.white_check_title)
                            .setContent(data.white_check_content)
                            .setNegativeButton("好的", dialog -> {
                                dialog.dismiss();
                                // Dismissing the block dialog clears the saved login state before
                                // closing the screen, so the user is not left logged in.
                                GmMcHelper.clearLoginState();
                                finish();
                            });
                    // The feedback button is added only when white_check_feedback equals 1; any
                    // other value shows just the dismiss button.
                    if (data.white_check_feedback == 1) {
                        builder.setPositiveButton("反馈", dialog -> {
                            dialog.dismiss();
                            // The feedback page URL is built from the configured app and channel
                            // ids plus the model's current game id and device id.
                            String url = GmMcHttpServerProvider.get().urlOfHelpFeedbackPage(GmMcConfig.sAppId, GmMcConfig.sChannelId, GmMcModel.get().getGameId(), GmMcModel.get().getUserDeviceId());
                            GmMcWebPageActivity.start(getActivity(), url);
                        });
                    }
                    builder.show();
                } else {
                    showLoadResultMsg(getString(GmMcHelper.getDynamicResId("mc_logged_in_app", "string", R.string.mc_logged_in_app)));
                    GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateAuthFinish);
                    GmMcHomeActivity.start(GmMcLoginActivity.this);

                    // A null user id is reported to monitoring as the literal "uid".
                    String pUserId = GmMcAccountProvider.get().getAccountInfo().pUserId;
                    MonitorProvider.getInstance().setUid(pUserId == null ? "uid" : pUserId);
                    finish();
                }
            }

            @Override
            public void onResultFail(GmMcErrorMsg errorMsg) {
                showLoadResultMsg(getString(GmMcHelper.getDynamicResId("mc_logged_in_app", "string", R.string.mc_logged_in_app)));
                GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateAuthFinish);
                GmMcHomeActivity.start(GmMcLoginActivity.this);

                String pUserId = GmMcAccountProvider.get().getAccountInfo().pUserId;
                MonitorProvider.getInstance().setUid(pUserId == null ? "uid" : pUserId);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results such as the biz-auth result are passed to the presenter, which acts only on its
        // own request code.
        mMvpDelegate.queryPresenter().onPageResult(requestCode, resultCode, data);
    }

    private boolean checkLoginProtocolChecked() {
        // The check passes when the checkbox is selected or the protocol area's visibility is
        // exactly View.INVISIBLE.
        boolean protolChecked = VH().$(R.id.id_login_check).isSelected() || VH().$(R.id.id_area_login_protocol).getVisibility() == View.INVISIBLE;
        if (!protolChecked) {
            // On failure the user is prompted to read the policy and the login call is skipped.
            showLoadResultMsg(getString(R.string.mc_read_policy));
        }
        return protolChecked;
    }

    @Override
    public void showLoadProgress(boolean show) {
        // Delegates to the base three-argument form with a count of 0 and empty text.
        super.showLoadProgress(show, 0, "");
    }
}
