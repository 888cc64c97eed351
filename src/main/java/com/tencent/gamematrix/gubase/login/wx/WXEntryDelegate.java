/*
 * Abstract activity that receives WeChat OpenSDK callbacks; subclasses supply only the WeChat app
 * id. Each intent, request and response goes to a statically registered GUBizAuthHelper if one is
 * set. Otherwise the activity makes its own SDK instance, and its responses are published on a
 * shared live data. The helper and observer come from observeResp, which must run before the
 * activity is created. onDestroy clears the helper, so each registration serves at most one
 * activity instance. Subclasses may hook before and after each request and response.
 */
package com.tencent.gamematrix.gubase.login.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.tencent.gamematrix.gubase.auth.impl.CGWxOpenSdkImpl;
import com.tencent.gamematrix.gubase.auth.wx.CGWxRespLiveData;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.login.GUBizAuthHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信授权回调
 */
public abstract class WXEntryDelegate extends Activity implements IWXAPIEventHandler {

    /**
     * Static, so an observer registered before this activity exists still receives responses from
     * later instances.
     */
    private static final CGWxRespLiveData sWxLiveData = new CGWxRespLiveData();
    /**
     * When non-null, the helper takes precedence over this instance's own SDK in every callback.
     */
    private static GUBizAuthHelper sBizAuthHelper;

    /**
     * Created only in onCreate when no helper was registered, so it stays null on the helper path.
     */
    private CGWxOpenSdkImpl mWxOpenSdk;

    /**
     * A null helper makes the next activity use its own SDK, whose responses reach the observer
     * while its owner is active.
     */
    public static void observeResp(GUBizAuthHelper bizAuthHelper, LifecycleOwner owner,
                                   Observer<? super BaseResp> observer) {
        sBizAuthHelper = bizAuthHelper;
        sWxLiveData.observe(owner, observer);
    }

    private static final String TAG = "WXEntryDelegate";

    protected abstract String provideWxAppId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != sBizAuthHelper) {
            sBizAuthHelper.wxEntryHandleIntent(getIntent(), this);
        } else {
            mWxOpenSdk = CGWxOpenSdkImpl.create(this, provideWxAppId());
            mWxOpenSdk.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent.
        setIntent(intent);

        if (null != sBizAuthHelper) {
            sBizAuthHelper.wxEntryHandleIntent(intent, this);
            return;
        }

        if (null != mWxOpenSdk) {
            mWxOpenSdk.handleIntent(intent, this);
        } else {
            // Reached when onCreate took the helper path, so no SDK was made, and the helper has
            // since been cleared.
            GULog.w(TAG, "sBizAuthHelper and mWxOpenSdk is null, do nothing, finish");
            finish();
        }
    }

    @Override
    public final void onReq(BaseReq baseReq) {
        GULog.i(TAG, "onReq code: " + baseReq.transaction);
        onPreReq(baseReq);

        if (null != sBizAuthHelper) {
            sBizAuthHelper.wxEntryOnReq(baseReq);
        } else if (null != mWxOpenSdk) {
            mWxOpenSdk.onReq(baseReq);
        }

        onPostReq(baseReq);
    }

    @Override
    public final void onResp(BaseResp baseResp) {
        GULog.i(TAG, "onResp code: " + baseResp.errCode + ", msg: " + baseResp.errStr);
        onPreResp(baseResp);
        // finish only schedules closing, so the dispatch below still runs within this call.
        finish();

        if (null != sBizAuthHelper) {
            sBizAuthHelper.wxEntryOnResp(baseResp);
        } else if (null != mWxOpenSdk) {
            // Only the own-SDK path publishes to observers; responses on the helper path go to the
            // helper alone.
            sWxLiveData.setValue(baseResp);
        }

        onPostResp(baseResp);
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, so the next instance falls back to its own SDK unless observeResp
        // is called again.
        sBizAuthHelper = null;
        super.onDestroy();
    }

    protected void onPreReq(BaseReq baseReq) {
    }

    protected void onPostReq(BaseReq baseReq) {
    }

    protected void onPreResp(BaseResp resp) {
    }

    protected void onPostResp(BaseResp resp) {
    }
}
