// Stand-in for the WeChat OpenSDK's line to WeChat and for the WeChat app itself: WeChat counts as
// installed when the device has its package; it answers a request as the WeChat app does, by starting
// this app's entry activity (<package>.wxapi.WXEntryActivity, or the callback class a sign-in names)
// with the answer in the intent: a sign-in with a code it makes, a share or a mini program with success,
// unless a test asked for another answer (WXAPIFactory.setNextAnswer).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.UUID;

class WXApiStandIn implements IWXAPI {
    /** The API level this WeChat supports: every request the app sends. */
    private static final int SUPPORTED_API = 0x28000000;

    private final Context mContext;

    WXApiStandIn(Context context) {
        mContext = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return isWXAppInstalled();
    }

    @Override
    public void unregisterApp() {
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            mContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public int getWXAppSupportAPI() {
        return isWXAppInstalled() ? SUPPORTED_API : 0;
    }

    /**
     * Unlike the OpenSDK, which returns false when a request's fields fail its checks, no field is
     * checked here.
     */
    @Override
    public boolean sendReq(BaseReq req) {
        if (!isWXAppInstalled()) {
            return false;
        }
        String entry = mContext.getPackageName() + ".wxapi.WXEntryActivity";
        BaseResp resp;
        if (req instanceof SendAuth.Req) {
            SendAuth.Req auth = (SendAuth.Req) req;
            SendAuth.Resp authResp = new SendAuth.Resp();
            authResp.state = auth.state;
            authResp.code = UUID.randomUUID().toString().replace("-", "");
            if (auth.options != null && auth.options.callbackClassName != null) {
                entry = auth.options.callbackClassName;
            }
            resp = authResp;
        } else if (req instanceof WXLaunchMiniProgram.Req) {
            resp = new WXLaunchMiniProgram.Resp();
        } else {
            resp = new SendMessageToWX.Resp();
        }
        resp.transaction = req.transaction;
        resp.errCode = WXAPIFactory.takeNextAnswer();
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            resp.errStr = "WeChat answered " + resp.errCode;
            if (resp instanceof SendAuth.Resp) {
                ((SendAuth.Resp) resp).code = null;
            }
        }
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        mContext.startActivity(new Intent().setClassName(mContext.getPackageName(), entry).putExtras(extras)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    /**
     * Only answers reach the handler: unlike the OpenSDK, onReq is never called for a request
     * WeChat sends the app.
     */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent.getExtras();
        if (extras == null || !extras.containsKey(BaseResp.KEY_TYPE)) {
            return false;
        }
        int type = extras.getInt(BaseResp.KEY_TYPE);
        BaseResp resp = type == SendAuth.TYPE ? new SendAuth.Resp()
                : type == WXLaunchMiniProgram.TYPE ? new WXLaunchMiniProgram.Resp() : new SendMessageToWX.Resp();
        resp.fromBundle(extras);
        handler.onResp(resp);
        return true;
    }
}
