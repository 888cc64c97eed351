/*
 * Wraps one QQ and one WeChat SDK wrapper made in init, which must run before any other call
 * because every method uses them. For authorisation it sets itself as the wrapper's callback, then
 * relays success and failure from IQQOpenCb and IWXOpenCb to the listener given to setListener,
 * clearing the WeChat in-progress flag as each answer comes. WeChat share answers arrive instead
 * through WXEntryDelegate's observed responses or wxEntryOnResp and go to the listener kept for
 * the one pending share. The helper is its own LifecycleOwner, moved to RESUMED in init and
 * nowhere else, so observers added with it stay active.
 */
package com.tencent.gamematrix.gubase.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;

import com.tencent.gamematrix.gubase.auth.GmCgOpenSdkAuthListener;
import com.tencent.gamematrix.gubase.auth.impl.CGQQOpenSdkImpl;
import com.tencent.gamematrix.gubase.auth.impl.CGWxOpenSdkImpl;
import com.tencent.gamematrix.gubase.auth.qq.CGQQOpenConst;
import com.tencent.gamematrix.gubase.auth.wx.CGWxCodeHolder;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.login.wx.WXEntryDelegate;
import com.tencent.gamematrix.mc.app.auth.platform.qq.IQQOpenCb;
import com.tencent.gamematrix.mc.app.auth.platform.wx.IWXOpenCb;
import com.tencent.gamematrix.mc.app.auth.platform.wx.WXOpenConst;
import com.tencent.gamematrix.mc.app.auth.share.GmMcShareListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * QQ、微信开放平台的统一入口：授权、委托授权、分享、小程序跳转。授权结果交给 setListener 的
 * GmCgOpenSdkAuthListener，分享结果交给分享时传入的 GmMcShareListener。
 */
public class GUBizOpenSdkHelper implements IQQOpenCb, IWXOpenCb, LifecycleOwner {

    private static final String TAG = "GUBizOpenSdkHelper";

    // 微信分享的类型：好友、朋友圈（QQ 好友 1、QQ 空间 2 由 CGQQOpenSdkImpl 给出）
    private static final int SHARE_TYPE_WX_FRIEND = 3;
    private static final int SHARE_TYPE_WX_CIRCLE = 4;

    private Context mContext;
    private CGQQOpenSdkImpl mQQOpenSdk;
    private CGWxOpenSdkImpl mWxOpenSdk;
    private GmCgOpenSdkAuthListener mListener;
    /**
     * Set by startWxAction and cleared by either WeChat callback; setWxActionImg can also change
     * it directly.
     */
    private boolean mIsWXActionIng;

