/*
 * Hosts a web page in a web view and connects it to the cloud-game launch flow. start() passes the
 * URL and optionally a static orientation. initParam reads them, and setupView registers the
 * JavaScript bridge, configures the view and then loads the page. While the activity is resumed it
 * observes GmMcStateManager and overlays queue position, countdowns and an expired-device tip.
 * When the queue succeeds it shows a login dialog. The user's choice goes back to the caller
 * through setResult under WEB_VIEW_DIALOG_CLICK_TYPE. A native login requested by the page is
 * tracked across startNativeLogin and onActivityResult through a stored completion handler.
 */
package com.tencent.gamematrix.mc.app.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.login.GUBizAuthHelper;
import com.tencent.gamematrix.gubase.login.GUBizAuthResult;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.DisplayUtil;
import com.tencent.gamematrix.gubase.util.util.NotchUtils;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.mc.app.GmMcConstant;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.cloudgame.McCloudGameAllocationManager;
import com.tencent.gamematrix.mc.app.launch.GmMcLaunchFragment;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;
import com.tencent.gamematrix.mc.app.monitor.beacon.MonitorConstant;
import com.tencent.gamematrix.mc.app.state.GmMcAppState;
import com.tencent.gamematrix.mc.app.state.GmMcDeviceState;
import com.tencent.gamematrix.mc.app.state.GmMcStateManager;
import com.tencent.gamematrix.mc.app.state.GmMcStateUpdateObserver;
import com.tencent.gamematrix.mc.app.ui.base.GmMcColorTextBuilder;
import com.tencent.gamematrix.mc.app.ui.web.CommonWebViewToolbar;
import com.tencent.gamematrix.mc.app.ui.web.GmMcWebChromeClient;
import com.tencent.gamematrix.mc.app.ui.web.GmMcWebTopBarActivity;
import com.tencent.gamematrix.mc.app.ui.web.GmMcWebView;
import com.tencent.gamematrix.mc.app.ui.web.GmMcWebViewClient;
import com.tencent.gamematrix.mc.app.ui.web.GmMcWebViewUtil;
import com.tencent.gamematrix.mc.app.ui.web.dsbridge.CompletionHandler;
import com.tencent.gamematrix.mc.app.ui.widget.dialog.GmMcDialog;
import com.tencent.gamematrix.mc.app.ui.widget.dialog.IDialog;
import com.tencent.gamematrix.mc.app.web.data.GmMcNotchScreenCmd;
import com.tencent.gamematrix.mc.app.web.data.GmMcRewardAdCmd;
import com.tencent.gamematrix.mc.app.web.jsbridge.GmMcJsApi;
import com.tencent.gamematrix.mc.app.web.jsbridge.WebTitleCmd;
import com.tencent.gamematrix.mc.common.GmMcAutoLoginUtils;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

/**
 * Implements GmMcStateUpdateObserver so device-state callbacks drive the tips area and dialogs.
 * Implements OnUrlLoadingListener so page loads can adjust the toolbar and orientation.
 */
