package com.tencent.gamematrix.gubase.dist;

import com.tencent.gamematrix.gubase.dist.controller.AppDistProfile;

/**
 * @brief: App文件分发交给使用方的回调
 */
public class AppDistCb {

    /**
     * 下载通知的回调，由NotificationManagerHelper.init设置
     */
    public interface IPushNotify {
        /**
         * @param progress 下载进度
         * @param nType    NotificationManagerHelper中的通知类型
         */
        void onShowDownLoadNotify(AppDistProfile appDistProfile, int progress, int nType);
    }
}
