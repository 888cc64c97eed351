// Stand-in for the GDT (Tangram) ad SDK: who an ad is asked for (sign-in platform, app, open id, traffic source).
package com.qq.e.comm.constants;

public class LoadAdParams {
    private LoginType mLoginType;
    private String mLoginAppId;
    private String mLoginOpenid;
    private int mFlowSourceId;

    public void setLoginType(LoginType loginType) {
        mLoginType = loginType;
    }

    public void setLoginAppId(String loginAppId) {
        mLoginAppId = loginAppId;
    }

    public void setLoginOpenid(String loginOpenid) {
        mLoginOpenid = loginOpenid;
    }

    public void setFlowSourceId(int flowSourceId) {
        mFlowSourceId = flowSourceId;
    }
}
