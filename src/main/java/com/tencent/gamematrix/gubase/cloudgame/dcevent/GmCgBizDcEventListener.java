package com.tencent.gamematrix.gubase.cloudgame.dcevent;

import android.os.Bundle;

/**
 * <p>
 * 业务方需要处理GmCgBizDcEventListener的回调接口
 * </p>
 *
 */
public interface GmCgBizDcEventListener {

    /**
     * 非限定类型的分享事件处理
     *
     * @param shareType 当前分享的文本提示
     */
    void onGmCgBizDcEventShare(String shareType);

    /**
     * 限定类型的分享结果
     *
     * @param shareType 分享方式。1 表示 QQ 分享，2 表示微信分享。
     * @param shareResult 分享结果信息
     */
    default void onGmCgBizDcEventShareType(int shareType, String shareResult) {
    }

    /**
     * 拉起微信小程序的参数
     *
     * @param packageName 发起分享的应用包名
     * @param title 标题
     * @param desc 描述
     * @param wxMiniProgramId 微信小程序ID
     * @param wxMiniProgramApi 微信小程序页面路径
     */
    default void onGmCgBizDcEventShareWxMiniProgram(String packageName, String title,
                                                    String desc, String wxMiniProgramId, String wxMiniProgramApi) {
    }

    /**
     * Midas支付事件。
     *
     * @param serialNumber 支付事件数据
     */
    void onGmCgBizDcEventMidasPay(String serialNumber);

    /**
     * 渠道发起的Midas支付事件。
     *
     * @param channelType 渠道类型
     * @param channelData 渠道数据
     */
    void onGmCgBizDcEventMidasPayFromChannel(int channelType, Bundle channelData);
}