    /**
     * Listener and type of the one WeChat share being awaited; a new share replaces them, and
     * onWxShareResp clears the listener so each share is reported at most once.
     */
    private GmMcShareListener mWxShareListener;
    private int mWxShareType;
    /**
     * Kept in a field so every share registers the same observer object rather than a new one each
     * time.
     */
    private final Observer<BaseResp> mWxShareObserver = this::onWxShareResp;
    // WeChat's share answers are observed for as long as the helper lives, not the activity it was made with
    private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);

    public void init(Context context) {
        init(context, null, null);
    }

    /**
     * An empty app id keeps the one configured in CGQQOpenConst or WXOpenConst.
     */
    public void init(Context context, String qqAppId, String wxAppId) {
        mContext = context;
        // RESUMED here makes observers added with this owner active from the first share on;
        // before init the registry is still in its initial state, where observers receive nothing.
        mLifecycle.setCurrentState(Lifecycle.State.RESUMED);
        // The QQ app id goes into a shared static setting before the QQ wrapper is created, while
        // the WeChat id is passed straight to its own create call.
        CGQQOpenConst.setQQOpenAppId(qqAppId);
        mQQOpenSdk = CGQQOpenSdkImpl.create(context);
        mWxOpenSdk = CGWxOpenSdkImpl.create(context, wxAppId);
    }

    public void setListener(GmCgOpenSdkAuthListener listener) {
        mListener = listener;
    }

    /**
     * These checks use the wrappers from init and throw NullPointerException if init has not run.
     */
    public boolean isQQSupport() {
        return mQQOpenSdk.isSupport();
    }

    public boolean isQQSupportNewDelegateAuthorize() {
        return mQQOpenSdk.isSupportNewDelegateAuthorize();
    }

    public boolean isWxSupport() {
        return mWxOpenSdk.isSupport();
    }

    public boolean isWxSupportNewDelegateAuthorize() {
        return mWxOpenSdk.isSupportNewDelegateAuthorize();
    }

    /**
     * True from a WeChat authorisation's start until WeChat answers it.
     */
    public boolean isWXActionIng() {
        return mIsWXActionIng;
    }

    /**
     * Overrides the flag outside the callbacks; the next startWxAction or WeChat answer sets it
     * again.
     */
    public void setWxActionImg(boolean isWXActionIng) {
        mIsWXActionIng = isWXActionIng;
    }

    // QQ 授权，取得账号信息
    public void doQQAuthorizeAction(Activity activity) {
        // Action type and callback are set on every call because the same QQ wrapper also serves
        // delegate authorisation and sharing, and onQQActionOK reports whatever action type it
        // holds at that moment.
        mQQOpenSdk.setActionType(CGQQOpenConst.QQ_ACTION_AUTHORIZE);
        mQQOpenSdk.setListener(this);
        mQQOpenSdk.loginProc(activity, true);
    }

    // QQ 委托授权，取得委托 code
    public void doQQDelegateAuthorizeAction(Activity activity, String openId, String openToken) {
        // The delegate action type is set before delegateLoginProc so a success is reported with
        // this type rather than the plain one.
        mQQOpenSdk.setActionType(CGQQOpenConst.QQ_ACTION_DELEGATE_AUTHORIZE);
        mQQOpenSdk.setListener(this);
        mQQOpenSdk.delegateLoginProc(activity, openId, openToken);
    }

    /**
     * The tag is sent as the request's state; the code WeChat answers is kept under it in
     * CGWxCodeHolder.
     */
    public void doWXAuthorizeAction(String tag, String callbackClassName) {
        // startWxAction runs first so the flag is set and the tag's old code cleared before WeChat
        // is asked.
        startWxAction(tag);
        mWxOpenSdk.login(tag, callbackClassName);
    }

    public void doWXDelegateAuthorizeAction(String tag, String gameWxAppId, String callbackClassName) {
        startWxAction(tag);
        mWxOpenSdk.delegateAuthorize(tag, gameWxAppId, callbackClassName);
    }

    private void startWxAction(String tag) {
        mIsWXActionIng = true;
        // Plain and delegate WeChat authorisation both set this same action type, so onWXActionOk
        // cannot tell them apart by it.
        mWxOpenSdk.setActionType(WXOpenConst.WX_ACTION_AUTHORIZE);
        mWxOpenSdk.setListener(this);
        // Clearing the tag's old code keeps a code left from an earlier request under the same tag
        // from being taken for this one's.
        CGWxCodeHolder.get().clearWxCode(tag);
    }

    public void doWXJumpMiniProgram(String userName, String path) {
        mWxOpenSdk.jumpMiniProgram(userName, path);
    }

    public void doQQJumpMiniProgram(Activity activity, String miniAppId, String path, String env) {
        mQQOpenSdk.jumpMiniProgram(activity, miniAppId, path, env);
    }

    public void doQQOpenUrl(String url) {
        mQQOpenSdk.openUrlInQQ(url);
    }

    public void wxEntryHandleIntent(Intent intent, IWXAPIEventHandler handler) {
        mWxOpenSdk.handleIntent(intent, handler);
    }

    public void wxEntryOnReq(BaseReq baseReq) {
        mWxOpenSdk.onReq(baseReq);
    }

    public void wxEntryOnResp(BaseResp baseResp) {
        // Share answers go to the share path; every other type goes to the WeChat wrapper. A share
        // answer may also reach onWxShareResp through the observer, which the cleared listener
        // there makes harmless.
        if (SendMessageToWX.TYPE == baseResp.getType()) {
            onWxShareResp(baseResp);
        } else {
            mWxOpenSdk.onResp(baseResp);
        }
    }

    // QQ 的结果经 Activity 的 onActivityResult 送回
    public void onPageResult(int requestCode, int resultCode, Intent data) {
        mQQOpenSdk.onLoginResult(requestCode, resultCode, data);
    }

    /**
     * 分享图片到 QQ 好友或 QQ 空间
     */
    public void shareImageToQQ(Context context, GmMcShareListener listener, String imagePath, boolean toQZone) {
        // The QQ callback is not set for sharing; the listener passed here goes with the share
        // itself. The cast throws ClassCastException when the context is not an Activity.
        mQQOpenSdk.setActionType(CGQQOpenConst.QQ_ACTION_SHARE);
        if (toQZone) {
            mQQOpenSdk.shareImageToQzone((Activity) context, listener, imagePath);
        } else {
            mQQOpenSdk.shareImageToQQ((Activity) context, listener, imagePath);
        }
    }

    /**
     * 分享链接到 QQ 好友或 QQ 空间；imageUrl 为空时用资源图片 resId
     */
    public void shareToQQ(Context context, GmMcShareListener listener, String url, String title, String desc,
                          String imageUrl, int resId, boolean toQZone) {
        mQQOpenSdk.setActionType(CGQQOpenConst.QQ_ACTION_SHARE);
        if (toQZone) {
            mQQOpenSdk.shareToQZone((Activity) context, listener, url, title, desc, imageUrl, resId);
        } else {
            mQQOpenSdk.shareToQQ((Activity) context, listener, url, title, desc, imageUrl, resId);
        }
    }

    /**
     * 分享图片到微信好友或朋友圈
     */
    public void shareImageToWX(GmMcShareListener listener, String imagePath, boolean toCircle) {
        // Nothing is sent when WeChat is missing; the listener has then already heard shareFailed.
        if (awaitWxShare(listener, toCircle)) {
            mWxOpenSdk.shareImageToWX(imagePath, toCircle);
        }
    }

    /**
     * 分享链接到微信好友或朋友圈；imageUrl 为空时用资源图片 resId（大于 0 时）
     */
    public void shareToWX(GmMcShareListener listener, String url, String title, String desc, String imageUrl,
                          int resId, boolean toCircle) {
        if (awaitWxShare(listener, toCircle)) {
            mWxOpenSdk.shareToWX(url, title, desc, imageUrl, resId, toCircle);
        }
    }

    /**
     * WeChat answers a share through the entry activity's live data, observed for the helper. The
     * observer is added before the listener is kept: an answer left from an earlier share, which
     * reaches a newly added observer at once, finds no listener.
     */
    private boolean awaitWxShare(GmMcShareListener listener, boolean toCircle) {
        // Example: toCircle true gives type 4 and false gives 3, the type later passed to every
        // listener call for this share.
        int shareType = toCircle ? SHARE_TYPE_WX_CIRCLE : SHARE_TYPE_WX_FRIEND;
        if (!mWxOpenSdk.isSupport()) {
            listener.shareFailed(shareType, "没有安装微信,不支持分享");
            return false;
        }
        WXEntryDelegate.observeResp(null, this, mWxShareObserver);
        mWxShareListener = listener;
        // A share started before the previous one answered replaces its listener and type, so only
        // the newer share is reported.
        mWxShareType = shareType;
        return true;
    }

    private void onWxShareResp(BaseResp resp) {
        GmMcShareListener listener = mWxShareListener;
        // Answers of other types, and any answer while no share is pending, are ignored.
        if (SendMessageToWX.TYPE != resp.getType() || null == listener) {
            return;
        }
        GULog.i(TAG, "wx share resp: " + resp.errCode);
        // Cleared before the listener is called, so an answer delivered both through the observer
        // and through wxEntryOnResp reaches the listener only once.
        mWxShareListener = null;
        // ERR_OK reports success and ERR_USER_CANCEL a cancel; any other code becomes a failure
        // carrying that code in its message.
        if (BaseResp.ErrCode.ERR_OK == resp.errCode) {
            listener.shareSuccess(mWxShareType);
        } else if (BaseResp.ErrCode.ERR_USER_CANCEL == resp.errCode) {
            listener.shareCanceled(mWxShareType);
        } else {
            listener.shareFailed(mWxShareType, "微信分享失败: " + resp.errCode);
        }
    }

    @Override
    public void onQQActionOK() {
        if (null != mListener) {
            // The action type and account bean are read from the QQ wrapper when the callback
            // fires, so they reflect the last action set on it.
            mListener.onQQPlatformAuthOk(mQQOpenSdk.getActionType(), mQQOpenSdk.mQQInfoBean);
        }
    }

    @Override
    public void onQQActionFail(String error) {
        if (null != mListener) {
            mListener.onPlatformAuthFail(error);
        }
    }

    @Override
    public void onWXActionOk(String code) {
        // The flag is cleared before the listener is called, and even when none is set, so
        // isWXActionIng already reads false inside the callback.
        mIsWXActionIng = false;
        if (null != mListener) {
            mListener.onWXPlatformAuthOk(mWxOpenSdk.getActionType(), code);
        }
    }

    @Override
    public void onWXActionFail(int errCode, String errMsg) {
        mIsWXActionIng = false;
        if (null != mListener) {
            mListener.onPlatformAuthFail(errMsg);
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }
}
