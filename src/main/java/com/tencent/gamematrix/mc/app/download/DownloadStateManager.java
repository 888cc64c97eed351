/*
 * Holds process-wide flags for the download panel: whether the downloading and install buttons
 * show toasts, auto-download choices, and whether a download resumes after app start, shared
 * through one lazily held instance.
 */
package com.tencent.gamematrix.mc.app.download;

/**
 * 管理下载状态
 * 1. 管理下载面板按钮是否显示提示的控制
 * 2. 是否自动下载、是否需要恢复下载
 */
public class DownloadStateManager {

    private static final String TAG = "DownloadStateManager";
    public boolean isShowDowningButtonToast;
    public boolean isShowInstallButtonToast;
    public boolean isAutoDownload;
    public boolean isNeedAutoDownload = true;
    //针对弹窗引导是否在起app后点开始恢复下载的处理
    public boolean isNeedRestoreDownload;

    private void DownloadStateManager(){

    }

    /**
     * The nested holder is loaded only on the first getInstance call, which creates the single
     * instance lazily without explicit locking.
     */
    private static class SingleInstance {
        private static final DownloadStateManager instance = new DownloadStateManager();
    }

    public static DownloadStateManager getInstance() {
        return SingleInstance.instance;
    }

}
