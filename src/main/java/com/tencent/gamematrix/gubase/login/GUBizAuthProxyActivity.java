/*
 * The static starters pack every argument into an intent through buildIntent and start this page
 * for a result. onCreate reads the extras back, builds a GUBizAuthHelper with this page as its
 * result listener, observes WeChat answers for that helper, and starts one of four helper flows
 * picked by channel and platform. QQ answers come back through onActivityResult and are forwarded
 * to the helper. Whatever the helper reports reaches onGmCgBizAuthResult, which writes the result
 * intent and finishes the page, so one launch yields exactly one result.
 */
package com.tencent.gamematrix.gubase.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.login.type.GUAuthPlatformType;
import com.tencent.gamematrix.gubase.login.wx.WXEntryDelegate;

/**
 * 授权登录代理页：按调用方给的平台（App 或云游戏）与渠道（2 QQ、1 微信）经 GUBizAuthHelper 授权，结束时
 * 带回授权结果（"gu_auth_result"）或失败信息（"gu_auth_fail"），由 GUBizAuthHelper.getBizAuthResult、
 * getBizAuthFailedMessage 读取。
 */
public class GUBizAuthProxyActivity extends ComponentActivity implements GUBizAuthListener {

    private static final String TAG = "GUBizAuthProxyActivity";

    /**
     * Extra keys written by buildIntent and read back in onCreate; a missing extra reads as null
     * for strings, 0 for the platform and channel types, and false for the bundle flag.
     */
    private static final String KEY_QQ_APP_ID = "gu_auth_qq_app_id";
    private static final String KEY_WX_APP_ID = "gu_auth_wx_app_id";
    private static final String KEY_GAME_QQ_APP_ID = "gu_auth_game_qq_app_id";
    private static final String KEY_GAME_QQ_PROXY_TOKEN = "gu_auth_game_qq_proxy_token";
    private static final String KEY_GAME_WX_APP_ID = "gu_auth_game_wx_app_id";
    private static final String KEY_PLATFORM_TYPE = "gu_auth_platform_type";
    private static final String KEY_CHANNEL_TYPE = "gu_auth_channel_type";
    private static final String KEY_WX_CALLBACK_CLASS_NAME = "gu_auth_wx_callback_class_name";
    private static final String KEY_IS_BUNDLE_RESULT = "gu_auth_is_bundle_result";

    private GUBizAuthHelper mAuthHelper;
    /**
     * Read once in onCreate; decides whether a successful result is sent as a Bundle or as the
     * Parcelable object itself.
     */
    private boolean mIsBundleResult;

    public static void startForResult(Activity activity, String qqAppId, String wxAppId, String gameQQAppId,
                                      String gameQQProxyToken, String gameWxAppId, int authPlatformType,
                                      int authChannelType, String wxCallbackClassName, boolean isBundleResult,
                                      int requestCode) {
        activity.startActivityForResult(buildIntent(activity, qqAppId, wxAppId, gameQQAppId, gameQQProxyToken,
                gameWxAppId, authPlatformType, authChannelType, wxCallbackClassName, isBundleResult), requestCode);
    }

    public static void startForResult(Fragment fragment, String qqAppId, String wxAppId, String gameQQAppId,
                                      String gameQQProxyToken, String gameWxAppId, int authPlatformType,
                                      int authChannelType, String wxCallbackClassName, boolean isBundleResult,
                                      int requestCode) {
        // requireContext throws if the fragment is not attached to a context, so this must be
        // called while it is.
        fragment.startActivityForResult(buildIntent(fragment.requireContext(), qqAppId, wxAppId, gameQQAppId,
                gameQQProxyToken, gameWxAppId, authPlatformType, authChannelType, wxCallbackClassName,
                isBundleResult), requestCode);
    }

