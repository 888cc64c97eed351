/*
 * Hosts a full-screen WebView page and overlays cloud-game queue and session status on it. The
 * flow runs setupView, then configWebView, which applies settings and the user agent, clears
 * session cookies and fires the config callback (loadWebView). setCookie then copies the account's
 * cookies for the URL host into CookieManager. While the activity is resumed it observes
 * GmMcStateManager and turns device-state callbacks into a tips banner and countdown dialogs. A
 * login choice from a dialog is returned to the caller as an activity result carrying one of the
 * CLICK_* codes.
 */
package com.tencent.gamematrix.mc.app.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.DisplayUtil;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.mc.app.GmMcConstant;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.auth.GmMcAccountProvider;
import com.tencent.gamematrix.mc.app.cloudgame.McCloudGameAllocationManager;
import com.tencent.gamematrix.mc.app.launch.GmMcLaunchFragment;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;
import com.tencent.gamematrix.mc.app.monitor.beacon.MonitorConstant;
import com.tencent.gamematrix.mc.app.state.GmMcAppState;
import com.tencent.gamematrix.mc.app.state.GmMcDeviceState;
import com.tencent.gamematrix.mc.app.state.GmMcStateManager;
import com.tencent.gamematrix.mc.app.state.GmMcStateUpdateObserver;
import com.tencent.gamematrix.mc.app.ui.base.GmMcColorTextBuilder;
import com.tencent.gamematrix.mc.app.ui.web.CommonWebViewToolbar;
import com.tencent.gamematrix.mc.app.ui.web.GmMcNativeWebTopBarActivity;
import com.tencent.gamematrix.mc.app.ui.web.GmMcWebViewUtil;
import com.tencent.gamematrix.mc.app.ui.widget.dialog.GmMcDialog;
import com.tencent.gamematrix.mc.app.ui.widget.dialog.IDialog;
import com.tencent.gamematrix.mc.common.GmMcAutoLoginUtils;
import com.tencent.shadow.core.runtime.UriConverter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GmMcNativeWebPageActivity extends GmMcNativeWebTopBarActivity implements GmMcStateUpdateObserver {

    private static final String TAG = GmMcNativeWebPageActivity.class.getSimpleName();

    /**
     * Intent extra key for the page address, and also the key for that address in saved instance
     * state.
     */
    public static final String PARAM_WEB_URL = ".param.web.url";
    /**
     * Result codes written under GmMcConstant.WEB_VIEW_DIALOG_CLICK_TYPE by
     * setResultLaunchFragment. CLICK_OVERDUE is not written anywhere in this class.
     */
    public static final int CLICK_WX_LOGIN = 0;
    public static final int CLICK_QQ_LOGIN = 1;
    public static final int CLICK_OVERDUE = 2;
    public static final int CLICK_ENTER_GAME = 3;

    /**
     * This is static, so an orientation passed once stays in effect for later starts that use the
     * one-argument overload. Only values of 0 or above are applied in initParam.
     */
    private static int mScreenOrientation = -1;
    /**
     * Set to true by start() before the activity launches and back to false in onResume, so it is
     * true only between a start request and the first resume.
     */
    public static boolean sWebviewStarting = false;

    private WebView mWebView;
    private CommonWebViewToolbar mWebTopBar;

    private String mWebUrl;
    /**
     * One-shot guards so the queue and in-game ball beacons are traced once per activity instance,
     * not on every timer tick.
     */
    private boolean isQueueFlag = false;
    private boolean isGamingFlag = false;

    private PopupWindow mMenuPopupWindow;
    private LinearLayout mRefreshLayout;
    /**
     * Each dialog field holds its dialog from the first tick that builds it. Later ticks only
     * refresh its countdown text while it is showing.
     */
    private GmMcDialog mQueueSucessAutoLoginDialog;
    private GmMcDialog mQueueSucessNoAutoLoginDialog;
    /**
     * Message view inside the auto-login dialog, captured when that dialog's child view is built.
     * It stays null until then.
     */
    private TextView mTvcontent;
    private boolean mIsClickOverDue;

    public static void start(Context context, String url) {
        sWebviewStarting = true;
        Intent intent = new Intent(context, GmMcNativeWebPageActivity.class);
        intent.putExtra(PARAM_WEB_URL, url);
        context.startActivity(intent);
    }

    /**
     * Stores the orientation in the static field before delegating, so it also applies to later
     * one-argument starts.
     */
    public static void start(Context context, String url, int screenOrientation) {
        mScreenOrientation = screenOrientation;
        start(context, url);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // An empty or null URL is not saved, so a restore after that leaves mWebUrl as whatever
        // initParam read from the intent.
        if (StringUtil.notEmpty(mWebUrl)) {
            outState.putString(PARAM_WEB_URL, mWebUrl);
        }
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        if (savedInstanceState != null) {
            mWebUrl = savedInstanceState.getString(PARAM_WEB_URL);
        }
    }

    @Override
    protected int provideContentLayoutId() {
        return R.layout.activity_native_web_page;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initParam() {
        super.initParam();
        // Reads the URL from the launch intent. A restored value from onRestoreInstanceState can
        // later replace it.
        if (getIntent() != null) {
            mWebUrl = getIntent().getStringExtra(PARAM_WEB_URL);
        }

        // Negative values, including the initial -1, leave the orientation to the manifest or
        // system.
        if (GmMcNativeWebPageActivity.mScreenOrientation >= 0) {
            setRequestedOrientation(GmMcNativeWebPageActivity.mScreenOrientation);
        }
    }

    @Override
    protected void onResume() {
        GULog.i(TAG, "onResum");
        super.onResume();
        // Registration is paired with removal in onPause, so state callbacks reach this page only
        // while it is in the foreground.
        GmMcStateManager.get().addStateUpdateObserver(this);
        // Resets the tips area on every resume. The next queue or timer callback sets it again.
        VH().setGone(R.id.id_area_tips, false);
        sWebviewStarting = false;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void setupView() {
        mWebView = (WebView) VH().$(R.id.id_wv);
        setupWebView();

        // Tapping the tips closes the page only while queued or in either after-use state. Other
        // device states ignore the tap.
        VH().setOnClickListener(R.id.id_tv_tips, v -> {
            switch (GmMcStateManager.get().getCurDeviceState()) {
                case GmMcDeviceStateQueue:
                case GmMcDeviceStateAliveAfterUse:
                case GmMcDeviceStateExpireAfterUse:

                    finish();
                    MonitorProvider.getInstance().traceBeaconClickBallEvent(null);
                    break;

            }
        });

        // Applies the current device state once at setup, because onEnterGmMcDeviceState only
        // reports later transitions.
        showExpiredDeviceAfterUse(GmMcStateManager.get().getCurDeviceState());
    }

    private void setupWebView() {
        // Passes loadWebView as the config callback, so loading starts from inside configWebView
        // and setCookie.
        configWebView(mWebView, mWebUrl, false, this::loadWebView);
    }

    @SuppressLint("JavascriptInterface")
    private void configWebView(final WebView webview, String webUrl, boolean needProxy,
                               GmMcWebViewUtil.WebConfigCallback configCallback) {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");

        webview.setScrollContainer(false);
        webview.setScrollbarFadingEnabled(false);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webview.getSettings().setDisplayZoomControls(false);

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        configUserAgent(webview);

        // Clears session cookies before setCookie writes the account cookies, so earlier session
        // values do not mix with the new ones.
        CookieManager.getInstance().removeSessionCookie();

        // The callback runs here, before any cookie is written, so the first load starts right
        // after the settings. On API 21 and later with at least one cookie, setCookie runs it a
        // second time once the last cookie is stored.
        if (configCallback != null) {
            configCallback.onConfigDone();
        }
        setCookie(webview.getContext(), webUrl, configCallback);
    }

    private void setCookie(Context context, String url, GmMcWebViewUtil.WebConfigCallback configCallback) {
        String urlHost = getHostFromUrl(url);
        List<Pair<String, String>> cookies = GmMcAccountProvider.get().getCookiesForWebView(urlHost);
        // Before API 21, CookieSyncManager must be created before CookieManager is used, and
        // sync() pushes the stored cookies to the WebView.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        final CookieManager cookieManager = CookieManager.getInstance();

        GULog.i("gcmc", "start setCookie url: " + url);
        CookieManager.getInstance().setAcceptCookie(true);
        int cookieIndex = 0;
        int size = cookies.size();
        // All cookies except the last are set without a callback. Only the last one triggers the
        // sync or flush and the callback, so that work happens once per batch. With an empty list,
        // no cookie is set and no second callback fires.
        for (Pair<String, String> cookie : cookies) {
            if (cookieIndex < size - 1) {
                cookieManager.setCookie(cookie.first, cookie.second);
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.setCookie(cookie.first, cookie.second);
                    CookieSyncManager.getInstance().sync();
                } else {
                    // The async setCookie overload exists from API 21. Its callback receives
                    // whether the cookie was stored.
                    cookieManager.setCookie(cookie.first, cookie.second, new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean aBoolean) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                CookieSyncManager.getInstance().sync();
                            } else {
                                // flush() persists the cookies before the config callback runs, so
                                // the reload sees them.
                                CookieManager.getInstance().flush();
                            }

                            if (configCallback != null) {
                                configCallback.onConfigDone();
                            }
                            GULog.i("gcmc", "setCookie result: " + aBoolean + ", hasCookie: " + (cookieManager.getCookie(urlHost) != null));
                        }
                    });
                }
            }
            cookieIndex++;
        }
    }

    private String getHostFromUrl(String url) {
        try {
            Matcher matcher = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+").matcher(url);
            if (matcher.find()) {
                url = matcher.group();
            } else {
                url = "";
            }

        } catch (Exception e) {
        }
        return url;
    }

    private void configUserAgent(WebView webview) {
        // The user agent comes from the account provider. Pages can tell this client apart only by
        // the string that provider returns.
        String userAgent = GmMcAccountProvider.get().getUserAgent();
        webview.getSettings().setUserAgentString(userAgent);
    }

    private void loadWebView() {
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);

        // A string that fails verifyUrl is treated as inline HTML and rendered with loadData
        // instead of being fetched.
        if (GmMcWebViewUtil.verifyUrl(mWebUrl)) {
            GULog.d("webpage", mWebUrl);
            mWebView.loadUrl(mWebUrl);
        } else {
            mWebView.loadData(mWebUrl, "text/html; charset=UTF-8", null);
        }


    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // Only logs the title; the toolbar is not updated from here.
            GULog.i(TAG, "网页标题:" + title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URLs with an HTTP-style scheme stay in the WebView. Rewritten inside URLs are loaded
            // directly, and true tells the WebView the load was handled here.
            if (GmMcWebViewUtil.isValidHttpScheme(UriConverter.parse(url).getScheme())) {
                if (GmMcWebViewUtil.shouldProcessInsideUrl(url)) {
                    mWebView.loadUrl(GmMcWebViewUtil.processInsideUrl(url));
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            } else {
                // Other schemes go to the system as ACTION_VIEW. NEW_TASK and SINGLE_TOP are set
                // because the target may be another app. A missing handler is caught, and true is
                // still returned so the WebView never tries to load the scheme itself.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, UriConverter.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }

    };

    private void quit() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
    protected void handleTokenError() {
    }

    @Override
    public void onQueueUpdateOfDevice(int waitNum, int waitPos, int waitSec) {
        // Builds a two-line banner with the wait position highlighted, for example waitPos 3 gives
        // the position line with "3" coloured #ffbd30. waitNum and waitSec are not shown.
        CharSequence tips = new GmMcColorTextBuilder().append("第")
                .append(String.valueOf(waitPos), "#ffbd30")
                .append("位 \n").append("排队中").generate();

        VH().setGone(R.id.id_area_tips, true)
                .setText(R.id.id_tv_tips, tips);
        if (!isQueueFlag) {
            // Ball type "1" marks the queue phase in the beacon data; the flag limits it to one
            // report.
            MonitorProvider.getInstance().setBallInfo("inside", String.valueOf(1));
            MonitorProvider.getInstance().traceBeaconBallShowEvent(null);
            isQueueFlag = true;
        }
    }

    @Override
    public void onTimerUpdateOfDeviceAliveBeforeUse(final long timeLeftSec) {
        VH().setGone(R.id.id_area_tips, false);
        // The two login settings pick the dialog: the V2 flag off with a login type from 1 to 3
        // gets the auto-login dialog with WX/QQ buttons. Any other combination gets the plain
        // dialog with a single login button.
        boolean mCloudGameLoginType = McCloudGameAllocationManager.getInstance().useV2CloudGameLogin();
        int mLoginType = McCloudGameAllocationManager.getInstance().getGameLoinType();
        GULog.i(TAG, "onTimerUpdateOfDeviceAliveBeforeUse mLoginType:" + mLoginType + ",mCloudGameLoginType:" + mCloudGameLoginType + ",timeLeftSec:" + timeLeftSec);

        // mCloudGameLoginType 为false 和mLoginType 为大于0且小于4 的时候，显示立即登录 dialog信息
        if (!mCloudGameLoginType && (mLoginType >= 1 && mLoginType <= 3)) {
            // While the dialog is visible and not being removed, only the countdown text changes.
            // A dialog that exists but is hidden is neither refreshed nor rebuilt.
            if (mQueueSucessAutoLoginDialog != null && mQueueSucessAutoLoginDialog.getDialog() != null && mQueueSucessAutoLoginDialog.getDialog().isShowing() && !mQueueSucessAutoLoginDialog.isRemoving()) {
                mTvcontent.setText(setCutDownText("立刻登录游戏", timeLeftSec));
            } else if (mQueueSucessAutoLoginDialog == null) {
                MonitorProvider.getInstance().setDialogInfo(MonitorConstant.QQ_OR_WX_AUTO_LOGIN_DIALOG_ID, 100);
                mQueueSucessAutoLoginDialog = new GmMcDialog.Builder(this).setDialogView(R.layout.layout_auto_login_dialog)
                        .setHeight(DisplayUtil.DP2PX(210))
                        .setWidth(DisplayUtil.DP2PX(320))
                        .setCancelable(false)
                        .setCancelableOutSide(false)
                        .setTitle("排队成功")
                        .setContent("立刻登录游戏")
                        .setBuildChildListener(new IDialog.OnBuildListener() {
                            @Override
                            public void onBuildChildView(IDialog dialog, View view, int layoutRes) {
                                mTvcontent = view.findViewById(R.id.cjc_mc_dialog_message);
                                mTvcontent.setText(setCutDownText("立刻登录游戏", timeLeftSec));
                                ImageView mImgCancel = view.findViewById(R.id.cjc_img_mc_dialog_close);

                                // bindLoginState reports 0 for WX and 1 for QQ. Each ends the page
                                // with the matching CLICK_* result, and other values do nothing.
                                GmMcAutoLoginUtils.bindLoginState(dialog, view, mLoginType, i -> {
                                    if (i == 0) {
                                        setResultLaunchFragment(CLICK_WX_LOGIN);
                                    } else if (i == 1) {
                                        setResultLaunchFragment(CLICK_QQ_LOGIN);
                                    }
                                });

                                // Closing the dialog asks the app state to release the launched
                                // cloud device instead of logging in.
                                mImgCancel.setOnClickListener(v -> {
                                    dialog.dismiss();
                                    mIsClickOverDue = true;
                                    GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgLaunchDeviceRelease);
                                    MonitorProvider.getInstance().traceBeaconDailogClickEvent("排队成功", "立刻登录游戏", "关闭弹窗");
                                });

                            }
                        }).show();

            }
        }
        else {
            // Same refresh rule as the auto-login dialog. This dialog's field is cleared on close
            // or on login, so a later tick can build it again.
            if (mQueueSucessNoAutoLoginDialog != null && mQueueSucessNoAutoLoginDialog.getDialog() != null && mQueueSucessNoAutoLoginDialog.getDialog().isShowing() && !mQueueSucessNoAutoLoginDialog.isRemoving()) {
                mQueueSucessNoAutoLoginDialog.setContentMessage(setCutDownText("立刻登录游戏", timeLeftSec));
            } else if (mQueueSucessNoAutoLoginDialog == null) {
                // Reports this dialog under id 92, while the auto-login dialog reports under its
                // MonitorConstant id.
                MonitorProvider.getInstance().setDialogInfo(92, 100);
                mQueueSucessNoAutoLoginDialog = new GmMcDialog.Builder(this)
                        .setColseButton(true, dialog -> {
                            dialog.dismiss();
                            MonitorProvider.getInstance().traceBeaconDailogClickEvent("排队成功", "立刻登录游戏", "关闭弹窗");
                            mQueueSucessNoAutoLoginDialog = null;
                            mIsClickOverDue = true;
                            GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgLaunchDeviceRelease);
                        })
                        .setCancelable(false)
                        .setCancelableOutSide(false)
                        .setTitle("排队成功")
                        .setContent(setCutDownText("立刻登录游戏", timeLeftSec))
                        .setPositiveButton("立刻登录", dialog -> {
                            MonitorProvider.getInstance().traceBeaconDailogClickEvent("排队成功", "立刻登录游戏", "");
                            mQueueSucessNoAutoLoginDialog = null;
                            setResultLaunchFragment(CLICK_ENTER_GAME);
                            dialog.dismiss();
                        }).show();

            }

        }


        // When the countdown reaches zero, any visible dialog is dismissed. This check runs after
        // the build step, so a dialog first built on a zero tick is dismissed right away.
        if (timeLeftSec < 1) {
            if (mQueueSucessAutoLoginDialog != null && mQueueSucessAutoLoginDialog.getDialog() != null && mQueueSucessAutoLoginDialog.getDialog().isShowing()) {
                mQueueSucessAutoLoginDialog.dismiss();
            }
            if (mQueueSucessNoAutoLoginDialog != null && mQueueSucessNoAutoLoginDialog.getDialog() != null && mQueueSucessNoAutoLoginDialog.getDialog().isShowing()) {
                mQueueSucessNoAutoLoginDialog.dismiss();
            }

            mIsClickOverDue = true;
        }
    }

    @Override
    public void onTimerUpdateOfDeviceAliveAfterUse(long timeLeftSec) {
        // Ticks at zero or below are ignored, so the banner keeps its last value, for example
        // "1s".
        if (timeLeftSec > 0) {
            CharSequence tips = new GmMcColorTextBuilder()
                    .append(String.valueOf(timeLeftSec), "#ffbd30")
                    .append("s\n").append("云游戏进行中").generate();

            VH().setGone(R.id.id_area_tips, true)
                    .setText(R.id.id_tv_tips, tips);
            if (!isGamingFlag) {
                // Ball type "4" marks the in-game phase and is reported once per instance.
                MonitorProvider.getInstance().setBallInfo("inside", String.valueOf(4));
                MonitorProvider.getInstance().traceBeaconBallShowEvent(null);
                isGamingFlag = true;
            }

        }
    }

    @Override
    public void onEnterGmMcDeviceState(GmMcDeviceState nextDeviceState) {
        showExpiredDeviceAfterUse(nextDeviceState);
    }

    /**
     * Only the expired-after-use state changes the banner, setting it to the re-enter text and
     * reporting ball type "5". Every other state leaves the UI unchanged.
     */
    private void showExpiredDeviceAfterUse(GmMcDeviceState nextDeviceState) {
        switch (nextDeviceState) {
            case GmMcDeviceStateExpireAfterUse:
                VH().setGone(R.id.id_area_tips, false)
                        .setText(R.id.id_tv_tips, "重新进入");
                MonitorProvider.getInstance().setBallInfo("inside", String.valueOf(5));
                MonitorProvider.getInstance().traceBeaconBallShowEvent(null);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops state callbacks while paused, so dialogs are not built for a page in the
        // background.
        GmMcStateManager.get().removeStateUpdateObserver(this);
    }


    /**
     * The Intent is only a carrier for the result extra; GmMcLaunchFragment is not started. The
     * code reaches a caller only if this activity was started for a result, and finish() delivers
     * it.
     */
    public void setResultLaunchFragment(int status) {
        Intent intent = new Intent(this, GmMcLaunchFragment.class);
        intent.putExtra(GmMcConstant.WEB_VIEW_DIALOG_CLICK_TYPE, status);
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private CharSequence setCutDownText(String invite, long time) {
        // Each colour is resolved from an overridable resource, then masked with 0xFFFFFF to drop
        // alpha for the "#rrggbb" format. For example 0xFFFFBD30 becomes "#ffbd30". The result is
        // the label, then the seconds in full-width brackets, with the number in the second
        // colour.
        CharSequence sequence = new GmMcColorTextBuilder().append(invite, String.format("#%06x", ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_queue_2", "color", R.color.gmmc_color_queue_2)) & 0xFFFFFF))
                .append("（", String.format("#%06x", ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_queue_2", "color", R.color.gmmc_color_queue_2)) & 0xFFFFFF)).append("" + time, String.format("#%06x", ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_queue_3", "color", R.color.gmmc_color_queue_3)) & 0xFFFFFF))
                .append("）", String.format("#%06x", ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_queue_2", "color", R.color.gmmc_color_queue_2)) & 0xFFFFFF))
                .generate();
        return sequence;
    }

}
