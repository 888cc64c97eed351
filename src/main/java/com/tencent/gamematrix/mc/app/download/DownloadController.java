/*
 * Runs two APK download pipelines on one shared AppDistManager: the main game package (state info
 * type 0) and a package requested through the JS bridge (type 3). Each prepare method builds a
 * profile, requests a controller under a fixed key, attaches a waiting-for-user listener and a
 * state observer, and calls action(). The start methods later check free space and call clickDown
 * with the same profile and key. The waiting listener marks its pipeline prepared, and only then
 * does the observer refresh that pipeline's DownLoadStateInfo and post it on the main thread to
 * the callback registered for its type.
 */
package com.tencent.gamematrix.mc.app.download;

import android.content.Context;
import android.net.Network;
import android.widget.Toast;

import com.tencent.gamematrix.gubase.dist.controller.AppDistController;
import com.tencent.gamematrix.gubase.dist.controller.AppDistManager;
import com.tencent.gamematrix.gubase.dist.controller.AppDistProfile;
import com.tencent.gamematrix.gubase.dist.controller.AppDistProfileParams;
import com.tencent.gamematrix.mc.host.download.base.AppDistState;
import com.tencent.gamematrix.gubase.dist.controller.IStateObserver;
import com.tencent.gamematrix.mc.host.download.base.IWaitingForUserListener;
import com.tencent.gamematrix.mc.host.download.interfaces.DownLoadState;
import com.tencent.gamematrix.gubase.dist.interfaces.DownLoadStateInfo;
import com.tencent.gamematrix.gubase.dist.interfaces.IDownLoadCallback;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.monitor.GUMonitorReporter;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.interfaces.IMainThreadOp;
import com.tencent.gamematrix.gubase.util.util.FileUtil;
import com.tencent.gamematrix.gubase.util.util.NetworkUtil;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.data.bean.DownloadGameBean;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcPlaySceneInfo;
import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;
import com.tencent.gamematrix.mc.app.ui.widget.GmMcTopToast;
import com.tencent.gamematrix.mc.app.web.jsbridge.GmMcDownLoadJsProcess;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class DownloadController {
    public static final int BANNER_DIALOG_BUTTON_CLICK = 15;
    public static final int BANNER_DIALOG_CLOSE = 14;
    public static final int GAME_VERSION_DOWNING_EXIT = 17;
    public static final int GAME_VERSION_DOWNLOAD_EXIT = 12;
    public static final int GAME_VERSION_DOWNLOAD_START = 13;
    /**
     * Used as the downloadType of the JS bridge state info, and so as that pipeline's key in
     * mDownLoadCallbackList. The game state info uses type 0.
     */
    public static final int JS_BRIDGE_DOWNLOAD_TYPE = 3;
    public static final int MC_LAST_VERSION_CLOSE = 6;
    public static final int MC_UPDATE_VERSION_CLOSE = 7;
    public static final int MC_UPDATE_VERSION_INSTALL = 8;
    public static final int MC_VERSION_FORCE_EXIT = 0;
    public static final int MC_VERSION_FORCE_UPDATE = 1;
    public static final int MC_VERSION_INSTALL_EXIT = 4;
    public static final int MC_VERSION_INSTALL_START = 5;
    public static final int MC_VERSION_INSTALL_START_FAILED = 16;
    public static final int MC_VERSION_NO_FORCE_EXIT = 2;
    public static final int MC_VERSION_NO_FORCE_UPDATE = 3;

    /**
     * Lazily created process-wide instance. Every pipeline field below lives on it, so a second
     * prepare call replaces the previous profile and controller for that pipeline.
     */
    private static DownloadController mInstance;
    private static final String TAG = "DownloadController";
    private AppDistController mGameAppDistController;
    private AppDistController mJsBridgeDownloadDistController;

    private AppDistProfile mGameAppDistProfile;
    private AppDistProfile mJsBridgeDownLoadDistProfile;
    private IDownLoadCallback mGameWaitPrepareListener;
    private IDownLoadCallback mJsBridgeWaitPrepareListener;
    private AppDistManager mAppDistManager;
    private Context mContext;
    /**
     * Type 0 is the value handlerDownLoadStateInfo checks to pick the remapped (fake) progress
     * instead of the raw percentage.
     */
    private DownLoadStateInfo mGameDownLoadStateInfo = new DownLoadStateInfo(0);
    private IStateObserver mMcGameAppDownloadObserver;
    private IStateObserver mJsBridgeDownloadObserver;
    private IWaitingForUserListener mMcGameAppWaitingListener;
    private IWaitingForUserListener mJsBridgeWaitingListener;
    private DownLoadStateInfo mJsBridgeDownLoadStateInfo = new DownLoadStateInfo(JS_BRIDGE_DOWNLOAD_TYPE);
    /**
     * Holds one callback per download type. Adding a second callback for the same type replaces
     * the first.
     */
    private Map<Integer, IDownLoadCallback> mDownLoadCallbackList = new HashMap<>();
    /**
     * Both flags are reset to false by their prepare method and set to true by the matching
     * waiting listener. Until then, observer events update only the state enum and push no
     * progress.
     */
    private boolean mIsGameAppPreparedReady;
    private boolean mIsJsDownloadPreparedReady;
    private DownloadGameBean mDownloadInfo;
    private GmMcDownLoadJsProcess.DownLoadInfoData mJsBridgeDownloadInfo;

    private static final int FAKE_PROGRESS_PREVIOUS_VALUE = 10;//10%进度点，70%进度条
    private static final int FAKE_PROGRESS_COEFFICIENT = 7;//前70% 应用系数

    private DownloadController(Context context) {
        // The application context is kept so the long-lived singleton holds no Activity.
        mContext = context.getApplicationContext();
        mAppDistManager = AppDistManager.get(mContext);
    }

    /**
     * The context argument matters only on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static DownloadController getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DownloadController.class) {
                if (mInstance == null) {
                    mInstance = new DownloadController(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * If downloadInfo or its fy_download_conf is null, only the flag reset, wait-listener
     * assignment and callback registration happen. No controller is created, and the methods that
     * guard on mGameAppDistController stay inert.
     */
    public void prepareGameAppDownload(DownloadGameBean downloadInfo, IDownLoadCallback stateObserver, IDownLoadCallback waitingForUserListener) {
        GULog.i(TAG,"start prepareGameAppDownload");
        // Cleared first so events from the new controller are ignored until its waiting listener
        // has fired.
        mIsGameAppPreparedReady = false;
        mGameWaitPrepareListener = waitingForUserListener;
        // The state callback is registered under type 0 before any controller exists, so it is in
        // place for the first observer event.
        addDownLoadListener(mGameDownLoadStateInfo.downloadType, stateObserver);
        if (downloadInfo != null && downloadInfo.fy_download_conf != null) {
            AppDistProfileParams params = new AppDistProfileParams.Builder()
                    .setDownloadUrl(downloadInfo.fy_download_conf.apk_url)
                    .setSaveName(downloadInfo.fy_download_conf.pkg_name + ".apk")
                    .setPackageName(downloadInfo.fy_download_conf.pkg_name)
                    .setApkVersion(downloadInfo.fy_download_conf.version_name)
                    .setFileMd5(downloadInfo.fy_download_conf.apk_md5)
                    .setGameIcon("icon")
                    .setAutoInstall(false)
                    .setGameSize(downloadInfo.fy_download_conf.getRealApkSize())
                    .setTaskName(ConfigBuild.GAME_NAME)
                    .build();
            // The profile comes from the manager for these params. The controller is requested
            // under the key that startGameClickDown later passes to clickDown, so the two keys
            // have to stay the same.
            mGameAppDistProfile = mAppDistManager.getProfile(params);
            mGameAppDistController = mAppDistManager.requestController(generateAppGameRequestKey(), mGameAppDistProfile);
            // The observer and waiting listener are attached before action() starts the task.
            mGameAppDistController.addObserver(createGameAppObserver());
            mGameAppDistController.addWaitingForUserListener(createGameAppWaitingListener());
            mGameAppDistController.action();
            // Seeds pkgSize so the free-space check has a size even before any observer event
            // arrives.
            mGameDownLoadStateInfo.pkgSize = mGameAppDistProfile.gameSize;
        }
    }

    /**
     * Created once and cached. Every prepare call attaches this same instance rather than a new
     * lambda.
     */
    private IWaitingForUserListener createGameAppWaitingListener() {
        if (mMcGameAppWaitingListener == null) {
            mMcGameAppWaitingListener = (waiting, state) -> {
                // The pipeline counts as prepared on any callback, even when waiting is false.
                // Only the user callback below depends on waiting.
                mIsGameAppPreparedReady = true;
                handlePrepareState(waiting, state, mGameDownLoadStateInfo);
                GULog.i(TAG,"game waiting: " + waiting + ", state: " + state +
                        ", mGameDownLoadStateInfo: " + mGameDownLoadStateInfo);
                if (waiting && mGameWaitPrepareListener != null) {
                    // The wait callback is always delivered on the main thread, since the listener
                    // may be invoked elsewhere.
                    LibraryHelper.runOnMainThread(() -> {
                        mGameWaitPrepareListener.downLoadCallback(mGameDownLoadStateInfo);
                    });
                }
            };
        }
        return mMcGameAppWaitingListener;
    }

    public boolean isGameAppPreparedReady() {
        return mIsGameAppPreparedReady;
    }

    /**
     * Mirrors the game waiting listener but works on the JS bridge flag, state info and wait
     * callback.
     */
    private IWaitingForUserListener createJsDownloadWaitingListener() {
        if (mJsBridgeWaitingListener == null) {
            mJsBridgeWaitingListener = (waiting, state) -> {
                mIsJsDownloadPreparedReady = true;
                GULog.i(TAG,"game waiting: " + waiting + ", state: " + state);
                handlePrepareState(waiting, state, mJsBridgeDownLoadStateInfo);
                if (waiting && mJsBridgeWaitPrepareListener != null) {
                    LibraryHelper.runOnMainThread(() -> {
                        mJsBridgeWaitPrepareListener.downLoadCallback(mJsBridgeDownLoadStateInfo);
                    });
                }
            };
        }
        return mJsBridgeWaitingListener;

    }

    /**
     * Both observers act the same way: entered states go to handlerStateObserver, which sorts them
     * by profile id, and leaving a state is ignored. The payload is cast to AppDistProfile.
     */
    private IStateObserver createJsDownloadObserver() {
        if (mJsBridgeDownloadObserver == null) {
            mJsBridgeDownloadObserver = new IStateObserver() {
                @Override
                public void onEnterState(AppDistState appDistState, Object o) {
                    handlerStateObserver(appDistState, (AppDistProfile) o);
                }

                @Override
                public void onLeaveState(AppDistState appDistState, Object o) {

                }
            };
        }
        return mJsBridgeDownloadObserver;
    }

    private IStateObserver createGameAppObserver() {
        if (mMcGameAppDownloadObserver == null) {
            mMcGameAppDownloadObserver = new IStateObserver() {
                @Override
                public void onEnterState(AppDistState appDistState, Object o) {
                    handlerStateObserver(appDistState, (AppDistProfile) o);
                }

                @Override
                public void onLeaveState(AppDistState appDistState, Object o) {

                }
            };
        }
        return mMcGameAppDownloadObserver;
    }

    /**
     * Returns 0 until prepareGameAppDownload has created a controller.
     */
    public int getDownloadSpeed() {
        if (mGameAppDistController != null) {
            return mGameAppDistController.getDownLoadSpeed();
        } else {
            return 0;
        }
    }

    /**
     * 获取限速下载速度
     *
     * @return 限速下载速度，未开始游戏下载时为0
     */
    public int getLimitDownloadSpeed() {
        if (mGameAppDistController != null) {
            return mGameAppDistController.getLimitDownLoadSpeed();
        } else {
            return 0;
        }
    }

    /**
     * 设置限速下载，目前只支持游戏apk的下载限速设置
     *
     * @param speed 下载速度，大于2097151时按2097151处理
     */
    public void setGameDownloadLimitSpeed(int speed) {
        if (mGameAppDistController != null) {
            GULog.i(TAG,"setGameDownloadLimitSpeed=" + speed);
            // Only the upper bound is clamped; smaller values, including zero or negative ones,
            // are passed through unchanged.
            mGameAppDistController.setSpeedLimit(Math.min(speed, 2097151));
        }
    }


    private void handlerStateObserver(AppDistState appDistState, AppDistProfile appDistProfile) {
        // A profile is the game's only if its id matches the game profile. Every other profile,
        // including one seen before the game is prepared, is treated as the JS bridge download.
        boolean isGameDownload = mGameAppDistProfile != null && appDistProfile.getId() == mGameAppDistProfile.getId();
        GULog.i(TAG,"handlerStateObserver state: " + appDistState + ", file state: " + appDistProfile.fileState + ", finish: " + appDistProfile.finishLoad + ", packageName: " + appDistProfile.packageName
                + ", progress: " + appDistProfile.downloadPercentage + ", isGameDownload: " + isGameDownload + ", mIsGameAppPreparedReady: " + mIsGameAppPreparedReady);
        // The persisted "downloading" flag is written only for the prepared game pipeline, and
        // only by this observer; JS bridge downloads never touch it.
        if (isGameDownload && mIsGameAppPreparedReady) {
            if (appDistState == AppDistState.Downloading) {
                // This runs before the switch below updates the state, so it compares against the
                // previous state. The flag is written true only on the transition into
                // downloading, not on every progress event.
                if (mGameDownLoadStateInfo.mDownLoadState != DownLoadState.DownLoading) {
                    GULog.i(TAG,"set KEY_MC_GAME_IS_DOWNING true");
                    GmMcIOApi.putKVasBoolean(".gmmc.key.game.downing", true);
                }
            } else {
                GULog.i(TAG,"set KEY_MC_GAME_IS_DOWNING false");
                GmMcIOApi.putKVasBoolean(".gmmc.key.game.downing", false);
            }
        }

        // The library state is mapped to the UI enum for whichever pipeline sent it. States not
        // listed, such as WaitDownload or AppFileReady, leave the previous enum value in place.
        switch (appDistState) {
            case Downloading:
                setDownInfoState(isGameDownload, DownLoadState.DownLoading);
                break;
            case ExceptionGot:
                setDownInfoState(isGameDownload, DownLoadState.DownloadError);
                // Logs the exception's code and display text, or the generic failure string when
                // the profile has no exception.
                GULog.w(TAG,"ExceptionGot err info: " + (appDistProfile.exception != null ?
                        (appDistProfile.exception.getErrCode() + ":" + appDistProfile.exception.getErrShow())
                        : mContext.getString(R.string.game_app_download_failed)));
                break;
            case InstalledReady:
                setDownInfoState(isGameDownload, DownLoadState.InstalledReady);
                break;
            case WaitResumeDownload:
                setDownInfoState(isGameDownload, DownLoadState.NetworkClose);
                break;
            case DownloadPaused:
                setDownInfoState(isGameDownload, DownLoadState.DownloadPaused);
                break;
            case ProfileReady:
                setDownInfoState(isGameDownload, DownLoadState.NoDownLoad);
                break;
            case DownloadFileReady:
                setDownInfoState(isGameDownload, DownLoadState.DownloadReady);
                break;
            default:
                break;
        }
        // Progress is pushed after the state is set, so the callback sees the new state together
        // with the new numbers.
        if (isGameDownload) {
            handlerDownLoadStateInfo(mGameDownLoadStateInfo, appDistProfile, mIsGameAppPreparedReady);
            if (appDistState == AppDistState.DownloadFileReady) {
                //下载完成
                MonitorProvider.getInstance().traceBeaconDownloadStartEvent(3);
            }
        } else {
            handlerDownLoadStateInfo(mJsBridgeDownLoadStateInfo, appDistProfile, mIsJsDownloadPreparedReady);
        }
    }

    private void handlerDownLoadStateInfo(DownLoadStateInfo downLoadStateInfo, AppDistProfile appDistProfile, boolean isPrepared) {
        // Drops progress updates until the waiting listener has marked this pipeline prepared.
        if (!isPrepared) {
            GULog.i(TAG, "handlerDownLoadStateInfo can not prepared");
            return;
        }
        if (downLoadStateInfo.downloadType == 0) {
            //dialog 、button 显示的进度
            downLoadStateInfo.progress = getFakeProgress(appDistProfile.receiveSize, appDistProfile.gameSize * 1024 * 1024);
        } else {
            downLoadStateInfo.progress = appDistProfile.downloadPercentage;
        }
        // realProgress always keeps the library's own percentage, whichever value progress shows.
        downLoadStateInfo.realProgress = appDistProfile.downloadPercentage;
        downLoadStateInfo.pkgSize = appDistProfile.gameSize;
        // receiveSize is scaled from the displayed progress, not from received bytes. With pkgSize
        // 200 and progress 80 it becomes 200 * 80 / 100, so it is in the same unit as pkgSize.
        downLoadStateInfo.receiveSize = appDistProfile.gameSize * downLoadStateInfo.progress / 100;
        IDownLoadCallback downloadListener = getDownloadListener(downLoadStateInfo.downloadType);
        if (downloadListener != null) {
            LibraryHelper.runOnMainThread(() -> {
                downloadListener.downLoadCallback(downLoadStateInfo);
            });
        }
    }

    /**
     * The first parameter is the received byte count, and totalSize is the total in the same unit.
     * A zero total returns 0 rather than dividing by zero.
     */
    private int getFakeProgress(long speed, float totalSize) {
        int progressInt = 0;
        if (totalSize == 0) {
            return progressInt;
        }
        float progress = (speed / totalSize) * 100;
        // Two linear pieces meet at raw 10% = 70. Raw 5% gives round(5 * 7) = 35. Above that, 70 +
        // (raw - 10) / 3 applies: raw 40% gives 3 * 30 * 10 / 90 + 70 = 80, and raw 100% gives
        // 100.
        if (progress <= FAKE_PROGRESS_PREVIOUS_VALUE) {
            //前一部分
            progressInt = Math.round(progress * FAKE_PROGRESS_COEFFICIENT);
        } else {
            //后一部分
            progressInt = Math.round((3 * (progress - FAKE_PROGRESS_PREVIOUS_VALUE)) * FAKE_PROGRESS_PREVIOUS_VALUE / (100 - FAKE_PROGRESS_PREVIOUS_VALUE) + (100 - 3 * FAKE_PROGRESS_PREVIOUS_VALUE));
        }
        GULog.i(TAG,"progress=" + progress + ", progressInt=" + progressInt);
        // Caps the result, since a received count larger than the total would push it past 100.
        return Math.min(100, progressInt);
    }


    private void setDownInfoState(boolean isGameDown, DownLoadState downLoadState) {
        if (isGameDown) {
            mGameDownLoadStateInfo.mDownLoadState = downLoadState;
        } else {
            mJsBridgeDownLoadStateInfo.mDownLoadState = downLoadState;
        }
    }

    /**
     * The check only runs while the game state is NoDownLoad or DownloadPaused; in any other state
     * starting is allowed without it.
     */
    private boolean checkFreeSpace(DownLoadStateInfo downLoadStateInfo) {
        switch (mGameDownLoadStateInfo.mDownLoadState) {
            case NoDownLoad:
            case DownloadPaused:
                //原apk大小 + 解压后sd上游戏大小
                if (!FileUtil.checkFreeSpaceAfford((long) (new BigDecimal(String.valueOf(downLoadStateInfo.pkgSize)).doubleValue() * 1024 * 1024 * 2.2))) {
                    // The toast is posted to the main thread because this check can be reached
                    // from callers off that thread.
                    LibraryHelper.runOnMainThread(new IMainThreadOp() {
                        @Override
                        public void run() {
                            GmMcTopToast.showToast("内存不足，请清理内存");
                        }
                    });
                    GULog.w(TAG,"click down failed, no space!");
                    return false;
                }
                return true;
            default:
                return true;
        }
    }

    private void handlePrepareState(boolean wait, AppDistState appDistState, DownLoadStateInfo downLoadStateInfo) {
        // A partial progress value is recomputed through the fake curve. The stored receiveSize
        // and pkgSize are scaled to bytes first. The values 0 and 100 are left as they are.
        if (downLoadStateInfo.progress > 0 && downLoadStateInfo.progress < 100) {
            downLoadStateInfo.progress = getFakeProgress((long) downLoadStateInfo.receiveSize * 1024 * 1024, downLoadStateInfo.pkgSize * 1024 * 1024);
        }
        // When the library is not waiting for the user, only the progress refresh above applies
        // and the state enum is left alone.
        if (!wait) {
            return;
        }
        switch (appDistState) {
            case ProfileReady:
            // A task that has a profile but has not started is shown as not downloaded, so the
            // user is offered a download button.
            case WaitDownload:
                downLoadStateInfo.mDownLoadState = DownLoadState.NoDownLoad;
                break;
            case Downloading:
                downLoadStateInfo.mDownLoadState = DownLoadState.DownLoading;
                break;
            case DownloadPaused:
                downLoadStateInfo.mDownLoadState = DownLoadState.DownloadPaused;
                break;
            // Both file-ready states force progress to 100, so the bar is full whatever was stored
            // before.
            case DownloadFileReady:
                downLoadStateInfo.progress = 100;
                downLoadStateInfo.mDownLoadState = DownLoadState.DownloadReady;
                break;
            case AppFileReady:
                downLoadStateInfo.progress = 100;
                downLoadStateInfo.mDownLoadState = DownLoadState.DownloadReady;
                break;
            case InstalledReady:
                downLoadStateInfo.progress = 100;
                downLoadStateInfo.mDownLoadState = DownLoadState.InstalledReady;
                GULog.i(TAG,"app or game is already install!");
                break;
            case ExceptionGot:
                downLoadStateInfo.mDownLoadState = DownLoadState.DownloadError;
                // The message is read from the game profile whichever pipeline reported the error.
                if (mGameAppDistProfile != null) {
                    GULog.w(TAG,"ExceptionGot message: " + (mGameAppDistProfile.exception != null ?
                            mGameAppDistProfile.exception.getErrShow() : mGameAppDistProfile.getId()));
                } else {
                    GULog.w(TAG,"ExceptionGot message, mGameAppDistProfile is null!");
                }
                break;
            default:
                break;
        }
    }

    public void prepareJsBridgeDownload(GmMcDownLoadJsProcess.DownLoadInfoData downLoadInfoData, IDownLoadCallback stateObserver, IDownLoadCallback waitingForUserListener) {
        GULog.i(TAG,"prepareJsBridgeDownload");
        // Resets readiness and stores the request before the controller is built. The builder
        // below reads its URL, name, version, MD5, size and task name from this object, so it must
        // not be null.
        mIsJsDownloadPreparedReady = false;
        mJsBridgeDownloadInfo = downLoadInfoData;
        mJsBridgeWaitPrepareListener = waitingForUserListener;
        addDownLoadListener(mJsBridgeDownLoadStateInfo.downloadType, stateObserver);
        AppDistProfileParams params = new AppDistProfileParams.Builder()
                .setDownloadUrl(mJsBridgeDownloadInfo.downloadUrl)
                .setSaveName(mJsBridgeDownloadInfo.packageName + ".apk")
                .setPackageName(mJsBridgeDownloadInfo.packageName)
                .setApkVersion(mJsBridgeDownloadInfo.apkVersionName)
                .setFileMd5(mJsBridgeDownloadInfo.downloadFileMd5)
                .setGameIcon("mGameInfo.icon")
                .setGameSize(mJsBridgeDownloadInfo.gameSize)
                .setTaskName(mJsBridgeDownloadInfo.gameName)
                .build();
        mJsBridgeDownLoadDistProfile = mAppDistManager.getProfile(params);
        // Requested under the fixed key that startJsBridgeClickDown reuses for clickDown.
        mJsBridgeDownloadDistController = mAppDistManager.requestController(generateMcVersionRequestKey(), mJsBridgeDownLoadDistProfile);
        mJsBridgeDownloadDistController.addObserver(createJsDownloadObserver());
        mJsBridgeDownloadDistController.addWaitingForUserListener(createJsDownloadWaitingListener());
        mJsBridgeDownloadDistController.action();
    }

    private String generateAppGameRequestKey() {
        if (mDownloadInfo != null && mDownloadInfo.fy_download_conf != null) {
            return TAG + "@AppGame@" + mDownloadInfo.fy_download_conf.pkg_name;
        }
        return TAG + "@AppGame@";
    }

    private String generateMcVersionRequestKey() {
        return TAG + "@" + "MicroClient";
    }

    /**
     * Expects prepareGameAppDownload to have created the controller, since it is read here without
     * a null check. The state is read again after the first click, so if that click leaves the
     * task paused, a second click follows.
     */
    public void reStartGameDownload() {
        GULog.i(TAG,"reStartGameDownload state: " + mGameAppDistController.currentState());
        if (mGameAppDistController.currentState() == AppDistState.Downloading) {
            startGameClickDown(false);
        }
        GULog.i(TAG,"restart after state: " + mGameAppDistController.currentState());
        if (mGameAppDistController.currentState() == AppDistState.DownloadPaused) {
            startGameClickDown(false);
        }
    }

    public void removeGameDownload() {
        if (mAppDistManager != null && mGameAppDistProfile != null) {
            long id = mGameAppDistProfile.getId();
            // Removes the task by the game profile's id. The local profile, controller and state
            // info are kept as they are.
            mAppDistManager.removeTask(id);
        }
    }

    public boolean startGameClickDown(boolean isAutoDownload) {
        GULog.i(TAG,"startGameClickDown isAuto=" + isAutoDownload);
        // The auto/manual flag is recorded on DownloadStateManager before any early return, so it
        // is set even when the space check fails.
        DownloadStateManager.getInstance().isAutoDownload = isAutoDownload;
        if (mGameAppDistController != null) {
            GULog.i(TAG,"start click game app down load button, state: " + mGameAppDistController.currentState()
                    + ", gameProfile" + mGameAppDistProfile.getProfileCommonInfo());
        }
        // Free space is checked before the click. On failure an error is reported with code -1000
        // and the package name, and no download starts.
        if (!checkFreeSpace(mGameDownLoadStateInfo)) {
            GULog.w(TAG,"space is not enough!");
            if (mGameAppDistController != null) {
                GUMonitorReporter.reportError("exception.down.load.error",
                        "-1000", "存储空间不足", mGameAppDistController.getAppDistProfile().packageName);
            }
            return false;
        }
        if (mGameAppDistController != null) {
            // Warns about mobile data only when this click will start or resume a transfer
            // (paused, fresh, waiting to resume or after an error), not while one is already
            // running.
            if (NetworkUtil.isMobileConnected(mContext)) {
                if (mGameAppDistController.currentState() == AppDistState.DownloadPaused
                        || mGameAppDistController.currentState() == AppDistState.ProfileReady
                        || mGameAppDistController.currentState() == AppDistState.WaitResumeDownload
                        || mGameAppDistController.currentState() == AppDistState.ExceptionGot) {
                    GmMcTopToast.makeText(LibraryHelper.getAppContext(), "正在使用流量下载，请注意消耗", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Emits a start event whose code depends on the state before the click. For any other
        // state, no event is sent.
        if (mGameAppDistController != null) {
            if (mGameAppDistController.currentState() == AppDistState.DownloadPaused) {
                MonitorProvider.getInstance().traceBeaconDownloadStartEvent(2);
            } else if (mGameAppDistController.currentState() == AppDistState.ProfileReady) {
                MonitorProvider.getInstance().traceBeaconDownloadStartEvent(1);
            } else if (mGameAppDistController.currentState() == AppDistState.AppFileReady) {
                MonitorProvider.getInstance().traceBeaconDownloadStartEvent(4);
            } else if (mGameAppDistController.currentState() == AppDistState.Downloading) {
                MonitorProvider.getInstance().traceBeaconDownloadStartEvent(5);
            }
        }
        return mAppDistManager.clickDown(mGameAppDistProfile, generateAppGameRequestKey());
    }
    
    public boolean startJsBridgeClickDown() {
        GULog.i(TAG,"startJsBridgeClickDown");
        // Refuses while the JS bridge download is running, so a click here cannot pause it.
        if (mJsBridgeDownLoadStateInfo != null && mJsBridgeDownLoadStateInfo.mDownLoadState == DownLoadState.DownLoading) {
            GULog.i(TAG,"can not pause jsBridge Downloading");
            return false;
        }
        if (mJsBridgeDownloadDistController != null) {
            GULog.i(TAG,"start click McVersion app down load button, state: " + mJsBridgeDownloadDistController.currentState());
        }
        if (!checkFreeSpace(mJsBridgeDownLoadStateInfo)) {
            GULog.i(TAG,"space not enough!");
            return false;
        }
        // Unlike the game path, the data warning here covers only the paused and profile-ready
        // states.
        if (NetworkUtil.isMobileConnected(mContext) && mJsBridgeDownloadDistController != null) {
            if (mJsBridgeDownloadDistController.currentState() == AppDistState.DownloadPaused
                    || mJsBridgeDownloadDistController.currentState() == AppDistState.ProfileReady) {
                GmMcTopToast.makeText(LibraryHelper.getAppContext(), "正在使用流量下载，请注意消耗", Toast.LENGTH_SHORT).show();
            }
        }
        return mAppDistManager.clickDown(mJsBridgeDownLoadDistProfile, generateMcVersionRequestKey());
    }

    public boolean isGameDowning() {
        return mGameAppDistController != null && mGameAppDistController.currentState() == AppDistState.Downloading;
    }

    public boolean isMcAppFileReady() {
        // True once the JS bridge file is downloaded, whether it is in the DownloadFileReady or
        // AppFileReady state.
        return mJsBridgeDownloadDistController != null && (mJsBridgeDownloadDistController.currentState() == AppDistState.DownloadFileReady
                || mJsBridgeDownloadDistController.currentState() == AppDistState.AppFileReady);
    }

    /**
     * Refreshes the cached game info from the profile before returning it. Here progress is the
     * fake value, but receiveSize is scaled by the real percentage, unlike the observer path.
     */
    public DownLoadStateInfo getGameDownLoadStateInfo() {
        if (mGameAppDistProfile != null) {
            mGameDownLoadStateInfo.pkgSize = mGameAppDistProfile.gameSize;
            mGameDownLoadStateInfo.realProgress = mGameAppDistProfile.downloadPercentage;
            mGameDownLoadStateInfo.progress = getFakeProgress(mGameAppDistProfile.receiveSize, mGameAppDistProfile.gameSize * 1024 * 1024);
            mGameDownLoadStateInfo.receiveSize = mGameAppDistProfile.gameSize * mGameAppDistProfile.downloadPercentage / 100;
        }
        return mGameDownLoadStateInfo;
    }

    /**
     * Progress here is the raw percentage, because the fake curve applies only to type 0.
     * realProgress is not refreshed by this getter.
     */
    public DownLoadStateInfo getMCVersionDownLoadStateInfo() {
        GULog.i(TAG,"getMCVersionDownLoadStateInfo state is " + (mJsBridgeDownLoadStateInfo.mDownLoadState == null ? "null" : mJsBridgeDownLoadStateInfo.mDownLoadState));
        if (mJsBridgeDownLoadDistProfile != null) {
            mJsBridgeDownLoadStateInfo.pkgSize = mJsBridgeDownLoadDistProfile.gameSize;
            mJsBridgeDownLoadStateInfo.progress = mJsBridgeDownLoadDistProfile.downloadPercentage;
            mJsBridgeDownLoadStateInfo.receiveSize = mJsBridgeDownLoadDistProfile.gameSize * mJsBridgeDownLoadDistProfile.downloadPercentage / 100;
        }
        return mJsBridgeDownLoadStateInfo;
    }

    /**
     * Any earlier callback for the same type is replaced.
     */
    public void addDownLoadListener(int type, IDownLoadCallback downLoadCallback) {
        mDownLoadCallbackList.put(type, downLoadCallback);
    }

    private IDownLoadCallback getDownloadListener(int type) {
        return mDownLoadCallbackList.get(type);
    }

    public void clearDownLoadListener(IDownLoadCallback downLoadCallback) {
        // the map is keyed by download type, so remove by value
        mDownLoadCallbackList.values().remove(downLoadCallback);
    }

    /**
     * Has no effect until a game controller exists; the network is handed to that controller.
     */
    public void setGameAppNetwork(Network network) {
        if (mGameAppDistController != null) {
            mGameAppDistController.setNetwork(network);
        }
    }

    public void setGameAppDownInfoState(DownLoadState downLoadState) {
        if (mGameDownLoadStateInfo != null) {
            mGameDownLoadStateInfo.mDownLoadState = downLoadState;
        }
    }

    public boolean needLoadLastGame(DownloadGameBean downloadInfo) {
        // True only when download is enabled (value 1) and a download config is present.
        return downloadInfo != null && downloadInfo.enable_download == 1 && downloadInfo.fy_download_conf != null;
    }

    public void initGameAppDownInfoState(GmMcPlaySceneInfo resp, DownloadGameBean downloadInfo) {
        if (downloadInfo == null || resp == null) {
            return;
        }
        GULog.i(TAG,"needLoadLastGame game_status: " + resp.game_status + ", down_enable: " + downloadInfo.enable_download + ", fy_download_conf= "
                + downloadInfo.fy_download_conf+ "， mGameDownLoadStateInfo= "
                + mGameDownLoadStateInfo);
        // When a game download is enabled, only None or CanReserve is raised to Downloadable. Any
        // progress state already set is kept.
        if (downloadInfo.enable_download == 1 && mGameDownLoadStateInfo != null && downloadInfo.fy_download_conf != null) {
            //需要恢复最新版游戏下载
            if (mGameDownLoadStateInfo.mDownLoadState == DownLoadState.None ||
                    mGameDownLoadStateInfo.mDownLoadState == DownLoadState.CanReserve) {
                setGameAppDownInfoState(DownLoadState.Downloadable);
            }
        } else {
            // Without an enabled download, game_status 1 maps to CanReserve and 0, 2 and 3 map to
            // None. Any other value leaves the state unchanged.
            switch (resp.game_status) {
                case 1:
                    setGameAppDownInfoState(DownLoadState.CanReserve);
                    break;
                case 0:
                case 2:
                case 3:
                    setGameAppDownInfoState(DownLoadState.None);
                    break;
                default:
                    break;
            }
        }
    }
}
