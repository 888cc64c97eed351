/*
 * Contract for one game download: start or stop it, add or remove IDownLoadCallback listeners for
 * state changes, or read the current DownLoadStateInfo directly.
 */
package com.tencent.gamematrix.gubase.dist.interfaces;

/**
 * 游戏下载的控制，状态通过IDownLoadCallback通知
 */
public interface IDownLoadController {
    /**
     * 开始下载
     */
    void startDownLoad();

    void showDownloadDialog();

    /**
     * 停止下载
     */
    void stopDownLoad();

    /**
     * 监听下载相关的状态
     */
    void addDownLoadListener(IDownLoadCallback iDownLoadCallback);

    /**
     * 删除下载相关的状态监听
     */
    void clearDownLoadListener(IDownLoadCallback iDownLoadCallback);

    /**
     * 返回数据
     */
    DownLoadStateInfo getGameAppStateInfo();

    void showBanner();
}
