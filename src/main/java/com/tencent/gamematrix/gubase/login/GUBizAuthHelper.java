/*
 * Drives QQ and WeChat authorization for one Activity and reports the outcome to a single
 * GUBizAuthListener. Each do* entry point checks the Activity and stamps channel, id-type and
 * plat-auth values on a shared GUBizAuthResult. It then registers itself as the open-SDK listener
 * and either calls GUBizOpenSdkHelper directly (QQ) or builds a WeChat login strategy that shares
 * the same result, helper and listener. Platform callbacks fill result fields and end in
 * onAuthResultSuccess (result, empty message) or onAuthResultFail (null, message). Set the
 * listener before starting a flow, because strategies capture it when they are built.
 */
package com.tencent.gamematrix.gubase.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.gamematrix.gubase.auth.GmCgOpenSdkAuthListener;
import com.tencent.gamematrix.gubase.auth.impl.CGQQOpenSdkImpl;
import com.tencent.gamematrix.gubase.auth.qq.CGQQInfoBean;
import com.tencent.gamematrix.gubase.auth.utils.AppUtil;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.login.lifecycle.CUActivityLifecycleDetector;
import com.tencent.gamematrix.gubase.login.lifecycle.CULoginLifecycleListener;
import com.tencent.gamematrix.gubase.login.wx.WxAuthPlat;
import com.tencent.gamematrix.gubase.login.wx.WxAutoLoginNew;
import com.tencent.gamematrix.gubase.login.wx.WxAutoLoginNormal;
import com.tencent.gamematrix.gubase.login.wx.WxAutoLoginStrategy;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.lang.ref.WeakReference;

/**
 * 授权登录助手
 */
public class GUBizAuthHelper implements GmCgOpenSdkAuthListener, CULoginLifecycleListener {
    private static final String TAG = "GUBizAuthHelper";

    /**
     * Held weakly so the helper does not keep the Activity alive; every entry point rereads it and
     * stops with a failure report once it is gone.
     */
    private WeakReference<Activity> mActivityRef;
    /**
     * Created and initialised with the app ids in the constructor; every support check, SDK action
     * and WeChat entry hook delegates to it.
     */
    private GUBizOpenSdkHelper mBizOpenSdkHelper;
    /**
     * One result object is reused across calls: each entry point overwrites pChannelType, pIdType
     * and pIsPlatAuth, while fields filled by a callback stay set until a later callback
     * overwrites them.
     */
    private GUBizAuthResult mAuthResult;
    private GUBizAuthListener mBizAuthListener;

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the helper has to be
     * built on a thread that has one, such as the main thread.
     */
    private Handler mHandler;
    /**
     * Reports the WeChat failure message when run; onAuthResultSuccess removes any pending post of
     * it from mHandler.
     */
    private Runnable mTimeoutRunnable;
    private WxAutoLoginStrategy mWxAutoLoginStrategy;
    /**
     * The default tag is replaced for each WeChat request: by a timestamp for platform auth, or by
     * the game app id for the CG flows.
     */
    private String mWxReqTag; // 微信登录请求的Tag

    /**
     * No listener exists yet, so a failure before setAuthResultListener is called is only logged.
     */
    public GUBizAuthHelper(Activity activity, String qqAppId, String wxAppId) {
        mAuthResult = new GUBizAuthResult();
        mHandler = new Handler();
        mTimeoutRunnable = () ->
                onAuthResultFail("微信授权登录未成功，请重新授权登录");
        mWxReqTag = "GmCgBizAuthHelper";

        mActivityRef = new WeakReference<>(activity);
        mBizOpenSdkHelper = new GUBizOpenSdkHelper();
        mBizOpenSdkHelper.init(mActivityRef.get(), qqAppId, wxAppId);
    }

    public GUBizAuthHelper(Context context, String qqAppId, String wxAppId) {
        mAuthResult = new GUBizAuthResult();
        mHandler = new Handler();
        mTimeoutRunnable = () ->
                onAuthResultFail("微信授权登录未成功，请重新授权登录");
        mWxReqTag = "GmCgBizAuthHelper";

        // The Context must be an Activity instance, or this cast throws ClassCastException before
        // the SDK helper is created.
        mActivityRef = new WeakReference<>((Activity) context);
        mBizOpenSdkHelper = new GUBizOpenSdkHelper();
        mBizOpenSdkHelper.init(mActivityRef.get(), qqAppId, wxAppId);
    }

