/*
 * Holds the WeChat open-platform app id and key in mutable static fields, plus the action-type
 * codes. WXOpenWrapper reads the id once, when create registers it, so setWeixinOpenAppId has to
 * run before create to take effect.
 */
package com.tencent.gamematrix.mc.app.auth.platform.wx;

public class WXOpenConst {

    // TODO: 替换为游戏的微信 ID
    private static final String WEIXIN_OPEN_APP_ID = "YOUR_WX_APP_ID";
    private static String sWxOpenAppId = WEIXIN_OPEN_APP_ID;
    /**
     * The key starts from the same constant as the id until setWeixinOpenAppKey replaces it.
     */
    private static String sWxOpenAppKey = WEIXIN_OPEN_APP_ID;
    public static final String WEIXIN_OPEN_APP_NAME = "GameMatrixMicroClient";

    //微信获取uid登录
    public static final int WX_ACTION_LOGIN = 1;
    //微信分享
    public static final int WX_ACTION_SHARE = 2;
    //微信绑定
    public static final int WX_ACTION_BIND = 3;
    //微信游戏授权
    public static final int WX_ACTION_AUTHORIZE = 4;

    public static String getWeixinOpenAppId() {
        return sWxOpenAppId;
    }

    public static String getWeixinOpenAppKey() {
        return sWxOpenAppKey;
    }

    public static void setWeixinOpenAppId(String s) {
        sWxOpenAppId = s;
    }

    public static void setWeixinOpenAppKey(String s) {
        sWxOpenAppKey = s;
    }
}
