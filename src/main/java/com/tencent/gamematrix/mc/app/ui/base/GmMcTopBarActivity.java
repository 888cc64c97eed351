/*
 * Base activity that places a subclass's content layout inside a status layout with a loading
 * view, sets up a top toolbar padded for an immersive status bar, and passes native "wx"/"qq"
 * login results back to a JavaScript completion handler. preSuperOnCreate requests window features
 * first. init then inflates the content and applies transitions and the global info label, and
 * setupToolbar picks either the common toolbar or a subclass's custom top bar. For login,
 * startNativeLogin raises mIsVipLogin and launches the auth flow. nativeLoginHandler later posts a
 * login-and-bind request, and its callbacks send a Gson-serialized GmMcJsResult (code 0 or -1) to
 * the stored handler and clear the flag.
 */
package com.tencent.gamematrix.mc.app.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.login.GUBizAuthBuilder;
import com.tencent.gamematrix.gubase.login.GUBizAuthResult;
import com.tencent.gamematrix.gubase.util.helper.notchscreen.NotchScreenHelper;
import com.tencent.gamematrix.gubase.util.util.NotchUtils;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.mc.app.GmMcConstant;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.error.GmMcErrorMsg;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.network.service.resp.LoginAndBindResult;
import com.tencent.gamematrix.mc.app.ui.util.ImmersionBarUtil;
import com.tencent.gamematrix.mc.app.ui.web.dsbridge.CompletionHandler;
import com.tencent.gamematrix.mc.app.ui.widget.GmMcCommonToolbar;
import com.tencent.gamematrix.mc.app.ui.widget.GmMcContentStatusLayout;
import com.tencent.gamematrix.mc.app.web.jsbridge.GmMcJsResult;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;

public abstract class GmMcTopBarActivity extends GmMcActivity
{
    /**
     * Shared by every instance of every subclass; it is read only in setupGlobalInfo during init,
     * so a change affects activities initialized afterwards, not ones already showing.
     */
    private static boolean sEnableGlobalInfo;
    private static String  sGlobalInfoString = "";

    /**
     * An empty argument turns the label off and resets the stored text to empty, so the flag and
     * the text stay consistent.
     */
    public static void setGlobalInfo(String globalInfo)
    {
        if (StringUtil.notEmpty(globalInfo))
        {
            sEnableGlobalInfo = true;
            sGlobalInfoString = globalInfo;
        }
        else
        {
            sEnableGlobalInfo = false;
            sGlobalInfoString = "";
        }
    }

    private static final String TAG = "GmMcTopBarActivity";
    private ImmersionBarUtil             mImmersionBar;
    /**
     * Raised by startNativeLogin and lowered by the login-and-bind callbacks or onLoginFail.
     */
    private                  boolean     mIsVipLogin              = false;

    private GmMcContentStatusLayout mContentLayout;

    /**
     * Becomes true the first time the loading view is hidden and is never set back to false.
     */
    private boolean mHasLoadInitData = false;

    private GmMcCommonToolbar       mTopBar;

    /**
     * Holds TopBarStyle.NONE when a custom top bar is used; otherwise it holds the subclass's
     * getToolBarStyle().
     */
    private int mTopBarStyle = TopBarStyle.DEFAULT;

    /**
     * Replaced on each nativeLoginHandler call, so only the most recent handler receives the login
     * result.
     */
    private CompletionHandler<String> mLoginCompletionHandler;

    int count = 0;

    public boolean isVipLogin()
    {
        GULog.i(TAG, "isVipLogin: " + mIsVipLogin);
        return mIsVipLogin;
    }

    /**
     * Ignored when provideCustomTopBarViewId returns a real id, because setupToolbar then forces
     * TopBarStyle.NONE.
     */
    protected int getToolBarStyle()
    {
        return TopBarStyle.DEFAULT;
    }

    /**
     * Wired to the toolbar's navigation icon in setToolBarStyle; by default it closes the
     * activity.
     */
    protected void onNavigationOnClick()
    {
        finish();
    }