    /**
     * 设置QQ是否已经授权了权限
     */
    public static void setQQIsPermissionGranted(boolean isGranted, String gameId) {
        CGQQOpenSdkImpl.setIsPermissionGranted(isGranted, gameId);
    }

    /**
     * 设置用于匹配的Authorities
     */
    public static void setQQAppAuthorities(String authorities) {
        CGQQOpenSdkImpl.setAppAuthorities(authorities);
    }

    /**
     * 获取 GUBiz 授权结果
     */
    public static GUBizAuthResult getBizAuthResult(Intent data) {
        // A null Intent yields null instead of throwing; the other two static getters below follow
        // the same rule.
        if (null == data) {
            return null;
        } else {
            // Reads key gu_auth_result as a Parcelable; getBizAuthResultBundle reads the same key
            // as a Bundle instead.
            return data.getParcelableExtra("gu_auth_result");
        }
    }

    /**
     * 获取 GUBiz 授权结果的Bundle
     */
    public static Bundle getBizAuthResultBundle(Intent data) {
        if (null == data) {
            return null;
        } else {
            return data.getBundleExtra("gu_auth_result");
        }
    }

    /**
     * 获取 GUBiz 授权失败
     */
    public static String getBizAuthFailedMessage(Intent data) {
        if (null == data) {
            return null;
        } else {
            return data.getStringExtra("gu_auth_fail");
        }
    }

    /**
     * 设置授权登录结果监听器
     */
    public void setAuthResultListener(GUBizAuthListener listener) {
        // A null listener is ignored, so this method cannot clear an existing listener.
        if (listener != null) {
            GULog.i(TAG, "GmCgBizAuthHelper set mBizAuthListener: " + listener.hashCode());
            mBizAuthListener = listener;
        }
    }

    /**
     * 是否支持 QQ 授权登录
     */
    public boolean isSupportCgAuthOfQQ() {
        return mBizOpenSdkHelper.isQQSupport();
    }

    /**
     * 是否支持 QQ 新授权登录
     */
    public boolean isSupportCgAuthOfQQ2() {
        // The new delegate authorization requires both basic QQ support and the newer capability;
        // either one missing gives false.
        return mBizOpenSdkHelper.isQQSupport() && mBizOpenSdkHelper.isQQSupportNewDelegateAuthorize();
    }

    /**
     * 是否支持 微信 授权登录
     */
    public boolean isSupportCgAuthOfWx() {
        return mBizOpenSdkHelper.isWxSupport();
    }

    /**
     * 是否支持 微信 新授权登录
     */
    public boolean isSupportCgAuthOfWx2() {
        return mBizOpenSdkHelper.isWxSupport() && mBizOpenSdkHelper.isWxSupportNewDelegateAuthorize();
    }

    /**
     * 处理微信初始化的intent
     */
    public void wxEntryHandleIntent(Intent intent, IWXAPIEventHandler handler) {
        mBizOpenSdkHelper.wxEntryHandleIntent(intent, handler);
    }

    /**
     * 处理微信拉起的请求
     */
    public void wxEntryOnReq(BaseReq baseReq) {
        mBizOpenSdkHelper.wxEntryOnReq(baseReq);
    }

    /**
     * 处理微信拉起的回复
     */
    public void wxEntryOnResp(BaseResp baseResp) {
        mBizOpenSdkHelper.wxEntryOnResp(baseResp);
    }

    /**
     * 微信 CG 跳转小程序
     */
    public void doWxJumpMiniProgram(String csGhId, String csPath) {
        mBizOpenSdkHelper.doWXJumpMiniProgram(csGhId, csPath);
    }

    /**
     * QQ CG 跳转小程序
     */
    public void doQQJumpMiniProgram(Activity activity, String miniAppId, String path, String env) {
        mBizOpenSdkHelper.doQQJumpMiniProgram(activity, miniAppId, path, env);
    }

    /**
     * QQ CG 打开H5页面
     */
    public void doQQOpenUrl(String url) {
        mBizOpenSdkHelper.doQQOpenUrl(url);
    }

