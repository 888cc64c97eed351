/*
 * Receives each download state change a controller reports, as a DownLoadStateInfo.
 */
package com.tencent.gamematrix.gubase.dist.interfaces;

/**
 * 下载状态的回调
 */
public interface IDownLoadCallback {
    void downLoadCallback(DownLoadStateInfo downLoadStateInfo);
}
