/*
 * Two states telling DownloadSpeedStrategy whether adaptive download throttling is active.
 */
package com.tencent.gamematrix.mc.app.download;

enum DownloadSpeedLimitState {
    // 启动下载限速策略
    ENABLE_SPEED_LIMIT,

    // 禁用下载限速策略
    DISABLE_SPEED_LIMIT
}
