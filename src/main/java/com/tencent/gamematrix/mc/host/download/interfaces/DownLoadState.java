package com.tencent.gamematrix.mc.host.download.interfaces;

/**
 * Lifecycle of a game download as reported to listeners; DownLoadStateInfo starts at None.
 */
public enum DownLoadState {
    None, //初始状态
    CanReserve, //可以预约状态
    Reserved, //已经预约状态
    Downloadable, //可以下载状态
    NoDownLoad, // 不需要下载
    DownLoading, //正在下载状态
    DownloadPaused, //下载暂停
    DownloadReady, //下载已完成
    InstalledReady, //已安装
    NetworkClose, //网络环境发生变化 使游戏下载状态不可用
    DownloadError;  //下载错误

}
