/*
 * Runs QQ and WeChat sign-in, binding, authorization and sharing from one place. Each public
 * action marks which platform is busy in two static flags, gives the matching wrapper an action
 * type, and starts a GUBizAuthBuilder flow, a wrapper login or an open SDK helper call. Results
 * come back through the IQQOpenCb and IWXOpenCb callbacks, which lead into the three IAuthListener
 * methods; these clear both flags and forward to the listener set by setListener. For WeChat,
 * checkAuthEnv is a second route that reads a code stored per tag in GmMcAccountProvider.
 * onLoginFinished turns a server login response into a saved GmMcAccountInfo.
 */
package com.tencent.gamematrix.mc.app.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.tencent.gamematrix.mc.app.auth.share.GmMcShareListener;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.login.GUBizAuthBuilder;
import com.tencent.gamematrix.gubase.login.GUBizOpenSdkHelper;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.mc.app.GmMcConstant;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.auth.account.AccountPlatform;
import com.tencent.gamematrix.mc.app.auth.account.AuthDelegateHolder;
import com.tencent.gamematrix.mc.app.auth.account.GmMcAccountInfo;
import com.tencent.gamematrix.mc.app.auth.account.IAuthListener;
import com.tencent.gamematrix.mc.app.auth.platform.qq.IQQOpenCb;
import com.tencent.gamematrix.mc.app.auth.platform.qq.QQInfoBean;
import com.tencent.gamematrix.mc.app.auth.platform.qq.QQOpenWrapper;
import com.tencent.gamematrix.mc.app.auth.platform.wx.IWXOpenCb;
import com.tencent.gamematrix.mc.app.auth.platform.wx.WXOpenWrapper;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcLoginResult;
import com.tencent.gamematrix.mc.app.qqenv.QqVirtualCommunicationTools;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;
import com.tencent.shadow.core.runtime.ShadowActivity;

/**
 * A single shared instance that starts each action and also receives its own wrapper callbacks, so
 * the wrappers report back to it and it passes results on to mListener.
 */
public class GmMcAuthProvider implements IQQOpenCb, IWXOpenCb, IAuthListener
{
    private static final String TAG = GmMcAuthProvider.class.getSimpleName();

    public static final int SHARE_TYPE_QQ_FRIEND = 1;  //qq 好友
    public static final int SHARE_TYPE_QQ_ZONE = 2; //qq空间
    public static final int SHARE_TYPE_WEIXIN_FRIEND = 3;//微信
    public static final int SHARE_TYPE_WEIXIN_FRIEND_CYCLE = 4;
    public static final int SHARE_TYPE_H5 = 5;

    private static GmMcAuthProvider sInstance;
    /**
     * These flags are static, so every user of the singleton shares them. Each action sets its own
     * platform's flag true and the other false, and only the three outcome methods at the end
     * clear both.
     */
    private static boolean sIsQQActionIng = false;
    private static boolean sIsWXActionIng = false;
    private QQOpenWrapper mQQOpenWrapper;
    private WXOpenWrapper mWXOpenWrapper;
    /**
     * Holds the tag of the latest WeChat login, bind or authorize call. checkAuthEnv ignores calls
     * made with any other tag, and onLoginFinished clears the stored code under this tag.
     */
    private String mTag;
    private IAuthListener mListener;
    private GUBizOpenSdkHelper mBizOpenSdkHelper;

    /**
     * Creates the instance lazily with a double check, so only the activity passed on the very
     * first call builds the helper and wrappers; activities passed on later calls are ignored.
     */
    public static GmMcAuthProvider getInstance(ShadowActivity activity)
    {
        if (null == sInstance)
        {
            synchronized (GmMcAuthProvider.class)
            {
                if (null == sInstance)
                {
                    sInstance = new GmMcAuthProvider(activity);
                }
            }
        }
        return sInstance;
    }

    public GUBizOpenSdkHelper getBizOpenSdkHelper() {
        return mBizOpenSdkHelper;
    }

    private GmMcAuthProvider(ShadowActivity activity)
    {
        // The Shadow activity (here its own host activity) is what the open SDK helper is initialised with.
        Context context = activity;
        GULog.i(TAG, "new GmMcAuthProvider context: " + context.getClass().getName());
        mBizOpenSdkHelper = new GUBizOpenSdkHelper();
        mBizOpenSdkHelper.init(context);
        mQQOpenWrapper = QQOpenWrapper.create(context);
        mWXOpenWrapper = WXOpenWrapper.create(context);
    }

    public void setListener(IAuthListener listener)
    {
        mListener = listener;
    }

    public boolean isQQActionIng()
    {
        return sIsQQActionIng;
    }

