/*
 * Coordinates two independent download tracks through one shared controller map: the host app's
 * own APK and a plugin zip. A prepare call builds an AppDistProfile, reuses or creates a
 * McHostDownloadController keyed by the profile id, attaches a waiting-for-user listener and calls
 * action(). That listener flips the track's ready flag and reports the initial state through
 * onPreParedReady. From then on, controller observers feed each state entry through
 * handlerStateObserver, which maps AppDistState to DownLoadState and, once the track is ready,
 * copies size and progress and posts downLoadCallback to the main thread. Start methods emit
 * ClickDownload only after the matching prepare has reported ready, and a track stalled in
 * WaitResumeDownload is remembered so resumeWaitingDownLoadTask can restart it.
 */
package com.tencent.gamematrix.mc.host.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;
import com.meituan.android.walle.ChannelWriter;
import com.meituan.android.walle.SignatureNotFoundException;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.AppUtil;
import com.tencent.gamematrix.mc.host.McHostHelper;
import com.tencent.gamematrix.mc.host.data.net.services.resp.HostVersion;
import com.tencent.gamematrix.mc.host.data.net.services.resp.PluginVersion;
import com.tencent.gamematrix.mc.host.download.base.AppDistEvent;
import com.tencent.gamematrix.mc.host.download.base.AppDistState;
import com.tencent.gamematrix.mc.host.download.base.IStateObserver;
import com.tencent.gamematrix.mc.host.download.base.IWaitingForUserListener;
import com.tencent.gamematrix.mc.host.download.base.McHalleyDownloadManager;
import com.tencent.gamematrix.mc.host.download.interfaces.DownLoadState;
import com.tencent.gamematrix.mc.host.download.interfaces.DownLoadStateInfo;
import com.tencent.gamematrix.mc.host.download.interfaces.IDownLoadCallback;
import com.tencent.gamematrix.mc.host.monitor.McHostMonitorReport;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class McHostDownloadManager {
    private static final String TAG = "McHostDownloadManager";

    /**
     * Set by prepareMcHostVersionDownload to the app files dir plus mcVersion; it is then used as
     * the host profile's save path.
     */
    private String mMcVersionSavePath;

    public static final int MC_VERSION_FORCE_EXIT = 0;
    public static final int MC_VERSION_NO_FORCE_EXIT = 1;
    public static final int MC_VERSION_INSTALL_OR_UPDATE_START = 2;

    private static final String MC_VERSION_FILE = "mcVersion";

    private McHostDownloadManager() {
    }

    /**
     * Holder idiom: the JVM initialises INSTANCE lazily and exactly once, on the first getInstance
     * call, without explicit locking.
     */
    private static class Singleton {
        private static final McHostDownloadManager INSTANCE = new McHostDownloadManager();
    }

    public static McHostDownloadManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Bound to the main looper, so every IDownLoadCallback call below runs on the UI thread
     * whichever thread the controller reports state from.
     */
    Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * Only forwards to McHalleyDownloadManager; this class keeps nothing from it.
     */
    public void init(Context context, String uuid) {
        McHalleyDownloadManager.getInstance().init(context, uuid);
    }

    // download type 1: host app version
    private DownLoadStateInfo mMcHostDownLoadStateInfo = new DownLoadStateInfo(1);

    // download type 0: plugin zip
    private DownLoadStateInfo mPluginZipDownLoadStateInfo = new DownLoadStateInfo(0);

    private IDownLoadCallback mMcPluginDownloadCallBack;
    private IStateObserver mMcPluginDownloadObserver;
    private McHostDownloadController mPluginDownLoadController;
    private IWaitingForUserListener mMcPluginPreparedListener;
    /**
     * Set true by the plugin waiting listener and reset on each plugin prepare; it gates
     * startDownloadPluginZip and whether progress updates reach the plugin callback.
     */
    private boolean mIsPluginPrepareReady;

    private IDownLoadCallback mMcHostDownLoadCallBack;
    private IStateObserver mMcHostDownloadObserver;
    private McHostDownloadController mHostDownloadController;
    private IWaitingForUserListener mMcHostPreparedListener;
    /**
     * Host counterpart of the plugin flag: reset on each host prepare, set by the host waiting
     * listener, and gating both startMCHostDownLoad and host progress callbacks.
     */
    private boolean mIsMcHostPrepareReady;

    /**
     * The controller that most recently entered WaitResumeDownload, from either track; a later
     * stall overwrites an earlier one.
     */
    private McHostDownloadController mWaitResumeController;
    /**
     * Keyed by AppDistProfile id and never cleared here, so controllers outlive a single prepare
     * call and are found again by later prepares.
     */
    private Map<Long, McHostDownloadController> mDownLoadControllerMaps = new HashMap<>();

    /**
     * prepare插件zip包下载
     */
    public void preparePluginZipDownload(PluginVersion pluginVersion, String saveFileName, String saveDir, IDownLoadCallback iDownLoadCallback) {
        GULog.i(TAG,"preparePluginZipDownload " +  pluginVersion);
        // Reset before the new task reports in, so a start call made before the waiting callback
        // fires does nothing.
        mIsPluginPrepareReady = false;

        AppDistProfile profile = new AppDistProfile.Builder()
                .setDownloadUrl(pluginVersion.getDownload_url())
                .setSaveName(saveFileName)
                .setSavePath(saveDir)
                .setPackageName("plugin_version")
                .setApkVersion(pluginVersion.getVersion())
                .setFileMd5(pluginVersion.getPkg_md5())
                .setAutoInstall(false)
                .setGameSize(pluginVersion.getPkg_size())
                .setTaskName("pluginZip")
                .build();
        GULog.i(TAG,"preparePluginZipDownload: " + profile);

        mMcPluginDownloadCallBack = iDownLoadCallback;
        // A controller is looked up by profile id so repeat prepares of the same version into the
        // same folder can reuse an existing task (the plugin's folder flips after an update).
        mPluginDownLoadController = mDownLoadControllerMaps.get(profile.getId());
        // A cached controller is replaced when its save path differs from the new one; the
        // replacement is stored under the same id, overwriting the old entry.
        if (mPluginDownLoadController == null
                || !TextUtils.equals(profile.savePath, mPluginDownLoadController.getProfile().savePath)) {
            mPluginDownLoadController = new McHostDownloadController(profile, createMcPluginObserver());
            mDownLoadControllerMaps.put(profile.getId(), mPluginDownLoadController);
        }
        // The listener instance is cached, so every prepare passes the same object; it fires when
        // the controller waits for the user and marks the plugin track ready.
        mPluginDownLoadController.addWaitingForUserListener(createPluginZipWaitingListener());
        // action() starts the controller's state machine; results arrive later through the
        // observer and listener, not as a return value.
        mPluginDownLoadController.action();
    }

    /**
     * 开始下载zip包
     */
    public void startDownloadPluginZip() {
        GULog.i(TAG,"startDownloadPluginZip, mIsPluginPrepareReady: " + mIsPluginPrepareReady);
        // Ignored without any log of failure until the waiting listener has fired after a prepare.
        if (mIsPluginPrepareReady && mPluginDownLoadController != null) {
            // Tags the perf event with the plugin version, or with the literal plugin when the
            // controller has no profile.
            McHostMonitorReport.INSTANCE.reportPerf(
                    "start_download_plugin",
                    null,
                    new String[]{mPluginDownLoadController.getProfile() != null ? mPluginDownLoadController.getProfile().apkVersion : "plugin"}
            );
            mPluginDownLoadController.emitEvent(AppDistEvent.ClickDownload, null);
        }
    }

    /**
     * start down load game
     */
    public boolean startMCHostDownLoad() {
        // Returns true only when the host track is ready and not already Downloading; any other
        // case, including no prepare yet, returns false and emits nothing.
        if (mIsMcHostPrepareReady && mHostDownloadController != null &&
                mHostDownloadController.currentState() != AppDistState.Downloading) {
            GULog.w(TAG, "game is downing, down load app latter!");
            mHostDownloadController.emitEvent(AppDistEvent.ClickDownload, null);
            return true;
        }
        return false;
    }

    /**
     * prepare for game downLoad
     */
    public void prepareMcHostVersionDownload(HostVersion appVersionInfo, IDownLoadCallback iDownLoadCallback) {
        mIsMcHostPrepareReady = false;
        // The path is rebuilt from the app's files dir on each call and whatever sits there is
        // deleted first; File.delete removes only a file or an empty directory, and its boolean
        // result is not checked.
        mMcVersionSavePath = LibraryHelper.getAppContext().getFilesDir().getAbsolutePath()
                + File.separator + MC_VERSION_FILE;

        File mcVersionFile = new File(mMcVersionSavePath);
        GULog.i(TAG, "prepareMcHostVersionDownload: " + appVersionInfo + ", isexit: " + mcVersionFile.exists());
        if (mcVersionFile.exists()) {
            mcVersionFile.delete();
        }

        AppDistProfile profile = new AppDistProfile.Builder()
                .setDownloadUrl(appVersionInfo.getDownload_url())
                .setSaveName(AppUtil.getSelfPackageName() + ".apk")
                .setSavePath(mMcVersionSavePath)
                .setPackageName(AppUtil.getSelfPackageName())
                .setApkVersion(appVersionInfo.getVersion())
                .setFileMd5(appVersionInfo.getPkg_md5())
                .setGameIcon("mGameInfo.icon")
                .setGameSize(appVersionInfo.getPkg_size())
                .setTaskName("云·王者荣耀")
                .build();

        // Unlike the plugin track, a cached host controller is reused without comparing save
        // paths.
        mHostDownloadController = mDownLoadControllerMaps.get(profile.getId());
        if (mHostDownloadController == null) {
            mHostDownloadController = new McHostDownloadController(profile, createMcHostVersionObserver());
            mDownLoadControllerMaps.put(profile.getId(), mHostDownloadController);
            // The AppFileReady extra action is registered only when the controller is new, so a
            // reused controller does not get a second channel write registered.
            mHostDownloadController.addStateExtraAction(AppDistState.AppFileReady, () -> startWriteMcAppChannel());
        }
        mMcHostDownLoadCallBack = iDownLoadCallback;
        mHostDownloadController.addWaitingForUserListener(createMCVersionWaitingListener());
        mHostDownloadController.action();
    }

    private void startWriteMcAppChannel() {
        // Runs as the AppFileReady extra action; without a controller or profile there is no file
        // to tag.
        if (mHostDownloadController == null || mHostDownloadController.getAppDistProfile() == null)  {
            return;
        }
        AppDistProfile profile = mHostDownloadController.getAppDistProfile();

        final String channelId = McHostHelper.getChannelId();
        GULog.i(TAG, "startWriteMcAppChannel: " + profile.savePath + ", channel id: " + channelId);

        String filePath = profile.savePath;
        // Walle writes the channel id into the APK signing block of the file at the profile save
        // path; an IOException or a missing signature is logged and the method carries on.
        try {
            ChannelWriter.put(new File(filePath), channelId);
        } catch (final IOException e) {
            e.printStackTrace();
            GULog.w(TAG, "write channel failed, ioException!!!");
        } catch (final SignatureNotFoundException e) {
            e.printStackTrace();
            GULog.w(TAG, "write channel failed, signatureNotFoundException!!!");
        }
        // Reads the channel back only to log it; a null ChannelInfo logs null.
        ChannelInfo channelInfo = ChannelReader.get(new File(filePath));
        GULog.i(TAG, "after channel: " + (channelInfo != null ? channelInfo.getChannel() : null));
    }

    private IWaitingForUserListener createPluginZipWaitingListener() {
        if (mMcPluginPreparedListener == null) {
            // The listener ignores which controller called it and marks the plugin track ready
            // even when waiting is false; only a true waiting value reports the state through
            // onPreParedReady.
            mMcPluginPreparedListener = (waiting, gState) -> {
                mIsPluginPrepareReady = true;
                GULog.i(TAG,"plugin waiting: " + waiting +", state: " + gState);
                if (waiting) {
                    handlerStateObserver(mPluginZipDownLoadStateInfo, gState, null);
                }
            };
        }
        return  mMcPluginPreparedListener;
    }

    private IWaitingForUserListener createMCVersionWaitingListener() {
        if (mMcHostPreparedListener == null) {
            // Same pattern as the plugin listener, but it marks the host track ready and reports
            // into the host state info.
            mMcHostPreparedListener = (waiting, gState) -> {
                mIsMcHostPrepareReady = true;
                GULog.i(TAG, "game waiting: " + waiting + ", state: " + gState);
                if (waiting) {
                    handlerStateObserver(mMcHostDownLoadStateInfo, gState, null);
                }
            };
        }
        return mMcHostPreparedListener;
    }

    private IStateObserver createMcHostVersionObserver() {
        if (mMcHostDownloadObserver == null) {
            mMcHostDownloadObserver = new IStateObserver() {
                @Override
                public void onEnterState(AppDistState state, Object extra) {
                    // extra is cast to AppDistProfile; a non-null profile routes the call to the
                    // progress branch of handlerStateObserver rather than the prepare branch.
                    handlerStateObserver(mMcHostDownLoadStateInfo, state, ((AppDistProfile) extra));
                }

                @Override
                public void onLeaveState(AppDistState state, Object extra) {
                }
            };
        }
        return mMcHostDownloadObserver;
    }

    private IStateObserver createMcPluginObserver() {
        if (mMcPluginDownloadObserver == null) {
            mMcPluginDownloadObserver = new IStateObserver() {
                @Override
                public void onEnterState(AppDistState state, Object extra) {
                    handlerStateObserver(mPluginZipDownLoadStateInfo, state, ((AppDistProfile)extra));
                }
                @Override
                public void onLeaveState(AppDistState state, Object extra) {
                }
            };
        }
        return mMcPluginDownloadObserver;
    }

    /**
     * Maps the state seen at prepare time onto the shared DownLoadStateInfo; ready and installed
     * states also force progress to 100, and states not listed leave the info as it was.
     */
    private void handlePrepareState(AppDistState state, DownLoadStateInfo downInfoState) {
        switch (state) {
            case DownloadPaused:
                downInfoState.mDownLoadState = DownLoadState.DownloadPaused;
                break;
            // A waiting task and a freshly built profile are both reported as nothing downloaded
            // yet.
            case WaitDownload:
            case ProfileReady:
                downInfoState.mDownLoadState = DownLoadState.NoDownLoad;
                break;
            case Downloading:
                downInfoState.mDownLoadState = DownLoadState.DownLoading;
                break;
            case DownloadFileReady:
            case AppFileReady:
                downInfoState.progress = 100;
                downInfoState.mDownLoadState = DownLoadState.DownloadReady;
                break;
            case InstalledReady:
                downInfoState.progress = 100;
                downInfoState.mDownLoadState = DownLoadState.InstalledReady;
                GULog.i(TAG, "app or game is already install!");
                break;
            case ExceptionGot:
                downInfoState.mDownLoadState = DownLoadState.DownloadError;
                break;
            default:
                break;
        }
    }

    /**
     * 处理下载状态的观察者
     */
    private void handlerStateObserver(DownLoadStateInfo downInfoState, AppDistState state, AppDistProfile profile) {
        // The waiting listeners pass a null profile: the info is updated by the prepare mapping,
        // onPreParedReady is posted, and the progress path below is skipped.
        if (profile == null) {
            GULog.i(TAG, "handlePrepareState: " + state + ", downLoadStateInfo: " + downInfoState);
            handlePrepareState(state, downInfoState);

            // A download type other than the two handled cases posts nothing.
            int downLoadType = downInfoState.downloadType;
            switch (downLoadType) {
                case 1:
                    if (mMcHostDownLoadCallBack != null) {
                        // The runnable reads downInfoState only when it runs on the main thread,
                        // so it sees any field changes made before then.
                        mUiHandler.post(()-> mMcHostDownLoadCallBack.onPreParedReady(downInfoState));
                    }
                    break;
                case 0: {
                    if (mMcPluginDownloadCallBack != null) {
                        mUiHandler.post(()-> mMcPluginDownloadCallBack.onPreParedReady(downInfoState));
                    }
                }
            }
            return;
        }

        // These profile fields are read here only for the log line.
        String fileState = profile.fileState == null ? "null" : profile.fileState.toString();
        GULog.w(TAG, "showUIWithState state: " + state +
                ", file state: " + fileState
        + ", finish: " + profile.finishLoad +
                ", packageName: " + profile.packageName
        + ", progress: " + profile.downloadPercentage +
                 ", type: " + downInfoState.downloadType + ", mIsPluginPrepareReady: " + mIsPluginPrepareReady
        + ", mIsMcHostPrepareReady: " + mIsMcHostPrepareReady);
        // Unlike handlePrepareState, this mapping never touches progress, handles
        // WaitResumeDownload, and leaves WaitDownload and other unlisted states unchanged;
        // progress is copied from the profile afterwards.
        switch (state) {
            case ProfileReady:
                setDownInfoState(downInfoState, DownLoadState.NoDownLoad);
                break;
            case Downloading:
                setDownInfoState(downInfoState, DownLoadState.DownLoading);
                break;
            case DownloadPaused:
                setDownInfoState(downInfoState, DownLoadState.DownloadPaused);
                break;
            case DownloadFileReady:
            case AppFileReady:
                setDownInfoState(downInfoState, DownLoadState.DownloadReady);
                break;
            case InstalledReady:
                setDownInfoState(downInfoState, DownLoadState.InstalledReady);
                break;
            case ExceptionGot:
                setDownInfoState(downInfoState, DownLoadState.DownloadError);
                // The error text is only logged; callers see just DownloadError.
                String errInfo = profile.exception != null
                        ? profile.exception.getErrCode() + ":" + profile.exception.getErrShow() : "下载失败，请重试";
                GULog.w(TAG, "ExceptionGot err info: " + errInfo);
                break;
            case WaitResumeDownload:
                // Remembers which track stalled, for example a plugin download entering
                // WaitResumeDownload stores mPluginDownLoadController, and reports NetworkClose to
                // the UI.
                mWaitResumeController = downInfoState.downloadType == 0
                        ? mPluginDownLoadController : mHostDownloadController;
                setDownInfoState(downInfoState, DownLoadState.NetworkClose);
                break;
            default:

        }

        // Every state, unlisted ones included, ends here; the ready flag of the matching track
        // decides whether the callback fires.
        handlerDownLoadStateInfo(downInfoState, profile, downInfoState.downloadType == 0
                ? mIsPluginPrepareReady : mIsMcHostPrepareReady);
    }

    /**
     * resume the task waiting for resume download.
     */
    public void resumeWaitingDownLoadTask() {
        // The first check only logs; the second resumes only when the remembered controller is
        // still in WaitResumeDownload, so a reference left after the task moved on emits nothing.
        if (mWaitResumeController != null && mWaitResumeController.currentState() != null) {
            GULog.i(TAG, "resumeWaitingDownLoadTask state: " + mWaitResumeController.currentState().name());
        }
        if (mWaitResumeController != null && mWaitResumeController.inState(AppDistState.WaitResumeDownload)) {
            mWaitResumeController.emitEvent(AppDistEvent.ClickDownload, null);
        } else {
            GULog.w(TAG, "can not resume task!");
        }
    }

    private void setDownInfoState(DownLoadStateInfo downInfoState, DownLoadState downLoadState) {
        downInfoState.mDownLoadState = downLoadState;
    }

    /**
     * 处理下载任务的状态改变后，监听回调
     */
    private void handlerDownLoadStateInfo(DownLoadStateInfo downInfoState, AppDistProfile profile, boolean isPrepared) {
        // Progress for a track that has not yet reported ready is dropped, not queued.
        if (!isPrepared) {
            GULog.i(TAG, "handlerDownLoadStateInfo can not prepared");
            return;
        }
        downInfoState.pkgSize = profile.gameSize;
        downInfoState.progress = profile.downloadPercentage;
        // Received size is derived from the total and the percentage, e.g. gameSize 200 at 45
        // percent gives 200 * 45 / 100.0F = 90.0; dividing by a float literal keeps the fraction.
        downInfoState.receiveSize = profile.gameSize * profile.downloadPercentage / 100.0F;

        // The info object is shared per track, so several posted runnables may all read its latest
        // values rather than the values at posting time.
        mUiHandler.post(() -> {
            int downLoadType = downInfoState.downloadType;

            switch (downLoadType) {
                case 1:
                    if (mMcHostDownLoadCallBack != null) {
                        mMcHostDownLoadCallBack.downLoadCallback(downInfoState);
                    }
                    break;
                case 0: {
                    if (mMcPluginDownloadCallBack != null) {
                        mMcPluginDownloadCallBack.downLoadCallback(downInfoState);
                    }
                    break;
                }
            }
        });
    }
}
