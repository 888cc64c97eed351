/*
 * Base screen for pages that show an X5 WebView under a custom toolbar. It fixes the layout, turns
 * on full screen and cutout fitting, and connects the toolbar's buttons to hooks that subclasses
 * supply. setupToolbar, which overrides the base activity's hook, finds the toolbar, shifts it for
 * a notch, attaches the click listeners and then calls configTopBar. Back and close both go to
 * reLogin while isLogoutState reports true; otherwise back walks the WebView history. Subclasses
 * keep the URL or data to load in mLoadUrlOrData through setLoadUrl and getLoadUrl.
 */
package com.tencent.gamematrix.mc.app.ui.web;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.util.NotchUtils;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;
import com.tencent.gamematrix.mc.app.ui.base.GmMcTopBarActivity;
import com.tencent.smtt.sdk.WebView;

public abstract class GmMcWebTopBarActivity extends GmMcTopBarActivity {
    private static final String TAG = "GmMcWebTopBarActivity";
    /**
     * Static, so every instance shares it, and it starts at -1; in setupToolbar a value of 1 takes
     * the same padding path as a portrait game.
     */
    protected static int mScreenOrientation = -1;

    private CommonWebViewToolbar mWebTopBar;
    protected String mLoadUrlOrData;
    private PopupWindow mMenuPopupWindow;

    private LinearLayout mRefreshLayout;
    private ProgressBar mWebLoadProgress;

    /**
     * A height cached in the key-value store wins, and 0 counts as not stored, so the height is
     * then measured from the window with the portrait or landscape routine chosen by the game's
     * orientation. The measured value is not written back. With no window the result stays 0,
     * which makes setupToolbar skip notch handling.
     */
    protected int getNotchScreenHeight() {
        int result = GmMcIOApi.getKVasInt(".gmmc.key.notch.screen.height", 0);
        if (result == 0) {
            if (getWindow() != null) {
                if (GmMcHelper.isPortraitGame()) {
                    result = NotchUtils.getNotchHeight(getWindow());
                } else {
                    result = NotchUtils.getNotchHeightByLandscape(getWindow());
                }
            }
        }
        GULog.i(TAG, "getNotchScreenHeight: " + result);
        return result;
    }

    @Override
    protected final int provideLayoutId() {
        return R.layout.activity_gamer_topbar_web;
    }

    @Override
    protected boolean enableFullScreen() {
        return true;
    }

    @Override
    protected boolean enableFitCutoutMode() {
        return true;
    }

    protected abstract WebView getWebView();

    protected abstract void reLogin();

    protected abstract void refreshWebView();

    protected abstract void switchUser();

    protected boolean isLogoutState() {
        return false;
    }

    @Override
    public final void setupToolbar() {
        mWebTopBar = (CommonWebViewToolbar) VH().$(R.id.toolbar);
        int notchHeight = getNotchScreenHeight();
        GULog.i(TAG, "setupToolbar isnotchScreen: " + NotchUtils.isNotchPhone(getWindow()) +
                ", notchHeight: " + notchHeight + ", mScreenOrientation: " +
                mScreenOrientation + ", isPortraitGame: " + GmMcHelper.isPortraitGame());
        // Portrait games, or orientation 1, pad the toolbar's top by the notch height, so a height
        // of 80 in a portrait game gives top padding 80; landscape instead passes the height to
        // the toolbar's own notch margin.
        if (notchHeight > 0) {
            if (GmMcHelper.isPortraitGame() || 1 == mScreenOrientation) {
                mWebTopBar.setPadding(0, notchHeight, 0, 0);
            } else {
                mWebTopBar.setNotchMargin(notchHeight);
            }
        }

        mWebTopBar.setNavigationOnClickListener(view -> {
            GULog.i(TAG, "setupToolbar mWebTopBar.setNavigationOnClickListener");
            if (isLogoutState()) {
                reLogin();
                return;
            }

            WebView webView = getWebView();
            if (null != webView) {
                // beian.miit.gov.cn/#/home 页面返回时改为加载用户协议页
                if (StringUtil.notEmpty(webView.getUrl()) && webView.getUrl().contains("beian.miit.gov.cn/#/home")) {
                    GULog.i(TAG, "setupToolbar webView goBack to UserAgreementUrl");
                    webView.loadUrl(GmMcModel.get().getUserAgreementUrl());
                } else if (webView.canGoBack()) {
                    GULog.i(TAG, "setupToolbar webView goBack");
                    webView.goBack();
                }
            } else {
                GULog.i(TAG, "setupToolbar webView onBackPressed");
                onBackPressed();
            }
        });

        // Close leaves the screen outright, except in the logged-out state, where it asks for
        // login again instead.
        mWebTopBar.setCloseOnClickListener(v -> {
            if (isLogoutState()) {
                reLogin();
            } else {
                onBackPressed();
            }
        });
        // The view returned by getMoreChoose triggers the subclass's refreshWebView when clicked.
        mRefreshLayout = mWebTopBar.getMoreChoose();
        mRefreshLayout.setOnClickListener(v -> refreshWebView());
        if (null != mWebTopBar && null != mWebTopBar.getSwitchUser()) {
            mWebTopBar.getSwitchUser().setOnClickListener(v -> switchUser());
        }
        // configTopBar runs last, so it sees the toolbar with the notch offset and all listeners
        // already applied.
        configTopBar();
    }

    public CommonWebViewToolbar getWebTopBar() {
        return mWebTopBar;
    }

    /**
     * Dereferences the toolbar without a null check, so it must only be called after setupToolbar
     * has run.
     */
    public void setWebTitle(String title) {
        getWebTopBar().setMainTitle(title);
    }

    /**
     * Before setupToolbar, or when the toolbar has no switch-user view, this does nothing; hiding
     * uses GONE so the view takes no space.
     */
    public void setSwitchUserVisible(boolean visible) {
        if (null != mWebTopBar && null != mWebTopBar.getSwitchUser()) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            mWebTopBar.getSwitchUser().setVisibility(visibility);
        }
    }

    public void setLoadUrl(String loadUrlOrData) {
        this.mLoadUrlOrData = loadUrlOrData;
    }

    public String getLoadUrl() {
        return this.mLoadUrlOrData;
    }

    /**
     * The progress value is applied whether the bar is shown or hidden; only the visibility
     * differs between the two branches.
     */
    public void showWebLoadProgress(boolean isShow, int newProgress) {
        if (mWebLoadProgress != null) {
            if (isShow) {
                mWebLoadProgress.setProgress(newProgress);
                mWebLoadProgress.setVisibility(View.VISIBLE);
            } else {
                mWebLoadProgress.setProgress(newProgress);
                mWebLoadProgress.setVisibility(View.GONE);
            }
        }
    }
}