    public boolean isWXActionIng()
    {
        return sIsWXActionIng;
    }

    public boolean isQQSupport()
    {
        return mQQOpenWrapper.isSupport();
    }

    public boolean isWxSupport()
    {
        return mWXOpenWrapper.isSupport();
    }

    public boolean isWxSupportNewDelegateAuthorize()
    {
        return mWXOpenWrapper.isSupportNewDelegateAuthorize();
    }

    public boolean isQQSupportNewDelegateAuthorize()
    {
        return mQQOpenWrapper.isSupportNewDelegateAuthorize();
    }

    // 登录
    public void doQQLoginAction(ShadowActivity activity)
    {
        // Login goes through GUBizAuthBuilder, not mQQOpenWrapper, so the wrapper's action type
        // and listener stay as an earlier action left them.
        sIsQQActionIng = true;
        sIsWXActionIng = false;

        new GUBizAuthBuilder(activity)
                .setQQAppId(ConfigBuild.QQ_APPID)
                .setGameQQAppId(ConfigBuild.GAME_QQ_APPID)
                .setAuthPlatformType(1)
                .setAuthChannelType(2)
                .start(GmMcConstant.REQUEST_CODE_BIZ_AUTH);
    }

    public void doWXLoginAction(ShadowActivity activity, String tag)
    {
        // In the QQ virtual environment, WeChat login is refused with a toast and the busy flags
        // are left unchanged, so no outcome callback runs.
        if (QqVirtualCommunicationTools.INSTANCE.isQQVirtualEnv())
        {
            LibraryHelper.showToast(LibraryHelper.getAppContext().getString(R.string.mc_does_not_support_wx));
            GULog.i(TAG, "isQQVirtualEnv can not wechat login");
            return;
        }

        sIsWXActionIng = true;
        sIsQQActionIng = false;
        mTag = tag;
        new GUBizAuthBuilder(activity)
                .setWxAppId(ConfigBuild.WX_APPID)
                .setGameWxAppId(ConfigBuild.GAME_WX_APPID)
                .setAuthPlatformType(1)
                .setAuthChannelType(1)
                .start(GmMcConstant.REQUEST_CODE_BIZ_AUTH);
    }

    // 绑定
    public void doQQBindAction(ShadowActivity activity)
    {
        sIsQQActionIng = true;
        sIsWXActionIng = false;

        // Action type 3 stays on the wrapper and is read back in onQQActionOK, so the listener
        // receives it together with the QQ info bean.
        mQQOpenWrapper.setActionType(3);
        mQQOpenWrapper.setListener(this);
        // There are two failure texts: no_qq when the wrapper reports no support, and qq_error
        // when loginProc returns false. Both go through onPlatformAuthFail, which clears the
        // flags.
        if (mQQOpenWrapper.isSupport())
        {
            if (!mQQOpenWrapper.loginProc(activity, true))
            {
                onPlatformAuthFail(LibraryHelper.getAppContext().getString(R.string.qq_error));
            }
        }
        else
        {
            onPlatformAuthFail(LibraryHelper.getAppContext().getString(R.string.no_qq));
        }
    }

    public void doWXBindAction(String tag)
    {
        sIsWXActionIng = true;
        sIsQQActionIng = false;
        mTag = tag;
        mWXOpenWrapper.setActionType(3);
        if (mWXOpenWrapper.isSupport())
        {
            // The stored code for this tag is cleared first, so checkAuthEnv cannot report a code
            // left over from an earlier WeChat round.
            GmMcAccountProvider.get().clearWxCode(tag);
            mWXOpenWrapper.login(tag);
        }
        else
        {
            onPlatformAuthFail(LibraryHelper.getAppContext().getString(R.string.no_wx));
        }
    }

    // 一般授权，比如分享，不需要登录
    public void doQQAuthorizeAction(ShadowActivity activity)
    {
        sIsQQActionIng = true;
        sIsWXActionIng = false;

        // The authorize overloads and the WeChat delegate path all use action type 4; the two QQ
        // overloads differ only in which wrapper start method they call.
        mQQOpenWrapper.setActionType(4);
        mQQOpenWrapper.setListener(this);
        if (mQQOpenWrapper.isSupport())
        {
            if (!mQQOpenWrapper.loginProc(activity, true))
            {
                onPlatformAuthFail(LibraryHelper.getAppContext().getString(R.string.qq_error));
            }
        }
        else
        {
            onPlatformAuthFail(LibraryHelper.getAppContext().getString(R.string.no_qq));
        }
    }
    /**
     * Works like the activity overload but starts the QQ flow from a fragment through
     * loginProcInFragment.
     */
    public void doQQAuthorizeAction(Fragment fragment)
    {
        sIsQQActionIng = true;
        sIsWXActionIng = false;

        mQQOpenWrapper.setActionType(4);
        mQQOpenWrapper.setListener(this);
        if (mQQOpenWrapper.isSupport())
        {
            if (!mQQOpenWrapper.loginProcInFragment(fragment, true))
            {
                onPlatformAuthFail(LibraryHelper.getAppContext().getString(R.string.qq_error));
            }
        }
        else
        {
            onPlatformAuthFail(LibraryHelper.getAppContext().getString(R.string.no_qq));
        }
    }

