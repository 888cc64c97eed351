// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk.openapi): makes the app's line to WeChat, which
// here is WXApiStandIn. A test's own call may make WeChat's next answer an error or a cancel.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    private static int sNextErrCode;

    /**
     * Ignores appId and checkSignature; the OpenSDK verifies WeChat's signature when asked.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiStandIn(context.getApplicationContext());
    }

    /** A test's own call: WeChat answers the next request with this BaseResp.ErrCode. */
    public static void setNextAnswer(int errCode) {
        sNextErrCode = errCode;
    }

    static int takeNextAnswer() {
        int errCode = sNextErrCode;
        sNextErrCode = 0;
        return errCode;
    }
}
