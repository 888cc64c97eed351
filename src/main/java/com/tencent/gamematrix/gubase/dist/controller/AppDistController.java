/*
 * Drives one app's distribution lifecycle as a state machine: profiling, downloading, pausing,
 * transforming, installing and launching, driven by AppDistState and AppDistEvent. Each stage has
 * its own process object, and its observer (wired in the constructor) turns success, failure and
 * progress callbacks back into emitEvent calls. emitEvent chooses the next state from the current
 * state and, where needed, the profile's fileState, calls moveToState, and then starts the next
 * process. moveToState records the step in a small transition graph and fires leave, enter and
 * update callbacks to the registered observers. The shared AppDistProfile carries paths, progress,
 * fileState and the last exception between stages, and action() begins the chain by emitting
 * PowerOn.
 */
package com.tencent.gamematrix.gubase.dist.controller;

import android.net.Network;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.gamematrix.gubase.dist.NotificationManagerHelper;
import com.tencent.gamematrix.gubase.dist.install.InstallException;
import com.tencent.gamematrix.gubase.dist.install.InstallProcess;
import com.tencent.gamematrix.gubase.dist.launch.LaunchMeteData;
import com.tencent.gamematrix.gubase.dist.launch.LaunchProcess;
import com.tencent.gamematrix.gubase.dist.profile.ProfileException;
import com.tencent.gamematrix.gubase.dist.profile.ProfileMetaData;
import com.tencent.gamematrix.gubase.dist.profile.ProfileProcess;
import com.tencent.gamematrix.gubase.dist.transform.TransformException;
import com.tencent.gamematrix.gubase.dist.transform.TransformMetaData;
import com.tencent.gamematrix.gubase.dist.transform.TransformProcess;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.monitor.GUMonitorReporter;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.interfaces.IMainThreadOp;
import com.tencent.gamematrix.gubase.util.util.FileUtil;
import com.tencent.gamematrix.gubase.util.util.SharedPreferencesUtil;
import com.tencent.gamematrix.gubase.util.util.SystemUtil;
import com.tencent.gamematrix.mc.host.download.DownloadException;
import com.tencent.gamematrix.mc.host.download.base.AppDistEvent;
import com.tencent.gamematrix.mc.host.download.base.AppDistState;
import com.tencent.gamematrix.mc.host.download.base.DownloadFileState;
import com.tencent.gamematrix.mc.host.download.base.IProcessObserver;
import com.tencent.gamematrix.mc.host.download.base.IStateExtraAction;
import com.tencent.gamematrix.mc.host.download.base.IWaitingForUserListener;
import com.tencent.gamematrix.mc.host.download.base.McHalleyDownloadManager;
import com.tencent.gamematrix.mc.host.download.base.ProcessException;
import com.tencent.gamematrix.mc.host.download.install.InstallMetaData;
import com.tencent.gamematrix.mc.host.download.running.DownloadMetaData;
import com.tencent.gamematrix.mc.host.download.running.DownloadPausedProcess;
import com.tencent.gamematrix.mc.host.download.running.DownloadRunningProcess;
import com.tencent.halley.downloader.DownloaderTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements IStateObserver itself, so moveToState can call its own onLeaveState, onEnterState and
 * onStateUpdate, which do local work and then fan out to the registered observers.
 */
public class AppDistController implements IStateObserver {
    public static final String TAG = "AppDistController";
    private static final String TAG_DEBUG_DOWNLOAD = "FuckDownload";

    /**
     * Consecutive handleException passes with one error code allowed before needResetStatus forces
     * a restart from Off; see needResetStatus for how the count moves.
     */
    private static final int MAX_EXCEPTION_RETRY_COUNT = 3;
    /**
     * Error code seen by the previous needResetStatus call; a call with a different code restarts
     * the retry count at 1.
     */
    private int mLastExceptionErrorCode;
    private int mExceptionRetryCount;
    /**
     * Network handed to the running download process just before each start; a pause sets it to
     * null, so a later resume passes null unless setNetwork is called again.
     */
    private Network mNetwork;

    /**
     * Speed limit reapplied to the downloader task on every download progress callback, so a new
     * value set here takes effect on the next callback.
     */
    private int mDownLoadSpeedLimit = 0;

    /**
     * Forwards the callback straight to the install process; the controller keeps no copy.
     */
    public void setInstallCallback(InstallProcess.Callback callback) {
        mInstallProcess.setCallback(callback);
    }

    /**
     * Lets the owner veto any event before emitEvent handles it: returning false drops the event,
     * returning true lets it through.
     */
    public interface Interceptor {
        boolean onInterceptClick(AppDistController appDistController ,AppDistEvent event);
    }

    private Interceptor mInterceptor;

    public void setInterceptor(Interceptor interceptor) {
        this.mInterceptor = interceptor;
    }

    /**
     * Returns true when the event may proceed; with no interceptor set, every event proceeds.
     */
    private boolean onInterceptClick(AppDistEvent event) {
        if (mInterceptor != null) {
          return   this.mInterceptor.onInterceptClick(this,event);
        }
       return true;
    }

    /**
     * The set is a HashSet, so adding the same observer twice keeps a single entry and it is
     * notified once per callback.
     */
    public void addObserver(IStateObserver observer) {
        this.mStateObservers.add(observer);
    }

    public void removeObserver(IStateObserver observer) {
        this.mStateObservers.remove(observer);
    }

    /**
     * Swaps in a new set instead of clearing the old one, so a for-each over observers that is
     * already running keeps iterating the set it started with.
     */
    public void clearObservers() {
        this.mStateObservers = new HashSet<>();
    }

    /**
     * Keeps the ordered (state, event) pairs entered since the last dump; markWaitingForUserEvent
     * prints and empties it each time the controller starts waiting for the user.
     */
    private static class StateTransitGraph {
        List<Pair<AppDistState,AppDistEvent>> mList;

        /**
         * Skips a pair equal to the last one, so a run of identical updates collapses: fifty
         * Downloading/DownloadProcessUpdate steps in a row leave one node. The list is created
         * lazily under the instance lock.
         */
        void addNode(AppDistState state, AppDistEvent event){
            synchronized (this) {
                if (mList == null){
                    mList = new ArrayList<>();
                }
                if (mList.size() > 0) {
                    Pair<AppDistState, AppDistEvent> last = mList.get(mList.size() - 1);
                    if (state == last.first && event == last.second) {
                        return;
                    }
                }
                mList.add(new Pair<>(state, event));
            }
        }