    /**
     * SDK 授权登录 QQ
     */
    public void doPlatAuthOfQQ() {
        GULog.i(TAG, "GmCgBizAuthHelper doPlatAuthOfQQ");

        // Rejects a null or finishing Activity before anything else, leaving mAuthResult
        // untouched.
        if (AppUtil.checkActivityNullOrFinished(mActivityRef.get())) {
            onAuthResultFail("Activity为空");
            return;
        }

        // Stamped before the SDK call so that the success report from the callback carries these
        // values; doCgAuthOfQQ stamps the same values except that pIsPlatAuth is false.
        mAuthResult.pChannelType = 2;
        mAuthResult.pIdType = 0;
        mAuthResult.pIsPlatAuth = true;
        // Registered before the support check so that the SDK's replies reach onQQPlatformAuthOk
        // or onPlatformAuthFail on this instance.
        mBizOpenSdkHelper.setListener(this);
        if (isSupportCgAuthOfQQ()) {
            mBizOpenSdkHelper.doQQAuthorizeAction(mActivityRef.get());
        } else {
            GULog.e(TAG, "GmCgBizAuthHelper doPlatAuthOfQQ error: not support");
            onAuthResultFail("QQ未安装或版本过低，请安装更新后授权登录");
        }
    }

    /**
     * CG 授权登录 QQ
     */
    public void doCgAuthOfQQ() {
        GULog.i(TAG, "GmCgBizAuthHelper doCgAuthOfQQ");

        if (AppUtil.checkActivityNullOrFinished(mActivityRef.get())) {
            onAuthResultFail("Activity为空");
            return;
        }

        mAuthResult.pChannelType = 2;
        mAuthResult.pIdType = 0;
        mAuthResult.pIsPlatAuth = false;
        mBizOpenSdkHelper.setListener(this);
        if (isSupportCgAuthOfQQ()) {
            mBizOpenSdkHelper.doQQAuthorizeAction(mActivityRef.get());
        } else {
            GULog.e(TAG, "GmCgBizAuthHelper doCgAuthOfQQ error: not support");
            onAuthResultFail("QQ未安装或版本过低，请安装更新后授权登录");
        }
    }

    /**
     * CG 授权登录 QQ 新授权
     */
    public void doCgAuthOfQQ2(String openId, String openToken) {
        GULog.i(TAG, "GmCgBizAuthHelper doCgAuthOfQQ2: " + openId);

        if (AppUtil.checkActivityNullOrFinished(mActivityRef.get())) {
            onAuthResultFail("Activity为空");
            return;
        }

        mAuthResult.pChannelType = 2;
        // Id type 3 here, against 0 in doCgAuthOfQQ; the openId and openToken go only to the
        // delegate action.
        mAuthResult.pIdType = 3;
        mAuthResult.pIsPlatAuth = false;
        mBizOpenSdkHelper.setListener(this);
        if (isSupportCgAuthOfQQ2()) {
            mBizOpenSdkHelper.doQQDelegateAuthorizeAction(mActivityRef.get(), openId, openToken);
        } else {
            GULog.e(TAG, "GmCgBizAuthHelper doCgAuthOfQQ2 error: not support");
            onAuthResultFail("QQ未安装或版本过低，请安装更新后授权登录");
        }
    }

    /**
     * SDK 授权登录 微信
     */
    public void doPlatAuthOfWx(String wxCallbackClassName) {
        GULog.i(TAG, "GmCgBizAuthHelper doPlatAuthOfWx, wx callback class name: " + wxCallbackClassName);

        // Checks only for null, while the other entry points also reject a finishing Activity.
        if (null == mActivityRef.get()) {
            onAuthResultFail("Activity为空");
            return;
        }

        // The timestamp makes each platform WeChat request tag distinct, while the CG flows tag by
        // game app id, so repeated CG requests for one game share a tag.
        mWxReqTag = "GmCgBizAuthHelper@" + System.currentTimeMillis();

        mAuthResult.pChannelType = 1;
        mAuthResult.pIdType = 0;
        mAuthResult.pIsPlatAuth = true;
        mBizOpenSdkHelper.setListener(this);
        // Registers for the Activity's lifecycle events before the support check; the callbacks
        // received here only log.
        CUActivityLifecycleDetector.get().register(mActivityRef.get(), this);
        if (isSupportCgAuthOfWx()) {
            // The strategy receives the current listener reference, so a listener set after this
            // point does not reach the strategy.
            WxAuthPlat authPlat =
                    new WxAuthPlat(mActivityRef.get(), mAuthResult, mBizOpenSdkHelper, mBizAuthListener);
            mWxAutoLoginStrategy = authPlat;
            authPlat.login(mWxReqTag, wxCallbackClassName);
        } else {
            GULog.e(TAG, "GmCgBizAuthHelper doCgAuthOfWx error: not support");
            onAuthResultFail("微信未安装或版本过低，请安装更新后授权登录");
        }
    }

