/*
 * Receives the result of a QQ or WeChat authorization: a success method for each platform, or
 * onPlatformAuthFail with a message.
 */
package com.tencent.gamematrix.gubase.auth;

import com.tencent.gamematrix.gubase.auth.qq.CGQQInfoBean;

/**
 * 开放平台（QQ、微信）授权结果回调
 */
public interface GmCgOpenSdkAuthListener {

    /**
     * QQ 授权成功；type 为 QQ 授权行为（4 授权，5 委托授权），info 为授权得到的账号信息
     */
    void onQQPlatformAuthOk(int type, CGQQInfoBean info);

    /**
     * 微信授权成功；type 为微信授权行为，weChatFinalCode 为微信返回的 code
     */
    void onWXPlatformAuthOk(int type, String weChatFinalCode);

    void onPlatformAuthFail(String msg);
}