        /**
         * Produces text such as "Graph: -{Profiling|PowerOn}-{ProfileReady|ProfileProcessSuccess}"
         * and then empties the list, so each dump covers only the transitions since the previous
         * one.
         */
        String paintAsStringAndReset(){
            StringBuilder sb = new StringBuilder();
            synchronized (this) {
                sb.append("Graph: ");
                for(Pair<AppDistState,AppDistEvent> pair : mList) {
                    sb.append("-{").append(pair.first.name());
                    sb.append("|");
                    sb.append(pair.second.name());
                    sb.append("}");
                }
                if (mList != null) {
                    mList.clear();
                }
            }
            return sb.toString();
        }
    }
    private AppDistProfile mAppDistProfile;
    private IWaitingForUserListener mWaitingForUserListener;
    private Set<IStateObserver> mStateObservers;
    /**
     * Per-state actions run by onEnterState on every entry into that state; the outer map is
     * concurrent, the inner sets are plain HashSets.
     */
    private Map<AppDistState, Set<IStateExtraAction>> mStateExtraActions;
    /**
     * mCurState and mLastState change only inside moveToState; mLastState is the state just left.
     */
    private AppDistState mCurState;
    private AppDistState mLastState;
    /**
     * Once cancel() sets this, every event that passes the interceptor moves the controller to Off
     * with Canceled instead of being handled, and nothing here clears it again.
     */
    private boolean mCancelled;

    /**
     * Last failure stored by setException; handleException branches on its type and error code,
     * and needResetStatus on its code.
     */
    private ProcessException mAppDistException;

    private ProfileProcess mProfileProcess;
    private DownloadRunningProcess mDownloadRunningProcess;
    private DownloadPausedProcess mDownloadPauseProcess;
    private TransformProcess mTransformProcess;
    private InstallProcess mInstallProcess;
    private LaunchProcess mLaunchProcess;

    /**
     * True after the controller stops to wait for a click (after profiling, a profile failure, or
     * PowerOn mid-download); ClickDownload sets it back to false.
     */
    private boolean mWaitingForUserEvent;
    /**
     * mDownloadProgress is set only by DownloadProcessUpdate; the transform and install counters
     * are set through their private setters from the matching update events.
     */
    private AtomicInteger mDownloadProgress;
    private AtomicInteger mTransformProgress;
    private AtomicInteger mInstallProgress;
    private StateTransitGraph mStateTransitGraph;

    /**
     * Downloader task handle, fetched on the first download progress callback and reused for speed
     * limits and the finish report; it is not looked up again once set.
     */
    DownloaderTask mDownloaderTask;
    /**
     * Creates all six process objects and wires their observers before any real profile exists.
     * The observers read mAppDistProfile only when a callback fires, so the public constructors
     * can replace the placeholder profile afterwards.
     */
    private AppDistController() {
        mWaitingForUserEvent = false;
        mExceptionRetryCount = 0;
        mStateTransitGraph = new StateTransitGraph();
        mStateObservers = new HashSet<>();
        mStateExtraActions = new ConcurrentHashMap<>();
        mCurState = AppDistState.Off;
        mLastState = AppDistState.Off;

        mProfileProcess = new ProfileProcess();
        mDownloadRunningProcess = new DownloadRunningProcess();
        mDownloadPauseProcess = new DownloadPausedProcess();
        mTransformProcess = new TransformProcess();
        mInstallProcess = new InstallProcess();
        mLaunchProcess = new LaunchProcess();

        mDownloadProgress = new AtomicInteger(0);
        mTransformProgress = new AtomicInteger(0);
        mInstallProgress = new AtomicInteger(0);

        mAppDistProfile = new AppDistProfile();

        prepareProfileProcess();
        prepareDownloadProcess();
        prepareTransformProcess();
        prepareInstallProcess();
        prepareLaunchProcess();
        // Leaves an empty observer set; the two-argument constructor adds its observer only after
        // this constructor returns.
        clearObservers();
    }

    public AppDistController(AppDistProfile profile) {
        this(profile, null);
    }

    /**
     * A null observer is skipped, leaving the controller with no observers until addObserver is
     * called.
     */
    public AppDistController(AppDistProfile profile, IStateObserver observer) {
        this();
        mAppDistProfile = profile;
        if (observer != null) {
            addObserver(observer);
        }
    }

    public void setNetwork(Network network){
        mNetwork = network;
    }

    public void setSpeedLimit(int speedLimit){
        mDownLoadSpeedLimit = speedLimit;
    }

    /**
     * Looks the task up by profile id on every call and returns 0 when the download manager has no
     * task for that id.
     */
    public int getDownLoadSpeed(){
        DownloaderTask downloaderTask  = McHalleyDownloadManager.getInstance().get(mAppDistProfile.getId());
        if ( downloaderTask != null ){
            return downloaderTask.getRealTimeSpeed();
        }
        return 0;
    }

    /**
     * Scales the task's stored limit by 1024, so a stored limit of 500 reads back as 512000; 0
     * when there is no task.
     */
    public int getLimitDownLoadSpeed(){
        DownloaderTask downloaderTask  = McHalleyDownloadManager.getInstance().get(mAppDistProfile.getId());
        if ( downloaderTask != null ){
            return downloaderTask.getTaskSpeedLimit() * 1024;
        }
        return 0;
    }

    /**
     * Creates the set for a state on first use; later actions for the same state join that set,
     * and each one runs on every entry into the state.
     */
    public void addStateExtraAction(AppDistState state, IStateExtraAction stateExtraAction) {
        Set<IStateExtraAction> extraActionSet = mStateExtraActions.get(state);
        if (extraActionSet == null) {
            extraActionSet = new HashSet<>();
            mStateExtraActions.put(state, extraActionSet);
        }
        extraActionSet.add(stateExtraAction);
    }

    /**
     * Holds one listener only; a later call replaces the earlier one.
     */
    public void addWaitingForUserListener(IWaitingForUserListener waitingForUserListener){
        this.mWaitingForUserListener = waitingForUserListener;
    }

    /**
     * Returns the live set, or null when no action was ever added for that state.
     */
    public Set<IStateExtraAction> getStateExtraAction(AppDistState state) {
        return mStateExtraActions.get(state);
    }

    public AppDistState currentState() {
        return mCurState;
    }

    /**
     * These three setters move the state directly without starting any process, but observers
     * still receive leave, enter and update callbacks.
     */
    public void setWaitState(){
        GULog.i(TAG, "setWaitState");
        moveToState(AppDistState.WaitDownload, AppDistEvent.waitDownLoad);
    }

    public void setWaitResumeState(){
        GULog.i(TAG, "setWaitResumeState!");
        moveToState(AppDistState.WaitResumeDownload, AppDistEvent.waitResume);
    }

    public void setRemoveTaskState(){
        moveToState(AppDistState.RemoveDownload, AppDistEvent.RemoveDownload);
    }

    public AppDistProfile getProfile() {
        return mAppDistProfile;
    }

    public AppDistState lastState() {
        return mLastState;
    }

