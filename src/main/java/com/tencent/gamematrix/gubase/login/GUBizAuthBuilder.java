/*
 * Collects the parameters for one authorization request through chained setters and hands them to
 * GUBizAuthProxyActivity.startForResult. Each constructor sets the app-id and token strings to
 * empty strings and both type codes to 0, then records either an Activity or a Fragment as the
 * host. The callback class name and the bundle flag keep Java defaults (null, false) unless they
 * are set. start picks the Fragment host when there is one and passes every collected value
 * through.
 */
package com.tencent.gamematrix.gubase.login;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

public class GUBizAuthBuilder {

    private Activity mActivity;
    /**
     * Set only by the Fragment constructor, so exactly one of mActivity and mFragment is non-null
     * after construction unless a null host was passed.
     */
    private Fragment mFragment;
    private String mQQAppId;
    private String mWxAppId;
    private String mGameQQAppId;
    private String mGameQQProxyToken;
    private String mGameWxAppId;
    private int mAuthChannelType;
    private int mAuthPlatformType;
    /**
     * Not set by any constructor, so it stays null unless setWxCallbackClassName is called, and is
     * forwarded as-is.
     */
    private String mWxCallbackClassName;
    private boolean mIsBundleResult;

    public GUBizAuthBuilder(Activity activity) {
        mQQAppId = "";
        mWxAppId = "";
        mGameQQAppId = "";
        mGameQQProxyToken = "";
        mGameWxAppId = "";
        mAuthChannelType = 0;
        mAuthPlatformType = 0;

        mActivity = activity;
    }

    public GUBizAuthBuilder(Context context) {
        mQQAppId = "";
        mWxAppId = "";
        mGameQQAppId = "";
        mGameQQProxyToken = "";
        mGameWxAppId = "";
        mAuthChannelType = 0;
        mAuthPlatformType = 0;

        // The Context must really be an Activity instance, or this cast throws ClassCastException
        // when the builder is created.
        mActivity = (Activity) context;
    }

    public GUBizAuthBuilder(Fragment fragment) {
        mQQAppId = "";
        mWxAppId = "";
        mGameQQAppId = "";
        mGameQQProxyToken = "";
        mGameWxAppId = "";
        mAuthChannelType = 0;
        mAuthPlatformType = 0;

        mFragment = fragment;
    }

    public GUBizAuthBuilder setQQAppId(String qqAppId) {
        mQQAppId = qqAppId;
        return this;
    }

    public GUBizAuthBuilder setWxAppId(String wxAppId) {
        mWxAppId = wxAppId;
        return this;
    }

    public GUBizAuthBuilder setGameQQAppId(String gameQQAppId) {
        mGameQQAppId = gameQQAppId;
        return this;
    }

    public GUBizAuthBuilder setGameQQProxyToken(String gameQQProxyToken) {
        mGameQQProxyToken = gameQQProxyToken;
        return this;
    }

    public GUBizAuthBuilder setGameWxAppId(String gameWxAppId) {
        mGameWxAppId = gameWxAppId;
        return this;
    }

    public GUBizAuthBuilder setAuthChannelType(int authChannelType) {
        mAuthChannelType = authChannelType;
        return this;
    }

    public GUBizAuthBuilder setAuthPlatformType(int authPlatformType) {
        mAuthPlatformType = authPlatformType;
        return this;
    }

    public GUBizAuthBuilder setWxCallbackClassName(String wxCallbackClassName) {
        mWxCallbackClassName = wxCallbackClassName;
        return this;
    }

    public GUBizAuthBuilder setIsBundleResult(boolean isBundleResult) {
        mIsBundleResult = isBundleResult;
        return this;
    }

    /**
     * If both hosts are null, for example when a null Activity was passed, the method does nothing
     * and reports no error. Platform type is passed before channel type, the reverse of the setter
     * order, and requestCode is forwarded unchanged.
     */
    public void start(int requestCode) {
        if (mFragment != null) {
            GUBizAuthProxyActivity.startForResult(mFragment, mQQAppId, mWxAppId, mGameQQAppId, mGameQQProxyToken, mGameWxAppId, mAuthPlatformType, mAuthChannelType, mWxCallbackClassName, mIsBundleResult, requestCode);
        } else if (mActivity != null) {
            GUBizAuthProxyActivity.startForResult(mActivity, mQQAppId, mWxAppId, mGameQQAppId, mGameQQProxyToken, mGameWxAppId, mAuthPlatformType, mAuthChannelType, mWxCallbackClassName, mIsBundleResult, requestCode);
        }
    }
}
