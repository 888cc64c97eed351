/*
 * Exposes the SDK version string and an init call that hands the QQ app id, then the WeChat app
 * id, to the static holders CGQQOpenConst and WXOpenConst.
 */
package com.tencent.gamematrix.gubase.cloudgame;

import com.tencent.gamematrix.gubase.auth.qq.CGQQOpenConst;
import com.tencent.gamematrix.mc.app.auth.platform.wx.WXOpenConst;

public class GmCgBizSdk {

    public static final String VERSION = "1.0.0.2408131526-SNAPSHOT";

    /**
     * 设置 QQ 与微信开放平台的 AppId
     * @param qqAppId
     * @param wxAppId
     */
    public static void init(String qqAppId, String wxAppId) {
        CGQQOpenConst.setQQOpenAppId(qqAppId);
        WXOpenConst.setWeixinOpenAppId(wxAppId);
    }

}