    /**
     * Both state fields change before any callback runs, so observers calling currentState() from
     * onLeaveState already see the new state. Leave, enter and update fire in that order even when
     * newState equals the current state; that is how progress events reach observers as
     * Downloading -> Downloading updates. The profile is passed as extraData to every callback.
     */
    private void moveToState(AppDistState newState, AppDistEvent newEvent) {
        GULog.i(TAG, String.format(Locale.CHINA, "[thread %s] %s -> %s (%s)",
            Thread.currentThread().getName(),
            mCurState.name(), newState.name(), newEvent.name()));
        mLastState = mCurState;
        mCurState = newState;
        mStateTransitGraph.addNode(newState, newEvent);
        onLeaveState(mLastState, mAppDistProfile);
        onEnterState(mCurState, mAppDistProfile);
        onStateUpdate(mLastState, mCurState, mAppDistProfile);
    }


    public boolean inState(AppDistState state) {
        return  (state == currentState()) ;
    }


    public int getDownloadProgress() {
        return mDownloadProgress.get();
    }

    /**
     * Stores the percentage on the profile only when progress is above 0, so a 0 report keeps the
     * previous value. The last argument to showDownLoadNotify is 1 when the profile's package is
     * the host app's own package and 0 otherwise, and nothing is shown unless enableUpdateNotify
     * is set.
     */
    private void showNotification(int progress){
        if (progress > 0){
            mAppDistProfile.downloadPercentage = progress;
            if (LibraryHelper.getAppContext().getPackageName().equals(mAppDistProfile.packageName)){
                if (mAppDistProfile.enableUpdateNotify){
                    NotificationManagerHelper.getInstance().showDownLoadNotify(mAppDistProfile, mAppDistProfile.downloadPercentage, 1);
                }
            } else{
                if (mAppDistProfile.enableUpdateNotify){
                    NotificationManagerHelper.getInstance().showDownLoadNotify(mAppDistProfile, mAppDistProfile.downloadPercentage, 0);
                }
            }
        }
    }

    public int getTransformProgress() {
        return mTransformProgress.get();
    }

    /**
     * Mirrors the value onto the profile so anything reading the profile sees it; install progress
     * is not mirrored this way.
     */
    private void setTransformProgress(int transformPercentage) {
        mTransformProgress.set(transformPercentage);
        mAppDistProfile.transformPercentage = transformPercentage;
    }

    public int getInstallProgress() {
        return mInstallProgress.get();
    }

    private void setInstallProgress(int progress) {
        mInstallProgress.set(progress);
    }

    /**
     * Keeps the controller's copy and the profile's copy of the exception the same object.
     */
    private void setException(ProcessException e) {
        mAppDistException = e;
        mAppDistProfile.exception = mAppDistException;
    }

    /**
     * From Off or any of the ready states, PowerOn re-runs profiling; from a paused, downloading
     * or failed state it only asks the user to act.
     */
    public void action() {
        emitEvent(AppDistEvent.PowerOn, null);
    }

    /**
     * Only sets a flag; nothing is stopped until the next event reaches emitEvent.
     */
    public void cancel(){
        mCancelled = true;
    }

    public boolean waitingForUserEvent() {
        return mWaitingForUserEvent;
    }

    /**
     * Dumps and resets the transition graph only when a wait begins, so each dump covers the steps
     * between two waits. The listener is told in both directions, together with the state the wait
     * began or ended in.
     */
    public void markWaitingForUserEvent(boolean waitingForUserEvent, AppDistState fromState) {
        mWaitingForUserEvent = waitingForUserEvent;
        if (waitingForUserEvent){
            GULog.i(TAG, "profile id: " + mAppDistProfile.getId() +  ", Waiting for user.  " +
                    mStateTransitGraph.paintAsStringAndReset());
        }
        if (mWaitingForUserListener != null){
            mWaitingForUserListener.waitingForUserEvent(waitingForUserEvent, fromState);
        }
    }

    /**
     * Every launch callback becomes an event whatever abort is, with the progress value passed as
     * the event's extra data.
     */
    private void prepareLaunchProcess() {
        mLaunchProcess.setObserver(new IProcessObserver() {
            @Override
            public void onFailure(boolean abort, ProcessException e) {
                emitEvent(AppDistEvent.LaunchProcessFailure, e);
            }

            @Override
            public void onSuccess(boolean abort) {
                emitEvent(AppDistEvent.LaunchProcessSuccess, null);
            }

            @Override
            public void onProgress(boolean abort, int progress, int speed, long receivedSize) {
                emitEvent(AppDistEvent.LaunchProcessUpdate, progress);
            }
        });
    }

    /**
     * Each install callback is turned into an event only when abort is true.
     */
    private void prepareInstallProcess() {
        mInstallProcess.setObserver(new IProcessObserver() {
            @Override
            public void onSuccess(boolean abort) {
                if (abort) {
                    emitEvent(AppDistEvent.InstallProcessSuccess, null);
                }
            }

            @Override
            public void onFailure(boolean abort, ProcessException e) {
                if (abort) {
                    emitEvent(AppDistEvent.InstallProcessFailure, e);
                }
            }

            @Override
            public void onProgress(boolean abort, int progress, int speed, long receivedSize) {
                if (abort) {
                    emitEvent(AppDistEvent.InstallProcessUpdate, progress);
                }
            }
        });
    }

    /**
     * Success emits its event only when abort is false, failure only when abort is true, and
     * progress always.
     */
    private void prepareTransformProcess() {
        mTransformProcess.setObserver(new IProcessObserver() {
            @Override
            public void onSuccess(boolean abort) {
                // The apk path is copied to the profile before the abort check, so it is recorded
                // even when no success event follows.
                mAppDistProfile.apkPath = ((TransformMetaData)mTransformProcess.getMetaData()).apkPath;
                if (!abort) {
                    emitEvent(AppDistEvent.TransformProcessSuccess, null);
                }
            }

            @Override
            public void onFailure(boolean abort, ProcessException e) {
                if (abort) {
                    emitEvent(AppDistEvent.TransformProcessFailure, e);
                }
            }

            @Override
            public void onProgress(boolean abort, int progress, int speed, long receivedSize) {
                emitEvent(AppDistEvent.TransformProcessUpdate, progress);
            }
        });
    }