public class GmMcWebPageActivity extends GmMcWebTopBarActivity implements GmMcStateUpdateObserver,
        GmMcWebViewClient.OnUrlLoadingListener {

    private static final String TAG = "GmMcWebPageActivity";
    public static final String PARAM_WEB_URL = ".param.web.url";
    public static final String PARAM_WEB_ORIENTATION = ".param.web.orientation";
    public static final String PARAM_FROM_TYPE = ".param.web.fromtype";
    /**
     * Set to true by start() and back to false in onResume. It is true only between asking for a
     * launch and the new page actually resuming.
     */
    public static boolean sWebviewStarting = false;
    private String mWebUrl;
    private GmMcWebView mWebView;
    private GmMcWebViewClient mWebViewClient;
    private GmMcWebChromeClient mWebChromeClient;
    private GmMcJsApi mGmMcJsApi;
    /**
     * Completion handler saved by JS command 6. onActivityResult later hands it to
     * nativeLoginHandler when the auth result arrives. A newer command 6 overwrites it.
     */
    private CompletionHandler<String> mLoginCompletionHandler;
    /**
     * Makes the queue ball-show beacon fire at most once per activity instance, however many queue
     * updates arrive.
     */
    private boolean isQueueFlag = false;
    /**
     * Same once-per-instance guard as isQueueFlag, but for the in-game countdown beacon.
     */
    private boolean isGamingFlag = false;
    /**
     * Dialog for login types 1 to 3 without the V2 cloud login. It is never reset to null, so this
     * instance builds it at most once.
     */
    private GmMcDialog mQueueSucessAutoLoginDialog;
    private GmMcDialog mQueueSucessNoAutoLoginDialog;
    /**
     * Message view inside the auto-login dialog. It is assigned only when that dialog builds its
     * child view, and later ticks use it to refresh the countdown.
     */
    private TextView mTvcontent;
    /**
     * Result codes placed under WEB_VIEW_DIALOG_CLICK_TYPE so the launcher knows which dialog
     * action ended this page.
     */
    public static final int CLICK_WX_LOGIN = 0;
    public static final int CLICK_QQ_LOGIN = 1;
    public static final int CLICK_OVERDUE = 2;
    public static final int CLICK_ENTER_GAME = 3;
    /**
     * Set when a queue-success dialog is closed or its countdown runs out. It makes onBackPressed
     * report CLICK_OVERDUE.
     */
    private boolean mIsClickOverDue = false;
    /**
     * True only when PARAM_FROM_TYPE equals "realName". In that case neither queue-success dialog
     * is created.
     */
    private boolean fromRealName = false;

    /**
     * Passes only the URL as an extra. The orientation, if any, travels through the static
     * mScreenOrientation instead.
     */
    public static void start(Context context, String webUrl) {
        sWebviewStarting = true;
        Intent intent = new Intent(context, GmMcWebPageActivity.class);
        intent.putExtra(PARAM_WEB_URL, webUrl);
        context.startActivity(intent);
    }

    /**
     * Writes the orientation into a static field before launching, so the next instance's
     * initParam applies it. onResume resets it to -1, so later launches without an orientation do
     * not inherit it.
     */
    public static void start(Context context, String webUrl, int screenOrientation) {
        mScreenOrientation = screenOrientation;
        start(context, webUrl);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState, final PersistableBundle outPersistentState) {
        // Saves the URL only when it is non-empty. With no saved value, the restore step reads
        // null.
        if (StringUtil.notEmpty(mWebUrl)) {
            outState.putString(PARAM_WEB_URL, mWebUrl);
        }
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState, final PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        // Restores the URL after super has restored view state. A null bundle leaves the value
        // read in initParam unchanged.
        if (savedInstanceState != null) {
            mWebUrl = savedInstanceState.getString(PARAM_WEB_URL);
        }
    }

    @Override
    public void initParam() {
        super.initParam();
        if (getIntent() != null) {
            mWebUrl = getIntent().getStringExtra(PARAM_WEB_URL);
            // start() never writes this extra, so it is -1 unless another caller supplies it. -1
            // keeps the static orientation set by start(int).
            int screenOrientation = getIntent().getIntExtra(PARAM_WEB_ORIENTATION, -1);
            if (screenOrientation != -1) {
                mScreenOrientation = screenOrientation;
            }

            String fromType = getIntent().getStringExtra(PARAM_FROM_TYPE);
            // A missing extra leaves fromRealName at its default of false. Any other value sets it
            // to false explicitly.
            if (fromType != null) {
                fromRealName = "realName".equals(fromType);
            }
        }
        GULog.i(TAG, "initParam fromRealName: " + fromRealName + ", mScreenOrientation: " + mScreenOrientation);
        // Values of 0 (SCREEN_ORIENTATION_LANDSCAPE) or above are applied. The default -1 leaves
        // the requested orientation untouched.
        if (mScreenOrientation >= 0) {
            setRequestedOrientation(mScreenOrientation);
        }
    }

    @Override
    protected void handleTokenError() {
        GULog.i(TAG, "handleTokenError");
        reLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Observer registration is paired with removal in onPause, so state callbacks update the
        // UI only while the page is in the foreground.
        GmMcStateManager.get().addStateUpdateObserver(this);

        VH().setGone(R.id.id_area_tips, false);

        // Both static launch hints are cleared once the page is visible. An orientation passed to
        // one launch therefore applies to that launch only.
        sWebviewStarting = false;
        mScreenOrientation = -1;
    }

    @Override
    protected void setupView() {
        // The layout's web view must be a GmMcWebView, because the JavaScript object and the X5
        // extension calls below depend on it.
        mWebView = (GmMcWebView) VH().$(R.id.id_wv);

        // Every JavaScript bridge command is routed to handleJsCallBack with its numeric code,
        // payload and an optional completion handler.
        mGmMcJsApi = new GmMcJsApi(getContext());
        mGmMcJsApi.addJsApiCallback((code, cmd, completionHandler) ->
                handleJsCallBack(code, cmd, completionHandler));

        // Pages reach the bridge under the "mc" namespace.
        mWebView.addJavascriptObject(mGmMcJsApi, "mc");
        setupWebView();

        // Tapping the tips text closes the page only in the queue, alive-after-use and
        // expired-after-use states, and sends a click beacon. In every other state the tap does
        // nothing.
        VH().setOnClickListener(R.id.id_tv_tips, v -> {
            switch (GmMcStateManager.get().getCurDeviceState()) {
                case GmMcDeviceStateExpireAfterUse:
                case GmMcDeviceStateAliveAfterUse:
                case GmMcDeviceStateQueue: {
                    finish();
                    MonitorProvider.getInstance().traceBeaconClickBallEvent(null);
                    break;
                }
                default:
                    break;
            }

        });
        // Applies the current state once at setup, because onEnterGmMcDeviceState fires only when
        // the state changes later.
        showExpiredDeviceAfterUse(GmMcStateManager.get().getCurDeviceState());
    }

    /**
     * Dispatches bridge commands on the main thread because they touch views, dialogs and activity
     * state. Codes other than 6, 3, 1, 7, 10 and 2 are ignored. The handler is used only by code
     * 10 directly and by code 6 through onActivityResult.
     */
    private void handleJsCallBack(int code, Object cmd, CompletionHandler<String> completionHandler) {
        GULog.i(TAG, "handleJsCallBack cod: " + code + ", completionHandler: " + completionHandler);
        LibraryHelper.runOnMainThread(() -> {
            switch (code) {
                case 6: { // start native login
                    // A non-string payload is dropped, and the earlier pending handler is kept.
                    if (cmd instanceof String) {
                        String type = (String) cmd;
                        mLoginCompletionHandler = completionHandler;
                        startNativeLogin(type);
                    }
                    break;
                }
                case 3: { // quit game
                    // If the app is already in the auth-logout state, quitting goes through
                    // reLogin so the session is cleared before closing. Otherwise the page just
                    // finishes.
                    if (GmMcStateManager.get().getCurAppState() == GmMcAppState.GmMcAppStateAuthLogout) {
                        reLogin();
                    } else {
                        quit();
                    }
                    break;
                }
                case 1: { // set web view title
                    // cmd.toString() must be JSON for WebTitleCmd. A null cmd or a non-JSON
                    // value is ignored, like case 7, which checks for null first.
                    if (cmd == null) {
                        break;
                    }
                    WebTitleCmd webTitleCmd;
                    try {
                        webTitleCmd = new Gson().fromJson(cmd.toString(), WebTitleCmd.class);
                    } catch (JsonSyntaxException e) {
                        GULog.i(TAG, "SET_WEB_VIEW_TITLE invalid cmd: " + cmd);
                        break;
                    }
                    if (webTitleCmd != null) {
                        GULog.i(TAG, "SET_WEB_VIEW_TITLE title: " + webTitleCmd.title);
                        setWebTitle(webTitleCmd.title);
                    }
                    break;
                }
                case 7: { // start reward ad
                    GULog.i(TAG, "START_REWARD_AD: " + cmd + ", ENABLE_AD: false");
                    if (cmd != null) {
                        try {
                            GmMcRewardAdCmd adCmd = new Gson().fromJson(cmd.toString(), GmMcRewardAdCmd.class);
                        } catch (JsonSyntaxException e) {
                            GULog.i(TAG, "START_REWARD_AD invalid cmd: " + cmd);
                        }
                    }
                    break;
                }
                case 10: { // get notch screen info
                    // Without a handler there is nowhere to send the answer, so nothing is
                    // computed. Otherwise the reply is JSON holding the orientation string and the
                    // notch height.
                    if (completionHandler != null) {
                        GmMcNotchScreenCmd notchScreenCmd = new GmMcNotchScreenCmd();
                        notchScreenCmd.screenOrientation = GmMcHelper.isPortraitGame() ? "portrait" : "landscape";
                        notchScreenCmd.notchScreenHeight = getNotchScreenHeight();
                        GULog.i(TAG, "GET_NOTCH_SCREEN_INFO complete: " + notchScreenCmd);
                        completionHandler.complete(new Gson().toJson(notchScreenCmd));
                    }
                    break;
                }
                case 2: { // logout
                    // When no device login is active, only the local login state is cleared.
                    // Otherwise GmMcHelper.logout runs with the flag set to true, while reLogin
                    // passes false.
                    if (!GmMcHelper.isDeviceLogin()) {
                        GmMcHelper.clearLoginState();
                    } else {
                        GmMcHelper.logout(this, true);
                    }
                    break;
                }
            }
        });
    }

    private void setupWebView() {
        // The video parameters are sent only when the X5 extension is present. On the plain system
        // kernel this step is skipped.
        if (mWebView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", true);
            data.putBoolean("supportLiteWnd", false);
            data.putInt("DefaultVideoScreen", 2);
            mWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
        // The page is loaded only from the callback that configWebView invokes, so loading waits
        // until the view is configured for this URL.
        GmMcWebViewUtil.configWebView(mWebView, mWebUrl, true, () -> loadWebView());
    }

    private void loadWebView() {
        // The clients are created here, not in setupView, so onActivityResult may find them still
        // null and therefore checks for null first.
        mWebChromeClient = GmMcWebChromeClient.create(this);
        mWebViewClient = GmMcWebViewClient.create(this, mWebView);
        mWebViewClient.setUrlLoadingListener(this);

        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);

        // A string that fails verifyUrl is not treated as an address. It is rendered directly as
        // HTML content with UTF-8 encoding.
        if (GmMcWebViewUtil.verifyUrl(mWebUrl)) {
            GULog.i(TAG, "load url: " + mWebUrl);
            mWebView.loadUrl(mWebUrl);
        } else {
            mWebView.loadData(mWebUrl, "text/html; charset=UTF-8", null);
        }
    }

    private void quit() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to both web clients first, so their own pending requests are served whatever
        // the request code is.
        if (mWebViewClient != null) {
            mWebViewClient.onActivityResult(requestCode, resultCode, data);
        }
        if (mWebChromeClient != null) {
            mWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }

        // The native login started by bridge command 6 returns here. Its result and failure
        // message complete the saved JS handler.
        if (requestCode == GmMcConstant.REQUEST_CODE_BIZ_AUTH) {
            GUBizAuthResult loginResult = GUBizAuthHelper.getBizAuthResult(data);
            String failedMessage = GUBizAuthHelper.getBizAuthFailedMessage(data);
            nativeLoginHandler(loginResult, failedMessage, mLoginCompletionHandler);
        }
    }

    @Override
    protected void refreshWebView() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    protected WebView getWebView() {
        return mWebView;
    }

    @Override
    protected boolean isLogoutState() {
        return GmMcStateManager.get().getCurAppState() == GmMcAppState.GmMcAppStateAuthLogout;
    }

    @Override
    protected void reLogin() {
        GmMcHelper.logout(this, false);
        finish();
    }

    @Override
    protected void switchUser() {
        GULog.i(TAG, "switchUser");
        // Removes every cookie and flushes so the removal is persisted before the mall page loads
        // in a new portrait instance. This instance then finishes.
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().flush();
        goWebPagePortrait(GmMcModel.get().getGameMallPageUrl());
        finish();
    }

    private void goWebPagePortrait(String webUrl) {
        GULog.i(TAG, "goWebPage: " + webUrl);

        // Uses the static-orientation start, so the new page opens in portrait and then resets the
        // hint in onResume.
        GmMcWebPageActivity.start(getContext(), webUrl, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected int provideContentLayoutId() {
        return R.layout.activity_web_page;
    }

    @Override
    public void onQueueUpdateOfDevice(int peopleAhead, int queueNo, int queueTime) {
        CharSequence message = new GmMcColorTextBuilder()
                .append("第")
                .append(String.valueOf(queueNo), "#ffbd30")
                .append("位 \n")
                .append("排队中")
                .generate();

        VH().setGone(R.id.id_area_tips, false)
                .setText(R.id.id_tv_tips, message);
        setNotchPadding(R.id.id_area_tips);
        if (!isQueueFlag) {
            // The first queue update of this instance records ball info 1 and fires the show
            // beacon. Later updates only refresh the text.
            MonitorProvider.getInstance().setBallInfo("inside", String.valueOf(1));
            MonitorProvider.getInstance().traceBeaconBallShowEvent(null);
            isQueueFlag = true;
        }
    }


    @Override
    public void onTimerUpdateOfDeviceAliveBeforeUse(long timeLeft) {
        VH().setGone(R.id.id_area_tips, false);
        boolean isCloudGameLogin = McCloudGameAllocationManager.getInstance().useV2CloudGameLogin();
        int mLoginType = McCloudGameAllocationManager.getInstance().getGameLoinType();

        GULog.i(TAG, "onTimerUpdateOfDeviceAliveBeforeUse mLoginType:" + mLoginType
                + ",mCloudGameLoginType:" + isCloudGameLogin + ",timeLeftSec:" + timeLeft);

        if (!isCloudGameLogin && mLoginType >= 1 && mLoginType <= 3) {
            // A dialog that is showing and not being removed only gets its countdown text
            // replaced. One that exists but is hidden or being removed is left alone.
            if (mQueueSucessAutoLoginDialog != null && mQueueSucessAutoLoginDialog.getDialog() != null &&
                    mQueueSucessAutoLoginDialog.getDialog().isShowing() && !mQueueSucessAutoLoginDialog.isRemoving()) {
                mTvcontent.setText(setCutDownText("立刻登录游戏", timeLeft));
            } else if (mQueueSucessAutoLoginDialog == null && !fromRealName){
                MonitorProvider.getInstance().setDialogInfo(MonitorConstant.QQ_OR_WX_AUTO_LOGIN_DIALOG_ID, 100);
                mQueueSucessAutoLoginDialog = new GmMcDialog.Builder(this)
                        .setDialogView(R.layout.layout_auto_login_dialog)
                        .setHeight(DisplayUtil.DP2PX(210.0F))
                        .setWidth(DisplayUtil.DP2PX(320.0F))
                        .setCancelable(false)
                        .setCancelableOutSide(false)
                        .setTitle("排队成功")
                        .setContent("立刻登录游戏")
                        .setBuildChildListener(new IDialog.OnBuildListener() {
                            @Override
                            public void onBuildChildView(IDialog dialog, View view, int layoutResId) {

                                mTvcontent = view.findViewById(R.id.cjc_mc_dialog_message);
                                mTvcontent.setText(setCutDownText("立刻登录游戏", timeLeft));
                                ImageView close = view.findViewById(R.id.cjc_img_mc_dialog_close);
                                // Binds the login buttons for the given type. Callback type 0
                                // returns CLICK_WX_LOGIN, type 1 returns CLICK_QQ_LOGIN, and any
                                // other type returns nothing.
                                GmMcAutoLoginUtils.bindLoginState(dialog, view, mLoginType,
                                        (type) -> {
                                            if (type == 0) {
                                                setResultLaunchFragment(CLICK_WX_LOGIN);
                                            } else if (type == 1) {
                                                setResultLaunchFragment(CLICK_QQ_LOGIN);
                                            }
                                        });
                                // Closing without logging in marks the page as overdue and moves
                                // the app to the device-release state.
                                close.setOnClickListener(arg -> {
                                    dialog.dismiss();
                                    mIsClickOverDue = true;
                                    GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgLaunchDeviceRelease);
                                    MonitorProvider.getInstance().traceBeaconDailogClickEvent("排队成功", "立刻登录游戏", "关闭弹窗");
                                });
                            }

                        })
                        .show();
            }
        } else {
            if (mQueueSucessNoAutoLoginDialog != null && mQueueSucessNoAutoLoginDialog.getDialog() != null &&
                    mQueueSucessNoAutoLoginDialog.getDialog().isShowing() && !mQueueSucessNoAutoLoginDialog.isRemoving()) {
                mQueueSucessNoAutoLoginDialog.setContentMessage(setCutDownText("立刻登录游戏", timeLeft));
            } else if (mQueueSucessNoAutoLoginDialog == null && !fromRealName){
                MonitorProvider.getInstance().setDialogInfo(92, 100);
                mQueueSucessNoAutoLoginDialog = new GmMcDialog.Builder(this)
                        .setCancelable(false)
                        .setCancelableOutSide(false)
                        .setTitle("排队成功")
                        .setContent(setCutDownText("立刻登录游戏", timeLeft))
                        .setColseButton(true, (arg) -> {
                            arg.dismiss();
                            MonitorProvider.getInstance().traceBeaconDailogClickEvent("排队成功", "立刻登录游戏", "关闭弹窗");
                            // Clearing the field on close or confirm means that a later tick
                            // taking this branch would build the plain dialog again.
                            mQueueSucessNoAutoLoginDialog = null;
                            mIsClickOverDue = true;
                            GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgLaunchDeviceRelease);
                        })
                        .setPositiveButton("立刻登录", (arg) -> {
                            MonitorProvider.getInstance().traceBeaconDailogClickEvent("排队成功", "立刻登录游戏", "");
                            mQueueSucessNoAutoLoginDialog = null;
                            setResultLaunchFragment(CLICK_ENTER_GAME);
                            arg.dismiss();
                        }).show();
            }
        }
        // At zero seconds, for example timeLeft 0, whichever dialog is showing is dismissed. The
        // overdue flag is set even if the user never touched a dialog, so back then reports
        // CLICK_OVERDUE.
        if (timeLeft < 1) {
            if (mQueueSucessAutoLoginDialog != null && mQueueSucessAutoLoginDialog.getDialog() != null &&
                    mQueueSucessAutoLoginDialog.getDialog().isShowing()) {
                mQueueSucessAutoLoginDialog.dismiss();
            }
            if (mQueueSucessNoAutoLoginDialog != null && mQueueSucessNoAutoLoginDialog.getDialog() != null &&
                    mQueueSucessNoAutoLoginDialog.getDialog().isShowing()) {
                mQueueSucessNoAutoLoginDialog.dismiss();
            }
            mIsClickOverDue = true;
        }
    }

    @Override
    public void onTimerUpdateOfDeviceAliveAfterUse(long timeLeft) {
        // Zero or negative values change nothing. For example, timeLeft 42 shows a highlighted 42
        // followed by "s", a line break and the in-game label.
        if (timeLeft > 0) {
            CharSequence message = new GmMcColorTextBuilder()
                    .append(String.valueOf(timeLeft), "#ffbd30")
                    .append("s\n")//剩余时间
                    .append("云游戏进行中")
                    .generate();
            VH().setGone(R.id.id_area_tips, false)
                    .setText(R.id.id_tv_tips, message);
            setNotchPadding(R.id.id_area_tips);
            // Ball info 4 and the show beacon are sent once per instance, on the first positive
            // tick.
            if (!isGamingFlag) {
                MonitorProvider.getInstance().setBallInfo("inside", String.valueOf(4));
                MonitorProvider.getInstance().traceBeaconBallShowEvent(null);
                isGamingFlag = true;
            }
        }
    }

    @Override
    public void onEnterGmMcDeviceState(GmMcDeviceState newState) {
        showExpiredDeviceAfterUse(newState);
    }

    /**
     * Reacts only to the expired-after-use state. It shows the re-enter tip, records ball info 5
     * and fires the show beacon. All other states leave the tips area as it is.
     */
    private void showExpiredDeviceAfterUse(GmMcDeviceState deviceState) {
        switch (deviceState) {
            case GmMcDeviceStateExpireAfterUse: { // use后过期状态, 展示重新进入提示
                VH().setGone(R.id.id_area_tips, false)
                        .setText(R.id.id_tv_tips, "重新进入");
                setNotchPadding(R.id.id_area_tips);
                MonitorProvider.getInstance().setBallInfo("inside", String.valueOf(5));
                MonitorProvider.getInstance().traceBeaconBallShowEvent(null);
                break;
            }
            default:
                break;
        }
    }


    /**
     * Applies only in landscape on a notched screen. The notch height minus 20 goes into two of
     * the four padding slots, and the rest are zero. For example, a notch height of 80 gives 60.
     */
    private void setNotchPadding(int viewId) {
        int notchScreenHeight = getNotchScreenHeight();
        if (!isScreenPort() && notchScreenHeight > 0) {
            VH().setPadding(viewId, notchScreenHeight - 20, 0, notchScreenHeight - 20, 0);

        }
    }

    /**
     * The intent names the launch fragment class but serves only to carry the click type extra.
     * The result is set before finish so the caller receives it.
     */
    public void setResultLaunchFragment(int value) {
        Intent data = new Intent(this, GmMcLaunchFragment.class);
        data.putExtra(GmMcConstant.WEB_VIEW_DIALOG_CLICK_TYPE, value);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Builds the text "arg（time）". The text and brackets use gmmc_color_queue_2 and the number
     * uses gmmc_color_queue_3, each resolved through a dynamic resource id with a fallback to the
     * bundled color. Masking with 0xFFFFFF drops the alpha, so %06x always gives six digits:
     * 0xFF12AB34 becomes "#12ab34".
     */
    private CharSequence setCutDownText(String arg, long time) {
        CharSequence message = new GmMcColorTextBuilder()
                .append(arg, String.format("#%06x",
                        ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_queue_2", "color", R.color.gmmc_color_queue_2)) & 0xFFFFFF))
                .append("（", String.format("#%06x",
                        ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_queue_2", "color", R.color.gmmc_color_queue_2)) & 0xFFFFFF))
                .append(String.valueOf(time), String.format("#%06x",
                        ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_queue_3", "color", R.color.gmmc_color_queue_3)) & 0xFFFFFF))
                .append("）", String.format("#%06x",
                        ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_queue_2", "color", R.color.gmmc_color_queue_2)) & 0xFFFFFF))
                .generate();
        return message;
    }

    @Override
    public void onBackPressed() {
        // The overdue result is set before super.onBackPressed finishes the activity. Without the
        // flag, no result is set here at all.
        if (mIsClickOverDue) {
            Intent data = new Intent(this, GmMcLaunchFragment.class);
            data.putExtra(GmMcConstant.WEB_VIEW_DIALOG_CLICK_TYPE, CLICK_OVERDUE);
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops state callbacks while the page is not in the foreground. This balances the
        // registration in onResume.
        GmMcStateManager.get().removeStateUpdateObserver(this);
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onUrlLoading(String url) {
        GULog.i(TAG, "onUrlLoading: " + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        GULog.i(TAG, "onPageFinished: " + url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        GULog.i(TAG, "onPageStarted: " + url);
        if (StringUtil.notEmpty(url) && (url.startsWith("https://pay.qq.com") || url.startsWith("http://pay.qq.com"))) {
            setSwitchUserVisible(true);
        } else {
            setSwitchUserVisible(false);
        }


        // Landscape games only. The regulatory site is forced to portrait with the toolbar padded
        // below the notch. The user-service help page is forced back to landscape with the notch
        // handled as a margin. Other URLs keep the current orientation.
        if (!GmMcHelper.isPortraitGame()) {//如果是竖屏游戏, 就不动
            if (StringUtil.notEmpty(url) && url.contains("miit.gov.cn")) {
                CommonWebViewToolbar toolbar = (CommonWebViewToolbar) VH().$(R.id.toolbar);
                int notchHeight = getNotchScreenHeight();
                boolean isnotchScreen = NotchUtils.isNotchPhone(getWindow());
                GULog.i(TAG, "onPageStarted setupToolbar isnotchScreen: " + isnotchScreen
                        + ", notchHeight: " + notchHeight
                        + ", mScreenOrientation: " + mScreenOrientation
                        + ", isPortraitGame: " + GmMcHelper.isPortraitGame());

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // The static hint is kept in step with the forced orientation, so the later log
                // line and any relaunch before onResume see portrait.
                mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                GULog.i(TAG, "onPageStarted SCREEN_ORIENTATION_PORTRAIT: " + url);
                if (notchHeight > 0) {
                    // The notch height becomes top padding and the side margin is reset, because
                    // in portrait the notch sits above the toolbar.
                    toolbar.setPadding(0, notchHeight, 0, 0);
                    toolbar.resetNotchMargin();
                }


            } else if (StringUtil.notEmpty(url) && url.contains("/help/userService")) {
                CommonWebViewToolbar toolbar = (CommonWebViewToolbar) VH().$(R.id.toolbar);
                int notchHeight = getNotchScreenHeight();
                boolean isnotchScreen = NotchUtils.isNotchPhone(getWindow());
                GULog.i(TAG, "onPageStarted setupToolbar isnotchScreen: " + isnotchScreen
                        + ", notchHeight: " + notchHeight
                        + ", mScreenOrientation: " + mScreenOrientation
                        + ", isPortraitGame: " + GmMcHelper.isPortraitGame());
                mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                GULog.i(TAG, "onPageStarted url= " + url);
                // Any top padding from a portrait page is cleared first. The notch then becomes a
                // side margin because in landscape it sits beside the toolbar.
                toolbar.setPadding(0, 0, 0, 0);
                if (notchHeight > 0) {
                    //刘海屏手机
                    toolbar.setNotchMargin(notchHeight);
                }
            }
        }
    }
}
