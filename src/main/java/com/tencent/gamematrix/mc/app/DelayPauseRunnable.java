/*
 * Background work, run on AppFrontBackHelper's handler 700 ms after the last activity pauses
 * unless a resume cancels it first. It stops performance monitoring. It starts a zipped-log upload
 * on a new thread only when the stored upload flag is set and a user is logged in. It then sends
 * onBack to every registered listener without waiting for the upload.
 */
package com.tencent.gamematrix.mc.app;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.mc.app.auth.GmMcAccountProvider;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.gubase.log.performance.MonitorService;
import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;

class DelayPauseRunnable implements Runnable {

    final AppFrontBackHelper appFrontBackHelper;

    DelayPauseRunnable(final AppFrontBackHelper appFrontBackHelper) {
        this.appFrontBackHelper = appFrontBackHelper;
    }

    @Override
    public void run() {
        MonitorService.getInstance().stopMonitor();

        if (GmMcIOApi.getKVasBoolean(".gmmc.key.need.upload.log", false) && GmMcAccountProvider.get().alreadyLogin()) {
            GULog.i(AppFrontBackHelper.TAG, "real start upload monitor log!");
            Thread thread = new Thread(() -> {
                String zipPath = GULog.getZipLogPath();
                // Here this is the runnable itself; UploadLogResultListener clears the flag on
                // success, so a failed upload is retried on a later background run.
                GmMcModel.get().uploadLogFile(zipPath, new UploadLogResultListener(this), 2);
            });
            thread.start();
        }


        for (AppFrontBackHelper.OnAppStatusListener appStatusListener : appFrontBackHelper.mOnAppStatusListenerList) {
            appStatusListener.onBack();
        }

    }
}
