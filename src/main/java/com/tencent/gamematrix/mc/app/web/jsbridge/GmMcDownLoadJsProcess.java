/*
 * Handles the download commands a web page sends through the bridge, using one process-wide
 * instance that passes each command to DownloadController. The page first sends PREPARE_DOWNLOAD
 * with package details. The controller's waiting listener then marks the instance ready, and only
 * after that do START_CLICK_DOWNLOAD and download updates reach the page. The latest page callback
 * sits in one shared field, so each new command sends all later state updates to that caller. Two
 * further commands read the game's own download state and start that download, with toasts for the
 * cases that do nothing.
 */
package com.tencent.gamematrix.mc.app.web.jsbridge;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.gamematrix.mc.host.download.interfaces.DownLoadState;
import com.tencent.gamematrix.gubase.dist.interfaces.DownLoadStateInfo;
import com.tencent.gamematrix.gubase.dist.interfaces.IDownLoadCallback;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.util.JsonUtil;
import com.tencent.gamematrix.mc.app.download.DownloadController;
import com.tencent.gamematrix.mc.app.ui.web.dsbridge.CompletionHandler;
import com.tencent.gamematrix.mc.app.ui.widget.GmMcTopToast;

import org.json.JSONObject;

public class GmMcDownLoadJsProcess implements GmMcJsProcess {

    private static final String TAG = GmMcDownLoadJsProcess.class.getSimpleName();


    public static final String START_CLICK_DOWNLOAD = "START_CLICK_DOWNLOAD";
    public static final String PREPARE_DOWNLOAD = "PREPARE_DOWNLOAD";
    public static final String GAME_DOWNLOAD_STATUS = "GAME_DOWNLOAD_STATUS";

    public static final String GAME_START_DOWNLOAD = "GAME_START_DOWNLOAD";

    /**
     * Created lazily by getInstance and kept for the life of the process, so prepare state and
     * listeners carry over between pages.
     */
    private static GmMcDownLoadJsProcess mInstance;
    private DownloadController mDownloadController;
    private DownLoadInfoData mDownLoadInfo;

    /**
     * Shared by every command: whichever command arrived last receives the progress and completion
     * messages from both listeners.
     */
    private CompletionHandler<String> mDowningJsCallback;
    private Context mContext;
    private DownLoadStateInfo mDownLoadStateInfo;
    /**
     * Reset to false by each prepare and set to true only by the waiting listener; it gates both
     * the start call and progress forwarding.
     */
    private boolean isPreparedReady;

    public static GmMcDownLoadJsProcess getInstance(Context context) {
        if (mInstance == null) {
            // Double-checked locking on DownloadController.class rather than on this class. Any
            // other code that locks that class object contends with the first call here.
            synchronized (DownloadController.class) {
                if (mInstance == null) {
                    mInstance = new GmMcDownLoadJsProcess(context);
                }
            }
        }
        return mInstance;
    }

    private GmMcDownLoadJsProcess(Context context) {
        // Keeps only the application context, so the singleton never holds on to the Activity that
        // first asked for it.
        mContext = context.getApplicationContext();

    }


    /**
     * Intentionally empty; the bridge calls the two-argument overload below instead.
     */
    @Override
    public void processCmd() {

    }

    public void processCmd(Object cmd, CompletionHandler<String> jsCallback) {
        GULog.i(TAG, "processCmd: " + cmd);
        // The bridge must pass a JSONObject here, because the cast fails for any other type.
        JSONObject cmdResult = (JSONObject) cmd;
        // A missing cmd key becomes an empty string, which falls through to the default branch and
        // gets no reply.
        String command = JsonUtil.getStringFromJsonObject(cmdResult, "cmd", "");
        switch (command) {
            case PREPARE_DOWNLOAD:
                String data = JsonUtil.getStringFromJsonObject(cmdResult, "data");
                // The data key holds a JSON string that is parsed into DownLoadInfoData before
                // being handed to the controller.
                prepareDownLoadXianfeng(jsCallback, JsonUtil.fromJson(data, DownLoadInfoData.class));
                break;
            case START_CLICK_DOWNLOAD:
                startClickDownloadXianfeng(jsCallback);
                break;
            case GAME_DOWNLOAD_STATUS:
                getGameDownloadStatus(jsCallback);
                break;
            // Unlike the other commands, this one does not store or answer jsCallback; the page
            // gets feedback only through toasts.
            case GAME_START_DOWNLOAD:
                startClickDownloadGame();
                break;
            default:
                break;
        }
    }

    private void getGameDownloadStatus(CompletionHandler<String> downloadStatusCallback) {
        mDowningJsCallback = downloadStatusCallback;

        if (mDownloadController == null) {
            mDownloadController = DownloadController.getInstance(mContext);
        }

        mDownLoadStateInfo = mDownloadController.getGameDownLoadStateInfo();
        GULog.i(TAG, "getGameDownloadStatus mDownLoadStateInfo= " + mDownLoadStateInfo);
        // Replies once with the controller's current state serialized by Gson, with no listener
        // attached.
        mDowningJsCallback.complete(new Gson().toJson(mDownLoadStateInfo));
    }

