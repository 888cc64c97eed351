/*
 * Shows one web page in a WebView inside the top-bar base activity. Callers go through start,
 * which may store a requested orientation in a static field and sets sWebviewStarting; onResume
 * clears that flag. The URL travels as the PARAM_WEB_URL intent extra. It is read in initParam and
 * is also saved with, and restored from, instance state. setupView configures the WebView settings
 * and user agent, then the config callback attaches the clients and loads mWebUrl. A value that
 * McHostWebViewUtil.verifyUrl rejects is loaded as inline HTML, and links with non-http schemes
 * are handed to the system.
 */
package com.tencent.gamematrix.mc.host;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.gubase.util.util.SystemUtil;
import com.tencent.gamematrix.mc.host.ui.base.McHostNativeWebTopBarActivity;
import com.tencent.gamematrix.mc.host.ui.widget.CommonWebViewToolbar;
import com.tencent.gamematrix.mc.host.utils.McHostWebViewUtil;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class McHostNativeWebPageActivity extends McHostNativeWebTopBarActivity {
    private static final String TAG = McHostNativeWebPageActivity.class.getSimpleName();
    /**
     * Key used both for the intent extra and for the saved instance state.
     */
    public static final String PARAM_WEB_URL = ".param.web.url";
    public static final int CLICK_WX_LOGIN = 0;
    public static final int CLICK_QQ_LOGIN = 1;
    public static final int CLICK_OVERDUE = 2;
    public static final int CLICK_ENTER_GAME = 3;

    private WebView mWebView;
    private CommonWebViewToolbar mWebTopBar;
    private LinearLayout mRefreshLayout;
    private TextView mTvcontent;


    private String mWebUrl;
    private PopupWindow mMenuPopupWindow;


    private boolean mIsClickOverDue;

    private boolean isQueueFlag = false;
    private boolean isGamingFlag = false;

    /**
     * Public static flag: true from a start() call until the page's onResume runs.
     */
    public static boolean sWebviewStarting = false;
    /**
     * Static and only set by the three-argument start, so a later two-argument start reuses the
     * last value given. -1 means no orientation is requested.
     */
    private static int mScreenOrientation = -1;

    public static void start(Context context, String webUrl) {
        sWebviewStarting = true;

        Intent intent = new Intent(context, McHostNativeWebPageActivity.class);
        intent.putExtra(PARAM_WEB_URL, webUrl);
        context.startActivity(intent);
    }

    /**
     * Negative values are ignored in initParam, so they cannot be used to request an orientation
     * here.
     */
    public static void start(Context context, String webUrl, int screenOrientation) {
        // Set before the activity starts so that initParam of the new instance can read it.
        mScreenOrientation = screenOrientation;
        start(context, webUrl);
    }


    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Only a non-empty URL is saved; if none was saved, restoring yields null.
        if (StringUtil.notEmpty(mWebUrl)) {
            outState.putString(PARAM_WEB_URL, mWebUrl);
        }
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        if (savedInstanceState != null) {
            // The restored URL replaces the one read from the intent in initParam.
            mWebUrl = savedInstanceState.getString(PARAM_WEB_URL);
        }
    }

    @Override
    public void initParam() {
        super.initParam();

        if (getIntent() != null) {
            mWebUrl = getIntent().getStringExtra(PARAM_WEB_URL);

        }

        // Negative values, including the default -1, leave the orientation unchanged.
        if (mScreenOrientation >= 0) {
            setRequestedOrientation(mScreenOrientation);
        }
    }

    @Override
    protected void onResume() {
        GULog.i(TAG, "onResum");
        super.onResume();

        VH().setGone(R.id.id_area_tips, false);
        // Cleared once the page is on screen.
        sWebviewStarting = false;

    }


    @Override
    protected int provideContentLayoutId() {
        return R.layout.host_activity_native_web_page;
    }


    @Override
    protected void setupView() {
        mWebView = (WebView) VH().$(R.id.id_wv);


        setupWebView();
    }


    private void setupWebView() {
        // loadWebView runs synchronously as the last step of configWebView, after all settings are
        // applied.
        configWebView(mWebView, mWebUrl, false, this::loadWebView);

    }


    /**
     * Only logs the page title; progress is passed to the default handling.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            GULog.i(TAG, "网页标题:" + title);


        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }

    };

    private void configWebView(final WebView webView, String webUrl, boolean useInnerWebConfig, McHostWebViewUtil.WebConfigCallback webConfigCallback) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setScrollContainer(false);
        webView.setScrollbarFadingEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //隐藏webview缩放按钮
        webView.getSettings().setDisplayZoomControls(false);
        // -- 设置参数 --
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowFileAccess(true);
        ws.setDatabaseEnabled(true);
        ws.setGeolocationEnabled(true); // 支持设置定位信息
        ws.setAppCacheMaxSize(Long.MAX_VALUE); // 支持缓存数据
        ws.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //设置渲染优先级的属性，优先渲染当前窗口
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // -- UserAgent 设置 --
        configUserAgent(webView);

        // 去除会话cookie
        CookieManager.getInstance().removeSessionCookie();
        // Called last, so the settings, user agent and cookie change are all in place before any
        // page loads.
        if (webConfigCallback != null) {
            webConfigCallback.onConfigDone();
        }
    }

    private String getHostFromUrl(String url) {
        String host = url;
        try {
            Pattern pattern = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                host = matcher.group();
            } else {
                host = "";
            }
        } catch (Exception e) {
        }
        return host;
    }

    private void configUserAgent(WebView webView) {
        String usua = webView.getSettings().getUserAgentString();
        // Prevents the marker from being added twice to a user agent that already carries it. The
        // marker is appended with no separating space.
        if (!usua.contains("Android/micro_client-")) {
            if (ConfigBuild.CUSTOMIZE_UI) {
                // With CUSTOMIZE_UI the suffix also carries "/game-" and the app label after the
                // version.
                usua = usua + "Android/micro_client-" + SystemUtil.getVersion(GmMcHostApplication.getApp()) + "/game-" + ConfigBuild.APP_LABEL;
            } else {
                usua = usua + "Android/micro_client-" + SystemUtil.getVersion(GmMcHostApplication.getApp());
            }
        }
        webView.getSettings().setUserAgentString(usua);
    }

    private void loadWebView() {

        // The clients are attached before loading so that the first navigation already goes
        // through them.
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
        // If verifyUrl rejects the value, mWebUrl is treated as HTML markup and rendered directly.
        if (McHostWebViewUtil.verifyUrl(mWebUrl)) {
            GULog.d("webpage", mWebUrl);
            mWebView.loadUrl(mWebUrl);
        } else {
            mWebView.loadData(mWebUrl, "text/html; charset=UTF-8", null);
        }

    }

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView webview, String s) {
            super.onPageFinished(webview, s);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String scheme = Uri.parse(url).getScheme();
            if (McHostWebViewUtil.isValidHttpScheme(scheme)) {
                // Matching inside URLs are rewritten and loaded in this WebView; returning true
                // cancels the original navigation.
                if (McHostWebViewUtil.shouldProcessInsideUrl(url)) {
                    mWebView.loadUrl(McHostWebViewUtil.processInsideUrl(url));
                    return true;
                }
                // The default returns false, so the WebView loads the http(s) URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                // 非http(s)链接交给系统处理
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK lets another app's activity open from this one, and SINGLE_TOP
                    // reuses an activity already on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns true even when no app can handle the link. The exception is only printed
                // and the current page stays.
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
        // mWebView is null until setupView has run, so a reload before then is skipped.
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    protected WebView getWebView() {
        return mWebView;
    }

    @Override
    protected void handleTokenError() {}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    @Override
    protected void onPause() {
        super.onPause();

    }
}
