/*
 * WeChat login through a hidden WebView. init attaches a 1 dp, invisible WebView to the window,
 * and must run before login because setupWeb uses it. login configures the WebView and its URL
 * interception, then starts the authorize action. Navigations carrying the fixed state are checked
 * for a code, which is stored in the auth result and reported. checkAuthResult handles only the
 * case where no code is held for the tag. Both result paths drop any pending timeout callback.
 */
package com.tencent.gamematrix.gubase.login.wx;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.tencent.gamematrix.gubase.util.util.DisplayUtil;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.gubase.auth.wx.CGWxCodeHolder;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.login.GUBizAuthListener;
import com.tencent.gamematrix.gubase.login.GUBizAuthResult;
import com.tencent.gamematrix.gubase.login.GUBizOpenSdkHelper;
import com.tencent.gamematrix.gubase.login.GUWxInfoGetter;

/**
 * Webview方式登录
 */
public class WxAutoLoginNormal extends WxAutoLoginStrategy {

    private static final String TAG = "WxAutoLoginNormal";

    /**
     * The state query value that marks the redirect carrying the code; other navigations load
     * normally.
     */
    private static final String WECHAT_DELEGATE_STATE = "cgauth4gmcgbiz";

    private WebView mWVWebForWx;
    private String mGameWxAppId;
    private String mGameWxCbUrl;
    private GUWxInfoGetter mWxInfoGetter;

    private Handler mHandler = new Handler();
    private Runnable mTimeoutRunnable = () ->
            onAuthResultFail("微信授权登录未成功，请重新授权登录");

    public WxAutoLoginNormal(Activity activity, GUBizAuthResult authResult,
                             GUBizOpenSdkHelper sdkHelper, GUBizAuthListener authListener) {
        super(activity, authResult, sdkHelper, authListener);
    }

    public void setParam(String gameWxAppId, String gameWxCbUrl, GUWxInfoGetter wxInfoGetter) {
        mGameWxAppId = gameWxAppId;
        mGameWxCbUrl = gameWxCbUrl;
        mWxInfoGetter = wxInfoGetter;
    }

    @Override
    public void init(Activity activity) {
        // 1×1 dp, combined with GONE below, keeps the WebView out of sight while it is attached.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                DisplayUtil.dip2px(activity, 1f),
                DisplayUtil.dip2px(activity, 1f)
        );
        mWVWebForWx = new WebView(activity);
        mWVWebForWx.setVisibility(View.GONE);
        ViewGroup vgDecorView = (ViewGroup) activity.getWindow().getDecorView();
        vgDecorView.addView(mWVWebForWx, lp);
    }

    @Override
    public void login(String tag, String acToken) {
        super.login(tag, acToken);
        // Installs the settings and URL interception before the authorize action can cause a page
        // load.
        setupWeb();
        mBizOpenSdkHelper.doWXAuthorizeAction(tag, acToken);
    }

    @Override
    public void checkAuthResult(String tag) {
        if (!tag.equals(mTag)) {
            GULog.i(TAG, "WxAutoLoginNormal: tag is not equal: " + tag + " != " + mTag);
            return;
        }

        if (mBizOpenSdkHelper.isWXActionIng()) {
            mBizOpenSdkHelper.setWxActionImg(false);

            // A code present here leads only to a log line; success comes from the WebView
            // interception instead.
            if (StringUtil.isEmpty(CGWxCodeHolder.get().getWxCode(tag))) {
                onAuthResultFail("微信授权已过期，请重新登录");
            } else {
                GULog.i(TAG, "getWxAccountInfo is delete!");
            }
        }
    }

    private void setupWeb() {
        mWVWebForWx.setScrollContainer(false);
        mWVWebForWx.setScrollbarFadingEnabled(false);
        mWVWebForWx.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings settings = mWVWebForWx.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        // Disables the cache so each authorization page is fetched afresh.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");

        mWVWebForWx.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
                Uri uri = Uri.parse(paramString);
                // The query is cleared before logging, so code and state never reach the log.
                GULog.i(TAG, "WxAutoLoginNormal: shouldOverrideUrlLoading1: "
                        + uri.buildUpon().clearQuery().build().toString());
                return checkAndGetWxCode(uri);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView paramWebView, WebResourceRequest req) {
                // The request-based overload exists only from API 21; older versions use the
                // string overload above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Uri uri = req.getUrl();
                    GULog.i(TAG, "WxAutoLoginNormal: shouldOverrideUrlLoading2: "
                            + uri.buildUpon().clearQuery().build().toString());
                    return checkAndGetWxCode(uri);
                }
                return super.shouldOverrideUrlLoading(paramWebView, req);
            }
        });
    }

    /**
     * A URL without the expected state (the authorization page, a redirect) is let load; with the
     * state, a non-empty code reports success and stops the load, an empty one reports failure.
     */
    private boolean checkAndGetWxCode(Uri uri) {
        // For ".../cb?code=abc&state=" with the fixed value, "abc" is stored, success is reported
        // and true stops the load. With the state but no code, failure is reported and false lets
        // the page load.
        if (WECHAT_DELEGATE_STATE.equals(uri.getQueryParameter("state"))) {
            String weChatCode = uri.getQueryParameter("code");

            if (StringUtil.notEmpty(weChatCode)) {
                GULog.i(TAG, "checkAndGetWxCode: final wx code received");
                mAuthResult.pWeChatFinalCode = weChatCode;
                onAuthResultSuccess();
                return true;
            }
            onAuthResultFail("微信授权登录未成功，请重新授权登录");
        }
        return false;
    }

    @Override
    protected void onAuthResultSuccess() {
        // Removing the timeout first keeps a late timeout from reporting failure after success.
        if (mTimeoutRunnable != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);
        }
        super.onAuthResultSuccess();
    }

    @Override
    protected void onAuthResultFail(String msg) {
        // Also removes the timeout, so at most one result is reported per attempt.
        if (mTimeoutRunnable != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);
        }
        super.onAuthResultFail(msg);
    }

    static class DelegateCodeReqBody {
        String client_ip;
        String scope;
        String toappid;
    }

    static class DelegateCodeReqParam {
        String client_ip;
        String access_token;
    }

    static class DelegateCodeResponse {
        String delegate_code;
    }
}