    private void startClickDownloadGame() {
        if (mDownloadController == null) {
            mDownloadController = DownloadController.getInstance(mContext);
        }

        mDownLoadStateInfo = mDownloadController.getGameDownLoadStateInfo();
        GULog.i(TAG, "enter startClickDownloadGame. mDownLoadStateInfo= " + mDownLoadStateInfo);
        // A None state stops the call with a toast, before the prepared-ready check.
        if (mDownLoadStateInfo.mDownLoadState == DownLoadState.None) {
            GmMcTopToast.makeText(mContext, "暂时无法开启下载", Toast.LENGTH_SHORT).show();
            return;
        }
        GULog.i(TAG, "startClickDownloadGame isPreparedReady: " + mDownloadController.isGameAppPreparedReady());
        // If the game app is not prepared, the method returns silently with no toast and no
        // download.
        if (mDownloadController.isGameAppPreparedReady()) {
            if (mDownLoadStateInfo.mDownLoadState == DownLoadState.DownLoading) {
                GmMcTopToast.makeText(mContext, "正在下载中，悬浮球可查看下载进度哦～", Toast.LENGTH_SHORT).show();
            } else if (mDownLoadStateInfo.mDownLoadState == DownLoadState.DownloadReady ||
                    mDownLoadStateInfo.mDownLoadState == DownLoadState.InstalledReady) {
                // The ready states and the fallback branch both call startGameClickDown(false);
                // only the fallback also shows the start toast.
                mDownloadController.startGameClickDown(false);
            } else {
                GmMcTopToast.makeText(mContext, "开始下载原端", Toast.LENGTH_SHORT).show();
                mDownloadController.startGameClickDown(false);
            }
        }
    }

    /**
     * 准备H5发起的下载
     */
    private void prepareDownLoadXianfeng(CompletionHandler<String> preJsCallback, DownLoadInfoData downLoadInfo) {
        mDowningJsCallback = preJsCallback;
        mDownLoadInfo = downLoadInfo;
        GULog.i(TAG, "start prepareDownLoadXianfeng");
        // Cleared before the controller call, so download events from an earlier prepare are not
        // forwarded until the new prepare signals ready.
        isPreparedReady = false;
        if (mDownloadController == null) {
            mDownloadController = DownloadController.getInstance(mContext);
        }
        // Both listeners are created once and reused, so repeated prepares register the same
        // instances each time.
        mDownloadController.prepareJsBridgeDownload(
                mDownLoadInfo,
                createDownloadListener(),
                createWaitingPreparedListener());
    }

    private void startClickDownloadXianfeng(CompletionHandler<String> downJsCallback) {
        GULog.i(TAG, "startClickDownloadXianfeng isPreparedReady: " + isPreparedReady);
        mDowningJsCallback = downJsCallback;
        // Before the waiting listener has fired, this only swaps in the new callback and starts
        // nothing.
        if (isPreparedReady && mDownloadController != null) {
            mDownloadController.startJsBridgeClickDown();
        }
    }

    private IDownLoadCallback mObserverDownLoadListener;
    private IDownLoadCallback createDownloadListener() {

        // Built once; it reads the mutable fields when it fires, so it always uses the current
        // callback and ready flag.
        if (mObserverDownLoadListener == null) {
            mObserverDownLoadListener = downLoadStateInfo -> {
                if (mDowningJsCallback != null && isPreparedReady) {
                    GULog.i(TAG, "jsDownload downLoadStateInfo: " + new Gson().toJson(downLoadStateInfo));
                    // DownLoading updates go out as progress data; every other state is sent as a
                    // completion carrying the full state JSON.
                    switch (downLoadStateInfo.mDownLoadState) {
                        case DownLoading:
                            mDowningJsCallback.setProgressData(new Gson().toJson(downLoadStateInfo));
                            break;
                        default:
                            mDowningJsCallback.complete(new Gson().toJson(downLoadStateInfo));
                            break;
                    }
                }
            };
        }
        return mObserverDownLoadListener;
    }

    private IDownLoadCallback mWaitingPreparedListener;

    private IDownLoadCallback createWaitingPreparedListener() {
        if (mWaitingPreparedListener == null) {
            mWaitingPreparedListener = info -> {
                // Set before any callback check, so readiness is recorded even when no page is
                // listening.
                isPreparedReady = true;
                GULog.i(TAG, "download prepare ready, waiting listener, state: " + info.mDownLoadState + ", type: " + info.downloadType);
                if (mDowningJsCallback != null) {
                    // A prepare that is already in DownLoading sends nothing here; the download
                    // listener then reports its progress.
                    if (info.mDownLoadState != DownLoadState.DownLoading) {
                        mDowningJsCallback.complete(new Gson().toJson(info));
                    }
                }
            };
        }
        return mWaitingPreparedListener;
    }

    public static class DownLoadInfoData {
        public String downloadUrl;
        public String gameName;
        public String downloadFileMd5;
        public String packageName;
        public String apkVersionName;
        boolean launchIfInstall;
        public String szGameIcon;
        public float gameSize;

    }
}
