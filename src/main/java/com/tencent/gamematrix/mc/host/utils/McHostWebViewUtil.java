/*
 * Static helpers for a WebView host: URL checks that sort a link into plain http(s), an in-app
 * scheme or a login page to intercept, plus setup and teardown of a WebView. The checks are
 * independent predicates that callers combine. shouldProcessInsideUrl picks out the login page,
 * and processInsideUrl appends pt_no_onekey=1 to it. configWebView applies settings and the user
 * agent and clears session cookies only when cookies are not wanted. The class keeps no fields, so
 * no state carries over between calls.
 */
package com.tencent.gamematrix.mc.host.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.SystemUtil;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class McHostWebViewUtil {

    /**
     * 验证URL合法性，有效协议为HTTP、HTTPS，且host不能为空
     *
     * @param url 需要验证的URL
     * @return URL合法返回true，否则返回false
     */
    public static boolean verifyUrl(String url) {
        // Null and empty strings are rejected before Uri.parse is reached.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri parse = Uri.parse(url);

        if (!"http".equalsIgnoreCase(parse.getScheme())
                && !"https".equalsIgnoreCase(parse.getScheme())) {
            return false;
        }

        return !TextUtils.isEmpty(parse.getHost());

    }


    /**
     * 判断URL中是否存在不强制用户登录的标志
     * 如：www.qq.com/index?xxxx&nologinst
     *
     * @param url 需要处理的网页链接
     * @return 是否存在不强制用户登录的标志
     */
    public static boolean hasNoLoginStatusParam(String url) {
        try {
            Uri parse = Uri.parse(url);
            // With no value, as in "index?xxxx&nologinst", the parameter reads as true;
            // "nologinst=0" or "nologinst=false" reads as false. Opaque URIs like "mailto:x"
            // throw, and the catch turns that into false.
            return parse.getBooleanQueryParameter("nologinst", false);
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Unlike verifyUrl there is no null check and no host check. A URL with no scheme is
     * reported as not valid.
     */
    public static boolean isValidHttpUrl(String url) {
        Uri parse = Uri.parse(url);
        String scheme = parse.getScheme();
        if (scheme == null) {
            return false;
        }
        scheme = scheme.trim();
        //前缀是http://和https://
        return scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https");
    }

    /**
     * 判断跳转链接是否是合法的http协议
     *
     * @param scheme URL的scheme
     */
    public static boolean isValidHttpScheme(String scheme) {
        // Null-safe check for callers that already hold the scheme.
        return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
    }

    /**
     * 判断链接是否是应用自身的scheme。  不作URL合法性检测
     *
     * @param scheme URL的scheme
     */
    public static boolean isValidSelfAppScheme(String scheme) {
        // The method is invoked on scheme, so callers must pass a non-null value.
        return scheme.equalsIgnoreCase("gamereva");
    }

    /**
     * 判断链接自身的scheme的url中是否有附带退出webview的标记。
     */
    public static boolean isValidSelfAppSchemeAndNeedFinish(String url) {
        boolean needFinish = false;
        try {
            Uri parse = Uri.parse(url);
            //判断参数finish是否为真
            needFinish = parse.getBooleanQueryParameter("finish", false);
        } catch (Exception e) {
            //无需处理
        }

        return needFinish;
    }

    /**
     * 只监控 ui.ptlogin2.qq.com/cgi-bin/login
     *
     * @param url URL
     * @return 是否处理
     */
    public static boolean shouldProcessInsideUrl(String url) {
        // The URL is lowercased first, so a mixed-case login address still matches. The text may
        // appear anywhere, query string included.
        return url != null && url.toLowerCase().contains("ui.ptlogin2.qq.com/cgi-bin/login");
    }

    /**
     * 判断是否是需要交给应用处理的非http(s)链接
     *
     * @param url 当前链接
     * @return 非http或https且不是ui.ptlogin2.qq.com登录页时返回true
     */
    public static boolean shouldProcessAppUrl(String url) {
        // A null url or a link with no scheme is not handed to the app.
        if (url == null) {
            return false;
        }
        Uri parse = Uri.parse(url);
        String scheme = parse.getScheme();
        if (scheme == null) {
            return false;
        }
        scheme = scheme.trim();
        //前缀是http://和https://
        boolean isNormal = scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https");
        return url != null && !isNormal && !url.toLowerCase().contains("ui.ptlogin2.qq.com/cgi-bin/login");
    }

    public static String processInsideUrl(String url) {
        //需要pt_no_onekey=1参数
        return url + (url.contains("?") ? "&pt_no_onekey=1" : "?pt_no_onekey=1");
    }


    /**
     * 从url链接中，提取出域名
     *
     * @param url 全部的链接
     * @return 返回域名，出错时返回原链接
     */
    public static String getHostFromUrl(String url) {
        String result = url;
        try {
            Pattern pattern = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                result = matcher.group();
            } else {
                result = "";
            }
        } catch (Exception e) {
            //ignore
        }
        return result;
    }


    /**
     * 配置WebView，不需要cookie时清除会话cookie。
     *
     * @param webView    WebView
     * @param needCookie 是否保留cookie
     */

    @SuppressLint("SetJavaScriptEnabled")
    public static void configWebView(final WebView webView, String url, boolean needCookie, WebConfigCallback callback) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        webView.setScrollContainer(false);
        webView.setScrollbarFadingEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setDisplayZoomControls(false);


        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE sets no size limit on the app cache.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);


        // Runs after all other settings, so the user agent tag is applied to the configured
        // WebSettings.
        configUserAgent(webView);

        // The callback runs only on this path, synchronously after the session cookies are
        // removed. With needCookie true it is never called.
        if (!needCookie) {
            CookieManager.getInstance().removeSessionCookie();
            if (callback != null) {
                callback.onConfigDone();
            }
        }

    }

    /**
     * Notifies the caller that configWebView has finished clearing session cookies.
     */
    public interface WebConfigCallback {
        void onConfigDone();
    }

    public static void configUserAgent(WebView webView) {
        String origUserAgent = webView.getSettings().getUserAgentString();
        // The contains check keeps the tag from being added twice when the same WebView is
        // configured again. The tag is appended with no separator, so "X" becomes
        // "XAndroid/micro_client-<version>", plus "/game-<label>" when CUSTOMIZE_UI is set.
        if (!origUserAgent.contains("Android/micro_client-")) {
            if (ConfigBuild.CUSTOMIZE_UI){
                origUserAgent += "Android/micro_client-" + SystemUtil.getVersion(LibraryHelper.getAppContext())
                        + "/game-"
                        + ConfigBuild.APP_LABEL
                ;
            }else {
                origUserAgent += "Android/micro_client-" + SystemUtil.getVersion(LibraryHelper.getAppContext());
            }
        }
        GULog.i("WebView", "origUserAgent: " + origUserAgent);
        webView.getSettings().setUserAgentString(origUserAgent);
    }


    /**
     * 销毁WebView
     */
    public static void releaseWebView(WebView webView) {
        // Loading stops and children and the client are detached before destroy(), since the
        // WebView must not be used after it is destroyed.
        webView.stopLoading();
        webView.removeAllViewsInLayout();
        webView.removeAllViews();
        webView.setWebViewClient(null);
        webView.destroy();
    }

    public static void removeAllCookie(Context ctx) {
        // CookieSyncManager.getInstance() throws IllegalStateException unless createInstance has
        // run first, so this call must stay ahead of the sync below.
        CookieSyncManager.createInstance(ctx);
        CookieManager cookieManager = CookieManager.getInstance();
        // Keeps the manager accepting new cookies after the wipe.
        CookieManager.getInstance().setAcceptCookie(true);
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 移除掉部分js接口
     */
    public static void removeJavascriptInterface(WebView webView) {
        // Removals only take effect in JavaScript on the next page load or reload, so this is best
        // called before the first load.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }
}
