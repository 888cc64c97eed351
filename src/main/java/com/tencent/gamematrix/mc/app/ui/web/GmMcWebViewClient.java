/*
 * Decides where every navigation attempted inside GmMcWebView goes. Messaging and SMS schemes go
 * to external apps, a login page URL is reloaded with an extra parameter, outside HTTP links open
 * in GmMcWebPageActivity, and portal links stay in the current view. Callers build an instance
 * through create and chain the setters. Page start, page finish and in-place loads are reported to
 * an optional OnUrlLoadingListener, and onActivityResult clears the pending request fields when a
 * matching result arrives.
 */
package com.tencent.gamematrix.mc.app.ui.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.mc.app.ui.base.GmMcTopBarActivity;
import com.tencent.gamematrix.mc.app.web.GmMcWebPageActivity;
import com.tencent.shadow.core.runtime.UriConverter;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class GmMcWebViewClient extends WebViewClient {
    private static final String TAG = "GmMcWebViewClient";
    private static final String URL_PARAM_PAGE_REFRESH = "app_page_refresh";

    /**
     * Null when the client is built with the single-argument create; only the other-app branch of
     * shouldOverrideUrlLoading reads it.
     */
    private GmMcTopBarActivity mActivity;
    private GmMcWebView mWebView;

    /**
     * When false, non-HTTP schemes that reach the last branch are still reported as handled but
     * launch nothing.
     */
    private boolean mOpenOtherApp = true;
    private boolean mCloseAfterRoute = false;
    private OnUrlLoadingListener mUrlLoadingListener;
    /**
     * -1 means no pending request; it is reset together with mLoadingUri in onActivityResult.
     */
    private int mCurReqCode = -1;
    private Uri mLoadingUri;

    private GmMcWebViewClient(GmMcTopBarActivity activity, GmMcWebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }

    private GmMcWebViewClient(GmMcWebView webView) {
        this.mWebView = webView;
    }

    public static GmMcWebViewClient create(GmMcTopBarActivity activity, GmMcWebView webView) {
        return new GmMcWebViewClient(activity, webView);
    }

    public static GmMcWebViewClient create(GmMcWebView webView) {
        return new GmMcWebViewClient(webView);
    }

    /**
     * Each setter returns this so calls can be chained after create.
     */
    public GmMcWebViewClient setCloseAfterRoute(boolean closeAfterRoute) {
        this.mCloseAfterRoute = closeAfterRoute;
        return this;
    }

    public GmMcWebViewClient enableOpenOtherApp(boolean openOtherApp) {
        mOpenOtherApp = openOtherApp;
        return this;
    }

    public GmMcWebViewClient setUrlLoadingListener(OnUrlLoadingListener listener) {
        mUrlLoadingListener = listener;
        return this;
    }

    /**
     * Results for other request codes are ignored. A matching OK result with a non-empty jumpUrl
     * extra, or a pending URI whose app_page_refresh query parameter is true, clears the pending
     * state; any other result leaves it as it was.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == mCurReqCode) {
            if (Activity.RESULT_OK == resultCode && null != data
                    && StringUtil.notEmpty(data.getStringExtra("jumpUrl"))) {
                mLoadingUri = null;
                mCurReqCode = -1;
            } else if (null != mLoadingUri && mLoadingUri.getBooleanQueryParameter(URL_PARAM_PAGE_REFRESH, false)) {
                mLoadingUri = null;
                mCurReqCode = -1;
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String scheme = UriConverter.parse(url).getScheme();
        GULog.i(TAG, "shouldOverrideUrlLoading url: " + url + ", scheme: " + scheme);
        // 处理微信、mqq等
        if (null != url && (url.startsWith("mqqapi://")
                || url.startsWith("weixin://")
                || url.startsWith("sms://"))
                && null != view.getContext()) {

            // The link goes to whatever app claims it, through the WebView's own context; true is
            // returned even when no app exists, so the page never tries to load the scheme itself.
            Intent intent = new Intent(Intent.ACTION_VIEW, UriConverter.parse(url));
            try {
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                GULog.i(TAG, "no activity to handle url: " + url);
            }
            return true;
        }
        if (GmMcWebViewUtil.isValidHttpScheme(scheme)) {
            // The login page is reloaded in this view with the parameter added by
            // processInsideUrl, rather than being left to the default loader.
            if (GmMcWebViewUtil.shouldProcessInsideUrl(url)) {
                mWebView.loadUrl(GmMcWebViewUtil.processInsideUrl(url));
                return true;
            } else if (null != url && null != view.getContext() && shouldOpenWebpageActivity(url)) {
                GULog.i(TAG, "shouldOverrideUrlLoading start GmMcWebPageActivity.");
                // NEW_TASK lets the activity start even when the view's context is not an
                // activity; the new page receives the URL through the .param.web.url extra.
                Intent intent = new Intent(view.getContext(), GmMcWebPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(".param.web.url", url);
                view.getContext().startActivity(intent);
                return true;
            } else {
                GULog.i(TAG, "wvlog");
                // Portal links are announced to the listener and then left to the base client's
                // default handling.
                if (null != mUrlLoadingListener) {
                    mUrlLoadingListener.onUrlLoading(url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        } else if (mOpenOtherApp) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, UriConverter.parse(url));
                // Any other scheme opens an external app from the owning activity, and for the two
                // forward links matched below the activity is then finished. Any exception, such
                // as no app for the scheme, is printed and swallowed.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mActivity.startActivity(intent);
                if (url != null && (url.contains("mqqapi://forward/url")
                        || url.contains("weixin://dl/business"))) {
                    mActivity.finish();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        // Every path except the portal case reports the URL as handled, so non-HTTP schemes never
        // load inside the WebView, even with mOpenOtherApp off.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        GULog.i(TAG, "onPageStarted url: " + url);
        // Listener hooks always run after the base class callback.
        if (mUrlLoadingListener != null) {
            mUrlLoadingListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        GULog.i(TAG, "onPageFinished url: " + url);
        if (mUrlLoadingListener != null) {
            mUrlLoadingListener.onPageFinished(view, url);
        }
    }

    /**
     * True for any URL outside the four portal prefixes, so only links to those portals stay in
     * the current WebView; the test is a plain, case-sensitive prefix match.
     */
    private boolean shouldOpenWebpageActivity(String url) {
        return !(url.startsWith("https://pre.mc-portal.example")
                || url.startsWith("https://mc-portal.example")
                || url.startsWith("https://share-portal.example")
                || url.startsWith("https://mobile-portal.example"));
    }

    /**
     * Every method has an empty default, so an implementer overrides only the events it needs;
     * onUrlLoading fires only for HTTP links left to the WebView.
     */
    public interface OnUrlLoadingListener {
        default void onUrlLoading(String url) {
        }

        default void onPageStarted(WebView webView, String url, Bitmap favicon) {

        }

        default void onPageFinished(WebView webView, String url) {

        }
    }
}
