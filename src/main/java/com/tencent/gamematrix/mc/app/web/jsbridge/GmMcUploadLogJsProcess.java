/*
 * Uploads the zipped client log when the page asks for it, then reports the uploaded file's url
 * along with network type, codec type and a screenshot. Work runs on a new thread that first sends
 * user feedback through any active play session. Then it calls GmMcModel.uploadLogFile, which
 * retries on failure. One instance serves one request: the attempt counter lives on the instance
 * and is read by the async listener, so the retry count depends on not sharing an instance between
 * requests.
 */
package com.tencent.gamematrix.mc.app.web.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.tencent.gamematrix.gmcg.api.model.GmCgGameConfigInfo;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.util.NetworkUtil;
import com.tencent.gamematrix.mc.app.error.GmMcErrorMsg;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcUploadFileResult;
import com.tencent.gamematrix.mc.app.state.GmMcStateManager;
import com.tencent.gamematrix.mc.app.ui.web.dsbridge.CompletionHandler;
import com.tencent.gamematrix.mc.app.utls.LoadImageUtil;

public class GmMcUploadLogJsProcess implements GmMcJsProcess {

    private static final String TAG = GmMcUploadLogJsProcess.class.getSimpleName();

    private String mCmdData;
    private CompletionHandler<String> mJsCallback;
    private Context mContext;

    public GmMcUploadLogJsProcess(Object cmd, CompletionHandler<String> jsCallback, Context context) {
        mCmdData = "" + cmd;
        mJsCallback = jsCallback;
        mContext = context;
    }

    @Override
    public void processCmd() {
        // A plain background thread keeps the feedback call and the upload off the caller's
        // thread; the listener callbacks may run on any thread.
        new Thread(() -> {
            if (GmMcStateManager.get().getGmCgPlaySession() != null) {
                GmMcStateManager.get().getGmCgPlaySession().sendUserFeedback(true);
            }

            // uploadType 0 marks the first attempt; retries pass 1.
            startUploadLog(GULog.getZipLogPath(), 0);
        }).start();

    }


    private static final int MAX_RETRY_UPLOAD = 3;

    /**
     * Counts attempts, including the first. It is reset to 0 on success.
     */
    private int mUpLoadCount = 0;
    private void startUploadLog(final String zipLogPath, int uploadType) {
        mUpLoadCount++;
        GULog.i(TAG, "startUploadLog from js, mUpLoadCount: " + mUpLoadCount + ", uploadType: " + uploadType);
        GmMcModel.get().uploadLogFile(zipLogPath, new GmMcModel.ModelResultListener<GmMcUploadFileResult>() {
            @Override
            public void onResultSuccess(GmMcUploadFileResult data) {
                // clear count
                mUpLoadCount = 0;
                if (null != mJsCallback) {
                    GmMcJsResult<String> result = new GmMcJsResult<>();
                    result.code = 0;
                    GmCgGameConfigInfo gmCgGameConfigInfo = GmMcStateManager.get().getGmCgGameConfigInfo();
                    String codecType = "";

                    if (gmCgGameConfigInfo != null) {
                        if (gmCgGameConfigInfo.pGameCodecConfig != null) {
                            codecType = gmCgGameConfigInfo.pGameCodecConfig.pCodecType;
                        }
                    }

                    Bitmap getScreenBitmap = GmMcStateManager.get().getGameScreenShotbitmap();
                    // An empty string stands for no screenshot, matching the clientScrShot
                    // contract in GmMcJsResult.
                    String clientScrShot = getScreenBitmap != null ? LoadImageUtil.bitmapToBase64(getScreenBitmap) : "";

                    result.resultData = data.url;
                    // Network type is read when the upload succeeds, not when it started.
                    result.net = getNetworkTypeString(NetworkUtil.getActiveNetworkType(mContext));
                    result.decodeType = codecType;
                    result.clientScrShot = clientScrShot;

                    GULog.i(TAG, "startUploadLog onResultSuccess url=" +
                            result.resultData + ",net=" + result.net + ", decodeType=" + result.decodeType+", clientScrShot="+result.clientScrShot);

                    mJsCallback.complete(new Gson().toJson(result));
                }

            }

            @Override
            public void onResultFail(GmMcErrorMsg errorMsg) {

                // The counter is raised before each attempt, so the attempts run at counts 1 to 4.
                // After the fourth failure, 4 <= 3 is false and the error is reported. That makes
                // one initial try plus three retries.
                if (mUpLoadCount <= MAX_RETRY_UPLOAD) { // try to retry for 3 times
                    startUploadLog(zipLogPath, 1);
                    return;
                }

                if (null != mJsCallback) {
                    GmMcJsResult<String> result = new GmMcJsResult<>();
                    // -1 tells the page every attempt failed; the payload carries the last error's
                    // text.
                    result.code = -1;
                    result.resultData = "upload log failed: " + errorMsg.toString();
                    GULog.i(TAG, "upload log failed : " + result.resultData);
                    mJsCallback.complete(new Gson().toJson(result));
                }


            }

        }, uploadType);
    }

    /**
     * Maps the codes returned by NetworkUtil.getActiveNetworkType to the names the page expects;
     * any code not listed becomes UNKNOWN.
     */
    private String getNetworkTypeString(int networkType) {
        String net = "UNKNOWN";
        switch (networkType) {

            case 0:
                net = "UNKNOWN";
                break;
            case 3:
                net = "2G";
                break;
            case 4:
                net = "3G";
                break;
            case 5:
                net = "4G";
                break;
            case 6:
                net = "5G";
                break;

            case -1:
                net = "NONE";
                break;
            case 10:
                net = "WIFI";
                break;
            default:
                net = "UNKNOWN";
                break;
        }
        return net;
    }
}
