/*
 * Pauses a running download. It looks up the downloader task registered under the metadata's
 * profileId and reports failure with code -25001 when none exists; otherwise it clears the task's
 * network, pauses it and reports success.
 */
package com.tencent.gamematrix.mc.host.download.running;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.mc.host.download.DownloadException;
import com.tencent.gamematrix.mc.host.download.base.McHalleyDownloadManager;
import com.tencent.halley.downloader.DownloaderTask;

public class DownloadPausedProcess extends com.tencent.gamematrix.mc.host.download.base.Process<DownloadMetaData> {
    private static final String TAG = "net_" + DownloadPausedProcess.class.getSimpleName();
    @Override
    public void doAction() {

        DownloadMetaData metaData = getMetaData();

        DownloaderTask task = McHalleyDownloadManager.getInstance().get(metaData.input.profileId);
        if(task == null) {
            onFailure(true, new DownloadException(-25001,"Can not find downloaderTask with id = " + metaData.input.profileId,"下载暂停失败"));
            return;
        }else{
            // Logs metaData.id, while the lookup above uses input.profileId; the two ids are set
            // separately in create.
            GULog.i(TAG,"prepare to pause download id: " + metaData.id);
            task.setNetwork(null);
            task.pause();
            onSuccess(true);
        }
    }
}