    private void prepareDownloadProcess() {
        mDownloadRunningProcess.setObserver(new IProcessObserver() {
            @Override
            public void onSuccess(boolean abort) {
                // Save path and total length come from the running process's output and are copied
                // to the profile before the success event, because DownloadFileReady handling and
                // the later transform read them from there.
                mAppDistProfile.savePath = ((DownloadMetaData)mDownloadRunningProcess.getMetaData()).output.savePath;
                GULog.i(TAG,"download success save path: " + mAppDistProfile.savePath + ", install mode: " + mAppDistProfile.installMode);
                mAppDistProfile.totalLength = ((DownloadMetaData) mDownloadRunningProcess.getMetaData()).output.totalLength;
                if (!abort) {
                    emitEvent(AppDistEvent.DownloadProcessSuccess, null);
                }
            }

            @Override
            public void onFailure(boolean abort, ProcessException e) {
                // Every failure is logged and reported first. A non-aborted failure with code
                // -21015 then becomes waitResume, which moves Downloading to WaitResumeDownload
                // rather than ExceptionGot; any other code becomes DownloadProcessFailure.
                GULog.w("cjc", "mDownloadRunningProcess onFailure, exception code: "
                        + e.getErrCode() + ", message: " + e.getMessage() + ", show: " + e.getErrShow());
                GUMonitorReporter.reportError("exception.down.load.error", String.valueOf(e.getErrCode()), e.getMessage(), mAppDistProfile.packageName);
                if (!abort) {
                    if ( e!= null && e.getErrCode() == -21015){
                        emitEvent(AppDistEvent.waitResume, e);
                    }else {
                        emitEvent(AppDistEvent.DownloadProcessFailure, e);
                    }
                }
            }

            @Override
            public void onProgress(boolean abort, int progress, int speed, long receivedSize) {
                // Speed and received size are overwritten only with positive values and only while
                // Downloading, so a 0 speed sample keeps the last shown speed.
                if (!abort) {
                    if (inState(AppDistState.Downloading)) {
                        if (speed > 0) {
                            mAppDistProfile.speed = speed;
                        }
                        if (receivedSize > 0) {
                            mAppDistProfile.receiveSize = receivedSize;
                        }
                    }
                    // One-time start report: the first callback with progress 0 or below while the
                    // stored flag is still false reports the start, sets the flag and stores the
                    // start time. The DownloadFileReady finish report later subtracts that time
                    // from the clock. The instanceof test guards the cast when the stored value is
                    // not a Boolean.
                    if (progress <= 0 && SharedPreferencesUtil.get(LibraryHelper.getAppContext(),"key.first_start_download",false) instanceof Boolean
                            && !(boolean) SharedPreferencesUtil.get(LibraryHelper.getAppContext(),"key.first_start_download",false)) {
                        GUMonitorReporter.reportAction("action.appdist.download", "start"  , mAppDistProfile.packageName, mAppDistProfile.downloadUrl);
                        SharedPreferencesUtil.put(LibraryHelper.getAppContext(), "key.first_start_download", true);
                        long startTime = System.currentTimeMillis();
                        SharedPreferencesUtil.put(LibraryHelper.getAppContext(), "key.first_start_download.time", startTime);
                        GULog.i(TAG, "start report start download time: " + startTime);
                    }
                    // The task is looked up once and then reused, while the limit is pushed on
                    // each callback; a task missing at that first lookup would leave the field
                    // null.
                    if (mDownloaderTask == null) {
                        mDownloaderTask = McHalleyDownloadManager.getInstance().get(mAppDistProfile.getId());
                    }
                    mDownloaderTask.setTaskSpeedLimit(mDownLoadSpeedLimit);
                    emitEvent(AppDistEvent.DownloadProcessUpdate, progress);
                }
            }
        });

        // Both pause outcomes emit their event and then cancel the notification; pause progress is
        // ignored.
        mDownloadPauseProcess.setObserver(new IProcessObserver() {
            @Override
            public void onSuccess(boolean abort) {
                emitEvent(AppDistEvent.DownloadPauseSuccess, null);
                NotificationManagerHelper.getInstance().cancelDownLoadNotify(false);
            }

            @Override
            public void onFailure(boolean abort, ProcessException e) {
                emitEvent(AppDistEvent.DownloadPauseFailure, e);
                NotificationManagerHelper.getInstance().cancelDownLoadNotify(false);
            }

            @Override
            public void onProgress(boolean abort, int progress, int speed, long receivedSize) {
            }
        });
    }

    private void prepareProfileProcess() {
        mProfileProcess.setObserver(new IProcessObserver() {
            @Override
            public void onSuccess(boolean abort) {
                // Copies the profiling results onto the profile before emitting
                // ProfileProcessSuccess, whose handler branches on the fileState set here.
                final ProfileMetaData metaData = (ProfileMetaData)mProfileProcess.getMetaData();
                // In installMode 4 the caller's saveDir is kept; every other mode takes the
                // directory chosen by profiling.
                if (mAppDistProfile.installMode != 4) {
                    mAppDistProfile.saveDir = metaData.output.saveDir;
                }
                mAppDistProfile.transformDirPath = metaData.output.transformDirPath;
                // The reported state is reconciled with finishLoad by getDownloadFileState; it may
                // also clear progress fields on the profile.
                mAppDistProfile.fileState = getDownloadFileState(metaData.output.fileState);
                // Built from the profiling output directory even in mode 4, e.g. directory /data/a
                // and saveName x.apk give /data/a/x.apk.
                mAppDistProfile.savePath = (metaData.output.saveDir + File.separator + mAppDistProfile.saveName);
                mAppDistProfile.apkPath = (metaData.output.apkPath);
                GULog.i("cjc","ProfileProcessSuccess filestate: " + mAppDistProfile.fileState + ", isfinish: "
                 + mAppDistProfile.finishLoad + ", output status: " + metaData.output.fileState + ", installMode: " +
                        mAppDistProfile.installMode + ", saveDir: " + metaData.output.saveDir);
                emitEvent(AppDistEvent.ProfileProcessSuccess, null);
            }

            @Override
            public void onFailure(boolean abort, ProcessException e) {
                emitEvent(AppDistEvent.ProfileProcessFailure, e);
            }

            @Override
            public void onProgress(boolean abort, int progress, int speed, long receivedSize) {
            }
        });
    }

    /**
     * True only for installMode 0 on a non-null profile.
     */
    private boolean isSystemInstall(){
        return mAppDistProfile != null && mAppDistProfile.installMode == 0;
    }

    /**
     * Reconciles the file state reported by profiling with the profile's finishLoad flag. For the
     * host's own package in mode 0 only Transformed changes (to Completed if finishLoad, else
     * Not_Completed), and any other state is returned unchanged.
     */
    private DownloadFileState getDownloadFileState(DownloadFileState state){
        if (LibraryHelper.getAppContext().getPackageName().equals(mAppDistProfile.packageName)) {
            if (isSystemInstall()) {
                GULog.i(TAG, "same package getDownloadFileState state: " + state + ", install mode: " + (mAppDistProfile != null ? mAppDistProfile.installMode : 0));
                if (state == DownloadFileState.Transformed) {
                    if (mAppDistProfile.finishLoad) {
                        state = DownloadFileState.Completed;
                    } else {
                        state = DownloadFileState.Not_Completed;
                    }
                }
                return state;
            }
        }
        // For other packages and modes, Transformed without finishLoad drops to Not_Completed, and
        // Exists becomes Completed or Not_Completed by finishLoad. Not_Download clears finishLoad,
        // percentage and received size so progress restarts at zero. For example, Exists with
        // finishLoad false gives Not_Completed, which ProfileProcessSuccess turns into
        // DownloadPaused.
        GULog.i(TAG, "getDownloadFileState: " + state + ", mAppDistProfile.finishLoad: " + mAppDistProfile.finishLoad);
        switch (state) {
            case Transformed:
                if (!mAppDistProfile.finishLoad) {
                    state = DownloadFileState.Not_Completed;
                }
                break;
            case Exists:
                if (mAppDistProfile.finishLoad) {
                    state = DownloadFileState.Completed;
                } else {
                    state = DownloadFileState.Not_Completed;
                }
                break;
            case Not_Download:
                mAppDistProfile.finishLoad = false;
                mAppDistProfile.downloadPercentage = 0;
                mAppDistProfile.receiveSize = 0;
                break;
            default:
                break;
        }
        return state;
    }

