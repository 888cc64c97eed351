/*
 * Serves as the base for activities that show a web page under a CommonWebViewToolbar. Its layout
 * is fixed, and setupToolbar is final: it connects back, close and refresh taps and then calls
 * configTopBar so that subclasses can adjust the bar. Subclasses supply the WebView and the
 * refresh action. The URL or data to load is only stored here, for subclasses to read.
 */
package com.tencent.gamematrix.mc.app.ui.web;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.ui.base.GmMcTopBarActivity;

/**
 * <pre>
 * <p>
 * This is prepared for webview activitiy
 * To simplify develop effect
 * You could change top bar through {@link #configTopBar()}
 * define your web title {@link #setWebTitle(String)}
 * define your url to load {@link #setLoadUrl(String)}
 * </pre>
 */
public abstract class GmMcNativeWebTopBarActivity extends GmMcTopBarActivity {
    //实现这个方法可以获取webview 可以不实现其余获取方法

    protected abstract WebView getWebView();


    /**
     * Runs when the user taps the refresh area of the toolbar.
     */
    protected abstract void refreshWebView();

    private PopupWindow mMenuPopupWindow;
    private LinearLayout mRefreshLayout;//刷新按钮
    private ProgressBar mWebLoadProgress; //web加载进度条


    private CommonWebViewToolbar mWebTopBar;

    /**
     * URL or raw page data stored by setLoadUrl; nothing in this class loads it.
     */
    protected String mLoadUrlOrData;

    @Override
    protected boolean enableFullScreen() {
        return true;
    }

    @Override
    protected boolean enableFitCutoutMode() {
        return true;
    }

    @Override
    protected final int provideLayoutId() {
        return R.layout.activity_gamer_topbar_web;
    }

    @Override
    public final void setupToolbar() {
        // Looks up the view with id toolbar and casts it, so the layout must use
        // CommonWebViewToolbar at that id.
        mWebTopBar = (CommonWebViewToolbar) VH().$(R.id.toolbar);
        // Back first steps through the page history; it leaves the activity only when there is no
        // WebView or no earlier page.
        mWebTopBar.setNavigationOnClickListener(v -> {
            WebView webView = getWebView();
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                onBackPressed();
            }
        });

        // Close always leaves, whatever the page history holds.
        mWebTopBar.setCloseOnClickListener(v -> {
            onBackPressed();
        });

        // The whole refresh container is clickable, not only its icon.
        mRefreshLayout = mWebTopBar.getMoreChoose();
        mRefreshLayout.setOnClickListener(v -> refreshWebView());


        // Called last, so a subclass can replace any of the default listeners set above.
        configTopBar();
    }

    public CommonWebViewToolbar getWebTopBar() {
        return mWebTopBar;
    }

    public void setWebTitle(String title) {
        // Requires setupToolbar to have run first, because mWebTopBar is null until then.
        getWebTopBar().setMainTitle(title);
    }

    public void setLoadUrl(String urlOrData) {
        mLoadUrlOrData = urlOrData;
    }

    public String getLoadUrl() {
        return mLoadUrlOrData;
    }

    /**
     * Does nothing while the progress bar field is null; the progress value is written in both
     * branches, so a hidden bar keeps the last value.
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