    /**
     * CG 授权登录 微信(CG 微信自动登录)
     */
    public void doCgAuthOfWx(String gameWxAppId, String gameWxAppSecret,
                             String wxCallbackClassName, GUWxInfoGetter infoGetter) {
        GULog.i(TAG, "GmCgBizAuthHelper doCgAuthOfWx: " + gameWxAppId + " wx callback class name: " + wxCallbackClassName);

        if (AppUtil.checkActivityNullOrFinished(mActivityRef.get())) {
            onAuthResultFail("Activity为空");
            return;
        }

        mWxReqTag = "GmCgBizAuthHelper@" + gameWxAppId;

        mAuthResult.pChannelType = 1;
        mAuthResult.pIdType = 3;
        mAuthResult.pIsPlatAuth = false;
        mBizOpenSdkHelper.setListener(this);
        CUActivityLifecycleDetector.get().register(mActivityRef.get(), this);
        if (isSupportCgAuthOfWx()) {
            WxAutoLoginNormal loginNormal =
                    new WxAutoLoginNormal(mActivityRef.get(), mAuthResult, mBizOpenSdkHelper, mBizAuthListener);
            mWxAutoLoginStrategy = loginNormal;
            // Parameters go in before login; this strategy takes the game app id, its secret and
            // the info getter, while WxAutoLoginNew takes only the app id.
            loginNormal.setParam(gameWxAppId, gameWxAppSecret, infoGetter);
            loginNormal.login(mWxReqTag, wxCallbackClassName);
        } else {
            GULog.e(TAG, "GmCgBizAuthHelper doCgAuthOfWx error: not support");
            onAuthResultFail("微信未安装或版本过低，请安装更新后授权登录");
        }
    }

    /**
     * CG 授权登录 微信(CG 微信自动登录)(使用新的授权方式)
     */
    public void doCgAuthOfWx2(String gameWxAppId, String wxCallbackClassName) {
        GULog.i(TAG, "GmCgBizAuthHelper doCgAuthOfWx2: " + gameWxAppId + " wx callback class name: " + wxCallbackClassName);

        if (AppUtil.checkActivityNullOrFinished(mActivityRef.get())) {
            onAuthResultFail("Activity为空");
            return;
        }

        mWxReqTag = "GmCgBizAuthHelper@" + gameWxAppId;

        mAuthResult.pChannelType = 1;
        mAuthResult.pIdType = 3;
        mAuthResult.pIsPlatAuth = false;
        mBizOpenSdkHelper.setListener(this);
        CUActivityLifecycleDetector.get().register(mActivityRef.get(), this);
        // Requires both WeChat support and new delegate authorization support; otherwise the
        // WeChat install/upgrade failure message is reported.
        if (isSupportCgAuthOfWx2()) {
            WxAutoLoginNew loginNew =
                    new WxAutoLoginNew(mActivityRef.get(), mAuthResult, mBizOpenSdkHelper, mBizAuthListener);
            mWxAutoLoginStrategy = loginNew;
            loginNew.setParam(gameWxAppId);
            loginNew.login(mWxReqTag, wxCallbackClassName);
        } else {
            GULog.e(TAG, "GmCgBizAuthHelper doCgAuthOfWx2 error: not support");
            onAuthResultFail("微信未安装或版本过低，请安装更新后授权登录");
        }
    }

