/*
 * Callback contract for WeChat results: either the returned code, or a nonzero error code with a
 * readable message.
 */
package com.tencent.gamematrix.mc.app.auth.platform.wx;

public interface IWXOpenCb {

    /**
     * 授权成功回调，参数为微信返回的code
     */
    void onWXActionOk(String respStr);

    /**
     * 微信返回值不为0的错误
     */
    void onWXActionFail(int respErrorCode, String respErrorMsg);

}
