package com.tencent.gamematrix.mc.app.auth.share;

/**
 * 统一分享回调
 */
public interface GmMcShareListener {

    //分享成功
    void shareSuccess(int platform);

    //分享取消
    void shareCanceled(int platform);

    //分享失败
    void shareFailed(int platform, String errString);
}
