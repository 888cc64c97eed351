/*
 * Extends the base activity with a content-status container, a configurable toolbar, immersive
 * system bars and notch handling. Before super.onCreate it can request full screen and content
 * transitions. Its init inflates the subclass content layout into the status container before the
 * base init steps run, so setupView can find content views; afterwards it sets up transitions, the
 * container listener and a global info text. Each resume hides the loading view and the navigation
 * and status bars. A static global info string is shared by all instances of this activity.
 */
package com.tencent.gamematrix.mc.host.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.appbar.AppBarLayout;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.notchscreen.NotchScreenHelper;
import com.tencent.gamematrix.gubase.util.util.NotchUtils;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.mc.host.R;
import com.tencent.gamematrix.mc.host.ui.utils.ImmersionBarUtil;
import com.tencent.gamematrix.mc.host.ui.widget.GmMcCommonToolbar;
import com.tencent.gamematrix.mc.host.ui.widget.GmMcContentStatusLayout;

public abstract class McHostTopBarActivity extends McHostBaseActivity {
    private static final String TAG = "McHostTopBarActivity";
    private GmMcContentStatusLayout mContentLayout;
    private ImmersionBarUtil mImmersionBar;
    private GmMcCommonToolbar mTopBar;
    private boolean mHasLoadInitData = false;

    // 系统默认TopBar
    protected interface TopBarStyle {
        /**
         * NONE hides the toolbar; any other value is passed to the toolbar's setToolbarStyle.
         */
        int NONE = -1;   // 没有任何样式, 不显示Toolbar
        int DEFAULT = 0;
    }

    /**
     * Holds DEFAULT until setupToolbar applies the subclass or custom-bar choice.
     */
    private int mTopBarStyle = TopBarStyle.DEFAULT;


    /**
     * Static and shared by all instances; it is read only in init, so a change reaches activities
     * created afterwards and leaves views already on screen as they are.
     */
    private static boolean sEnableGlobalInfo;
    private static String sGlobalInfoString = "";

    /**
     * A non-empty string turns the info text on; anything else turns it off and clears the stored
     * text.
     */
    public static void setGlobalInfo(String globalInfo) {
        if (StringUtil.notEmpty(globalInfo)) {
            sEnableGlobalInfo = true;
            sGlobalInfoString = globalInfo;
        } else {
            sEnableGlobalInfo = false;
            sGlobalInfoString = "";
        }
    }

    /**
     * 供子类重写ContentStatusLayout中的xml
     */
    protected abstract int provideContentLayoutId();

    /**
     * Ignored when provideCustomTopBarViewId returns an id other than -1, because setupToolbar
     * then forces NONE.
     */
    protected int getToolBarStyle() {
        return TopBarStyle.DEFAULT;
    }

    /**
     * Read in onAttachedToWindow: true lets content draw into the notch; false applies no-notch
     * handling to the content layout.
     */
    protected boolean enableFitCutoutMode() {
        return true;
    };

    /**
     * Read in preSuperOnCreate, before any content exists, because window features cannot be
     * requested once content is added.
     */
    protected boolean enableFullScreen(){
        return false;
    }

    protected void configTopBar() {

    }

    protected void onNavigationOnClick() {
        finish();
    }

    protected boolean enableTransitions() {
        return true;
    }

