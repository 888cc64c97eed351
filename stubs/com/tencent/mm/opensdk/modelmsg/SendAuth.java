// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk.modelmsg): the sign-in request and its answer,
// whose code the app trades for the user's tokens; state comes back as it was sent.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    public static final int TYPE = 1;

    public static class Options {
        /** The activity of this app that WeChat answers to, instead of <package>.wxapi.WXEntryActivity. */
        public String callbackClassName;
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
        public String extData;
        public Options options;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    /**
     * Only code and state are carried; the OpenSDK's answer also has lang, country and url.
     */
    public static class Resp extends BaseResp {
        public String code;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("wx_auth_code", code);
            bundle.putString("wx_auth_state", state);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString("wx_auth_code");
            state = bundle.getString("wx_auth_state");
        }
    }
}
