/*
 * Drives one app distribution task through a state machine of profiling, downloading, pausing,
 * installing and launching, keyed on AppDistState and fed by AppDistEvent. Callers start it with
 * action() and push user or network events into emitEvent. The profile, download, pause and
 * install processes report back through observers wired in the constructor, and those observers
 * turn each callback into a further event. Every transition goes through moveToState, which
 * records the previous state and then signals leave before enter, so state observers and per-state
 * extra actions see each change in that order. Progress, paths, file state and the last exception
 * are copied into the shared AppDistProfile, which the process steps read when they start. Some
 * handlers emit follow-up events themselves, so one emitEvent call can run several transitions
 * synchronously on the calling thread.
 */
package com.tencent.gamematrix.mc.host.download;

import android.net.Network;
import android.text.TextUtils;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.interfaces.IMainThreadOp;
import com.tencent.gamematrix.gubase.util.util.FileUtil;
import com.tencent.gamematrix.gubase.util.util.SystemUtil;
import com.tencent.gamematrix.mc.host.download.base.AppDistEvent;
import com.tencent.gamematrix.mc.host.download.base.AppDistState;
import com.tencent.gamematrix.mc.host.download.base.DownloadFileState;
import com.tencent.gamematrix.mc.host.download.base.IProcessObserver;
import com.tencent.gamematrix.mc.host.download.base.IStateExtraAction;
import com.tencent.gamematrix.mc.host.download.base.IStateObserver;
import com.tencent.gamematrix.mc.host.download.base.IWaitingForUserListener;
import com.tencent.gamematrix.mc.host.download.base.ProcessException;
import com.tencent.gamematrix.mc.host.download.install.InstallException;
import com.tencent.gamematrix.mc.host.download.install.InstallMetaData;
import com.tencent.gamematrix.mc.host.download.install.InstallProcess;
import com.tencent.gamematrix.mc.host.download.profile.ProfileException;
import com.tencent.gamematrix.mc.host.download.profile.ProfileMetaData;
import com.tencent.gamematrix.mc.host.download.profile.ProfileProcess;
import com.tencent.gamematrix.mc.host.download.running.DownloadMetaData;
import com.tencent.gamematrix.mc.host.download.running.DownloadPausedProcess;
import com.tencent.gamematrix.mc.host.download.running.DownloadRunningProcess;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class McHostDownloadController implements IStateObserver {
    public static final String TAG = "HostDownloadController";
    private static final String TAG_DEBUG_DOWNLOAD = "HostDownload";
    /**
     * Number of repeat handlings of the same error code that are allowed before needResetStatus
     * forces a full restart; see the trace there.
     */
    private static final int MAX_EXCEPTION_RETRY_COUNT = 3;

    /**
     * Set by cancel() and never cleared in this class; while true, every emitEvent call moves to
     * Off and does nothing else.
     */
    private boolean mCancelled;
    private int mDownLoadSpeedLimit = 0;

    /**
     * Last exception recorded by setException. handleException picks its recovery path from this
     * value's class and error code, and needResetStatus compares its code with
     * mLastExceptionErrorCode.
     */
    private ProcessException mAppDistException;
    private int mExceptionRetryCount = 0;
    private int mLastExceptionErrorCode;

    /**
     * Maintained by markWaitingForUserEvent: true after a state change that waits on the user,
     * such as the end of profiling, and false after any ClickDownload is handled.
     */
    private boolean mWaitingForUserEvent = false;
    private IWaitingForUserListener mWaitingForUserListener;

    /**
     * A HashSet, so adding the same observer twice registers it once, and the order of
     * notification is not defined.
     */
    private Set<IStateObserver> mStateObservers = new HashSet<>();
    /**
     * Per-state callbacks that onEnterState runs before observers are told; each state's set is
     * created lazily by addStateExtraAction.
     */
    private Map<AppDistState, Set<IStateExtraAction>> mStateExtraActions = new HashMap<>();
    private AppDistState mCurState = AppDistState.Off;
    /**
     * Overwritten on every moveToState, including moves into the same state, so after a progress
     * update it equals the current state.
     */
    private AppDistState mLastState = AppDistState.Off;
    /**
     * Each process object is reused for the controller's whole life, and its observer is set once
     * from the constructor.
     */
    private ProfileProcess mProfileProcess = new ProfileProcess();
    private DownloadRunningProcess mDownloadRunningProcess = new DownloadRunningProcess();
    private DownloadPausedProcess mDownloadPauseProcess = new DownloadPausedProcess();
    private InstallProcess mInstallProcess = new InstallProcess();
    private AtomicInteger mDownloadProgress = new AtomicInteger(0); //下载进度 0~100
    private AtomicInteger mTransformProgress = new AtomicInteger(0); //转码进度 0~100
    /**
     * Install progress is kept only here, while download and transform progress are also copied
     * into the profile.
     */
    private AtomicInteger mInstallProgress = new AtomicInteger(0);
    private AppDistProfile mAppDistProfile = new AppDistProfile();
    private Network mNetwork;

    /**
     * Field initializers supply the default state Off and fresh process objects; the public
     * constructors chain here before replacing the profile.
     */
    private McHostDownloadController() {
    }

    public McHostDownloadController(AppDistProfile appDistProfile) {
        this(appDistProfile, (IStateObserver) null);
    }

    /**
     * The order matters: the profile and download observers are wired before any event can be
     * emitted. An install observer is set here only when the profile asks for autoInstall.
     * Observers are then reset, so only the given observer, if it is non-null, stays registered.
     */
    public McHostDownloadController(AppDistProfile appDistProfile, IStateObserver observer) {
        this();
        // init properties
        mAppDistProfile = appDistProfile;
        prepareProfileProcess();
        prepareDownloadProcess();
        if (mAppDistProfile != null && mAppDistProfile.autoInstall) {
            prepareInstallProcess();
        }

        clearObservers();
        if (observer != null) {
            addObserver(observer);
        }
    }

    public void addObserver(IStateObserver observer) {
        this.mStateObservers.add(observer);
    }

    public void removeObserver(IStateObserver observer) {
        this.mStateObservers.remove(observer);
    }

    /**
     * Drops every registered observer; the constructor calls this before adding its own observer.
     */
    public void clearObservers() {
        this.mStateObservers = new HashSet<>();
    }

    /**
     * Actions accumulate per state. Registering the same action twice for one state keeps a single
     * copy, because each bucket is a HashSet.
     */
    public void addStateExtraAction(AppDistState appDistState, IStateExtraAction appDistStateAction) {
        Set<IStateExtraAction> stateAction = this.mStateExtraActions.get(appDistState);
        if (stateAction == null) {
            stateAction = new HashSet<>();
            this.mStateExtraActions.put(appDistState, stateAction);
        }
        stateAction.add(appDistStateAction);
    }

    /**
     * Holds a single listener, so a later call replaces the earlier one. markWaitingForUserEvent
     * calls it on every change of the waiting flag.
     */
    public void addWaitingForUserListener(IWaitingForUserListener waitingForUserListener) {
        this.mWaitingForUserListener = waitingForUserListener;
    }

    /**
     * Returns the live set for the state, or null when no action was ever added for it;
     * onEnterState handles the null case.
     */
    public Set<IStateExtraAction> getStateExtraAction(AppDistState appDistState) {
       return this.mStateExtraActions.get(appDistState);
    }

    // 当前状态
    public AppDistState currentState() {
        return this.mCurState;
    }

    /**
     * Forces WaitDownload directly rather than through emitEvent, so neither the cancel flag nor
     * the current state is checked; setRemoveTaskState below works the same way.
     */
    public void setWaitState() {
        moveToState(AppDistState.WaitDownload, AppDistEvent.waitDownLoad);
    }

    public void setRemoveTaskState() {
        moveToState(AppDistState.RemoveDownload, AppDistEvent.RemoveDownload);
    }

    public AppDistProfile getProfile() {
        return mAppDistProfile;
    }

    // 上一个状态
    public AppDistState lastState() {
        return this.mLastState;
    }

    /**
     * Applies the new state even when it equals the current one, so observers get a leave and an
     * enter of the same state; progress updates rely on this to reach observers. The last state is
     * stored before the callbacks, so both lastState() and currentState() are valid inside them.
     * Observers receive the shared profile as metaData.
     */
    private void moveToState(AppDistState next, AppDistEvent event) {
        GULog.d(TAG, String.format(Locale.CHINA, "[thread %s] %s -> %s (%s)",
                Thread.currentThread().getName(), this.mCurState.name(), next.name(), event.name()));
        this.mLastState = this.mCurState;
        this.mCurState = next;
        //1. 模拟发出退出旧状态的event
        this.onLeaveState(this.mLastState, this.mAppDistProfile);
        //2. 模拟发出进入新状态的event
        this.onEnterState(this.mCurState, this.mAppDistProfile);
        GULog.w(TAG, "moveToState, current state: " + this.currentState() + ", id: " + this.mAppDistProfile.getId() + ", task name: " +
                this.mAppDistProfile.taskName + ", hash: " + hashCode());
    }

    public boolean inState(AppDistState appDistState) {
        return appDistState == this.currentState();
    }

    // 当前下载进度，[0,100]
    public int getDownloadProgress() {
        return mDownloadProgress.get();
    }

    // 当前转码进度，[0,100]
    public int getTransformProgress() {
        return mTransformProgress.get();
    }

    /**
     * Keeps the atomic value and the profile copy in step; emitEvent calls this only while in
     * Transforming.
     */
    private void setTransformProgress(int value) {
        mTransformProgress.set(value);
        this.mAppDistProfile.transformPercentage = value;
    }


    public int getInstallProgress() {
        return mInstallProgress.get();
    }

    private void setInstallProgress(int value) {
        mInstallProgress.set(value);
    }

    // 记录过程异常
    private void setException(ProcessException ex) {
        // Stored in both places: handleException reads the field, while observers can read it from
        // the profile they are passed.
        mAppDistException = ex;
        mAppDistProfile.exception = ex;
    }

    /**
     * 外界驱动入口
     */
    public void action() {
        // 执行上电过程
        emitEvent(AppDistEvent.PowerOn, null);
    }

    /**
     * Takes effect at the next emitEvent call, which moves the state to Off. The flag stays set,
     * so each later event moves to Off again and observers are told each time.
     */
    public void cancel() {
        mCancelled = true;
    }

    public boolean waitingForUserEvent() {
        return this.mWaitingForUserEvent;
    }

    /**
     * 当stat不再变化，等待外界事件
     */
    public void markWaitingForUserEvent(boolean waiting, AppDistState currentState) {
        // The listener is told on both true and false. Every caller in this class passes
        // currentState() as the state.
        this.mWaitingForUserEvent = waiting;
        if (waiting) {
            GULog.i(TAG, "profile id: " + mAppDistProfile.getId() + ", Waiting for user. ");
        }

        if (mWaitingForUserListener != null) {
            mWaitingForUserListener.waitingForUserEvent(waiting, currentState);
        }
    }

    /**
     * 安装apk
     */
    private void prepareInstallProcess() {
        // Install callbacks become events only when the process reports the callback as
        // main-thread safe; all other install callbacks are dropped.
        mInstallProcess.setObserver(new IProcessObserver() {
            @Override
            public void onProgress(boolean isCallbackSafeMainThread, int percent, int speed, long receiveSize) {
                if (isCallbackSafeMainThread) {
                    emitEvent(AppDistEvent.InstallProcessUpdate, percent);
                }
            }

            @Override
            public void onSuccess(boolean isCallbackSafeMainThread) {
                if (isCallbackSafeMainThread) {
                    emitEvent(AppDistEvent.InstallProcessSuccess, null);
                }
            }

            @Override
            public void onFailure(boolean isCallbackSafeMainThread, ProcessException ex) {
                if (isCallbackSafeMainThread) {
                    emitEvent(AppDistEvent.InstallProcessFailure, ex);
                }
            }
        });
    }

    /**
     * 准备下载process
     */
    private void prepareDownloadProcess() {
        // The running-download observer uses the opposite test from the install one: progress,
        // success and failure become events only when the callback flag is false.
        mDownloadRunningProcess.setObserver(new IProcessObserver() {
            @Override
            public void onProgress(boolean isCallbackSafeMainThread, int percent, int speed, long receiveSize) {
                // Speed and received size are copied only while in Downloading and only when
                // positive, so a report of zero keeps the last value; for example, a speed of 0
                // after 512 leaves 512. The update event is emitted in any state, but emitEvent
                // ignores it outside Downloading.
                if (!isCallbackSafeMainThread) {
                    if (inState(AppDistState.Downloading)) {
                        if (speed > 0) {
                            mAppDistProfile.speed = speed;
                        }

                        if (receiveSize > 0) {
                            mAppDistProfile.receiveSize = receiveSize;
                        }
                    }
                    emitEvent(AppDistEvent.DownloadProcessUpdate, percent);
                }
            }

            @Override
            public void onSuccess(boolean isCallbackSafeMainThread) {
                // Output paths and length are copied into the profile before the flag check, so
                // they are stored even when no success event follows. savePath and apkPath both
                // become the output save path.
                mAppDistProfile.savePath = ((DownloadMetaData) mDownloadRunningProcess.getMetaData()).output.savePath;
                mAppDistProfile.totalLength = ((DownloadMetaData) mDownloadRunningProcess.getMetaData()).output.totalLength;
                mAppDistProfile.apkPath = ((DownloadMetaData) mDownloadRunningProcess.getMetaData()).output.savePath;
                GULog.i(TAG, "mDownloadRunningProcess onSuccess: " + mAppDistProfile);
                if (!isCallbackSafeMainThread) {
                    emitEvent(AppDistEvent.DownloadProcessSuccess, null);
                }
            }

            @Override
            public void onFailure(boolean isCallbackSafeMainThread, ProcessException ex) {
                GULog.w("dlx", "mDownloadRunningProcess onFailure, exception code: " + ex.getErrCode() + ", message: " +
                        ex.getMessage() + ", show: " + ex.getErrShow());
                if (!isCallbackSafeMainThread) {
                    // Error code -21015 is routed to waitResume, which parks a running download in
                    // WaitResumeDownload. Any other code records the exception and moves to
                    // ExceptionGot.
                    if (ex != null && ex.getErrCode() == -21015) {
                        emitEvent(AppDistEvent.waitResume, ex);
                    } else {
                        emitEvent(AppDistEvent.DownloadProcessFailure, ex);
                    }
                }
            }
        });

        // Pause results are forwarded whatever the callback flag says; progress reports from the
        // pause process are ignored.
        mDownloadPauseProcess.setObserver(new IProcessObserver() {
            @Override
            public void onProgress(boolean isCallbackSafeMainThread, int percent, int speed, long receiveSize) {
            }

            @Override
            public void onSuccess(boolean isCallbackSafeMainThread) {
                emitEvent(AppDistEvent.DownloadPauseSuccess, null);
            }

            @Override
            public void onFailure(boolean isCallbackSafeMainThread, ProcessException ex) {
                emitEvent(AppDistEvent.DownloadPauseFailure, ex);
            }
        });
    }

    /**
     * 准备下载资源预处理process
     */
    private void prepareProfileProcess() {
        // Profiling results are always forwarded. On success the output fields must be copied
        // before the event is emitted, because ProfileProcessSuccess picks the next state from the
        // profile's fileState.
        mProfileProcess.setObserver(new IProcessObserver() {
            @Override
            public void onProgress(boolean isCallbackSafeMainThread, int percent, int speed, long receiveSize) {
            }

            @Override
            public void onSuccess(boolean isCallbackSafeMainThread) {
                ProfileMetaData metaData = (ProfileMetaData) mProfileProcess.getMetaData();
                mAppDistProfile.saveDir = metaData.output.saveDir;
                mAppDistProfile.transformDirPath = metaData.output.transformDirPath;
                mAppDistProfile.fileState = metaData.output.fileState;
                // The save path is rebuilt from directory and file name: saveDir /sdcard/dl with
                // saveName game.apk gives /sdcard/dl/game.apk.
                mAppDistProfile.savePath = metaData.output.saveDir + File.separator + mAppDistProfile.saveName;
                mAppDistProfile.apkPath = metaData.output.apkPath;
                GULog.i("dlx", "ProfileProcessSuccess filestate: " + mAppDistProfile.fileState + ", isfinish: " +
                        mAppDistProfile.finishLoad + ", output status: " + metaData.output.fileState);
                emitEvent(AppDistEvent.ProfileProcessSuccess, null);
            }

            @Override
            public void onFailure(boolean isCallbackSafeMainThread, ProcessException ex) {
                emitEvent(AppDistEvent.ProfileProcessFailure, ex);
            }
        });
    }

    /**
     * 执行准备下载阶段
     */
    private void doProfileProcess() {
        // - prepare metadata
        ProfileMetaData metaData = ProfileMetaData.create(
                mAppDistProfile.downloadUrl,
                mAppDistProfile.saveName,
                mAppDistProfile.savePath,
                mAppDistProfile.transformDirName,
                mAppDistProfile.packageName,
                mAppDistProfile.apkVersion,
                mAppDistProfile.fileMd5,
                mAppDistProfile.originApkMd5,
                mAppDistProfile.getId()
        );
        // - start process
        this.mProfileProcess.action(metaData);
    }

    /**
     * 执行下载阶段
     */
    private void doDownloadProcess(boolean needPause) {
        // start process
        if (needPause) {
            // Pause and start build the same metadata from the profile, with the profile id as
            // both the first and the last argument. Pausing runs the separate pause process, whose
            // result arrives as DownloadPauseSuccess or DownloadPauseFailure.
            this.mDownloadPauseProcess.action(
                    DownloadMetaData.create(
                            mAppDistProfile.getId(),
                            mAppDistProfile.downloadUrl,
                            mAppDistProfile.saveDir,
                            mAppDistProfile.saveName,
                            mAppDistProfile.fileMd5,
                            mAppDistProfile.getId()
                    )
            );
            mNetwork = null;
        } else {
            // Starting or resuming reads saveDir, which the profile step's success handler fills
            // in from its output.
            this.mDownloadRunningProcess.action(
                    DownloadMetaData.create(
                            mAppDistProfile.getId(),
                            mAppDistProfile.downloadUrl,
                            mAppDistProfile.saveDir,
                            mAppDistProfile.saveName,
                            mAppDistProfile.fileMd5,
                            mAppDistProfile.getId()
                    )
            );
        }
    }

    /**
     * 执行安装阶段
     */
    private void doInstallProcess() {
        // Reads apkPath, which the profile or download success handler set. The result comes back
        // as events only through the install observer wired when autoInstall is on.
        this.mInstallProcess.action(InstallMetaData.create(
                mAppDistProfile.packageName,
                mAppDistProfile.apkPath,
                mAppDistProfile.installMode,
                mAppDistProfile.getId()));
    }

    /**
     * Builds log text only. With a null next it gives, for example, "Downloading can't move by
     * PowerOn". Otherwise it gives "Downloading - >DownloadPaused by NetClosed", with "waring: "
     * and the warning appended when the warning is non-empty.
     */
    private String debugInfo(AppDistState next, AppDistEvent event, String warning) {
        if (next == null) {
            return currentState().name() + " can't move by " + event.name();
        } else {
            return currentState().name() + " - >" + next.name() + " by " + event.name() + (TextUtils.isEmpty(warning) ? "" : ("waring: " + warning));
        }
    }

    /**
     * 核心：状态机管理
     *
     * @param event    {AppDistEvent}
     * @param metaData
     */
    public void emitEvent(AppDistEvent event, Object metaData) {
        // Each transition is chosen here from the current state and the event. An event that does
        // not fit the current state is ignored, except the failure events for profile, download,
        // transform and install, which move to ExceptionGot from any state.
        GULog.i(TAG, "!!!Got event: " + event.name() + ", mCurrentState: " + this.mCurState);
        // Cancellation is checked before the switch, so it overrides every event, including those
        // emitted from inside this method.
        if (this.mCancelled) {
            moveToState(AppDistState.Off, AppDistEvent.Canceled);
            return;
        }
        switch (event) {
            case PowerOn:
                GULog.w(TAG, "poweron state: " + this.mCurState + ", packageName: " + mAppDistProfile.packageName +
                        ", url: " + mAppDistProfile.downloadUrl + ", id: " + mAppDistProfile.getId());
                // Power on restarts profiling from Off or from any ready state. While a download
                // is running or paused, or after a failure, it only flags that user input is
                // awaited. The do-nothing log below is written on every path.
                if (inState(AppDistState.Off)
                        || inState(AppDistState.ProfileReady)
                        || inState(AppDistState.DownloadFileReady)
                        || inState(AppDistState.AppFileReady)
                        || inState(AppDistState.InstalledReady)
                ) {
                    //1. power event
                    GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.Profiling, event, null));
                    moveToState(AppDistState.Profiling, event);
                    //2. do profile process
                    this.doProfileProcess();
                } else if (inState(AppDistState.DownloadPaused)
                        || inState(AppDistState.Downloading)
                        || inState(AppDistState.ExceptionGot)) {
                    markWaitingForUserEvent(true, currentState());
                }
                GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.Profiling, event, "do nothing!!!"));
                break;
            // From DownloadFileReady this only logs. From AppFileReady it starts the install
            // process without moving to Installing, so the state stays AppFileReady until an
            // install event changes it.
            case AutoTransit:
                if (inState(AppDistState.DownloadFileReady)) {
                    GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.Transforming, event, null));
                } else if (inState(AppDistState.AppFileReady)) {
                    GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.Installing, event, null));
                    doInstallProcess();
                }
                GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(null, event, null));
                break;
            case ClickDownload:
                // A click acts as start, resume, pause or retry, depending on the state. From
                // these idle states the next step follows the file state: Not_Download and
                // Not_Completed start the download, and Completed starts the install with no state
                // change. Transformed starts the install and moves to Launching, and Installed
                // moves straight to Launching.
                if (inState(AppDistState.ProfileReady)
                        || inState(AppDistState.DownloadPaused)
                        || inState(AppDistState.WaitDownload)
                        || inState(AppDistState.WaitResumeDownload)) {
                    switch (mAppDistProfile.fileState) {
                        case Not_Download:
                        case Not_Completed:
                            GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.Downloading, event, null));
                            moveToState(AppDistState.Downloading, event);
                            doDownloadProcess(false);
                            break;
                        case Completed:
                            GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.Transforming, event, null));
                            doInstallProcess();
                            break;
                        case Transformed:
                            doInstallProcess();
                            GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.Launching, event, null));
                            moveToState(AppDistState.Launching, event);
                            break;
                        case Installed:
                            GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.Launching, event, null));
                            moveToState(AppDistState.Launching, event);
                            break;
                        default:
                            GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(null, event, null));
                    }
                } else if (inState(AppDistState.DownloadPaused)) {
                    GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.Downloading, event, null));
                    moveToState(AppDistState.Downloading, event);
                    doDownloadProcess(false);
                } else if (inState(AppDistState.Downloading)) {
                    // A click while downloading pauses, unless the percentage has reached 100;
                    // then the user only sees a toast and the state is unchanged.
                    if (mAppDistProfile.downloadPercentage < 100) {
                        GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.DownloadPaused, event, null));
                        moveToState(AppDistState.DownloadPaused, event);
                        doDownloadProcess(true);
                    } else {
                        LibraryHelper.showToast("文件校验中，请耐心等待...");
                    }
                } else if (inState(AppDistState.DownloadFileReady)) {
                    GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.Transforming, event, null));
                    doInstallProcess();
                } else if (inState(AppDistState.AppFileReady)) {
                    doInstallProcess();
                } else if (inState(AppDistState.InstalledReady)) {
                    GULog.i(TAG, "install ready!");
                } else if (inState(AppDistState.ExceptionGot)) {
                    // From ExceptionGot a click is a retry, and handleException may emit further
                    // events before control returns here.
                    handleException();
                }
                // Cleared on every click, whichever branch ran, and only after any nested
                // transitions have finished.
                markWaitingForUserEvent(false, currentState());
                break;
            case WifiSwitchTo4G:
                // Switching to mobile data pauses a download that is active or waiting; NetClosed
                // below pauses only an active one.
                if (inState(AppDistState.Downloading)
                ||inState(AppDistState.WaitDownload)) {
                    moveToState(AppDistState.DownloadPaused, event);
                    doDownloadProcess(true);
                }
                break;
            case NetClosed:
                if (inState(AppDistState.Downloading)) {
                    GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.DownloadPaused, event, null));
                    moveToState(AppDistState.DownloadPaused, event);
                    doDownloadProcess(true);
                }
                break;
            case waitResume:
                // Reached from the download failure with code -21015. Only an active download is
                // parked, and a later ClickDownload starts the download again from
                // WaitResumeDownload.
                if (inState(AppDistState.Downloading)) {
                    GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.WaitResumeDownload, event, null));
                    moveToState(AppDistState.WaitResumeDownload, event);
                }
                break;
            case ProfileProcessSuccess:
                // Maps the profiled file state to a ready state; for example, Transformed gives
                // AppFileReady and Not_Completed gives DownloadPaused. Waiting is flagged even
                // when no case matches and the state stays Profiling.
                if (inState(AppDistState.Profiling)) {
                    switch (mAppDistProfile.fileState) {
                        case Not_Download:
                            GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.ProfileReady, event, null));
                            moveToState(AppDistState.ProfileReady, event);
                            break;
                        case Not_Completed:
                            GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.ProfileReady, event, null));
                            moveToState(AppDistState.DownloadPaused, event);
                            break;
                        case Completed:
                            GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.DownloadFileReady, event, null));
                            moveToState(AppDistState.DownloadFileReady, event);
                            break;
                        case Transformed:
                            GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.AppFileReady, event, null));
                            moveToState(AppDistState.AppFileReady, event);
                            break;
                        case Installed:
                            GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.InstalledReady, event, null));
                            moveToState(AppDistState.InstalledReady, event);
                            break;
                        default:
                            GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(null, event, null));
                            break;
                    }
                    markWaitingForUserEvent(true, currentState());
                }
                break;
            case ProfileProcessFailure: {
                // Profile failures also flag waiting for the user, which the download failure
                // below does not.
                ProcessException profileException = (ProcessException) metaData;
                GULog.e(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.ExceptionGot, event, profileException.getErrShow()));
                setException(profileException);
                moveToState(AppDistState.ExceptionGot, event);
                markWaitingForUserEvent(true, currentState());
                break;
            }
            case DownloadProcessSuccess:
                if (inState(AppDistState.Downloading)) {
                    GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.DownloadFileReady, event, null));
                    // A download of the host app's own package skips DownloadFileReady and goes to
                    // AppFileReady, so the AutoTransit emitted next starts the install. For any
                    // other package, AutoTransit from DownloadFileReady only logs.
                    if (mAppDistProfile.packageName.equals(LibraryHelper.getAppContext().getPackageName())) {
                        GULog.i(TAG, "need to install : " + mAppDistProfile.packageName);
                        moveToState(AppDistState.AppFileReady, event);
                    } else {
                        moveToState(AppDistState.DownloadFileReady, event);
                    }
                    //1. 模拟自动发起转码+安装环节
                    emitEvent(AppDistEvent.AutoTransit, null);
                }
                break;
            case DownloadProcessFailure: {
                ProcessException downloadException = (ProcessException) metaData;
                GULog.e(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.ExceptionGot, event, downloadException.getErrShow()));
                setException(downloadException);
                moveToState(AppDistState.ExceptionGot, event);
                break;
            }
            case DownloadProcessUpdate:
                // Each update re-enters Downloading so that observers are notified; metaData 37
                // sets both the atomic progress and the profile percentage to 37. metaData must be
                // an Integer here, because the cast unboxes it.
                if (inState(AppDistState.Downloading)) {
                    int progress = (int) metaData;
                    mDownloadProgress.set(progress);
                    mAppDistProfile.downloadPercentage = progress;
                    moveToState(AppDistState.Downloading, event);
                }
                break;
            case DownloadPauseSuccess:
                // Every pause start in this class moves to DownloadPaused before calling the pause
                // process, so this moves the state only if it was set back to Downloading in the
                // meantime.
                if (inState(AppDistState.Downloading)) {
                    moveToState(AppDistState.DownloadPaused, event);
                }
                break;
            case DownloadPauseFailure:
                // Unlike the other failure handlers, this one does not call setException, so
                // mAppDistException keeps any earlier value for handleException.
                if (inState(AppDistState.Downloading)) {
                    ProcessException downloadException = (ProcessException) metaData;
                    GULog.e(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.ExceptionGot, event, downloadException.getErrShow()));
                    moveToState(AppDistState.ExceptionGot, event);
                }
                break;
            case TransformProcessSuccess:
                // Moves to AppFileReady and, when autoInstall is on, emits AutoTransit, which
                // starts the install from that state.
                if (inState(AppDistState.Transforming)) {
                    GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.AppFileReady, event, null));
                    moveToState(AppDistState.AppFileReady, event);
                    if (mAppDistProfile.autoInstall) {
                        emitEvent(AppDistEvent.AutoTransit, null);
                    }
                }
                break;
            case TransformProcessFailure:
                setException((ProcessException) metaData);
                moveToState(AppDistState.ExceptionGot, event);
                break;
            case TransformProcessUpdate:
                // Bad metaData, such as null or a non-Integer, is caught and logged, and the state
                // is re-entered anyway so that observers still hear of the event; the install
                // update below works the same way.
                if (inState(AppDistState.Transforming)) {
                    try {
                        int progress = (int) metaData;
                        setTransformProgress(progress);
                    } catch (Exception e) {
                        GULog.e(TAG_DEBUG_DOWNLOAD, "transforming have some issue, " + e.getMessage());
                        e.printStackTrace();
                    }
                    moveToState(AppDistState.Transforming, event);
                }
                break;
            case InstallProcessSuccess:
                // From Installing, the install is complete. From a ready state, metaData is
                // treated as a package name, and the move happens only if it matches the profile
                // and the installed version equals apkVersion. On both paths the AutoTransit that
                // follows finds InstalledReady and only logs.
                if (inState(AppDistState.Installing)) {
                    moveToState(AppDistState.InstalledReady, event);
                    emitEvent(AppDistEvent.AutoTransit, null);
                } else if (inState(AppDistState.AppFileReady) || inState(AppDistState.DownloadFileReady)) {
                    // watch installed!
                    String packageName = (String) metaData;
                    if (mAppDistProfile.packageName.equals(packageName) &&
                            mAppDistProfile.apkVersion.equals(SystemUtil.getApkVersion(LibraryHelper.getAppContext(), packageName))) {
                        GULog.i(TAG, "move to InstalledReady profiled id: " + mAppDistProfile.getId());
                        moveToState(AppDistState.InstalledReady, event);
                        emitEvent(AppDistEvent.AutoTransit, null);
                    }
                }
                break;
            case InstallProcessFailure:
                setException((ProcessException) metaData);
                moveToState(AppDistState.ExceptionGot, event);
                break;
            case InstallProcessUpdate:
                if (inState(AppDistState.Installing)) {
                    try {
                        int progress = (int) metaData;
                        setInstallProgress(progress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    moveToState(AppDistState.Installing, event);
                }
                break;
            case LaunchProcessSuccess:
                // Launching ends in Off whether it succeeded or failed, so a later PowerOn
                // profiles again.
                if (inState(AppDistState.Launching)) {
                    moveToState(AppDistState.Off, event);
                }
                break;
            case LaunchProcessFailure:
                if (inState(AppDistState.Launching)) {
                    moveToState(AppDistState.Off, event);
                }
                break;
            case LaunchProcessUpdate:
                if (inState(AppDistState.Launching)) {
                    moveToState(AppDistState.Launching, event);
                }
                break;
        }
    }

    /**
     * Called only from moveToState with the old state. It logs the stored exception when leaving
     * ExceptionGot, then tells each observer.
     */
    @Override
    public void onLeaveState(AppDistState state, Object metaData) {
        GULog.w(TAG, "<-Leave state: " + state.name());
        if (AppDistState.ExceptionGot == state && this.mAppDistException != null) {
            GULog.w(TAG, "<-Exception info: " + this.mAppDistException.getMessage() + " , " +
                    this.mAppDistException.getErrShow());
        }
        for (IStateObserver observer : mStateObservers) {
            observer.onLeaveState(state, metaData);
        }
    }

    @Override
    public void onEnterState(AppDistState state, Object metaData) {
        // Extra actions for the state run first, then the profile is updated, then observers are
        // told, so observers already see the new finishLoad and fileState.
        Set<IStateExtraAction> actions = getStateExtraAction(state);
        if (actions != null) {
            for (IStateExtraAction stateExtraAction: actions) {
                stateExtraAction.doExtraWork();
            }
        }

        GULog.w(TAG, "->Enter state: " + state.name());

        // Entering InstalledReady marks the profile finished with file state Completed, not
        // Installed, then deletes the file at apkPath. The toast is posted to the main thread only
        // when cleanPath reports success.
        if (AppDistState.InstalledReady == state) {
            mAppDistProfile.finishLoad = true;
            mAppDistProfile.fileState = DownloadFileState.Completed;
            if (FileUtil.cleanPath(mAppDistProfile.apkPath)) {
                GULog.i(TAG, "删除安装包文件:" + mAppDistProfile.apkPath + ", profiled id: " + mAppDistProfile.getId());
                LibraryHelper.runOnMainThread(new IMainThreadOp() {
                    @Override
                    public void run() {
                        LibraryHelper.showToast("安装包已删除");
                    }
                });
            }
        }

        if (AppDistState.ProfileReady == state) {
            GULog.i(TAG, "profiled state ready, id: " + mAppDistProfile.getId());
        }

        // The download-ready and app-ready states set the same finished flags; the save path here
        // is checked only for logging.
        if (AppDistState.DownloadFileReady == state) {
            mAppDistProfile.finishLoad = true;
            mAppDistProfile.fileState = DownloadFileState.Completed;
            if (TextUtils.isEmpty(mAppDistProfile.savePath)) {
                GULog.i(TAG, "download file path is null, profile id: " + mAppDistProfile.getId());
            } else {
                File file = new File(mAppDistProfile.savePath);
                GULog.i(TAG, "file: " + file.getAbsolutePath() + " is exists: " + file.exists() + ", profile id: " + mAppDistProfile.getId());
            }
        }

        if (AppDistState.AppFileReady == state) {
            mAppDistProfile.finishLoad = true;
            mAppDistProfile.fileState = DownloadFileState.Completed;
        }

        if (AppDistState.ExceptionGot == state && this.mAppDistException != null) {
            GULog.w(TAG, "<-Exception info: " + this.mAppDistException.getMessage() + " , " +
                    this.mAppDistException.getErrShow() + " " + mAppDistProfile.getProfileCommonInfo());
        }
        for (IStateObserver observer : mStateObservers) {
            observer.onEnterState(state, metaData);
        }
    }

    /**
     * Recovery order: needResetStatus is consulted first, so after too many repeats of one code
     * the whole task restarts from profiling. Otherwise a profile error re-profiles, and a
     * download error restarts the download from ProfileReady. An install error with code -40003
     * also downloads again, while other install errors retry the install from AppFileReady. Any
     * other exception type leaves the state as it is.
     */
    private void handleException() {
        AppDistEvent event = AppDistEvent.HandleException;
        GULog.i(TAG, "handleException mExceptionRetryCount: " + mExceptionRetryCount);
        if (needResetStatus()) {
            // Off is entered first so that PowerOn, which profiles only from Off or a ready state,
            // takes the restart path instead of just flagging waiting.
            moveToState(AppDistState.Off, event);
            emitEvent(AppDistEvent.PowerOn, null);
            return;
        }
        if (mAppDistException instanceof ProfileException) {
            moveToState(AppDistState.Off, event);
            emitEvent(AppDistEvent.PowerOn, null);
        } else if (mAppDistException instanceof DownloadException) {
            // ProfileReady is one of the states from which ClickDownload acts on the file state,
            // so Not_Download or Not_Completed starts the download again.
            moveToState(AppDistState.ProfileReady, event);
            emitEvent(AppDistEvent.ClickDownload, null);
        } else if (mAppDistException instanceof InstallException) {
            if (mAppDistException.getErrCode() == -40003) {
                moveToState(AppDistState.ProfileReady, event);
                emitEvent(AppDistEvent.ClickDownload, null);
            } else {
                moveToState(AppDistState.AppFileReady, event);
                emitEvent(AppDistEvent.ClickDownload, null);
            }
        }
    }

    // 根据 mLastExceptionErrorCode mExceptionRetryCount 判断异常次数是否超过，触发 状态重置条件
    private Boolean needResetStatus() {
        // if new exception, set retry count 1. if not set retryCount + 1
        if (mLastExceptionErrorCode != mAppDistException.getErrCode()) {
            mLastExceptionErrorCode = mAppDistException.getErrCode();
            mExceptionRetryCount = 1;
            return false;
        } else {
            if (mExceptionRetryCount < MAX_EXCEPTION_RETRY_COUNT) {
                mExceptionRetryCount++;
                return false;
            } else {
                mExceptionRetryCount = 0;
                mLastExceptionErrorCode = 0;
                LibraryHelper.showToast("下载配置已更新，请重试");
                return true;
            }
        }
    }

    /**
     * Returns the same object as getProfile().
     */
    public AppDistProfile getAppDistProfile() {
        return mAppDistProfile;
    }
}