    /**
     * Sends the profile's current fields to profiling; the results come back only through the
     * observer set in prepareProfileProcess.
     */
    private void doProfileProcess() {
        mProfileProcess.action(ProfileMetaData.create(
                mAppDistProfile.downloadUrl,
                mAppDistProfile.saveName,
                mAppDistProfile.saveDir,
                mAppDistProfile.transformDirName,
                mAppDistProfile.packageName,
                mAppDistProfile.apkVersion,
                mAppDistProfile.fileMd5,
                mAppDistProfile.originApkMd5,
                mAppDistProfile.installMode,
                mAppDistProfile.getId()
        ));
    }

    /**
     * Both branches build the same metadata, with the profile id as the factory's first and last
     * arguments. Pausing cancels the notification first and clears mNetwork afterwards. Starting
     * shows a notification (mode 1 for the host's own package, 2 otherwise) only when enableNotify
     * is set, and hands the network to the process before action.
     */
    private void doDownloadProcess(boolean isPause) {
        if (isPause) {
            NotificationManagerHelper.getInstance().cancelDownLoadNotify(false);
            mDownloadPauseProcess.action(DownloadMetaData.create(
                    mAppDistProfile.getId(),
                    mAppDistProfile.downloadUrl,
                    mAppDistProfile.saveDir,
                    mAppDistProfile.saveName,
                    mAppDistProfile.fileMd5, mAppDistProfile.getId()
            ));
            mNetwork = null;
        } else {
            if (mAppDistProfile.enableNotify) {
                if (LibraryHelper.getAppContext().getPackageName().equals(mAppDistProfile.packageName)) {
                    NotificationManagerHelper.getInstance().showDownLoadNotify(mAppDistProfile, mAppDistProfile.downloadPercentage, 1);
                } else {
                    NotificationManagerHelper.getInstance().showDownLoadNotify(mAppDistProfile, mAppDistProfile.downloadPercentage, 2);
                }
            }
            mDownloadRunningProcess.setNetwork(mNetwork);
            mDownloadRunningProcess.action(DownloadMetaData.create(
                    mAppDistProfile.getId(),
                    mAppDistProfile.downloadUrl,
                    mAppDistProfile.saveDir,
                    mAppDistProfile.saveName,
                    mAppDistProfile.fileMd5, mAppDistProfile.getId()
            ));
        }
    }

    /**
     * Reads savePath as set by profiling or by download success, and transformDirPath from
     * profiling, so it must run after one of those has filled them.
     */
    private void doTransformProcess() {
        mTransformProcess.action(TransformMetaData.create(
                mAppDistProfile.savePath ,
                mAppDistProfile.transformDirPath,
                mAppDistProfile.packageName,
                mAppDistProfile.apkVersion,
                mAppDistProfile.originApkMd5,
                mAppDistProfile.getId()
        ));
    }

    /**
     * Reads apkPath, which is set by profiling and overwritten by transform success.
     */
    private void doInstallProcess() {
        mInstallProcess.action(InstallMetaData.create(
                        mAppDistProfile.packageName,
                        mAppDistProfile.apkPath,
                        mAppDistProfile.installMode,
                        mAppDistProfile.getId()
                )
        );
    }

    private void doLaunchProcess() {
        mLaunchProcess.action(LaunchMeteData.create(mAppDistProfile.packageName , mAppDistProfile.installMode , mAppDistProfile.getId()));
    }

    /**
     * Built before moveToState, so currentState() is the source state: a null target gives
     * "Downloading can't move by PowerOn", otherwise "Downloading - >DownloadPaused by NetClosed",
     * with any warning appended.
     */
    private String debugInfo(AppDistState state , AppDistEvent event, String waring) {
        if (state == null){
            return currentState().name() +" can't move by " + event.name();
        }
       return currentState().name() +" - >" + state.name() + " by " + event.name()
               + (TextUtils.isEmpty(waring)?"": ("waring: " +  waring) );
    }

