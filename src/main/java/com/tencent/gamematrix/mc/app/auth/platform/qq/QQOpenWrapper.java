/*
 * Wraps the Tencent QQ SDK for login, delegate login, logout and sharing to QQ or Qzone, and
 * reports results to an IQQOpenCb or a GmMcShareListener. create builds the SDK instance from the
 * QQOpenConst app id and the static authorities and permission settings, so those must be set
 * first. The host passes its activity result to onLoginResult, which sends it by mActionType
 * either to this object or to the share listener. onComplete stores tokens in mQQInfoBean; a
 * normal login also fetches the profile before signalling success.
 */
package com.tencent.gamematrix.mc.app.auth.platform.qq;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.AppUtil;
import com.tencent.gamematrix.gubase.util.util.JsonUtil;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.gubase.util.util.SystemUtil;
import com.tencent.gamematrix.mc.app.auth.share.GmMcShareListener;
import com.tencent.gamematrix.mc.app.utls.LoadImageUtil;
import com.tencent.shadow.core.runtime.PackageManagerInvokeRedirect;
import com.tencent.shadow.core.runtime.ShadowActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QQOpenWrapper implements IUiListener {

    /**
     * Each wrapper applies this to the SDK in init, so a value set through setIsPermissionGranted
     * affects only wrappers created afterwards.
     */
    private static boolean sIsPermissionGranted = false;

    /** 记录获取权限时候的手机信息 */
    private static String sBuildModelInfo = "";

    /**
     * When non-empty, init passes it as the third argument to Tencent.createInstance.
     */
    private static String sAppAuthorities = "";

    public static void setIsPermissionGranted(boolean isPermissionGranted, String buildModelInfo) {
        sIsPermissionGranted = isPermissionGranted;
        sBuildModelInfo = buildModelInfo;
    }

    public static void setAppAuthorities(String appAuthorities) {
        sAppAuthorities = appAuthorities;
    }

    /**
     * Held weakly so the wrapper does not keep the Context alive. isSupport treats a cleared
     * reference as supported.
     */
    private String mAppid;
    private WeakReference<Context> mContextRef;

    private Tencent mTencent;
    private IQQOpenCb mRespListener;
    /**
     * Selects the listener in onLoginResult: QQ_ACTION_SHARE sends SDK results to
     * mShareUiListener, and any other value sends them to this object.
     */
    private int mActionType;
    /**
     * Filled by initOpenidAndToken and then getUserInfo. Callers read it after onQQActionOK.
     */
    public QQInfoBean mQQInfoBean;
    /**
     * Set true by delegateLoginProc and false by loginProc. When it is true, onComplete skips the
     * profile fetch.
     */
    public boolean mIsDelegateAction = false;

    /**
     * The constructor is private, so this is the only way to get a wrapper. It runs init, so
     * mTencent is set before any login or share call.
     */
    public static QQOpenWrapper create(Context context) {
        QQOpenWrapper wrapper = new QQOpenWrapper();
        wrapper.init(context);
        return wrapper;
    }

    private QQOpenWrapper() {
        mAppid = QQOpenConst.getQQOpenAppId();
        mQQInfoBean = new QQInfoBean();
        // Login is the default action type, so results go to this object until setActionType
        // changes it.
        mActionType = QQOpenConst.QQ_ACTION_LOGIN;
    }

    private void init(Context context) {
        mAppid = QQOpenConst.getQQOpenAppId();
        mContextRef = new WeakReference<>(context);
        if(StringUtil.notEmpty(sAppAuthorities)) {
            mTencent = Tencent.createInstance(mAppid, context, sAppAuthorities);
        }else {
            mTencent = Tencent.createInstance(mAppid, context);
        }

        if (StringUtil.notEmpty(sBuildModelInfo)) {
            Tencent.setIsPermissionGranted(sIsPermissionGranted, sBuildModelInfo);
        } else {
            Tencent.setIsPermissionGranted(sIsPermissionGranted);
        }
    }

    /**
     * 检查是否安装了QQ或TIM
     *
     * @return true，支持登录，否则false
     */
    public boolean isSupport() {
        // Returns true without checking installs when mTencent is null or the context has been
        // collected. Otherwise it returns true if QQ or TIM is installed.
        return mTencent != null && mContextRef.get() != null ? isQQOrTimSupport(mContextRef.get()) : true;
    }

    /**
     * 是否安装了8.3.6及以上版本的QQ
     */
    public boolean isSupportNewDelegateAuthorize(){
        if(mTencent != null){
            return AppUtil.checkAPKInstalled("com.tencent.mobileqq","8.3.6");
        }
        return false;
    }

    /**
     * Checks each package on its own through getPackageInfo_shadow. A NameNotFoundException leaves
     * that flag at 0, so the result is true if either package resolves.
     */
    private boolean isQQOrTimSupport(Context context) {
        int qq = 0;
        try {
            String qqInfo = "com.tencent.mobileqq";
            qq = getPackageInfo_shadow(context.getPackageManager(), qqInfo, PackageManager.GET_ACTIVITIES) != null ? 1 : 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        int tim = 0;
        try {
            String timInfo = "com.tencent.tim";
            tim = getPackageInfo_shadow(context.getPackageManager(), timInfo, PackageManager.GET_ACTIVITIES) != null ? 1 : 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (qq == 0 && tim == 0) {
            return false;
        }
        return true;
    }

    public void setListener(IQQOpenCb listener) {
        mRespListener = listener;
    }

    /**
     * A share whose result comes back through onActivityResult needs QQ_ACTION_SHARE set here
     * first; otherwise onLoginResult hands that result to the login callbacks.
     */
    public void setActionType(int type) {
        mActionType = type;
    }

    public int getActionType() {
        return mActionType;
    }

    /**
     * With a valid cached session and no forced relogin, the session is loaded into the SDK cache
     * and onComplete runs synchronously, so the listener can fire before this returns. Otherwise
     * the SDK login starts and the result arrives through onLoginResult. Returns true in both
     * cases.
     */
    public boolean loginProc(ShadowActivity activity, boolean forceRelogin) {
        // Cleared so that onComplete fetches the profile once tokens arrive.
        mIsDelegateAction = false;

        if (mTencent.isSessionValid() && !forceRelogin) {
            JSONObject object = mTencent.loadSession(mAppid);
            mTencent.initSessionCache(object);
            this.onComplete(object);
        } else {
            mTencent.login(activity, "get_simple_userinfo", this);
        }
        return true;
    }

    /**
     * Starts the SDK login with a parameter map instead of a scope string. onComplete then reports
     * success right after storing tokens, without a profile request.
     */
    public void delegateLoginProc(ShadowActivity activity, String proxyAppid) {
        mIsDelegateAction = true;
        Map<String, Object> loginParams = new HashMap<>();
        //宿主为横屏时，登录后恢复横屏
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            loginParams.put(Constants.KEY_RESTORE_LANDSCAPE, true);
        }
        // The proxy app id is added only when non-empty, so null or "" logs in without a proxy.
        if (!TextUtils.isEmpty(proxyAppid)) {
            loginParams.put(Constants.KEY_PROXY_APPID, proxyAppid);
        }
        loginParams.put(Constants.KEY_SCOPE, "all");
        loginParams.put(Constants.KEY_QRCODE, true);
        mTencent.login(activity, this, loginParams);
    }


    /**
     * Same session-reuse logic as loginProc, but the SDK login starts from a Fragment.
     */
    public boolean loginProcInFragment(Fragment fragment, boolean forceRelogin) {
        if (mTencent.isSessionValid() && !forceRelogin) {
            JSONObject object = mTencent.loadSession(mAppid);
            mTencent.initSessionCache(object);
            this.onComplete(object);
        } else {
            mTencent.login(fragment, "get_simple_userinfo", this);
        }
        return true;
    }

    /**
     * Shared by every share method and by QQShareUiListener. Each share call overwrites both, so
     * only the latest call's listener and type get reported.
     */
    private GmMcShareListener mShareListener;
    private int mShareType;


    /**
     * One instance serves every share. It reads mShareListener and mShareType when a result
     * arrives, not when the share started.
     */
    private QQShareUiListener mShareUiListener = new QQShareUiListener();


    /**
     * Turns SDK share results into GmMcShareListener calls tagged with the current mShareType.
     * Warnings are ignored.
     */
    private class QQShareUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            if (mShareListener != null) {
                mShareListener.shareSuccess(mShareType);
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (mShareListener != null) {
                mShareListener.shareFailed(mShareType, uiError.errorMessage);
            }
        }

        @Override
        public void onCancel() {
            if (mShareListener != null) {
                mShareListener.shareCanceled(mShareType);
            }
        }

        @Override
        public void onWarning(int i) {

        }
    }

    /**
     * 分享一张图片至QQ
     *
     * @param activity      宿主activity
     * @param shareListener 分享接口
     * @param imageUrl      需要分享的图片的地址
     */
    public void shareImageToQQ(ShadowActivity activity, GmMcShareListener shareListener, String imageUrl) {
        this.mShareListener = shareListener;
        // Type 1 marks QQ shares and type 2 marks Qzone shares in the callbacks.
        mShareType = 1;
        Bundle bundle = new Bundle();
        File file = new File(imageUrl);
        // The limit is 5 * 1024 * 1024 = 5,242,880 bytes. A missing file has length 0 and passes
        // this check. On failure the SDK is never called.
        if (file.length() >= 5 * 1024 * 1024) { // 5M
            if (mShareListener != null) {
                mShareListener.shareFailed(mShareType, "分享的图片大小超过限制");
            }
            return;
        }
        bundle.putString("imageLocalUrl", imageUrl);
        bundle.putString("appName", SystemUtil.getAppName(activity));
        bundle.putInt("req_type", 5);
        mTencent.shareToQQ(activity, bundle, mShareUiListener);
    }

    /**
     * 分享一张图片至QQ空间
     *
     * @param activity      宿主activity
     * @param shareListener 分享接口
     * @param imageUrl      需要分享的图片的地址
     */
    public void shareImageToQzone(ShadowActivity activity, GmMcShareListener shareListener, String imageUrl) {
        this.mShareListener = shareListener;
        mShareType = 2;

        Bundle params = new Bundle();
        params.putInt("req_type", 3);
        params.putString("summary", "分享");
        ArrayList<String> imageUrlList = new ArrayList<>();
        imageUrlList.add(imageUrl);
        params.putStringArrayList("imageUrl", imageUrlList);
        mTencent.publishToQzone(activity, params, mShareUiListener);
    }

    /**
     * 发送打开指定页面类型的分享到qq
     *
     * @param act         activity
     * @param shareListener 分享接口
     * @param targetUrl 所分享的目标 URL
     * @param title     所分享的标题
     * @param omit      所分享内容的摘要
     * @param url       所分享的图片URL
     * @param resid     所分享的内容所带的图片的资源id
     */
    public void shareToQQ(ShadowActivity act, GmMcShareListener shareListener, String targetUrl, String title, String omit, String url, int resid) {
        this.mShareListener = shareListener;
        mShareType = 1;
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("appName",
                SystemUtil.getAppName(act));
        bundle.putString("title", title);
        bundle.putString("summary", omit);
        bundle.putString("targetUrl", targetUrl);
        // A null or empty url falls back to saving resource resid through LoadImageUtil and
        // sharing that local path.
        if (url != null && url.length() > 0) {
            bundle.putString("imageUrl", url);
        } else {
            String imageUrl = LoadImageUtil.saveImageToLocal(act, resid);
            bundle.putString("imageUrl", imageUrl);
        }
        mTencent.shareToQQ(act, bundle, mShareUiListener);
    }

    /**
     * 发送打开指定页面类型的分享到qq空间
     *
     * @param act         activity
     * @param shareListener 分享接口
     * @param targetUrl 所分享的目标 URL
     * @param title     所分享的标题
     * @param omit      所分享内容的摘要
     * @param url       所分享的图片URL
     * @param resid     所分享的内容所带的图片的资源id
     */
    public void shareToQZone(ShadowActivity act, GmMcShareListener shareListener, String targetUrl, String title, String omit, String url, int resid) {
        this.mShareListener = shareListener;
        mShareType = 2;
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", omit);
        params.putString("targetUrl", targetUrl);
        ArrayList<String> imageUrlList = new ArrayList<String>();
        // Same fallback as shareToQQ, but the image goes into a one-element list.
        if (url != null && url.length() > 0) {
            imageUrlList.add(url);
            params.putStringArrayList("imageUrl",
                    imageUrlList);
        } else {
            String imageUrl = LoadImageUtil.saveImageToLocal(act, resid);
            imageUrlList.add(imageUrl);
            params.putStringArrayList("imageUrl",
                    imageUrlList);
        }
        mTencent.shareToQzone(act, params, mShareUiListener);
    }

    public void destroy() {

    }

    /**
     * Uses the application context rather than the stored Context, so it does not depend on
     * mContextRef.
     */
    public void logout() {
        if (null != mTencent) {
            // 注销登录
            mTencent.logout(LibraryHelper.getAppContext());
        }
    }

    /**
     * 调用了qq.onActivityResultData(int, int, android.content.Intent,
     * com.tencent.tauth.IUiListener)之后需要调用这个函数来获取返回值
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        回传数据
     * @return 总是返回 true
     */
    public boolean onLoginResult(int requestCode, int resultCode, Intent data) {
        // 11101: 登录请求, 10102: appbar 请求
        if (requestCode == 11101
                || requestCode == 10102) {
            // Share results go to mShareUiListener so GmMcShareListener sees them. Every other
            // action type is handled by this object's onComplete, onError and onCancel.
            if (QQOpenConst.QQ_ACTION_SHARE == this.mActionType) {
                Tencent.onActivityResultData(requestCode, resultCode, data, this.mShareUiListener);
            }else {
                Tencent.onActivityResultData(requestCode, resultCode, data, this);
            }
        }
        return true;
    }

    /**
     * Missing keys become empty strings. The SDK token and openid are set only when access_token,
     * expires_in and openid are all non-empty, and expires_in itself is not kept in mQQInfoBean.
     */
    private void initOpenidAndToken(JSONObject jsonObject) {
        mQQInfoBean.access_token = JsonUtil.getStringFromJsonObject(jsonObject, "access_token", "");
        String expires = JsonUtil.getStringFromJsonObject(jsonObject, "expires_in", "");
        mQQInfoBean.openid = JsonUtil.getStringFromJsonObject(jsonObject, "openid", "");
        mQQInfoBean.pay_token = JsonUtil.getStringFromJsonObject(jsonObject, "pay_token", "");
        mQQInfoBean.pf = JsonUtil.getStringFromJsonObject(jsonObject, "pf", "");
        mQQInfoBean.pfkey = JsonUtil.getStringFromJsonObject(jsonObject, "pfkey", "");
        mQQInfoBean.proxyCode = JsonUtil.getStringFromJsonObject(jsonObject, "proxy_code", "");
        if (!TextUtils.isEmpty(mQQInfoBean.access_token) && !TextUtils.isEmpty(expires)
                && !TextUtils.isEmpty(mQQInfoBean.openid)) {
            mTencent.setAccessToken(mQQInfoBean.access_token, expires);
            mTencent.setOpenId(mQQInfoBean.openid);
        }
    }

    /**
     * Uses the QQToken that initOpenidAndToken has just set in mTencent, so it must run after that
     * call.
     */
    private void getUserInfo() {
        UserInfo mInfo = new UserInfo(LibraryHelper.getAppContext(), this.mTencent.getQQToken());
        mInfo.getUserInfo(new IUiListener() {
            @Override
            public void onWarning(int code) {

            }

            @Override
            public void onComplete(final Object response) {
                if (response == null) {
                    if (mRespListener != null) {
                        mRespListener.onQQActionFail("登录失败: 返回为空");
                    }
                    return;
                }
                JSONObject json = (JSONObject) response;
                if (json.length() == 0) {
                    if (mRespListener != null) {
                        mRespListener.onQQActionFail("登录失败: 返回为空");
                    }
                    return;
                }
                // Missing keys overwrite the bean's defaults with "", so nickname and gender lose
                // their "unknown" values.
                mQQInfoBean.figureurl_qq_2 = JsonUtil.getStringFromJsonObject(json, "figureurl_qq_2", "");
                mQQInfoBean.nickname = JsonUtil.getStringFromJsonObject(json, "nickname", "");
                mQQInfoBean.gender = JsonUtil.getStringFromJsonObject(json, "gender", "");
                // onQQActionOK fires only after the profile is stored, so the callback sees a
                // complete mQQInfoBean.
                if (mRespListener != null) {
                    mRespListener.onQQActionOK();
                }
            }

            @Override
            public void onError(UiError uiError) {
                if (mRespListener != null) {
                    mRespListener.onQQActionFail(uiError.errorDetail);
                }
            }

            @Override
            public void onCancel() {
                if (mRespListener != null) {
                    mRespListener.onQQActionFail("取消了操作");
                }
            }
        });
    }

    /**
     * Cancelling the login is reported through onQQActionFail rather than a separate callback.
     */
    @Override
    public void onCancel() {
        if (null != mRespListener) {
            mRespListener.onQQActionFail("取消了操作");
        }

    }

    @Override
    public void onComplete(final Object response) {
        // A null or empty result is reported as a login failure before any token is stored.
        if (response == null) {
            if (null != mRespListener) {
                mRespListener.onQQActionFail("登录失败: 返回为空");
            }
            return;
        }
        JSONObject json = (JSONObject) response;
        if (json.length() == 0) {
            if (null != mRespListener) {
                mRespListener.onQQActionFail("登录失败: 返回为空");
            }
            return;
        }

        // 初始化openid ,access token……
        initOpenidAndToken(json);

        // On a delegate login, nickname, gender and the figure URL keep their earlier values
        // because no profile is fetched.
        if (mIsDelegateAction) {

            if (mRespListener != null) {
                mRespListener.onQQActionOK();
            }

        } else {
            getUserInfo();
        }
    }

    /**
     * Reports the SDK's errorDetail text, while the share listener uses errorMessage instead.
     */
    @Override
    public void onError(UiError error) {
        if (null != mRespListener) {
            mRespListener.onQQActionFail(error.errorDetail);
        }
    }

    /**
     * Queries package info through the Shadow runtime redirect, using this class's loader. It
     * declares NameNotFoundException, which isQQOrTimSupport catches as not installed.
     */
    public static PackageInfo getPackageInfo_shadow(PackageManager pm,
                                                    String packageName, int flag)
            throws PackageManager.NameNotFoundException {
        // 通过 Shadow 运行时重定向包信息查询
        return PackageManagerInvokeRedirect.getPackageInfo(
                QQOpenWrapper.class.getClassLoader(), packageName, flag);
    }

    @Override
    public void onWarning(int i) {

    }
}