    /**
     * Activity result
     */
    public void onPageResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results unchanged to the open-SDK helper, which handles any SDK result
        // carried by them.
        mBizOpenSdkHelper.onPageResult(requestCode, resultCode, data);
    }


    // 平台SDK授权结果回调
    @Override
    public void onQQPlatformAuthOk(int type, CGQQInfoBean info) {
        GULog.i(TAG, "GmCgBizAuthHelper onQQPlatformAuthOk");

        // Type 5 with info copies only the proxy code; type 4 with info copies profile, token and
        // payment fields. Any other type, or null info, fails: for example type 4 with null info
        // takes the failure branch.
        if (5 == type && null != info) {
            mAuthResult.pQQDelegateCode = info.proxyCode;
            onAuthResultSuccess();
        } else if (4 == type && null != info) {
            mAuthResult.pUserNickName = info.nickname;
            mAuthResult.pUserHeadUrl = info.figureurl_qq_2;
            mAuthResult.pUserGender = info.gender;
            mAuthResult.pQQUserOpenId = info.openid;
            mAuthResult.pQQUserToken = info.access_token;
            mAuthResult.pQQUserPf = info.pf;
            mAuthResult.pQQUserPfKey = info.pfkey;
            mAuthResult.pQQUserPayToken = info.pay_token;
            onAuthResultSuccess();
        } else {
            onAuthResultFail("QQ授权登录未成功，请重新授权登录");
        }
    }

    @Override
    public void onWXPlatformAuthOk(int type, String weChatFinalCode) {
        GULog.i(TAG, "GmCgBizAuthHelper onWXPlatformAuthOk");

        // Success needs both type 4 and a non-empty code, so type 4 with an empty or null code is
        // reported as a failure.
        if (4 == type && StringUtil.notEmpty(weChatFinalCode)) {
            mAuthResult.pWeChatFinalCode = weChatFinalCode;
            onAuthResultSuccess();
        } else {
            onAuthResultFail("微信授权登录未成功，请重新授权登录");
        }
    }

    @Override
    public void onPlatformAuthFail(String msg) {
        GULog.i(TAG, "GmCgBizAuthHelper onPlatformAuthFail: " + msg);
        // The SDK's message is only logged; the listener receives a generic message instead.
        onAuthResultFail("授权登录未成功，请重新授权登录");
    }

    // 授权登录结果已获取
    private void onAuthResultSuccess() {
        GULog.i(TAG, "GmCgBizAuthHelper onAuthResultSuccess: " + mAuthResult);

        // mTimeoutRunnable is set in both constructors, so this removal always runs and cancels
        // any pending post of it.
        if (mTimeoutRunnable != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);
        }

        if (null != mBizAuthListener) {
            GULog.i(TAG, "GmCgBizAuthHelper call mBizAuthListener: " + mBizAuthListener.hashCode());
            // Hands over the shared mAuthResult object itself, so the listener holds the same
            // instance that later calls keep modifying.
            mBizAuthListener.onGmCgBizAuthResult(mAuthResult, "");
        } else {
            GULog.e(TAG, "GmCgBizAuthHelper mBizAuthListener is null");
        }
    }

    // 结果获取失败
    private void onAuthResultFail(String msg) {
        GULog.i(TAG, "GmCgBizAuthHelper onAuthResultFail: " + msg);

        // Without a listener, a failure shows up only in the log.
        if (null != mBizAuthListener) {
            mBizAuthListener.onGmCgBizAuthResult(null, msg);
        }
    }

    /**
     * The five lifecycle callbacks, delivered after a WeChat flow registers with
     * CUActivityLifecycleDetector, only log and change no state.
     */
    @Override
    public void onActivityLifecycleStart() {
        GULog.i(TAG, "GmCgBizAuthHelper onActivityLifecycleStart");
    }

    @Override
    public void onActivityLifecycleStop() {
        GULog.i(TAG, "GmCgBizAuthHelper onActivityLifecycleStop");
    }

    @Override
    public void onActivityLifecycleDestroy() {
        GULog.i(TAG, "GmCgBizAuthHelper onActivityLifecycleDestroy");
    }

    @Override
    public void onActivityLifecycleResume() {
        GULog.i(TAG, "GmCgBizAuthHelper onActivityLifecycleResume");
    }

    @Override
    public void onActivityLifecyclePause() {
        GULog.i(TAG, "GmCgBizAuthHelper onActivityLifecyclePause");
    }

}