    /**
     * Runs on the caller's thread and can recurse: DownloadProcessSuccess, TransformProcessSuccess
     * and InstallProcessSuccess emit AutoTransit before returning, and handleException emits
     * PowerOn or ClickDownload. The interceptor is checked before the cancel flag, so an
     * interceptor can still drop events after cancel().
     */
    public void emitEvent(final AppDistEvent event, Object extraData) {
        GULog.i(TAG, "!!!Got event: " + event.name() + ", currentState: " + currentState() );
        if (!onInterceptClick(event)) {
            GULog.i(TAG, mAppDistProfile + " intercept this event: " + event);
            return;
        }
        if (mCancelled) {
            moveToState(AppDistState.Off, AppDistEvent.Canceled);
            return;
        }
        switch (event) {
            case ClickDownload:
                // From ProfileReady, DownloadPaused or WaitResumeDownload, the next step follows
                // the profile's fileState and not the state name.
                if (inState(AppDistState.ProfileReady) || inState(AppDistState.DownloadPaused) || inState(AppDistState.WaitResumeDownload)) {
                    switch (mAppDistProfile.fileState) {
                        case Installed:
                            GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.Launching, event , null));
                            moveToState(AppDistState.Launching, event);
                            doLaunchProcess();
                            break;
                        case Not_Download:
                        case Not_Completed:
                            GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.Downloading, event,null));
                            moveToState(AppDistState.Downloading, event);
                            doDownloadProcess(false);
                            break;
                        case Completed:
                            GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.Transforming, event,null));
                            moveToState(AppDistState.Transforming, event);
                            doTransformProcess();
                            break;
                        case Transformed:
                            // Enters Installing only when needInstallInDrawer is true, starts the
                            // install, then moves straight to Launching and starts the launch
                            // without waiting for the install result.
                            if (mAppDistProfile.needInstallInDrawer() ) {
                                GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.Installing, event,null));
                                moveToState(AppDistState.Installing, event);
                            }
                            doInstallProcess();
                            GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.Launching, event,null));
                            moveToState(AppDistState.Launching, event);
                            doLaunchProcess();
                            break;
                        default:
                            GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(null, event,null));
                            break;
                    }
                } else if (inState(AppDistState.DownloadPaused)) {
                    GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.Downloading, event, null));
                    moveToState(AppDistState.Downloading, event);
                    doDownloadProcess(false);
                } else if (inState(AppDistState.Downloading)) {
                    // A click while downloading pauses it, unless the percentage has reached 100;
                    // then only a toast is shown and the state stays Downloading.
                    if (mAppDistProfile.downloadPercentage < 100) {
                        GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.DownloadPaused, event, null));
                        moveToState(AppDistState.DownloadPaused, event);
                        doDownloadProcess(true);
                    } else {
                        LibraryHelper.showToast("\u6587\u4ef6\u6821\u9a8c\u4e2d\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85...");
                    }
                } else if (inState(AppDistState.DownloadFileReady)) {
                    GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.Transforming, event,null));
                    moveToState(AppDistState.Transforming, event);
                    doTransformProcess();
                } else if (inState(AppDistState.AppFileReady)) {
                    if (mAppDistProfile.needInstallInDrawer()) {
                        GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.Installing, event,null));
                        moveToState(AppDistState.Installing, event);
                    }
                    doInstallProcess();
                } else if (inState(AppDistState.InstalledReady)) {
                    // Starts the launch without leaving InstalledReady, so launch callbacks that
                    // follow are ignored by the Launch cases, which act only in Launching.
                    mLaunchProcess.action(LaunchMeteData.create(mAppDistProfile.packageName , mAppDistProfile.installMode , mAppDistProfile.getId()));
                }   else if (inState(AppDistState.ExceptionGot)) {
                    // A click in ExceptionGot retries through handleException, which rewinds the
                    // state and emits a new event before this branch returns.
                    handleException();
                }

                // Runs after every ClickDownload branch, including states that matched none, and
                // reports the state reached after any nested events.
                markWaitingForUserEvent(false, currentState());
                break;

            case AutoTransit:
                // Acts only in DownloadFileReady (start transforming) or AppFileReady (install,
                // entering Installing only when needInstallInDrawer); in other states AutoTransit
                // changes nothing.
                if (inState(AppDistState.DownloadFileReady)) {
                    GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.Transforming, event,null));
                    moveToState(AppDistState.Transforming, event);
                    doTransformProcess();
                } else if (inState(AppDistState.AppFileReady)) {
                    GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.Installing, event,null));
                    if (mAppDistProfile.needInstallInDrawer()) {
                        moveToState(AppDistState.Installing, event);
                    }
                    doInstallProcess();
                }
                GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(null, event,null));
                break;
            case NetClosed:
                // A closed network pauses the download only while Downloading; the pause process's
                // callbacks then arrive in DownloadPaused.
                if (inState(AppDistState.Downloading)) {
                    GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.DownloadPaused, event, null));
                    moveToState(AppDistState.DownloadPaused, event);
                    doDownloadProcess(true);
                }
                break;
            case WifiSwitchTo4G:
                // Pauses from either Downloading or WaitDownload, moving to DownloadPaused before
                // the pause process runs.
                if ( inState(AppDistState.Downloading) || inState(AppDistState.WaitDownload) ) {
                    moveToState(AppDistState.DownloadPaused, event);
                    doDownloadProcess(true);
                }
                break;
            case waitResume:
                // Sent by the download observer for code -21015 or from outside; it only moves
                // Downloading to WaitResumeDownload, where a later ClickDownload resumes according
                // to fileState.
                if (inState(AppDistState.Downloading)){
                    GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.WaitResumeDownload, event, null));
                    moveToState(AppDistState.WaitResumeDownload, event);
                }
                break;
            case PowerOn:
                GULog.w(TAG, "poweron state: " + mCurState + ", packageName: " + mAppDistProfile.packageName + ", url: " +
                        mAppDistProfile.downloadUrl + ", id: " + mAppDistProfile.getId());
                // Off and the ready states restart profiling. DownloadPaused, Downloading and
                // ExceptionGot keep their state and wait for the user, and the final log line runs
                // in every branch.
                if (inState(AppDistState.Off) || inState(AppDistState.ProfileReady) || inState(AppDistState.DownloadFileReady)
                    || inState(AppDistState.AppFileReady) || inState(AppDistState.InstalledReady)) {
                    GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.Profiling, event,null));
                    moveToState(AppDistState.Profiling, event);
                    doProfileProcess();
                }else if (inState(AppDistState.DownloadPaused) || inState(AppDistState.Downloading) || inState(AppDistState.ExceptionGot)){
                    markWaitingForUserEvent(true, currentState());
                }
                GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.Profiling, event,"do nothing!!!"));
                break;


            case ProfileProcessSuccess:
                // Ignored unless Profiling. Not_Download maps to ProfileReady, Completed to
                // DownloadFileReady, Transformed to AppFileReady, Not_Completed to DownloadPaused
                // (so a click resumes the partial file), and Installed to InstalledReady. The
                // controller then waits for the user.
                if (inState(AppDistState.Profiling)) {
                    switch (mAppDistProfile.fileState) {
                        case Not_Download:
                            GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.ProfileReady, event,null));
                            moveToState(AppDistState.ProfileReady, event);
                            break;
                        case Completed:
                            GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.DownloadFileReady, event,null));
                            moveToState(AppDistState.DownloadFileReady, event);
                            break;
                        case Transformed:
                            GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.AppFileReady, event,null));
                            moveToState(AppDistState.AppFileReady, event);
                            break;
                        case Not_Completed:
                            GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.ProfileReady, event,null));
                            moveToState(AppDistState.DownloadPaused , event);
                            break;
                        case Installed:
                            GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.InstalledReady, event,null));
                            moveToState(AppDistState.InstalledReady, event);
                            break;
                        default:
                            GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(null, event,null));
                            break;
                    }
                    markWaitingForUserEvent(true, currentState());
                }
                break;
            case ProfileProcessFailure:
                // extraData is cast to ProcessException here, so this event must carry one. It is
                // stored for handleException, and the controller waits for the user's next click.
                GULog.e(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.ExceptionGot, event, ((ProcessException)extraData).getErrShow()));
                setException((ProcessException) extraData);
                moveToState(AppDistState.ExceptionGot, event);
                markWaitingForUserEvent(true, currentState());
                break;

            case DownloadProcessSuccess:
                // In installMode 4 the flow rests at DownloadFileReady; every other mode goes
                // straight on to transforming through AutoTransit.
                if (inState(AppDistState.Downloading)) {
                    GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.DownloadFileReady, event,null));
                    moveToState(AppDistState.DownloadFileReady, event);
                    if (mAppDistProfile.installMode != 4) {
                        emitEvent(AppDistEvent.AutoTransit, null);
                    }
                }
                break;
            case DownloadProcessFailure:
                // extraData is cast to ProcessException and stored; unlike a profile failure, this
                // does not mark the controller as waiting for the user.
                GULog.e(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.ExceptionGot, event,
                        ((ProcessException)extraData).getErrShow()));
                setException((ProcessException) extraData);
                moveToState(AppDistState.ExceptionGot, event);
                break;
            case DownloadProcessUpdate:
                // Each update re-enters Downloading through moveToState, so observers get a
                // Downloading -> Downloading update with the new progress. Notification errors are
                // caught so they cannot stop the state update.
                if (inState(AppDistState.Downloading)) {
                    mDownloadProgress.set((int)extraData);
                    moveToState(AppDistState.Downloading, event);
                    try {
                        showNotification((int)extraData);
                    } catch ( Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case DownloadPauseSuccess:
                // Changes state only if still Downloading; a click or NetClosed has already moved
                // to DownloadPaused before pausing, so there this event changes nothing.
                if (inState(AppDistState.Downloading)) {
                    moveToState(AppDistState.DownloadPaused, event);
                }
                break;
            case DownloadPauseFailure:
                // The failure is logged but not stored through setException, so mAppDistException
                // keeps any earlier value.
                if (inState(AppDistState.Downloading)) {
                    GULog.e(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.ExceptionGot, event,
                            ((ProcessException)extraData).getErrShow()));
                    moveToState(AppDistState.ExceptionGot, event);
                }
                break;

            case TransformProcessSuccess:
                // autoInstall decides whether AppFileReady continues straight to installing or
                // waits for a click.
                if (inState(AppDistState.Transforming)) {
                    GULog.w(TAG_DEBUG_DOWNLOAD, debugInfo(AppDistState.AppFileReady, event,null) + ", mAppDistProfile: " + mAppDistProfile.getProfileCommonInfo());
                    moveToState(AppDistState.AppFileReady, event);
                    if (mAppDistProfile.autoInstall) {
                        emitEvent(AppDistEvent.AutoTransit, null);
                    }
                }
                break;
            case TransformProcessFailure:
                // Stores the exception and enters ExceptionGot from whatever state is current.
                setException((ProcessException) extraData);
                moveToState(AppDistState.ExceptionGot, event);
                break;
            case TransformProcessUpdate:
                // A bad extraData cast is caught and logged, and the Transforming -> Transforming
                // update is still sent to observers.
                if (inState(AppDistState.Transforming)) {
                    try{
                        setTransformProgress((int)extraData);
                    }catch (Exception e){
                        GULog.e(TAG_DEBUG_DOWNLOAD, "transforming have some issue, " + e.getMessage());
                        e.printStackTrace();
                    }
                    moveToState(AppDistState.Transforming, event);
                }
                break;

            case InstallProcessSuccess:
                // From Installing it always advances to InstalledReady. From AppFileReady or
                // DownloadFileReady, extraData is read as a package name, and the move happens
                // only if it matches the profile's package and the installed version equals
                // apkVersion. The AutoTransit emitted from InstalledReady changes nothing.
                if (inState(AppDistState.Installing)) {
                    moveToState(AppDistState.InstalledReady, event);
                    emitEvent(AppDistEvent.AutoTransit, null);
                }else if (inState(AppDistState.AppFileReady) || inState(AppDistState.DownloadFileReady)){
                    String packageName = (String)extraData;
                    if (mAppDistProfile.packageName != null && TextUtils.equals(mAppDistProfile.packageName , packageName) &&
                            TextUtils.equals(mAppDistProfile.apkVersion, SystemUtil.getApkVersion(LibraryHelper.getAppContext(), packageName) )
                    ) {
                        GULog.i(TAG, "move to InstalledReady profiled id: " +  mAppDistProfile.getId());
                        moveToState(AppDistState.InstalledReady, event);
                        emitEvent(AppDistEvent.AutoTransit, null);
                    }
                }
                break;
            case InstallProcessFailure:
                // Like the transform case, this enters ExceptionGot from any state with the
                // exception stored for handleException.
                setException((ProcessException) extraData);
                moveToState(AppDistState.ExceptionGot, event);
                break;
            case InstallProcessUpdate:
                // Progress is recorded only while Installing, and a bad extraData cast does not
                // stop the update callback.
                if (inState(AppDistState.Installing)) {
                    try {
                        setInstallProgress((int) extraData);
                    } catch ( Exception e) {
                        e.printStackTrace();
                    }
                    moveToState(AppDistState.Installing, event);
                }
                break;

            case LaunchProcessSuccess:
                // Launch success and failure both end the cycle at Off, but only when the
                // controller is still in Launching.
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
            default:
                break;
        }
    }

    /**
     * Per-state extra actions run first and registered observers last, so observers see the
     * profile after finishLoad, fileState and notifications have been updated for the new state.
     */
    @Override
    public void onEnterState(AppDistState state, Object extraData) {
        Set<IStateExtraAction> extraActions = getStateExtraAction(state);
        if (extraActions != null) {
            for (IStateExtraAction action : extraActions) {
                action.doExtraWork();
            }
        }
        GULog.w(TAG, "->Enter state: " + state.name());

        // Marks the download finished and deletes the apk at apkPath; the toast is posted to the
        // main thread only when cleanPath reports a deletion.
        if (AppDistState.InstalledReady == state) {
            mAppDistProfile.finishLoad = true;
            mAppDistProfile.fileState = DownloadFileState.Completed;
            if (FileUtil.cleanPath(mAppDistProfile.apkPath)) {
                GULog.i(TAG, "删除安装包文件:" + mAppDistProfile.apkPath + ", profiled id: " + mAppDistProfile.getId());
                LibraryHelper.runOnMainThread(new IMainThreadOp() {
                    @Override
                    public void run() {
                        LibraryHelper.showToast("\u5b89\u88c5\u5305\u5df2\u5220\u9664");
                    }
                });
            }
        }

        if (AppDistState.ProfileReady == state) {
            GULog.i(TAG, "profiled state ready, id: " + mAppDistProfile.getId());
        }

        // cancel notification
        if (AppDistState.DownloadFileReady == state || AppDistState.AppFileReady == state || AppDistState.InstalledReady == state
                || AppDistState.RemoveDownload == state) {
            NotificationManagerHelper.getInstance().cancelDownLoadNotify(true);
        }
        // Entering DownloadFileReady marks the file complete and, the first time, reports cost,
        // average speed, start time and total elapsed time.
        if (AppDistState.DownloadFileReady == state) {
            mAppDistProfile.finishLoad = true;
            mAppDistProfile.fileState = DownloadFileState.Completed;
            // A missing task is reported as 0, so Long.valueOf below always gets a number.
            String costTime = String.valueOf(mDownloaderTask != null ? mDownloaderTask.getCostTime() : 0);
            String avarageSpeed = String.valueOf(mDownloaderTask != null ? mDownloaderTask.getAverageSpeed() : 0);

            // Guarded by its own stored flag: elapsed = now minus the stored start time, e.g.
            // start 1000 and now 61000 give 60000. When no start time was stored, the default 0 is
            // subtracted.
            if (SharedPreferencesUtil.get(LibraryHelper.getAppContext(),"key.first_finish_download",false) instanceof Boolean
                    && !(boolean) SharedPreferencesUtil.get(LibraryHelper.getAppContext(),"key.first_finish_download",false)) {
                long startTime = (long) SharedPreferencesUtil.get(LibraryHelper.getAppContext(), "key.first_start_download.time", (long) 0);
                long totalCostTime = System.currentTimeMillis() - startTime;
                GUMonitorReporter.reportAction("action.appdist.download", new long[]{Long.valueOf(costTime), Long.valueOf(avarageSpeed), startTime, totalCostTime},
                        "finish", mAppDistProfile.packageName , mAppDistProfile.downloadUrl, mAppDistProfile.apkVersion);
                GULog.i(TAG, "start report download finish, starttime: " + startTime + ", totalCostTime: " + totalCostTime + ", costTime: " + costTime + ", avarageSpeed: " + avarageSpeed);
                SharedPreferencesUtil.put(LibraryHelper.getAppContext(), "key.first_finish_download", true);
            }

            // Only logs whether the downloaded file exists; the state is not changed either way.
            if (TextUtils.isEmpty(mAppDistProfile.savePath)){
                GULog.i(TAG, "download file path is null, profile id: " + mAppDistProfile.getId());
            }else {
                File downloadFile = new File(mAppDistProfile.savePath);
                GULog.i(TAG, "file: " + downloadFile.getAbsolutePath() + " is exists: " + downloadFile.exists() + ", profile id: " + mAppDistProfile.getId());
            }
        }
        // One-time installed report, guarded by a separate stored flag so it fires on the first
        // InstalledReady only.
        if (AppDistState.InstalledReady == state && SharedPreferencesUtil.get(LibraryHelper.getAppContext(),"key.first_install_ready",false) instanceof Boolean
                && !(boolean)SharedPreferencesUtil.get(LibraryHelper.getAppContext(),"key.first_install_ready",false)){
            GUMonitorReporter.reportAction("action.appdist.download", "installed",  mAppDistProfile.packageName , mAppDistProfile.downloadUrl, mAppDistProfile.apkVersion, "");
            GULog.i(TAG, "start report installed");

            SharedPreferencesUtil.put(LibraryHelper.getAppContext(),"key.first_install_ready", true);
        }

        // Treats the file as complete again; the mode-3 notification is shown only when the
        // profile is not the host app's own package.
        if (AppDistState.AppFileReady == state) {
            mAppDistProfile.finishLoad = true;
            mAppDistProfile.fileState = DownloadFileState.Completed;
            if (!LibraryHelper.getAppContext().getPackageName().equals(mAppDistProfile.packageName)){
                NotificationManagerHelper.getInstance().showDownLoadNotify(mAppDistProfile, mAppDistProfile.downloadPercentage, 3);
            }
        }

        // Logs the stored exception together with the profile summary whenever ExceptionGot is
        // entered with an exception set.
        if ( AppDistState.ExceptionGot == state && mAppDistException != null){
            GULog.w(TAG, "<-Exception info: " + mAppDistException.getMessage()
                    + " , " + mAppDistException.getErrShow() +" "+  mAppDistProfile.getProfileCommonInfo());
        }

        for (IStateObserver observer : mStateObservers) {
            observer.onEnterState(state, extraData);
        }
    }

    /**
     * Receives the state being left; by this time mCurState already holds the new state.
     */
    @Override
    public void onLeaveState(AppDistState state, Object extraData) {
        GULog.w(TAG, "<-Leave state: " + state.name());

        if ( AppDistState.ExceptionGot == state && mAppDistException != null){
            GULog.w(TAG, "<-Exception info: " + mAppDistException.getMessage() + " , " + mAppDistException.getErrShow());
        }

        for (IStateObserver observer : mStateObservers) {
            observer.onLeaveState(state, extraData);
        }
    }

    /**
     * Fires last in moveToState, after every enter callback has finished.
     */
    @Override
    public void onStateUpdate(AppDistState prevState, AppDistState curState, Object extraData) {
        for (IStateObserver observer : mStateObservers) {
            observer.onStateUpdate(prevState, curState, extraData);
        }
    }

    /**
     * First asks needResetStatus whether one error code has repeated too often; if so, it restarts
     * from Off with PowerOn. Otherwise it rewinds to the state before the failing stage and emits
     * again: profile errors re-profile, transform errors go back to DownloadFileReady, and
     * download errors to ProfileReady. Install errors go to AppFileReady, or to ProfileReady for
     * code -40003. Any other exception type leaves ExceptionGot unchanged.
     */
    private void handleException(){

        GULog.i(TAG, "handleException mExceptionRetryCount: " + mExceptionRetryCount);

        if ( needResetStatus()   ){
            moveToState(AppDistState.Off, AppDistEvent.HandleException);
            emitEvent(AppDistEvent.PowerOn, null);
            return;
        }
        
        if ( mAppDistException instanceof ProfileException  ){
            moveToState(AppDistState.Off, AppDistEvent.HandleException);
            emitEvent(AppDistEvent.PowerOn, null);
        } else if ( mAppDistException instanceof TransformException){
            moveToState(AppDistState.DownloadFileReady, AppDistEvent.HandleException);
            emitEvent(AppDistEvent.ClickDownload, null);
        }else if (mAppDistException instanceof DownloadException) {
            moveToState(AppDistState.ProfileReady,  AppDistEvent.HandleException);
            emitEvent(AppDistEvent.ClickDownload, null);
        }else if (mAppDistException instanceof InstallException){
            if ( mAppDistException.getErrCode() == -40003 ){

                moveToState(AppDistState.ProfileReady, AppDistEvent.HandleException);
                emitEvent(AppDistEvent.ClickDownload, null);
            } else {
                moveToState(AppDistState.AppFileReady, AppDistEvent.HandleException);
                emitEvent(AppDistEvent.ClickDownload, null);
            }
        }
    }

    /**
     * Counts consecutive calls with one error code: a new code sets the count to 1, and the same
     * code raises it while it is below 3. The next call with that code clears both counters, shows
     * a toast and returns true. For example, code -5 four times in a row gives counts 1, 2 and 3,
     * then a reset on the fourth call.
     */
    private Boolean needResetStatus(){
        boolean needResetProfile = false;
        if ( mLastExceptionErrorCode != mAppDistException.getErrCode() ){
            mLastExceptionErrorCode = mAppDistException.getErrCode();
            mExceptionRetryCount = 1;
        } else if ( mExceptionRetryCount < MAX_EXCEPTION_RETRY_COUNT ) {
            mExceptionRetryCount = mExceptionRetryCount + 1;
        } else {
            mExceptionRetryCount = 0;
            mLastExceptionErrorCode = 0;
            needResetProfile = true;
            LibraryHelper.showToast("\u4e0b\u8f7d\u914d\u7f6e\u5df2\u66f4\u65b0\uff0c\u8bf7\u91cd\u8bd5");
        }
        return needResetProfile;
    }

    /**
     * Returns the same object as getProfile.
     */
    public AppDistProfile getAppDistProfile() {
        return mAppDistProfile;
    }
}
