/*
 * Copies the QQ and WeChat app credentials into the static state of QQOpenConst and WXOpenConst.
 * init must run before QQOpenWrapper.create, which reads the QQ app id.
 */
package com.tencent.gamematrix.mc.app.auth.platform;

import com.tencent.gamematrix.mc.app.auth.platform.qq.QQOpenConst;
import com.tencent.gamematrix.mc.app.auth.platform.wx.WXOpenConst;

public class GmMcAuthPlatform {

    public static final int QQ = 0x01;
    public static final int WX = 0x02;

    public static void init(String qqAppId, String wxAppId, String wxAppKey) {
        QQOpenConst.setQQOpenAppId(qqAppId);
        WXOpenConst.setWeixinOpenAppId(wxAppId);
        WXOpenConst.setWeixinOpenAppKey(wxAppKey);
    }
}
