/*
 * Base for a login strategy. The constructor stores the auth result, the helper and the listener,
 * then calls init. Subclasses implement checkAuthResult and report the outcome through
 * onAuthResultSuccess or onAuthResultFail. Both of those forward to the listener when one is set.
 */
package com.tencent.gamematrix.gubase.login.wx;

import android.app.Activity;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.login.GUBizAuthListener;
import com.tencent.gamematrix.gubase.login.GUBizAuthResult;
import com.tencent.gamematrix.gubase.login.GUBizOpenSdkHelper;

public abstract class WxAutoLoginStrategy {

    private static final String TAG = "WxAutoLoginStrategy";

    protected GUBizAuthListener mAuthResultListener;

    protected GUBizAuthResult mAuthResult;
    protected GUBizOpenSdkHelper mBizOpenSdkHelper;
    protected String mTag;

    public WxAutoLoginStrategy(
            Activity activity,
            GUBizAuthResult authResult,
            GUBizOpenSdkHelper bizOpenSdkHelper,
            GUBizAuthListener authResultListener) {

        mAuthResult = authResult;
        mBizOpenSdkHelper = bizOpenSdkHelper;
        mAuthResultListener = authResultListener;

        // init is called from the constructor, so a subclass override runs before that subclass's
        // own field initializers and constructor body. It can rely only on the three fields
        // assigned above.
        init(activity);
    }

    public void init(Activity activity) {
        GULog.i(TAG, "WxAutoLoginStrategy init");
    }

    /**
     * The base version only records the tag for subclasses; requestedScopes is ignored here.
     */
    public void login(String tag, String requestedScopes) {
        mTag = tag;
    }

    public abstract void checkAuthResult(String scopes);

    protected void onAuthResultSuccess() {
        GULog.i(TAG, "auth result: success" + mAuthResult);
        if (mAuthResultListener != null) {
            mAuthResultListener.onGmCgBizAuthResult(mAuthResult, "");
        }
    }

    protected void onAuthResultFail(String errorReason) {
        GULog.i(TAG, "auth result: fail");
        if (mAuthResultListener != null) {
            mAuthResultListener.onGmCgBizAuthResult(null, errorReason);
        }
    }

}
