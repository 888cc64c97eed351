/*
 * Keeps one shared cache of activity-center web views, keyed by tab name, so each page is built
 * once and then reused or refreshed. createActivityCenterWebView builds, wires and loads a view
 * for a new key. configActivityWebView reapplies setup to every cached view with a URL from
 * GmMcModel. getActivityCenterWebView picks a cached view by numeric gift type and stores the
 * listener that receives JavaScript bridge events. Until that listener is set, bridge events are
 * only logged.
 */
package com.tencent.gamematrix.mc.app.web;

import android.content.Context;
import android.view.ViewParent;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.ui.web.GmMcWebChromeClient;
import com.tencent.gamematrix.mc.app.ui.web.GmMcWebView;
import com.tencent.gamematrix.mc.app.ui.web.GmMcWebViewClient;
import com.tencent.gamematrix.mc.app.ui.web.GmMcWebViewUtil;
import com.tencent.gamematrix.mc.app.ui.web.dsbridge.CompletionHandler;
import com.tencent.gamematrix.mc.app.web.jsbridge.GmMcJsApi;
import com.tencent.smtt.sdk.CookieManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class GmMcActivityCenterWebViewHolder {
    public static final String chargeTime = "ChargeTime";
    public static final String rewardAd = "RewardAd";
    public static final String xianfengDownload = "XianfengDownload";
    public static final String gameGift = "GameGift";

    private static final String TAG = GmMcActivityCenterWebViewHolder.class.getSimpleName();

    /**
     * Filled only by createActivityCenterWebView; the getters return null for any key not yet
     * created.
     */
    private Map<String, GmMcWebView> mWebViewMap;

    private Context mContext;
    /**
     * Replaced with each new view, so it refers to the bridge of the view created last; earlier
     * views keep their own bridge objects.
     */
    private GmMcJsApi mGmMcJsApi;
    /**
     * One listener for all views: bridge events from any cached view go to whichever listener was
     * passed last to getActivityCenterWebView.
     */
    private OnWebViewClickListener mWebViewClickListener;

    public interface OnWebViewClickListener {
        void onCodeClick(int code, String cmd, CompletionHandler<String> handler);
    }

    /**
     * The nested holder defers building INSTANCE until the first getInstance call, and class
     * initialization ensures it is built only once.
     */
    private static class SingletonLoader {
        private static final GmMcActivityCenterWebViewHolder INSTANCE = new GmMcActivityCenterWebViewHolder();
    }

    public static GmMcActivityCenterWebViewHolder getInstance() {
        return SingletonLoader.INSTANCE;
    }

    private GmMcActivityCenterWebViewHolder() {
        mWebViewMap = new HashMap<>();
    }

    public void createActivityCenterWebView(Context context, String key, String url) {
        // For a key already present, the url argument is ignored and the existing page is told to
        // refresh instead.
        if (!mWebViewMap.containsKey(key)) {
            GmMcWebView gmWebView = new GmMcWebView(context);

            mGmMcJsApi = new GmMcJsApi(context);
            mGmMcJsApi.addJsApiCallback((code, cmd, handler) -> {
                GULog.i(TAG, "code: " + code + ", cmd: " + cmd);
                if (mWebViewClickListener != null) {
                    mWebViewClickListener.onCodeClick(code, (String) cmd, handler);
                }
            });

            gmWebView.addJavascriptObject(mGmMcJsApi, "mc");
            // Strings that verifyUrl accepts load as an address; any other string is rendered as
            // HTML markup through loadData.
            GmMcWebViewUtil.configWebView(gmWebView, url, true, () -> {
                gmWebView.setWebChromeClient(GmMcWebChromeClient.create());
                gmWebView.setWebViewClient(GmMcWebViewClient.create(gmWebView));
                if (GmMcWebViewUtil.verifyUrl(url)) {
                    GULog.i(TAG, "verify url: " + url);
                    gmWebView.loadUrl(url);
                } else {
                    gmWebView.loadData(url, "text/html; charset=UTF-8", null);
                }
            });

            // Stop the parent from intercepting touches so the web view handles its own scrolling
            gmWebView.setOnTouchListener((view, motionEvent) -> {
                final ViewParent parent = view.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event unconsumed, so the web view still handles it
                // normally.
                return false;
            });

            mWebViewMap.put(key, gmWebView);
        } else {
            GmMcWebView webView = mWebViewMap.get(key);
            // Relies on the loaded page defining a global reloadData function.
            webView.loadUrl("javascript:reloadData()");
        }
    }

    public void configActivityWebView() {
        for (Map.Entry<String, GmMcWebView> entry : mWebViewMap.entrySet()) {
            final String key = entry.getKey();
            GULog.i(TAG, "configActivityWebView key= " + key);

            final GmMcWebView webView = entry.getValue();
            String url;
            // Maps each known key to its model URL; any other key gets an empty string, which goes
            // through the same verifyUrl check.
            if (Objects.equals(key, chargeTime)) {
                url = GmMcModel.get().getGameChargeTimeUrl();
            } else if (Objects.equals(key, rewardAd)) {
                url = GmMcModel.get().getGameRewardAdTimeUrl();
            } else if (Objects.equals(key, xianfengDownload)) {
                url = GmMcModel.get().getXianfengDownloadUrl();
            } else if (Objects.equals(key, gameGift)) {
                // The argument 4 matches the gift type that getActivityCenterWebView maps to the
                // gameGift view.
                url = GmMcModel.get().getNewActivityUrl(4);
            } else {
                url = "";
            }
            GmMcWebViewUtil.configWebView(webView, url, true, () -> {
                webView.setWebChromeClient(GmMcWebChromeClient.create());
                webView.setWebViewClient(GmMcWebViewClient.create(webView));

                if (GmMcWebViewUtil.verifyUrl(url)) {
                    GULog.i(TAG, "verify url: " + url);
                    webView.loadUrl(url);
                } else {
                    webView.loadData(url, "text/html; charset=UTF-8", null);
                }
            });
            // Puts the same view back under an existing key, which is not a structural change, so
            // the entrySet loop does not fail.
            mWebViewMap.put(key, webView);
        }
    }

    public GmMcWebView getActivityCenterWebView(OnWebViewClickListener clickListener, int outGiftType){
        this.mWebViewClickListener = clickListener;

        GULog.i(TAG, "getActivityCenterWebView type= " + outGiftType);
        GmMcWebView webView;
        // 30 selects the download view, 20 the reward-ad view and 4 the gift view; any other
        // value, such as 0, falls back to the charge-time view.
        switch (outGiftType) {
            case 30:
                webView = getXianfengDownloadWebView();
                break;
            case 20:
                webView = getRewardAdWebView();
                break;
            case 4:
                webView = getGameGiftWebView();
                break;
            default:
                webView = getChargeTimeWebView();
                break;
        }

        if (webView != null) {
            String url = webView.getUrl();
            // The cookie lookup only feeds the log line, which reports whether cookies exist for
            // the page's current URL.
            String cookies = CookieManager.getInstance().getCookie(url);
            GULog.i(TAG, "getChargeTimeWebView url: " + url + ", hasCookies: " + (cookies != null));
        }

        return webView;
    }

    public GmMcWebView getChargeTimeWebView() {
        return mWebViewMap.get(chargeTime);
    }

    public GmMcWebView getRewardAdWebView() {
        return mWebViewMap.get(rewardAd);
    }

    public GmMcWebView getXianfengDownloadWebView() {
        return mWebViewMap.get(xianfengDownload);
    }

    public GmMcWebView getGameGiftWebView() {
        return mWebViewMap.get(gameGift);
    }

    /**
     * Drops the cached views only; the stored listener and bridge stay set, and the next create
     * call for a key builds a new view.
     */
    public void clearWebView() {
        mWebViewMap.clear();
    }
}