    /**
     * Requires API 21 or higher and enableTransitions; it is checked both before onCreate (to
     * request the feature) and in init (to call setupTransitions).
     */
    protected final boolean isSupportTransitions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && enableTransitions();
    }

    @Override
    protected void preSuperOnCreate() {
        super.preSuperOnCreate();
        if(enableFullScreen()){
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        GULog.i("ufo", "enableFitCutoutMode: " + enableFitCutoutMode() + ", sdk version: " + Build.VERSION.SDK_INT
                + ", classname: " + getComponentName() + ", isNot: " + NotchUtils.isNotchPhone(getWindow()) + ", enableFullScreen: "+ enableFullScreen());
        if (isSupportTransitions()) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
    }

    public int getTopBarStyle() {
        return mTopBarStyle;
    }

    /**
     * The content layout is inflated before super.init, so setupView and loadPageData find the
     * subclass views; if the layout lacks id_content_status, mContentLayout is null.
     */
    @Override
    protected void init() {
        mContentLayout = $(R.id.id_content_status);
        View.inflate(this, provideContentLayoutId(), mContentLayout);

        super.init();
        if(isSupportTransitions()){
            setupTransitions();
        }
        setContentLayoutListener();
        setupGlobalInfo();
    }

    @Override
    public void onAttachedToWindow() {
        if (enableFitCutoutMode()) {
            NotchScreenHelper.getInstance().setDisplayInNotch(this);
        } else {
            // mContentLayout is set during onCreate, which runs before the window attaches.
            NotchScreenHelper.getInstance().setDisplayNoUseNotch(this, mContentLayout);

        }
        GULog.i(TAG, " isNotchPhone:  " + NotchUtils.isNotchPhone(getWindow()) + ", enableFitCutoutMode: " + enableFitCutoutMode());
    }

    private void setupGlobalInfo() {
        if (sEnableGlobalInfo && StringUtil.notEmpty(sGlobalInfoString)) {
            GULog.i(TAG, "setupGlobalInfo: " + sGlobalInfoString);
            VH().setText(R.id.id_tv_global_info, sGlobalInfoString);
        }
    }

    /**
     * -1 means no custom bar; any other value is used as the id of a view to pad below the status
     * bar.
     */
    protected int provideCustomTopBarViewId() {
        return -1;
    }

    @Override
    protected int provideLayoutId() {
        return R.layout.host_activity_gmmc_topbar_default;
    }

    @Override
    public void setupToolbar() {
        mTopBar = $(R.id.id_toolbar);
        // With a custom bar the default toolbar is hidden and configTopBar is skipped.
        if (useCustomTopBarView()) {
            useTopBarStyle(TopBarStyle.NONE);
        } else {
            useTopBarStyle(getToolBarStyle());
            configTopBar(); // 暴露给子类重写, 用于定制化业务TopBar
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hiding the loading view also sets mHasLoadInitData, so the flag is true from the first
        // resume onward.
        showLoadProgress(false, 0, "");
        hideNavigationAndStatBar();
    }

    private boolean useCustomTopBarView() {
        return -1 != provideCustomTopBarViewId();
    }

    public AppBarLayout getAppBarLayout() {
        return (AppBarLayout) VH().$(R.id.id_appbar);
    }

    public GmMcContentStatusLayout getContentStatusLayout() {
        return mContentLayout;
    }

    public GmMcCommonToolbar getTopBar() {
        return mTopBar;
    }

    public void setMainTitle(String title) {
        if (getTopBar() != null) {
            getTopBar().setMainTitle(title);
        }
    }

    private void useTopBarStyle(int toolBarStyle) {
        mTopBarStyle = toolBarStyle;
        setToolBarStyle();
    }

    private void setToolBarStyle() {
        // Nothing is applied while mTopBar is null, because the style is only recorded.
        if (mTopBar != null) {
            if (mTopBarStyle == TopBarStyle.NONE) {
                mTopBar.setVisibility(View.GONE);
                makeToolbarImImmersion();
            } else {
                mTopBar.setVisibility(View.VISIBLE);
                makeToolbarImImmersion();
                // The style is applied after the padding, and the navigation listener is attached
                // only when the toolbar is visible.
                mTopBar.setToolbarStyle(mTopBarStyle);
                mTopBar.setNavigationOnClickListener(v -> onNavigationOnClick());
            }
        }
    }

    /**
     * With a custom bar, the status-bar height is added to its current top padding, so each call
     * adds it again: padding 8 with a 24 status bar becomes 32, then 56. Otherwise a visible
     * default toolbar gets its top padding set to the status-bar height and its other sides set to
     * 0; a hidden one is left as it is.
     */
    private void makeToolbarImImmersion() {
        if (useCustomTopBarView()) {
            View customTopBarView = VH().$(provideCustomTopBarViewId());
            if (customTopBarView != null) {
                if (mImmersionBar == null) {
                    mImmersionBar = ImmersionBarUtil.create(this);
                }
                int paddingLeft = customTopBarView.getPaddingLeft();
                int paddingTop = customTopBarView.getPaddingTop();
                int paddingRight = customTopBarView.getPaddingRight();
                int paddingBottom = customTopBarView.getPaddingBottom();
                customTopBarView.setPadding(paddingLeft, paddingTop
                        + mImmersionBar.getStateBatSize(), paddingRight, paddingBottom);
            }
        } else if (mTopBar != null && mTopBar.getVisibility() == View.VISIBLE) {
            if (mImmersionBar == null) {
                mImmersionBar = ImmersionBarUtil.create(this);
            }
            mTopBar.setPadding(0, mImmersionBar.getStateBatSize(), 0, 0);
        }
    }

    /**
     * Runs on every resume; the helper is created on the first use from whichever method needs it
     * first.
     */
    public void hideNavigationAndStatBar() {
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBarUtil.create(this);
        }
        mImmersionBar.hideNavigationBarStatusBar(true);
    }

    /**
     * mContentLayout must already be set by init; any hide call marks the initial load as done,
     * and nothing resets the flag to false.
     */
    public void showLoadProgress(boolean show, int progress, String tip) {
        setLoadProgress(progress, tip);
        mContentLayout.showLoadingView(show);
        if (!show) {
            mHasLoadInitData = true;
        }
    }

    public void setLoadProgress(int progress, String tip) {
        mContentLayout.setLoadingProgress(progress, tip);
    }

    /**
     * Reports whether the loading view has ever been hidden, not whether a load has started.
     */
    public boolean hasStartLoadInitData() {
        return mHasLoadInitData;
    }

    private void setContentLayoutListener() {
        if (mContentLayout != null) {
            // The listener is registered with an empty body, so container callbacks have no effect
            // here.
            mContentLayout.setListener(() -> {

            });
        }
    }

    public void setEmptyViewLabel(String emptyLabel) {
    }

    public void showEmptyView(boolean show) {
    }

    @Override
    public void refreshNetUI(int netType) {

    }

    protected void onTwoImageClick() {

    }

    protected void onOneImageClick() {

    }

    protected void onButtonClick() {

    }

    /**
     * Only the portrait orientation returns true; landscape and undefined orientations return
     * false.
     */
    public boolean isScreenPort() {
        Configuration configuration = getContext().getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        } else {
            return false;
        }
    }


    public Context getContext() {
        return this;
    }

}
