/*
 * WeChat login through the OpenSDK delegate flow on behalf of a game app id. setParam must supply
 * that id before login, or null is passed on. The result check matches the tag and consumes the
 * code held under it. An empty code counts as expired.
 */
package com.tencent.gamematrix.gubase.login.wx;

import android.app.Activity;

import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.gubase.auth.wx.CGWxCodeHolder;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.login.GUBizAuthListener;
import com.tencent.gamematrix.gubase.login.GUBizAuthResult;
import com.tencent.gamematrix.gubase.login.GUBizOpenSdkHelper;

/**
 * 微信 OpenSdk 方式登录
 */
public class WxAutoLoginNew extends WxAutoLoginStrategy  {

    private static final String TAG = "WxAutoLoginNew";

    /**
     * Game's WeChat app id, passed to the delegate authorize action.
     */
    private String mGameWxAppId;

    public WxAutoLoginNew(Activity activity, GUBizAuthResult authResult, GUBizOpenSdkHelper sdkHelper,
                          GUBizAuthListener authListener) {
        super(activity, authResult, sdkHelper, authListener);
    }

    public void setParam(String gameWxAppId) {
        mGameWxAppId = gameWxAppId;
    }

    @Override
    public void login(String tag, String acToken) {
        super.login(tag, acToken);
        // Unlike the plain authorize action, this also passes the game's app id.
        mBizOpenSdkHelper.doWXDelegateAuthorizeAction(tag, mGameWxAppId, acToken);
    }

    @Override
    public void checkAuthResult(String tag) {
        if (!tag.equals(mTag)) {
            GULog.i(TAG, "WxAutoLoginNormal: tag is not equal: " + tag + " != " + mTag);
            return;
        }

        // Runs only once per attempt, since the in-progress flag is cleared before the code is
        // read.
        if (mBizOpenSdkHelper.isWXActionIng()) {
            mBizOpenSdkHelper.setWxActionImg(false);

            String weChatCode = CGWxCodeHolder.get().getWxCode(tag);

            if (StringUtil.isEmpty(weChatCode)) {
                onAuthResultFail("微信授权已过期，请重新登录");
            } else {
                GULog.i(TAG, "checkAndGetWxCode: final wx code received");
                mAuthResult.pWeChatFinalCode = weChatCode;
                // Clears the stored code so the same tag cannot yield it again.
                CGWxCodeHolder.get().clearWxCode(tag);
                onAuthResultSuccess();
            }
        }
    }
}