    private static Intent buildIntent(Context context, String qqAppId, String wxAppId, String gameQQAppId,
                                      String gameQQProxyToken, String gameWxAppId, int authPlatformType,
                                      int authChannelType, String wxCallbackClassName, boolean isBundleResult) {
        return new Intent(context, GUBizAuthProxyActivity.class)
                .putExtra(KEY_QQ_APP_ID, qqAppId)
                .putExtra(KEY_WX_APP_ID, wxAppId)
                .putExtra(KEY_GAME_QQ_APP_ID, gameQQAppId)
                .putExtra(KEY_GAME_QQ_PROXY_TOKEN, gameQQProxyToken)
                .putExtra(KEY_GAME_WX_APP_ID, gameWxAppId)
                .putExtra(KEY_PLATFORM_TYPE, authPlatformType)
                .putExtra(KEY_CHANNEL_TYPE, authChannelType)
                .putExtra(KEY_WX_CALLBACK_CLASS_NAME, wxCallbackClassName)
                .putExtra(KEY_IS_BUNDLE_RESULT, isBundleResult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mIsBundleResult = intent.getBooleanExtra(KEY_IS_BUNDLE_RESULT, false);
        // The listener is set before any flow starts, so every outcome the helper reports comes
        // back to onGmCgBizAuthResult.
        mAuthHelper = new GUBizAuthHelper(this, intent.getStringExtra(KEY_QQ_APP_ID),
                intent.getStringExtra(KEY_WX_APP_ID));
        mAuthHelper.setAuthResultListener(this);
        // WeChat's answer reaches the entry activity, which hands it to this page's helper
        WXEntryDelegate.observeResp(mAuthHelper, this,
                resp -> GULog.i(TAG, "wx resp: " + resp.getType() + "|" + resp.errCode + ", finishing: " + isFinishing()));

        // Any platform value other than CloudGame, including the 0 read when the extra is missing,
        // takes the App path.
        boolean cloudGame = GUAuthPlatformType.CloudGame == intent.getIntExtra(KEY_PLATFORM_TYPE, 0);
        String wxCallbackClassName = intent.getStringExtra(KEY_WX_CALLBACK_CLASS_NAME);
        int channelType = intent.getIntExtra(KEY_CHANNEL_TYPE, 0);
        GULog.i(TAG, "auth channel: " + channelType + ", cloud game: " + cloudGame);
        // Example: channel 2 with CloudGame calls doCgAuthOfQQ2 with the game's QQ app id and
        // proxy token; channel 1 on the App path calls doPlatAuthOfWx with only the callback class
        // name.
        if (2 == channelType) {
            if (cloudGame) {
                mAuthHelper.doCgAuthOfQQ2(intent.getStringExtra(KEY_GAME_QQ_APP_ID),
                        intent.getStringExtra(KEY_GAME_QQ_PROXY_TOKEN));
            } else {
                mAuthHelper.doPlatAuthOfQQ();
            }
        } else if (1 == channelType) {
            if (cloudGame) {
                mAuthHelper.doCgAuthOfWx2(intent.getStringExtra(KEY_GAME_WX_APP_ID), wxCallbackClassName);
            } else {
                mAuthHelper.doPlatAuthOfWx(wxCallbackClassName);
            }
        } else {
            // Any other channel, including a missing one read as 0, fails at once: the page sets
            // RESULT_CANCELED with the message and finishes while still inside onCreate.
            onGmCgBizAuthResult(null, "不支持的授权渠道: " + channelType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ's answer arrives as a page result of this activity, so it must be forwarded for the
        // helper to complete a QQ flow.
        mAuthHelper.onPageResult(requestCode, resultCode, data);
    }

    @Override
    public void onGmCgBizAuthResult(GUBizAuthResult result, String errorMessage) {
        Intent data = new Intent();
        // A null result is a failure whatever errorMessage holds; only this branch writes
        // "gu_auth_fail", so the caller can tell the outcomes apart by which key is present as
        // well as by the result code.
        if (null == result) {
            data.putExtra("gu_auth_fail", errorMessage);
        } else if (mIsBundleResult) {
            // The Bundle form is sent only when the starter asked for isBundleResult; otherwise
            // the object itself goes in as a Parcelable under the same key.
            data.putExtra("gu_auth_result", result.toBundle());
        } else {
            data.putExtra("gu_auth_result", result);
        }
        setResult(null == result ? RESULT_CANCELED : RESULT_OK, data);
        // Every path ends here, so each launch finishes after one outcome; the unsupported-channel
        // case in onCreate uses the same exit.
        finish();
    }
}
