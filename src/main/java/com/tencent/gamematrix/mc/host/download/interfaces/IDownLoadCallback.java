/*
 * Listener interface through which download state snapshots are pushed to observers.
 */
package com.tencent.gamematrix.mc.host.download.interfaces;

public interface IDownLoadCallback {
    void downLoadCallback(DownLoadStateInfo mDownloadStateInfo);

    void onPreParedReady(DownLoadStateInfo mDownloadStateInfo);
}
