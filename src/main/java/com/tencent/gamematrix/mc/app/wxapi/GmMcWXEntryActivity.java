/*
 * Subclasses WXEntryDelegate and supplies ConfigBuild.WX_APPID as the WeChat app id; everything
 * else is inherited.
 */
package com.tencent.gamematrix.mc.app.wxapi;

import com.tencent.gamematrix.gubase.login.wx.WXEntryDelegate;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;

public class GmMcWXEntryActivity extends WXEntryDelegate {

    @Override
    protected String provideWxAppId() {
        return ConfigBuild.WX_APPID;
    }
}
