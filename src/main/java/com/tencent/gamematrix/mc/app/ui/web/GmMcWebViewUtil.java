/*
 * Static helpers for the app's X5 WebViews: URL checks and rewrites used when routing navigations,
 * one-call WebView setup, and routines for cookies and teardown. configWebView applies the
 * settings and the user agent. It then either installs the account's cookies for the URL's host or
 * drops session cookies, and in both cases reports completion through WebConfigCallback. Cookie
 * writes go through CookieManager; CookieSyncManager is used on platforms before Lollipop and
 * whenever all cookies are removed.
 */
package com.tencent.gamematrix.mc.app.ui.web;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.mc.app.auth.GmMcAccountProvider;
import com.tencent.shadow.core.runtime.UriConverter;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GmMcWebViewUtil {
    /**
     * 校验url的安全性
     */
    public static boolean verifyUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // For example, an https URL whose authority part is empty passes the first check but fails
        // the host check.
        Uri uri = UriConverter.parse(url);

        // 保护1，只支持http/https协议
        if (!"http".equalsIgnoreCase(uri.getScheme()) &&
                !"https".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }

        // 保护2，host不能为空
        if (TextUtils.isEmpty(uri.getHost())) {
            return false;
        }

        return true;
    }

    /**
     * True only when the nologinst query parameter is present and not false or 0, following
     * Uri.getBooleanQueryParameter; a URL that fails to parse counts as false.
     */
    public static boolean hasNoLoginStatusParam(String url) {
        Uri uri = null;
        try {
            uri = UriConverter.parse(url);
        } catch (Exception e) {
            return false;
        }

        return uri.getBooleanQueryParameter("nologinst", false);
    }

    /**
     * https/http
     */
    public static boolean isValidHttpUrl(String url) {
        // Unlike isValidHttpScheme, the scheme is trimmed first, so surrounding whitespace does
        // not reject it; a URL with no scheme returns false.
        Uri uri = UriConverter.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }
        scheme = scheme.trim();
        return scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https");
    }

    public static boolean isValidHttpScheme(String scheme) {
        return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
    }

    public static boolean isValidSelfAppScheme(String scheme) {
        return scheme.equalsIgnoreCase("gamereva");
    }

    /**
     * Only the finish query parameter is read and the scheme itself is not checked; a parse error
     * leaves the result false.
     */
    public static boolean isValidSelfAppSchemeAndNeedFinish(String url) {
        String queryParam = "finish";
        boolean needFinish = false;
        try {
            Uri uri = UriConverter.parse(url);
            needFinish = uri.getBooleanQueryParameter(queryParam, false);
        } catch (Exception ignore) {
        }

        return needFinish;
    }

    /**
     * Matched case-insensitively as a substring anywhere in the URL, so a query value that
     * contains the login path also matches.
     */
    public static boolean shouldProcessInsideUrl(String url) {
        return (null != url && url.toLowerCase().contains("ui.ptlogin2.qq.com/cgi-bin/login"));
    }

    public static boolean shouldProcessAppUrl(String url) {
        // A null url or a link with no scheme is not handed to the app.
        if (url == null) {
            return false;
        }
        Uri uri = UriConverter.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }
        scheme = scheme.trim();
        boolean isHttpOrHttps = scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https");
        // True for a non-HTTP scheme such as an app link, unless the URL contains the login page
        // path; HTTP and HTTPS links always return false.
        return (null != url && !isHttpOrHttps && !url.toLowerCase().contains("ui.ptlogin2.qq.com/cgi-bin/login"));
    }

    /**
     * The parameter is joined with & when a query already exists and with ? otherwise; for
     * example, a URL ending in ?s=1 gains &pt_no_onekey=1.
     */
    public static String processInsideUrl(String url) {
        String insideUrl;
        if (url.contains("?")) {
            insideUrl = url + "&pt_no_onekey=1";
        } else {
            insideUrl = url + "?pt_no_onekey=1";
        }
        return insideUrl;
    }

    public static String getHostFromUrl(String url) {
        try {
            // The lookbehind accepts either // or nothing before the match, so the pattern finds
            // the first run of dot-joined word tokens. For a URL with scheme https and host a.b.c,
            // the scheme has no dot, so the result is a.b.c. A host without a dot gives an empty
            // string, and if matching throws, for example on null, the input is returned
            // unchanged.
            String pattern = "(?<=//|)((\\w)+\\.)+\\w+";
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(url);
            if (m.find()) {
                url = m.group();
            } else {
                url = "";
            }
            return url;
        } catch (Exception e) {
            return url;
        }
    }

    public static void configWebView(WebView webview, String url, boolean setCookie, WebConfigCallback callback) {
        // JavaScript, DOM storage, database, file access and geolocation are switched on and zoom
        // controls are hidden; the app cache gets no practical size limit through Long.MAX_VALUE.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        // 出现滚动条时无阴影
        webview.setScrollContainer(false);
        webview.setScrollbarFadingEnabled(false);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //缩放操作
        webview.getSettings().setDisplayZoomControls(false);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过js打开新窗口
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setDatabaseEnabled(true);//开启数据库存储
        webSettings.setGeolocationEnabled(true);//开启定位
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        //支持插件
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // The user agent is set before the cookie step, so both are in place by the time the
        // callback fires; a caller that loads the page from onConfigDone sends both.
        configUserAgent(webview);
        if (setCookie) {
            setCookie(webview.getContext(), url, callback);
        } else {
            // Without cookies, session cookies are cleared and the callback fires at once.
            CookieManager.getInstance().removeSessionCookie();
            if (callback != null) {
                callback.onConfigDone();
            }
        }
    }

    public static void setCookie(Context context, String url, WebConfigCallback callback) {
        // Cookies are looked up by the host that getHostFromUrl extracts; each pair passes the URL
        // to setCookie first and the cookie string second.
        String urlHost = getHostFromUrl(url);
        GULog.i("gcmc", "start setCookie url: " + url);
        List<Pair<String, String>> cookies = GmMcAccountProvider.get().getCookiesForWebView(urlHost);

        // Before Lollipop, the sync manager has to exist before cookies are written and synced.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.getInstance().setAcceptCookie(true);

        // 最后一个cookie设置完成后再通知回调
        int cookierNum = cookies.size();
        // An empty list completes at once; otherwise only the last cookie triggers the callback.
        // With three cookies, indexes 0 and 1 are written directly and index 2 carries the
        // completion.
        if (cookierNum == 0 && null != callback) {
            callback.onConfigDone();
        }
        for (int i = 0; i < cookies.size(); i++) {
            Pair<String, String> cookie = cookies.get(i);
            if (i < cookierNum - 1) {
                cookieManager.setCookie(cookie.first, cookie.second);
            } else {
                // Older platforms write synchronously, sync to storage and call back right away.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.setCookie(cookie.first, cookie.second);
                    CookieSyncManager.getInstance().sync();
                    if (null != callback) {
                        callback.onConfigDone();
                    }

                    //打印Cookie
                    GULog.i("gcmc", "setCookie hasCookie: " + (cookieManager.getCookie(urlHost) != null));
                } else {
                    cookieManager.setCookie(cookie.first, cookie.second, new ValueCallback<Boolean>() { // 异步设置，完成后通知回调
                        @Override
                        public void onReceiveValue(Boolean aBoolean) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                CookieSyncManager.getInstance().sync();
                            } else {
                                CookieManager.getInstance().flush();
                            }

                            // onConfigDone is called whatever aBoolean says, so a failed write
                            // still finishes configuration; the flag is only logged.
                            if (null != callback) {
                                callback.onConfigDone();
                            }

                            //打印Cookie
                            GULog.i("gcmc", "setCookie result: " + aBoolean
                                    + ", hasCookie: " + (cookieManager.getCookie(urlHost) != null));
                        }
                    });
                }
            }
        }
    }

    public static void configUserAgent(WebView webview) {
        String userAgentString = webview.getSettings().getUserAgentString();
        GULog.i("wvlog", "configUserAgent: " + userAgentString);
        // The suffix is appended only when the current string lacks the Android/micro_client-
        // marker, so repeated calls on the same view do not stack it, provided the suffix carries
        // that marker.
        if (!userAgentString.contains("Android/micro_client-")) {
            String customUA = GmMcAccountProvider.get().getUserAgent();
            userAgentString += customUA;
            webview.getSettings().setUserAgentString(userAgentString);
        }
    }

    public static void releaseWebView(WebView webView) {
        // Loading stops and the child views and client are detached before destroy, since the view
        // cannot be used after destroy; callers must not touch the WebView afterwards.
        webView.stopLoading();
        webView.removeAllViewsInLayout();
        webView.removeAllViews();
        webView.setWebViewClient(null);
        webView.destroy();
    }

    public static void removeAllCookie(Context context) {
        // createInstance runs on every platform here because the final sync goes through
        // CookieSyncManager.getInstance.
        CookieSyncManager.createInstance(context);
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.getInstance().setAcceptCookie(true);
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    public static void removeJavascriptInterface(WebView webView) {
        // Detaches these three JavaScript interface names from the view, so page scripts can no
        // longer reach objects under them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * Signals from configWebView or setCookie that cookies have been stored or cleared; each path
     * calls it once.
     */
    public interface WebConfigCallback {
        void onConfigDone();
    }
}