    public void doWXAuthorizeAction(String tag)
    {
        sIsWXActionIng = true;
        sIsQQActionIng = false;
        mTag = tag;
        mWXOpenWrapper.setActionType(4);
        if (mWXOpenWrapper.isSupport())
        {
            GmMcAccountProvider.get().clearWxCode(tag);
            mWXOpenWrapper.login(tag);
        }
        else
        {
            onPlatformAuthFail(LibraryHelper.getAppContext().getString(R.string.no_wx));
        }
    }

    public void doQQDelegateAuthorizeAction(ShadowActivity activity,String openPlatformCallback)
    {
        sIsQQActionIng = true;
        sIsWXActionIng = false;
        mQQOpenWrapper.setActionType(5);
        mQQOpenWrapper.setListener(this);
        if (mQQOpenWrapper.isSupport())
        {
            // Only the no-support case is reported from this method; nothing else here calls
            // onPlatformAuthFail.
            mQQOpenWrapper.delegateLoginProc(activity,openPlatformCallback);
        }
        else
        {
            onPlatformAuthFail(LibraryHelper.getAppContext().getString(R.string.no_qq));
        }
    }

    public void doWXDelegateAuthorizeAction(String delegateAppID)
    {
        sIsWXActionIng = true;
        sIsQQActionIng = false;
        mWXOpenWrapper.setActionType(4);
        if (mWXOpenWrapper.isSupport())
        {
            // The delegate app id is stored in AuthDelegateHolder before the wrapper starts, and
            // mTag is not updated on this path.
            AuthDelegateHolder.get().setWxDelegateAppId(delegateAppID);
            mWXOpenWrapper.delegateAuthorize(delegateAppID);
        }
        else
        {
            onPlatformAuthFail(LibraryHelper.getAppContext().getString(R.string.no_wx));
        }
    }

    /**
     * 分享。不需要登录成功（token）
     */
    public void shareImageToQQ(ShadowActivity activity, GmMcShareListener gmCgShareListener, String localPath, boolean stype)
    {
        // Sharing still marks QQ as busy, so checkAuthEnv returns early. The share result goes to
        // gmCgShareListener, and the flag is cleared here only by a later outcome callback or
        // replaced by the next action.
        sIsQQActionIng = true;
        sIsWXActionIng = false;
        Context context = activity;
        GULog.i(TAG, "shareImageToQQ context: " + context.getClass().getName() + ", imagePath: " + localPath);
        if (mBizOpenSdkHelper != null) {
            mBizOpenSdkHelper.shareImageToQQ(context, gmCgShareListener, localPath, stype);
        }
    }

    public void shareToQQ(ShadowActivity activity, GmMcShareListener gmCgShareListener, String desUrl, String title, String desc, String imageurl, int resId, boolean stype)
    {
        sIsQQActionIng = true;
        sIsWXActionIng = false;
        Context context = activity;
        GULog.i(TAG, "shareToQQ context: " + context.getClass().getName());
        if (mBizOpenSdkHelper != null) {
            mBizOpenSdkHelper.shareToQQ(context, gmCgShareListener, desUrl, title, desc, imageurl, resId, stype);
        }
    }

    /**
     *
     * 分享。不需要登录成功（token）
     */
    public void shareImageToWX(GmMcShareListener gmCgShareListener, String localPath, boolean stype)
    {
        // Marks WeChat as busy without changing mTag, so a later checkAuthEnv with the last WeChat
        // tag still reads the stored code.
        sIsWXActionIng = true;
        sIsQQActionIng = false;
        if (mBizOpenSdkHelper != null) {
            mBizOpenSdkHelper.shareImageToWX(gmCgShareListener, localPath, stype);
        }
    }

    public void shareToWX(GmMcShareListener gmCgShareListener, String desUrl, String title, String desc, String imageurl, int resId, boolean stype)
    {
        sIsWXActionIng = true;
        sIsQQActionIng = false;
        if (mBizOpenSdkHelper != null) {
            mBizOpenSdkHelper.shareToWX(gmCgShareListener, desUrl, title, desc, imageurl, resId, stype);
        }
    }

