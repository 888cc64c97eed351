/*
 * Receives the result of the log upload started by DelayPauseRunnable. Success clears the stored
 * need-upload flag; failure does nothing, so the flag stays set and a later background run tries
 * again.
 */
package com.tencent.gamematrix.mc.app;

import com.tencent.gamematrix.mc.app.error.GmMcErrorMsg;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcUploadFileResult;
import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;

class UploadLogResultListener implements GmMcModel.ModelResultListener<GmMcUploadFileResult> {
    final DelayPauseRunnable delayPauseRunnable;

    UploadLogResultListener(final DelayPauseRunnable delayPauseRunnable) {
        this.delayPauseRunnable = delayPauseRunnable;
    }


    public void onResultSuccess(GmMcUploadFileResult data) {
        GmMcIOApi.putKVasBoolean(".gmmc.key.need.upload.log", false);
    }


    public void onResultFail(GmMcErrorMsg errorMsg) {
    }
}