    protected void onButtonClick()
    {

    }

    protected void onOneImageClick()
    {

    }

    /**
     * 第二个图标的点击
     */
    protected void onTwoImageClick()
    {

    }

    // 是否启用全屏，默认不全屏
    protected boolean enableFullScreen()
    {
        return false;
    }

    // 是否启用转场动画，默认启用
    protected boolean enableTransitions()
    {
        return true;
    }
    // 配置TopBar
    protected void configTopBar()
    {

    }

    /**
     * 是否适配刘海屏
     */
    protected boolean enableFitCutoutMode()
    {
        return true;
    }

    // 自定义顶部栏的 View id，-1 表示不使用
    protected int provideCustomTopBarViewId()
    {
        // Any value other than -1 hides the common toolbar and adds the status bar height to that
        // view's top padding instead.
        return -1;
    }

    public Context getContext()
    {
        return this;
    }

    @Override
    protected int provideLayoutId()
    {
        return R.layout.activity_gmmc_topbar_default;
    }

    protected abstract int provideContentLayoutId();

    protected final boolean isSupportTransitions()
    {
        // True only on API 21 or newer and only when the subclass keeps transitions enabled.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && enableTransitions();
    }

    @Override
    protected void preSuperOnCreate()
    {
        super.preSuperOnCreate();
        // 窗口特性需在 setContentView 之前请求
        if (enableFullScreen())
        {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        GULog.i("ufo", "enableFitCutoutMode: " + enableFitCutoutMode() + ", sdk version: " + Build.VERSION.SDK_INT +
                ", classname: " + this.getComponentName() + ", isNot: " + NotchUtils.isNotchPhone(getWindow()) + ", enableFullScreen: " + this.enableFullScreen());

        // Activity transitions are a window feature too, so this request also has to happen here
        // rather than in init.
        if (isSupportTransitions())
        {
            getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        }

    }

    public int getTopBarStyle()
    {
        return mTopBarStyle;
    }

    @Override
    protected void init()
    {
        // 先把内容布局填充到状态布局中
        mContentLayout = (GmMcContentStatusLayout) $(R.id.id_content_status);
        // Content is inflated before super.init(), so the subclass's views already exist inside
        // the status layout when the base initialization runs.
        View.inflate(this, provideContentLayoutId(), mContentLayout);
        super.init();

        if (isSupportTransitions())
        {
            setupTransitions();
        }

        setContentLayoutListener();
        setupGlobalInfo();
    }

    @Override
    public void onAttachedToWindow()
    {
        // Either lets the window draw into the display cutout, or keeps mContentLayout clear of
        // it.
        if (enableFitCutoutMode())
        {
            NotchScreenHelper.getInstance().setDisplayInNotch(this);
        }
        else
        {
            NotchScreenHelper.getInstance().setDisplayNoUseNotch(this, mContentLayout);
        }

        GULog.i(TAG, " isNotchPhone:  " + NotchUtils.isNotchPhone(getWindow()) + ", enableFitCutoutMode: " + enableFitCutoutMode());
    }

    private void setupGlobalInfo()
    {
        // Both the flag and a non-empty string are required before the label text is set.
        if (sEnableGlobalInfo && StringUtil.notEmpty(sGlobalInfoString))
        {
            GULog.i(TAG, "setupGlobalInfo: " + sGlobalInfoString);
            VH().setText(R.id.id_tv_global_info, sGlobalInfoString);
        }
    }

    @Override
    public void setupToolbar()
    {
        mTopBar = (GmMcCommonToolbar) $(R.id.id_toolbar);
        // With a custom top bar, the common toolbar is hidden and configTopBar is not called.
        if (useCustomTopBarView())
        {
            useTopBarStyle(TopBarStyle.NONE);
        }
        else
        {
            useTopBarStyle(getToolBarStyle());
            configTopBar();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Hiding the loading view on every resume also marks mHasLoadInitData as true.
        showLoadProgress(false, 0, "");

        hideNavigationAndStatBar();
    }

    private boolean useCustomTopBarView()
    {
        return -1 != provideCustomTopBarViewId();
    }

    public AppBarLayout getAppBarLayout()
    {
        return (AppBarLayout) VH().$(R.id.id_appbar);
    }

    public GmMcContentStatusLayout getContentStatusLayout()
    {
        return mContentLayout;
    }

    public GmMcCommonToolbar getTopBar()
    {
        return mTopBar;
    }

    public void setMainTitle(String mainTitle)
    {
        if (getTopBar() != null)
        {
            getTopBar().setMainTitle(mainTitle);
        }
    }

    protected interface TopBarStyle
    {
        int NONE = -1;
        int DEFAULT = 0;
    }

    /**
     * The style is stored before it is applied, so getTopBarStyle reports it even if mTopBar is
     * null and nothing visible changes.
     */
    private void useTopBarStyle(int style)
    {
        mTopBarStyle = style;
        setToolBarStyle();
    }

    private void setToolBarStyle()
    {
        if (null != mTopBar)
        {
            // In the NONE branch, makeToolbarImImmersion still pads a custom top bar if there is
            // one.
            if (mTopBarStyle == TopBarStyle.NONE)
            {
                mTopBar.setVisibility(View.GONE);
                makeToolbarImImmersion();
            }
            else
            {
                mTopBar.setVisibility(View.VISIBLE);
                // Padding is applied after the toolbar becomes VISIBLE, because
                // makeToolbarImImmersion skips a toolbar that is not visible.
                makeToolbarImImmersion();
                mTopBar.setToolbarStyle(mTopBarStyle);
                mTopBar.setNavigationOnClickListener(v -> onNavigationOnClick());
            }
        }
    }

    private void makeToolbarImImmersion()
    {
        if (useCustomTopBarView())
        {
            View customTopBar = VH().$(provideCustomTopBarViewId());
            if (null != customTopBar)
            {
                int paddingLeft = customTopBar.getPaddingLeft();
                int paddingTop = customTopBar.getPaddingTop();
                int paddingRight = customTopBar.getPaddingRight();
                int paddingBottom = customTopBar.getPaddingBottom();

                // The status bar height is added to the view's own top padding. For example, a top
                // padding of 8 px with a 24 px status bar becomes 32 px, while the left, right and
                // bottom padding are kept.
                customTopBar.setPadding(paddingLeft, paddingTop + mImmersionBar.getStateBatSize(), paddingRight, paddingBottom);
            }
        }
        else
        {
            if (null != mTopBar && mTopBar.getVisibility() == View.VISIBLE)
            {
                // Unlike the custom view, the common toolbar's padding is replaced outright: its
                // left, right and bottom become 0 and its top equals the status bar height.
                mTopBar.setPadding(0, mImmersionBar.getStateBatSize(), 0, 0);
            }
        }
    }

    public void hideNavigationAndStatBar()
    {
        // Created on first use and then reused by later calls, including the one in each onResume.
        if (mImmersionBar == null)
        {
            mImmersionBar = ImmersionBarUtil.create(this);
        }

        mImmersionBar.hideNavigationBarStatusBar(true);
    }

    @Override
    public void refreshNetUI(int netState)
    {
    }

    public void showLoadProgress(boolean isShowLoading, int loadProgTime, String tips)
    {
        GULog.i(TAG, "showLoadProgress, show: " + isShowLoading);
        // An activity that has already been destroyed is left untouched, so the loading view is
        // neither shown nor hidden.
        if (isDestroyed())
        {
            GULog.w(TAG, "can not showLoadProgress, is destroyed");
            return;
        }

        // Progress time and tips are set before visibility changes, so a newly shown loading view
        // already displays them.
        setLoadProgress(loadProgTime, tips);
        mContentLayout.showLoadingView(isShowLoading);

        // Only hiding counts as finishing the initial load; showing leaves the flag unchanged.
        if (!isShowLoading)
        {
            mHasLoadInitData = true;
        }
    }

    public void setLoadProgress(int loadProgTime, String tips)
    {
        mContentLayout.setLoadingProgress(loadProgTime, tips);
    }

    public boolean hasStartLoadInitData()
    {
        return mHasLoadInitData;
    }

    public void showEmptyView(boolean show)
    {
    }

    public void setEmptyViewLabel(String resultLabel)
    {
    }

    private void setContentLayoutListener()
    {
        if (mContentLayout != null)
        {
            // The listener does nothing; it is just a non-null callback.
            mContentLayout.setListener(() -> {});
        }
    }

    public boolean isScreenPort()
    {
        int screenOrientation = this.getContext().getResources().getConfiguration().orientation;
        // Only ORIENTATION_PORTRAIT yields true; landscape and undefined orientations both return
        // false.
        boolean isPortScreenType = (screenOrientation == Configuration.ORIENTATION_PORTRAIT);
        if (isPortScreenType)
        {
            return true;
        }
        return false;
    }

    public void startNativeLogin(String loginType)
    {
        GULog.i(TAG, "startNativeLogin loginType: " + loginType);
        // The flag is raised before the type is checked, so a type other than "wx" or "qq" starts
        // no auth flow.
        mIsVipLogin = true;
        if ("wx".equals(loginType))
        {
            // "wx" uses channel type 1 and "qq" uses 2, the same values nativeLoginHandler reads
            // back from pChannelType; both flows start with REQUEST_CODE_BIZ_AUTH as the request
            // code.
            new GUBizAuthBuilder(this)
                    .setWxAppId(ConfigBuild.WX_APPID)
                    .setGameWxAppId(ConfigBuild.GAME_WX_APPID)
                    .setAuthPlatformType(1)
                    .setAuthChannelType(1)
                    .start(GmMcConstant.REQUEST_CODE_BIZ_AUTH);
        }
        else if ("qq".equals(loginType))
        {
            new GUBizAuthBuilder(this)
                    .setQQAppId(ConfigBuild.QQ_APPID)
                    .setGameQQAppId(ConfigBuild.GAME_QQ_APPID)
                    .setAuthPlatformType(1)
                    .setAuthChannelType(2)
                    .start(GmMcConstant.REQUEST_CODE_BIZ_AUTH);
        }
    }

    public void nativeLoginHandler(GUBizAuthResult authResult, String failedMsh, CompletionHandler<String> completionHandler)
    {
        // The handler is stored first so that onLoginFail and the asynchronous model callbacks can
        // reach it.
        mLoginCompletionHandler = completionHandler;
        // A null result is reported as a failure, with failedMsh as the result data.
        if (null == authResult)
        {
            onLoginFail(failedMsh);
            return;
        }

        // A channel type other than 1 or 2 makes no request and calls no handler, so mIsVipLogin
        // stays as it was.
        if (authResult.pChannelType == 2)
        {
            //针对QQ登录返回结果判断
            doLoginAndBindForQQ(authResult.pQQUserToken, authResult.pQQUserPayToken, authResult.pQQUserPf,
                    authResult.pQQUserPfKey, authResult.pQQUserOpenId);
        }
        else if (authResult.pChannelType == 1)
        {
            //针对微信登录返回结果判断
            doLoginAndBindForWx(authResult.pWeChatFinalCode);
        }
    }

    private void doLoginAndBindForQQ(String accessToken, String payToken, String pf, String pfKey, String openId)
    {
        // The listener methods reach this activity's fields through the anonymous class's outer
        // reference, so the handler stored last receives the result.
        GmMcModel.get().postLoginAndBindForQQ(accessToken, payToken, pf, pfKey, openId, new GmMcModel.ModelResultListener<LoginAndBindResult>()
        {
            @Override
            public void onResultSuccess(LoginAndBindResult data)
            {
                GULog.i(TAG, "doLoginAndBindForQQ success: " + data);

                if (null != mLoginCompletionHandler)
                {
                    GmMcJsResult jsLoginResult = new GmMcJsResult();
                    jsLoginResult.code = 0;
                    // On success, Gson serializes the LoginAndBindResult as a nested object under
                    // resultData, next to code 0.
                    jsLoginResult.resultData = data;

                    Gson gson = new Gson();
                    String jsResultString = gson.toJson(jsLoginResult);

                    GULog.i(TAG, "jsResultString: " + jsResultString);

                    mLoginCompletionHandler.complete(jsResultString);
                }

                mIsVipLogin = false;
            }

            @Override
            public void onResultFail(GmMcErrorMsg errorMsg)
            {
                if (null != mLoginCompletionHandler)
                {
                    GmMcJsResult jsLoginResult = new GmMcJsResult();
                    jsLoginResult.code = -1;
                    // On failure, resultData is the model's error text, or "loginFailed" when no
                    // error object is given.
                    jsLoginResult.resultData = errorMsg != null ? errorMsg.mErrorMsg : "loginFailed";

                    Gson gson = new Gson();
                    String jsResultString = gson.toJson(jsLoginResult);

                    GULog.i(TAG, "jsResultString: " + jsResultString);

                    mLoginCompletionHandler.complete(jsResultString);
                }

                // The flag is lowered whether or not a handler was stored, so isVipLogin reads
                // false once the request finishes.
                GmMcTopBarActivity.this.mIsVipLogin = false;
            }
        });
    }

    private void doLoginAndBindForWx(String code)
    {
        // Works like the QQ path, but only the code from pWeChatFinalCode is sent to the model.
        GmMcModel.get().postLoginAndBindForWx(code, new GmMcModel.ModelResultListener<LoginAndBindResult>()
        {
            @Override
            public void onResultSuccess(LoginAndBindResult data)
            {
                GULog.i(TAG, "doLoginAndBindForWx success: " + data);

                if (null != mLoginCompletionHandler)
                {
                    GmMcJsResult jsLoginResult = new GmMcJsResult();
                    jsLoginResult.code = 0;
                    jsLoginResult.resultData = data;

                    Gson gson = new Gson();
                    String jsResultString = gson.toJson(jsLoginResult);

                    GULog.i(TAG, "jsResultString: " + jsResultString);

                    mLoginCompletionHandler.complete(jsResultString);
                }

                GmMcTopBarActivity.this.mIsVipLogin = false;
            }

            @Override
            public void onResultFail(GmMcErrorMsg errorMsg)
            {
                if (null != mLoginCompletionHandler)
                {
                    GmMcJsResult jsLoginResult = new GmMcJsResult();
                    jsLoginResult.code = -1;
                    jsLoginResult.resultData = errorMsg != null ? errorMsg.mErrorMsg : "loginFailed";

                    Gson gson = new Gson();
                    String jsResultString = gson.toJson(jsLoginResult);

                    GULog.i(TAG, "jsResultString: " + jsResultString);

                    mLoginCompletionHandler.complete(jsResultString);
                }

                GmMcTopBarActivity.this.mIsVipLogin = false;
            }
        });
    }

    private void onLoginFail(String failMsg)
    {
        GULog.i(TAG, "onLoginFail: " + failMsg);

        // The flag is cleared before reporting, even when no handler is stored.
        mIsVipLogin = false;

        if (null != mLoginCompletionHandler)
        {
            GmMcJsResult jsLoginResult = new GmMcJsResult();
            jsLoginResult.code = -1;
            // A null failMsg leaves resultData null, which Gson's default settings leave out of
            // the JSON, so only code -1 is sent.
            jsLoginResult.resultData = failMsg;

            Gson gson = new Gson();
            String jsResultString = gson.toJson(jsLoginResult);

            GULog.i(TAG, "jsResultString: " + jsResultString);

            mLoginCompletionHandler.complete(jsResultString);
        }
    }
}
