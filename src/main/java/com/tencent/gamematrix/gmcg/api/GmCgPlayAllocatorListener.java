package com.tencent.gamematrix.gmcg.api;

import com.tencent.gamematrix.gmcg.api.model.GmCgAllocateDeviceInfo;

/**
 * 资源申请回调接口
 */
public interface GmCgPlayAllocatorListener {
    /**
     * 资源申请过程更新
     */
    default void onGmCgAllocatorUpdate(int requestId, boolean hasResources, GmCgAllocateDeviceInfo resultInfo) {
    }

    /**
     * 资源申请过程中发生的错误信息
     */
    void onGmCgAllocatorError(GmCgError error);
}
