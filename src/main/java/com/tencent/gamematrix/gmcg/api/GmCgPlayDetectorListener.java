package com.tencent.gamematrix.gmcg.api;

import com.tencent.gamematrix.gmcg.api.model.GmCgNetDetectionInfo;

import java.util.List;

/**
 * 网络检测回调接口
 */
public interface GmCgPlayDetectorListener {
    /**
     * 检测启动
     */
    default void onGmCgDetectorStart(boolean isCritical, float avgPL, float avgRTT) {
    }

    /**
     * 检测过程信息更新
     */
    default void onGmCgDetectorUpdate(int speed) {
    }

    /**
     * 网络检测完成
     *
     * @param result 检测结果详细信息
     */
    void onGmCgNetDetectResult(int speed, boolean inCloud, List<GmCgNetDetectionInfo> result);

    /**
     * 网络检测过程中发生的错误信息
     *
     * @param error 错误信息
     */
    void onGmCgDetectorError(GmCgError error);
}