    /**
     * Checks for WeChat results when the caller resumes. With isLogin true, both wrappers are
     * first reset to action type 1, and an existing login ends the check. A busy QQ flow is left
     * to its own callbacks. Example: after doWXBindAction("a"), if code "x" is then stored for
     * "a", checkAuthEnv("a", false) calls onWXPlatformAuthOk(3, "x"). checkAuthEnv("b", false)
     * does nothing, and an empty code reports wx_login_expired.
     */
    public void checkAuthEnv(String tag, boolean isLogin)
    {
        if (isLogin)
        {
            mQQOpenWrapper.setActionType(1);
            mWXOpenWrapper.setActionType(1);
            if (GmMcAccountProvider.get().alreadyLogin())
            {
                return;
            }
        }

        if (isQQActionIng())
        {
            return;
        }
        else if (isWXActionIng())
        {
            if (!tag.equals(mTag))
            {
                return;
            }

            String code = GmMcAccountProvider.get().getWxCode(tag);
            if (TextUtils.isEmpty(code))
            {
                onPlatformAuthFail(LibraryHelper.getAppContext().getString(R.string.wx_login_expired));
            }
            else
            {
                onWXPlatformAuthOk(mWXOpenWrapper.getActionType(), code);
            }
        }
    }

    /**
     * Passes an activity result to the QQ wrapper and returns its answer, or false when no wrapper
     * exists.
     */
    public boolean onQQLoginResult(int requestCode, int resultCode, Intent data)
    {
        if (null != mQQOpenWrapper)
        {
            return mQQOpenWrapper.onLoginResult(requestCode, resultCode, data);
        }

        return false;
    }

    public void onLoginFinished(AccountPlatform loginPlatform, GmMcLoginResult loginResp)
    {
        // The WeChat code under the last tag is dropped first, whether or not the response carries
        // a user; a null response or user saves nothing.
        GmMcAccountProvider.get().clearWxCode(mTag);
        if (loginResp != null && loginResp.user != null)
        {
            GmMcAccountInfo accountInfo = new GmMcAccountInfo();
            // Login type is stored as the enum's position in its declaration, so reordering
            // AccountPlatform changes the saved values.
            accountInfo.pUserLoginType = loginPlatform.ordinal();
            accountInfo.pUserId = loginResp.user.uid;
            accountInfo.pUserToken = loginResp.token;
            accountInfo.pUserNickName = loginResp.user.nick_name;
            accountInfo.pUserHeadUrl = loginResp.user.head_icon;
            accountInfo.isNew = loginResp.is_new;
            GmMcAccountProvider.get().saveAccountInfo(accountInfo);
            GULog.d("gmmc", "onLoginFinished: " + loginPlatform);
        }
    }

    @Override
    public void onQQActionOK()
    {
        // Reads both the action type and the info bean from the wrapper, so the type set by the
        // starting action reaches the listener.
        onQQPlatformAuthOk(mQQOpenWrapper.getActionType(), mQQOpenWrapper.mQQInfoBean);
    }

    @Override
    public void onQQActionFail(String info)
    {
        onPlatformAuthFail(info);
    }

    @Override
    public void onWXActionOk(String code)
    {
        // Follows the same empty-code rule as checkAuthEnv: an empty code counts as an expired
        // login.
        if (TextUtils.isEmpty(code))
        {
            onPlatformAuthFail(LibraryHelper.getAppContext().getString(R.string.wx_login_expired));
        }
        else
        {
            onWXPlatformAuthOk(mWXOpenWrapper.getActionType(), code);
        }
    }

    @Override
    public void onWXActionFail(int result, String failInfo)
    {
        // The numeric result is dropped; only failInfo reaches the listener.
        onPlatformAuthFail(failInfo);
    }

    @Override
    public void onQQPlatformAuthOk(int actionType, QQInfoBean infoBean)
    {
        // Each outcome clears both flags before notifying, so isQQActionIng and isWXActionIng
        // return false inside the listener. With no listener set, the outcome goes nowhere.
        sIsQQActionIng = false;
        sIsWXActionIng = false;
        if (null != mListener)
        {
            mListener.onQQPlatformAuthOk(actionType, infoBean);
        }
    }

    @Override
    public void onWXPlatformAuthOk(int actionType, String code)
    {
        sIsWXActionIng = false;
        sIsQQActionIng = false;
        if (null != mListener)
        {
            mListener.onWXPlatformAuthOk(actionType, code);
        }
    }

    @Override
    public void onPlatformAuthFail(String info)
    {
        // Also called directly by the start methods when a platform is unsupported or a start
        // fails.
        sIsQQActionIng = false;
        sIsWXActionIng = false;
        if (null != mListener)
        {
            mListener.onPlatformAuthFail(info);
        }
    }
}
