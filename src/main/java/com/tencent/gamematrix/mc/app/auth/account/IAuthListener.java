package com.tencent.gamematrix.mc.app.auth.account;

import com.tencent.gamematrix.mc.app.auth.platform.qq.QQInfoBean;

/**
 * Callback for platform authorization results; success carries the raw platform result, failure a
 * text message.
 */
public interface IAuthListener {

    /**
     * 微信平台认证返回
     *
     * @param errCode 结果码
     * @param info    回传到应用回调接口的字符串
     */
    void onWXPlatformAuthOk(int errCode, String info);

    /**
     * QQ平台认证返回
     *
     * @param errCode       结果码
     * @param platformToken QQ平台返回的用户信息
     */
    void onQQPlatformAuthOk(int errCode, QQInfoBean platformToken);

    /**
     * 平台认证失败
     *
     * @param error 平台认证错误信息
     */
    void onPlatformAuthFail(String error);

}
