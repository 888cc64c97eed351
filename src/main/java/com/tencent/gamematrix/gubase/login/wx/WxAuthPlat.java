/*
 * WeChat authorization for the game platform. login starts the helper's authorize action under a
 * tag. checkAuthResult later reads the code stored under that tag in CGWxCodeHolder and records it
 * in the auth result. The code is then cleared so it is used once. Both result paths drop any
 * pending timeout callback before reporting to the base class.
 */
package com.tencent.gamematrix.gubase.login.wx;

import android.app.Activity;
import android.os.Handler;

import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.gubase.auth.wx.CGWxCodeHolder;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.login.GUBizAuthListener;
import com.tencent.gamematrix.gubase.login.GUBizAuthResult;
import com.tencent.gamematrix.gubase.login.GUBizOpenSdkHelper;

/**
 * 游戏平台的微信授权
 */
public class WxAuthPlat extends WxAutoLoginStrategy {

    private static final String TAG = "WxAuthPlat";

    private Handler mHandler = new Handler();
    /**
     * Reports a failure asking the user to authorize again; both result overrides remove it from
     * the handler.
     */
    private Runnable mTimeoutRunnable = () ->
            onAuthResultFail("微信授权登录未成功，请重新授权登录");

    public WxAuthPlat(Activity activity, GUBizAuthResult authResult, GUBizOpenSdkHelper sdkHelper,
                      GUBizAuthListener authListener) {
        super(activity, authResult, sdkHelper, authListener);
    }

    @Override
    public void login(String tag, String acToken) {
        super.login(tag, acToken);
        mBizOpenSdkHelper.doWXAuthorizeAction(tag, acToken);
    }

    @Override
    public void checkAuthResult(String tag) {
        // Checks for other login attempts are ignored.
        if (!tag.equals(mTag)) {
            GULog.i(TAG, "WxAutoLoginNormal: tag is not equal: " + tag + " != " + mTag);
            return;
        }

        // Clearing the in-progress flag first makes a repeated check for the same attempt do
        // nothing.
        if (mBizOpenSdkHelper.isWXActionIng()) {
            mBizOpenSdkHelper.setWxActionImg(false);

            String weChatCode = CGWxCodeHolder.get().getWxCode(tag);

            // A missing code is reported as expired authorization.
            if (StringUtil.isEmpty(weChatCode)) {
                onAuthResultFail("微信授权已过期，请重新登录");
            } else {
                GULog.d(TAG, "checkAndGetWxCode: final wx code received");
                mAuthResult.pWeChatFinalCode = weChatCode;
                // Removing the code stops a later attempt with the same tag from reusing it.
                CGWxCodeHolder.get().clearWxCode(tag);
                onAuthResultSuccess();
            }
        }
    }

    @Override
    protected void onAuthResultSuccess() {
        if (mTimeoutRunnable != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);
        }
        super.onAuthResultSuccess();
    }

    @Override
    protected void onAuthResultFail(String msg) {
        if (mTimeoutRunnable != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);
        }
        super.onAuthResultFail(msg);
    }
}
