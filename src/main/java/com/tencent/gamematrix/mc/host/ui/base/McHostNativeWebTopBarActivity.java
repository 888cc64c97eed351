/*
 * Web-page variant of the top-bar activity with a fixed layout. Its final setupToolbar wires a web
 * toolbar instead of the parent's default one: the navigation button steps back through the
 * WebView history before leaving, the close button finishes, and the more-choose area calls
 * refreshWebView. Subclasses supply the WebView and the refresh logic. Full-screen and cutout
 * display are turned on.
 */
package com.tencent.gamematrix.mc.host.ui.base;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.tencent.gamematrix.mc.host.R;
import com.tencent.gamematrix.mc.host.ui.widget.CommonWebViewToolbar;

/**
 * 定制了webview的topBar
 */
public abstract class McHostNativeWebTopBarActivity extends McHostTopBarActivity {
    protected String mLoadUrlOrData;
    private CommonWebViewToolbar mWebTopBar;
    private LinearLayout mRefreshLayout;
    private ProgressBar mWebLoadProgress;
    private PopupWindow mMenuPopupWindow;

    /**
     * Final override: the parent's default toolbar setup never runs, so its toolbar field stays
     * null and the parent's setMainTitle does nothing; setWebTitle targets this toolbar instead.
     */
    @Override
    public final void setupToolbar() {
        mWebTopBar = (CommonWebViewToolbar) VH().$(R.id.toolbar);
        // Back walks the page history first; with no WebView or no history it falls through to
        // onBackPressed.
        mWebTopBar.setNavigationOnClickListener(v -> {
            WebView webView = getWebView();
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                onBackPressed();
            }
        });
        mWebTopBar.setCloseOnClickListener(v -> finish());

        mRefreshLayout = mWebTopBar.getMoreChoose();
        mRefreshLayout.setOnClickListener(v -> refreshWebView());
        // Called last so a subclass customising the bar sees all listeners already attached.
        configTopBar();
    }

    public CommonWebViewToolbar getWebTopBar() {
        return mWebTopBar;
    }

    public void setWebTitle(String title) {
        getWebTopBar().setMainTitle(title);
    }

    /**
     * Only stores the value; nothing here loads it into the WebView.
     */
    public void setLoadUrl(String loadUrl) {
        mLoadUrlOrData = loadUrl;
    }

    public String getLoadUrl() {
        return mLoadUrlOrData;
    }

    /**
     * 显示网页的加载进度
     */
    public void showWebLoadProgress(boolean show, int progress) {
        if (mWebLoadProgress != null) {
            if (show) {
                mWebLoadProgress.setProgress(progress);
                mWebLoadProgress.setVisibility(View.VISIBLE);
            } else {
                mWebLoadProgress.setProgress(progress);
                mWebLoadProgress.setVisibility(View.GONE);
            }
        }
    }

    protected abstract WebView getWebView();

    protected abstract void refreshWebView();

    /**
     * The parent's init and onResume use R.id.id_content_status from the active layout, so this
     * layout must contain that view.
     */
    @Override
    protected final int provideLayoutId() {
        return R.layout.host_activity_gamer_topbar_web;
    }

    /**
     * Returning true makes preSuperOnCreate request no title and set the full-screen window flag.
     */
    @Override
    protected boolean enableFullScreen() {
        return true;
    }

    @Override
    protected boolean enableFitCutoutMode() {
        return true;
    }

}
