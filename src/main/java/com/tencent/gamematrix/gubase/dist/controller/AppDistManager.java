/*
 * Manages app download tasks as a process-wide singleton: it hands out one AppDistController per
 * task id, tracks which controllers are downloading or waiting, and keeps a DownFileEntry per task
 * in memory and in a database. Callers build a profile with getProfile, obtain its controller with
 * requestController, then start it with clickDown. Controllers report state changes back through
 * onEnterState, which updates and persists progress and promotes the next waiting task. All
 * database reads and writes run in order on one HandlerThread, so init must be queued before saves
 * or deletes can reach the DAO.
 */
package com.tencent.gamematrix.gubase.dist.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.gamematrix.gubase.dist.NetworkConnectionChangeReceiver;
import com.tencent.gamematrix.gubase.dist.database.DownFileDao;
import com.tencent.gamematrix.gubase.dist.database.DownFileEntry;
import com.tencent.gamematrix.gubase.dist.database.DownLoadDataBase;
import com.tencent.gamematrix.gubase.dist.transform.FileType;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.FileUtil;
import com.tencent.gamematrix.gubase.util.util.MD5Util;
import com.tencent.gamematrix.mc.host.download.base.AppDistEvent;
import com.tencent.gamematrix.mc.host.download.base.AppDistState;
import com.tencent.gamematrix.mc.host.download.base.DownloadFileState;
import com.tencent.gamematrix.mc.host.download.base.McHalleyDownloadManager;
import com.tencent.halley.common.HalleyException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * App文件分发任务管理器
 */
public class AppDistManager implements IStateObserver {

    private static final String TAG = "AppDistManager";

    /**
     * Volatile so the double-checked locking in get publishes a fully built instance to other
     * threads.
     */
    private static volatile AppDistManager mInstance;
    private Context mContext;

    private DownFileDao mDownLoadDao;

    /**
     * Every known controller by task id; the main registry that requestController, removeTask and
     * install notifications read.
     */
    private Map<Long, AppDistController> mControllers;
    /**
     * Subset of mControllers that are downloading or queued to download; finished tasks are never
     * added, and its size drives the single-download queue.
     */
    private Map<Long, AppDistController> mDownLoadControllers;
    /**
     * Maps each caller's requestKey to a task id; several keys may point at the same id, so
     * reverse lookups scan all entries.
     */
    private Map<String, Long> mKeyIdMap;
    /**
     * In-memory copies of the persisted DownFileEntry rows, keyed by task id; each change here is
     * mirrored to the database through the work handler.
     */
    private Map<Long, DownFileEntry> mDownLoadFileEntries;
    private Map<Long, AppDistProfile> mAppDistProfiles;
    private AtomicBoolean mIsInit = new AtomicBoolean(false);
    /**
     * Set when a controller enters the state handled by ordinal 15, and later resumed by
     * resumeWaitingDownLoadTask.
     */
    private AppDistController mWaitResumeController;

    private HandlerThread mWorkThread;
    /**
     * Serial handler on mWorkThread; database work is posted here rather than run on the caller's
     * thread.
     */
    private Handler mWorkHandler;
    // 是否允许同时下载多个任务
    private boolean mEnableMultiDownload;
    /**
     * Held weakly, so the caller must keep its own strong reference or prepareNextDownload
     * callbacks stop silently.
     */
    private WeakReference<Listener> mManagerListenerRef;
    /**
     * Static, and replaced on each startInit, so destroyAppInstalledReceiver only unregisters the
     * most recently registered receiver.
     */
    private static AppInstallReceiver sAppInstallReceiver;

    /**
     * 内存中保有底层Controller的上限
     */
    private static final int MAX_SIZE = 5;

    /**
     * Message codes for TaskWorkHandler; the handler switch has cases only for 0, 1 and 3.
     */
    public static final int INIT_MESSAGE = 0;
    public static final int SAVE_DOWN_INFO_MESSAGE = 1;
    public static final int UPDATE_DOWN_INFO_MESSAGE = 2;
    public static final int DELETE_DOWN_INFO_MESSAGE = 3;

    public static final int NO_STORAGE_HANDLE = 10;


    /**
     * Keeps the application context rather than the caller's, so the singleton does not hold an
     * Activity alive; starts the worker and network receiver once per process.
     */
    private AppDistManager(Context context) {
        mContext = context.getApplicationContext();
        mControllers = new ConcurrentHashMap<>(0);
        mKeyIdMap = new ConcurrentHashMap<>(0);
        mDownLoadControllers = new ConcurrentHashMap<>(0);
        mDownLoadFileEntries = new ConcurrentHashMap<>(0);
        mAppDistProfiles = new ConcurrentHashMap<>(0);
        startWorkThread();
        registerNetworkListener();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static AppDistManager get(Context context) {
        if (mInstance == null) {
            synchronized (AppDistManager.class) {
                if (mInstance == null) {
                    mInstance = new AppDistManager(context);
                }
            }
        }
        return mInstance;
    }


    private void startWorkThread() {
        // HandlerThread.getLooper blocks until the thread's looper exists, so start must come
        // before the handler is built.
        mWorkThread = new HandlerThread("com.tencent.gamermm.apkdist.controller.workThread", Thread.MAX_PRIORITY);
        mWorkThread.start();
        mWorkHandler = new TaskWorkHandler(mWorkThread.getLooper());
    }

    private void registerNetworkListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the application context for the singleton's lifetime.
        mContext.registerReceiver(new NetworkConnectionChangeReceiver(), intentFilter);
    }

    /**
     * 初始化底层引擎参数
     * @param appKey 分发系统分配的key
     */
    public void init(String appKey, boolean enableMultiDownload) {
        // Initialisation is queued, not run here; startInit executes later on the worker thread,
        // so the database and restored controllers are not ready when init returns.
        if (mWorkHandler != null) {
            Message message = mWorkHandler.obtainMessage(INIT_MESSAGE, appKey);
            mWorkHandler.sendMessage(message);
        }
        // Set after the message is posted; it affects only later clickDown calls.
        mEnableMultiDownload = enableMultiDownload;
    }

    public void init(String appKey) {
        init(appKey, false);
    }

    /**
     * 设置监听
     * @param listener 内部状态监听
     */
    public void setListener(Listener listener) {
        // A null listener is ignored rather than clearing the current one.
        if(listener == null) {
            return;
        }
        mManagerListenerRef = new WeakReference<>(listener);
    }

    public interface Listener {
        /**
         * 准备下载下一个任务
         * @param controller 任务controller
         */
        default void prepareNextDownload(AppDistController controller) {}
    }

    public void stopAllTask() {
        //先不实现
    }

    public void deleteTask(long taskId) {
        //先不实现
    }

    /**
     * 通过配置信息创建对应的AppDistProfile引用
     * @param profileParams 配置信息
     * @return AppDistProfile实例
     */
    public AppDistProfile getProfile(AppDistProfileParams profileParams) {
        // Looks up a cached profile; the cache is filled by putAppDistProfile under
        // profile.getId(), so a hit depends on that id matching the one computed here from md5 or
        // URL.
        AppDistProfile profile = getProfileById(provideId(profileParams.mFileMd5, profileParams.mDownloadUrl));
        /**
         * 文件安装方式为assets文件资源的，需要重写文件名。
         */
        if (null == profile) {
            // Builds a fresh profile only on a cache miss; with install mode 4 the caller's save
            // name is kept, otherwise it is package name plus the suffix parsed from the URL, e.g.
            // package "a.b" with suffix "apk" gives "a.b.apk".
            FileType fileType = FileType.parseFilePath(profileParams.mDownloadUrl);
            profile = new AppDistProfile.Builder()
                    .setDownloadUrl(profileParams.mDownloadUrl)
                    .setPackageName(profileParams.mPackageName)
                    /**
                     * 安装方式为4时使用传入的保存名，否则使用包名加文件后缀。
                     */
                    .setSaveName(profileParams.mInstallMode == 4 ?
                            profileParams.mSaveName : profileParams.mPackageName + "." +
                            fileType.getFileSuffix())
                    .setApkVersion(profileParams.mApkVersion)
                    .setFileMd5(profileParams.mFileMd5)
                    .setGameIcon(profileParams.mGameIcon)
                    .setTaskName(profileParams.mTaskName)
                    .setGameSize(profileParams.mGameSize)
                    .setAutoInstall(profileParams.mAutoInstall)
                    .setEnableNotify(profileParams.mEnableNotify)
                    .setInstallMode(profileParams.mInstallMode)
                    .setProfileTag(profileParams.mTag)
                    .build();
        } else {
            // A cached profile keeps its progress fields, but auto-install and install mode are
            // overwritten from the new parameters.
            profile.autoInstall = profileParams.mAutoInstall;
            profile.installMode = profileParams.mInstallMode;
        }
        GULog.i(TAG, "getProfile profileParams: " + profileParams + ", profile: " + profile.getProfileCommonInfo());
        return profile;
    }

    /**
     * Derives a non-negative id: with an empty md5 it hashes the URL's MD5 instead, falling back
     * to the raw URL if hashing throws.
     */
    private Long provideId(String fileMd5, String downloadUrl) {
        if (TextUtils.isEmpty(fileMd5)) {
            try {
                fileMd5 = MD5Util.stringMD5(downloadUrl);
            } catch (IOException e) {
                e.printStackTrace();
                fileMd5 = downloadUrl;
            }
        }
        // Masking clears the sign bit, e.g. a hashCode of -5 becomes 2147483643; different inputs
        // can still share an id, since only 31 bits remain.
        return (long) (fileMd5.hashCode() & 0x7fffffff);
    }

    /**
     * 初始化AppDistManager，恢复之前下载未完成的任务到内存中
     */
    private void startInit(String appKey) {
        // Runs on the worker thread; the download engine is initialised before any controller is
        // rebuilt from saved rows.
        McHalleyDownloadManager.getInstance().init(mContext, appKey);
        // Locks the same monitor as requestController, so a caller cannot create a duplicate
        // controller while saved tasks are being restored.
        synchronized (this) {
            // The DAO is set here, and TaskWorkHandler skips saves and deletes while it is still
            // null.
            mDownLoadDao = DownLoadDataBase.getDatabase(mContext).getDownFileDao();
            try {
                List<DownFileEntry> downFileEntries = mDownLoadDao.getAllDownFile();
                if (downFileEntries != null) {
                    for (DownFileEntry entry : downFileEntries) {
                        FileType fileType = FileType.parseFilePath(entry.downloadUrl);
                        // Restores each saved task with its percentage, received size and finished
                        // flag, using the same save-name rule as getProfile.
                        AppDistProfile profileParams = new AppDistProfile.Builder()
                                .setDownloadUrl(entry.downloadUrl)
                                .setSaveName(entry.installMode == 4 ?
                                        entry.saveName :
                                        entry.packageName + "." + fileType.getFileSuffix())
                                .setPackageName(entry.packageName)
                                .setApkVersion(entry.apkVersion)
                                .setFileMd5(entry.fileMd5)
                                .setGameIcon(entry.iconUrl)
                                .setTaskName(entry.taskName)
                                .setGameSize(entry.apkSize)
                                .setInstallMode(entry.installMode)
                                .setDownloadPercentage(entry.downloadPercentage)
                                .setReceiverSize(entry.receiveSize)
                                .setFinishLoad(entry.finishload)
                                .setTotalLength(entry.apkSize)
                                .build();
                        // Restored controllers are registered under the row's requestKey, but none
                        // is placed in mDownLoadControllers, so restored tasks do not count toward
                        // the single-download limit.
                        createNewController(entry.requestKey, profileParams);
                        mDownLoadFileEntries.put(entry.id, entry);
                    }
                }
            } catch (SQLiteDiskIOException e){
                GULog.e(TAG, "startInit failed, error: " + e.getMessage());
            }
        }
        registerAppInstalledReceiver();
    }

    /**
     * 通过id获得所有对应requestKey的集合。
     * @return id对应的所有requestKey
     */
    public Set<String> getRequestKeysWithId(Long id) {
        // Linear scan of all key mappings; returns an empty set when no key maps to the id.
        Set<String> keys = new HashSet<>();
        for (Map.Entry<String, Long> entry : mKeyIdMap.entrySet()) {
            if (entry.getValue().equals(id)) {
                keys.add(entry.getKey());
            }
        }
        return keys;
    }

    /**
     * 移除mKeyIdMap中所有值为id的键值对，
     * 以及对应controller已不存在的键值对
     * @param id id
     */
    private void removeRequestKeysOfId(Long id) {
        if (id == null || mKeyIdMap == null) {
            return;
        }
        // Removing during this loop is allowed because mKeyIdMap is a ConcurrentHashMap; keys
        // whose id no longer has a controller are also dropped, so call this after
        // removeController.
        for (Entry<String, Long> entry : mKeyIdMap.entrySet()) {
            if (entry.getValue().equals(id) || getController(entry.getValue()) == null) {
                mKeyIdMap.remove(entry.getKey());
            }
        }
    }

    /**
     * 注册系统应用安装动作广播
     */
    private void registerAppInstalledReceiver() {
        sAppInstallReceiver = new AppInstallReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        intentFilter.addDataScheme("package");
        LibraryHelper.getAppContext().registerReceiver(sAppInstallReceiver, intentFilter);
    }

    private void destroyAppInstalledReceiver() {
        LibraryHelper.getAppContext().unregisterReceiver(sAppInstallReceiver);
    }

    /**
     * 使用AppDistProfile引用作为参数，得到AppDistController引用
     * 得到AppDistController对象但是还没下载没安装
     *
     * 仅仅装备controller
     */
    public AppDistController requestController(String requestKey, AppDistProfile profile) {
        // Decides between reusing and creating a controller: an unmapped key reuses the id's
        // controller or creates one; a key already mapped to the same id returns it; a key mapped
        // to a different id removes that old task first.
        GULog.i(TAG, "requestController requestKey: " + requestKey + ", profile:" +
                " " + profile.getProfileCommonInfo());
        // Serialises key and controller bookkeeping against startInit and concurrent callers.
        synchronized (this) {
            Long id = profile.getId();
            Long mappedControlId = getIdWithKey(requestKey);
            AppDistController profiledController = getController(id);
            if (mappedControlId == null) {
                if (profiledController != null) {
                    putIdWithKey(requestKey, id);
                    return profiledController;
                }
                return createNewController(requestKey, profile);
            }
            GULog.w(TAG, "mappedControlId: " + mappedControlId + ", profiledControlId: " + id + ", profiledController is null: " + (profiledController == null));
            //requestKey映射的id与profile的id相同
            if (mappedControlId.equals(id)) {
                if (profiledController == null) {
                    return createNewController(requestKey, profile);
                }
                return profiledController;
            } else {
                // id变化时先移除旧的task
                removeTask(mappedControlId);
                if (profiledController != null) {
                    putIdWithKey(requestKey, id);
                    return profiledController;
                }
                // 创建新的controller
                return createNewController(requestKey, profile);
            }
        }
    }

    /**
     * A null profile returns false without touching any state.
     */
    public boolean clickDown(AppDistProfile profile, String requestKey) {
        if (profile == null) {
            return false;
        }
        GULog.i(TAG, "clickDown taskName: " + profile.getProfileCommonInfo());
        // Ensures a persisted entry exists for the task before the download is triggered; the
        // returned entry is not used here.
        getDownFileEntry(profile, requestKey);
        return clickDownInner(profile);
    }

    /**
     * 更新下载任务并持久化。
     * @param entry 下载任务在DB中的一个对象的引用
     */
    private void saveDownInfoDB(DownFileEntry entry) {
        if (mWorkHandler != null) {
            // The entry object itself is sent to the worker thread, so later field changes on it
            // may be visible when the insert runs.
            Message message = Message.obtain();
            message.what = SAVE_DOWN_INFO_MESSAGE;
            message.obj = entry;
            mWorkHandler.sendMessage(message);
        }
    }

    /**
     * 从内存和数据库中删除下载任务。
     * @param id 要删除的下载任务id
     */
    private void removeDownFileEntryById(long id) {
        // Both removals are skipped when the id has no entry in memory, so a row that only exists
        // in the database is left alone.
        DownFileEntry entry = getDownFileEntryById(id);
        if (entry != null) {
            mDownLoadFileEntries.remove(id);
            deleteDownInfoDB(entry);
        }
    }

    private void deleteDownInfoDB(DownFileEntry entry) {
        if (mWorkHandler != null) {
            Message message = Message.obtain();
            message.what = DELETE_DOWN_INFO_MESSAGE;
            message.obj = entry;
            mWorkHandler.sendMessage(message);
        }
    }

    /**
     * Creates the entry only once per id; an existing entry keeps its original requestKey and
     * fields even if the profile changed.
     */
    private DownFileEntry getDownFileEntry(AppDistProfile profile, String requestKey) {
        DownFileEntry entry = getDownFileEntryById(profile.getId());
        if (entry == null) {
            entry = DownFileEntry.create(profile.getId(),
                    profile.downloadUrl,
                    profile.saveName,
                    profile.packageName,
                    profile.apkVersion,
                    profile.fileMd5,
                    profile.originApkMd5,
                    profile.installMode,
                    profile.gameIcon,
                    profile.taskName,
                    profile.gameSize,
                    requestKey);
            mDownLoadFileEntries.put(profile.getId(), entry);
            saveDownInfoDB(entry);
        }
        return entry;
    }

    /**
     * Routes a click: a tracked controller gets ClickDownload unless it is waiting; an untracked
     * finished one gets ClickDownload without being tracked; an untracked unfinished one is
     * tracked and either started or put in wait state. Returns false only when no controller
     * exists or the tracked one is waiting.
     */
    private boolean clickDownInner(AppDistProfile profile) {
        Long id = profile.getId();
        AppDistController downController = getDownLoadController(id);
        getDownFileEntryById(id);
        GULog.i(TAG, "clickDownInner downLoadController is null?: " + (downController == null) +
                ", mDownLoadControllers size: " + mDownLoadControllers.size());
        if (downController != null) {
            if (downController.inState(AppDistState.WaitDownload)) {
                GULog.i(TAG, "等待下载中无法继续下载");
                return false;
            }
            downController.emitEvent(AppDistEvent.ClickDownload, null);
        } else {
            AppDistController controller = getController(id);
            if (controller == null) {
                // Shows a toast as well as returning false, so requestController must have run for
                // this id first.
                LibraryHelper.showToast("没有创建controller id: " + id);
                return false;
            }
            if (controller.getAppDistProfile().finishLoad) {
                GULog.d(TAG, "AppDist Controller is finished!");
                controller.emitEvent(AppDistEvent.ClickDownload, null);
            } else {
                // 检测用户是否允许多下载
                if (!mEnableMultiDownload && mDownLoadControllers.size() > 0) {
                    controller.setWaitState();
                } else {
                    controller.emitEvent(AppDistEvent.ClickDownload, null);
                }
                //下载对象管理
                mDownLoadControllers.put(id, controller);
            }
        }
        return true;
    }

    /**
     * Triggers the controller directly without tracking it in mDownLoadControllers or creating a
     * database entry, so it bypasses the single-download queue.
     */
    public boolean clickDown(AppDistController downController) {
        if (downController == null) {
            return false;
        }
        if (downController.inState(AppDistState.WaitDownload)) {
            GULog.i(TAG, "等待下载中无法继续下载");
            return false;
        }
        downController.emitEvent(AppDistEvent.ClickDownload, null);
        return true;
    }

    /**
     * Sends the installed package name to every controller; whether a controller reacts to a given
     * name is decided by the controller.
     */
    public void notifySystemInstallComplete(String appName) {
        for (Entry<Long, AppDistController> entry : mControllers.entrySet()) {
            AppDistController controller = entry.getValue();
            controller.emitEvent(AppDistEvent.InstallProcessSuccess, appName);
        }
    }

    /**
     * 暂停所有下载任务
     */
    public void pauseAllDownloadTask() {
        // Pauses by emitting WifiSwitchTo4G to each tracked controller, including those only
        // waiting.
        GULog.i(TAG, "pauseAllDownloadTask");
        for (AppDistController downController : mDownLoadControllers.values()) {
            downController.emitEvent(AppDistEvent.WifiSwitchTo4G, null);
        }
    }

    private Long getIdWithKey(String requestKey) {
        return mKeyIdMap.get(requestKey);
    }

    private void putIdWithKey(String requestKey, Long id) {
        mKeyIdMap.put(requestKey, id);
    }

    public DownFileEntry getDownFileEntryById(long id) {
        return mDownLoadFileEntries.get(id);
    }

    /**
     * Registers the new controller in the controller, key and profile maps and subscribes this
     * manager to its state changes; an existing controller for the same id is replaced in
     * mControllers.
     */
    private AppDistController createNewController(String requestKey, AppDistProfile profile) {
        AppDistController controller = new AppDistController(profile);
        GULog.i(TAG, "createNewController requestKey: " + requestKey + ", id: " + profile.getId() + ", task name: " + profile.taskName + ", isFinish: " +
                profile.finishLoad + ", hash: " + controller.hashCode());
        controller.addObserver(this);
        putController(profile.getId(), controller);
        putIdWithKey(requestKey, profile.getId());
        putAppDistProfile(profile.getId(), profile);
        return controller;
    }

    private void putController(Long id, AppDistController controller) {
        mControllers.put(id, controller);
    }

    private void putAppDistProfile(Long id, AppDistProfile profile) {
        mAppDistProfiles.put(id, profile);
    }

    private AppDistProfile getProfileById(long id) {
        return mAppDistProfiles.get(id);
    }

    public AppDistController getController(Long id) {
        return mControllers.get(id);
    }

    private AppDistController getDownLoadController(long id) {
        return mDownLoadControllers.get(id);
    }

    public List<DownFileEntry> getDownFileEntryList() {
        // Returns a copy, so callers may modify the list without affecting the manager.
        return new ArrayList<>(mDownLoadFileEntries.values());
    }

    @Override
    public void onEnterState(AppDistState state, Object extra) {
        // The extra must be the controller's AppDistProfile; any other type throws
        // ClassCastException here.
        AppDistProfile profile = (AppDistProfile) extra;
        handleControllerState(state, profile);
    }

    // 按AppDistState的序号分发处理
    private void handleControllerState(AppDistState state, AppDistProfile profile) {
        long id = profile.getId();
        // Branches on the enum ordinal, so reordering or inserting AppDistState constants changes
        // which branch runs for each state.
        switch (state.ordinal()) {
            case 13:
                updateDownLoadInfo(id, profile.downloadPercentage, profile.fileState, profile.receiveSize);
                break;
            // Untracks the task before persisting and promoting, so hasDowningTask no longer sees
            // it when the next waiting task is chosen.
            case 4:
                removeDownController(id);
                updateDownLoadInfo(id, profile.downloadPercentage, profile.fileState, profile.receiveSize);
                prepareDownloadNextTask();
                break;
            case 5:
                removeDownController(id);
                updateDownLoadInfo(id, profile.downloadPercentage, profile.fileState, profile.receiveSize);
                prepareDownloadNextTask();
                break;
            case 2:
                updateDownLoadInfo(id, profile.downloadPercentage, profile.fileState, profile.receiveSize);
                break;
            case 7:
                removeDownController(id);
                updateDownLoadInfo(id, profile.downloadPercentage, profile.fileState, profile.receiveSize);
                break;
            case 15:
                // Remembers the controller for resumeWaitingDownLoadTask; a later state of this
                // kind from another task overwrites it.
                mWaitResumeController = getController(id);
                break;
            case 12:
                GULog.w(TAG, "current state ExceptionGot!");
                break;
            case 9:
                // Drops the task's persisted entry from memory and the database while leaving its
                // controller registered.
                removeDownFileEntryById(id);
                break;
            default:
                break;
        }
    }

    private void removeDownController(long id) {
        if (mDownLoadControllers.get(id) != null) {
            mDownLoadControllers.remove(id);
        }
    }

    private void removeController(long id) {
        if (mControllers.get(id) != null) {
            mControllers.remove(id);
        }
    }

    private void removeProfile(long id) {
        if (mAppDistProfiles.get(id) != null) {
            mAppDistProfiles.remove(id);
        }
    }

    /**
     * Tears a task down in order: downloader task, local file, persisted entry, every map, then
     * promotes the next waiting task and finally notifies the controller; a downloader failure is
     * logged and the cleanup continues.
     */
    public void removeTask(long id) {
        AppDistProfile profile = getProfileById(id);
        AppDistController controller = getController(id);
        //下载器移除任务
        try {
            McHalleyDownloadManager.getInstance().removeDownloaderTask(id, true);
        } catch (HalleyException e) {
            GULog.e(TAG, "remove halley task failed!");
            e.fillInStackTrace();
        }
        //清除本地安装文件
        if (profile != null) {
            GULog.w(TAG, "clear app: " + profile.apkPath);
            FileUtil.cleanPath(profile.apkPath);
        }
        //从持久化中删除
        removeDownFileEntryById(id);
        //从容器内移除
        removeController(id);
        removeDownController(id);
        removeProfile(id);
        // Runs after removeController, so the stale-key check also drops keys that pointed at this
        // id.
        removeRequestKeysOfId(id);
        prepareDownloadNextTask();
        if (controller != null) {
            controller.setRemoveTaskState();
        }
    }

    /**
     * 更新下载信息。
     * 用于持久化。重要！！！
     * @param id id
     * @param percentage 下载百分比
     * @param state 状态
     * @param receiveSize 已接收大小
     */
    private void updateDownLoadInfo(long id, int percentage, DownloadFileState state, long receiveSize) {
        // Mutates the shared in-memory entry and queues it for saving; a removed task has no entry
        // and the update is skipped.
        DownFileEntry entry = getDownFileEntryById(id);
        /**
         * 任务已被移除时entry可能为null
         */
        if (entry != null) {
            entry.downloadPercentage = percentage;
            // A null state is stored as the Not_Exists ordinal; finishload is true only for
            // Completed or Installed, so any other state clears it again.
            entry.state = (state != null) ? state.ordinal() : DownloadFileState.Not_Exists.ordinal();
            entry.receiveSize = receiveSize;
            if (state == DownloadFileState.Completed || state == DownloadFileState.Installed) {
                entry.finishload = true;
            } else {
                entry.finishload = false;
            }
            GULog.w(TAG, "task: " + entry.taskName + ", state: " + state + ", finish: " + entry.finishload + ", downloadPercentage: " + percentage + ", receiveSize: " + receiveSize);
            saveDownInfoDB(entry);
        }
    }

    /**
     * 准备下一个下载任务：
     * 没有处于Downloading状态的任务时，启动第一个处于WaitDownload状态的任务
     */
    private void prepareDownloadNextTask() {
        // Starts at most one waiting task and nothing while any tracked task is downloading; the
        // first waiting task found follows the map's iteration order, which is not the order tasks
        // were queued.
        if (hasDowningTask()) {
            GULog.w(TAG, "have download task downloading!");
            return;
        }
        for (Entry<Long, AppDistController> entry : mDownLoadControllers.entrySet()) {
            AppDistController controller = entry.getValue();
            if (controller != null && controller.inState(AppDistState.WaitDownload)) {
                // setWaitResumeState runs before clickDownInner, which returns false without
                // emitting if the controller still reports WaitDownload.
                controller.setWaitResumeState();
                clickDownInner(controller.getProfile());
                if (mManagerListenerRef != null && mManagerListenerRef.get() != null) {
                    mManagerListenerRef.get().prepareNextDownload(controller);
                }
                break;
            }
        }
    }

    public void resumeWaitingDownLoadTask() {
        // Only resumes when the remembered controller is still in WaitResumeDownload; otherwise it
        // logs and does nothing.
        if (mWaitResumeController != null && mWaitResumeController.inState(AppDistState.WaitResumeDownload)) {
            mWaitResumeController.emitEvent(AppDistEvent.ClickDownload, null);
        } else {
            GULog.w(TAG, "can not resume task!");
        }
    }

    private boolean hasDowningTask() {
        for (Entry<Long, AppDistController> entry : mDownLoadControllers.entrySet()) {
            AppDistController controller = entry.getValue();
            if (controller != null && controller.inState(AppDistState.Downloading)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLeaveState(AppDistState state, Object extra) {

    }

    public int getDowningOrWaitDownSize() {
        // Counts both downloading and waiting tasks, since both stay in mDownLoadControllers until
        // they finish, fail or are removed.
        return mDownLoadControllers.size();
    }

    class TaskWorkHandler extends Handler {
        public TaskWorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                GULog.w(TAG, "TaskWorkHandler message is null!");
                return;
            }
            switch (msg.what) {
                case INIT_MESSAGE:
                    String appKey = (String) msg.obj;
                    startInit(appKey);
                    break;
                // Saves arriving before the init message has run are dropped, because the DAO is
                // only assigned in startInit.
                case SAVE_DOWN_INFO_MESSAGE:
                    DownFileEntry saveEntry = (DownFileEntry) msg.obj;
                    if (mDownLoadDao != null) {
                        mDownLoadDao.insertDownFile(saveEntry);
                    }
                    break;
                case DELETE_DOWN_INFO_MESSAGE:
                    DownFileEntry deleteEntry = (DownFileEntry) msg.obj;
                    if (mDownLoadDao != null) {
                        mDownLoadDao.delete(deleteEntry);
                    }
                    break;
            }
        }
    }

    private class AppInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Example: data "package:com.example.app" yields "com.example.app" as the
            // scheme-specific part passed to the controllers.
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) ||
                    Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
                if (intent.getData() == null) {
                    return;
                }
                String packageName = intent.getData().getSchemeSpecificPart();
                GULog.i(TAG, "监听到APK系统安装成功:" + packageName);
                notifySystemInstallComplete(packageName);
            }
        }
    }

    /**
     * HashMap底层自动回收，超大之后需要清除底层
     */
    private class AutoTrimLinkedHashMap extends LinkedHashMap<Long, AppDistController> {
        IHashMapCallback callback;
        int maxSize;

        /**
         * With accessOrder true, each get or put moves the key to the end, so getTail returns the
         * most recently used entry.
         */
        AutoTrimLinkedHashMap(int initialCapacity, float loadFactor, boolean accessOrder, int maxSize) {
            super(initialCapacity, loadFactor, accessOrder);
            this.maxSize = maxSize;
        }

        public void setCallback(IHashMapCallback callback) {
            this.callback = callback;
        }

        @Override
        public AppDistController get(Object key) {
            // Reading also trims, so a lookup can evict entries other than the one returned.
            AppDistController controller = super.get(key);
            trim();
            return controller;
        }

        @Override
        public AppDistController put(Long key, AppDistController value) {
            AppDistController controller = super.put(key, value);
            trim();
            return controller;
        }

        /**
         * Walks the whole entry set to reach the last entry, so each call costs time proportional
         * to the map size.
         */
        private Map.Entry<Long, AppDistController> getTail() {
            Iterator<Map.Entry<Long, AppDistController>> iterator =
                    entrySet().iterator();
            Map.Entry<Long, AppDistController> tail = null;
            while (iterator.hasNext()) {
                tail = iterator.next();
            }
            return tail;
        }

        /**
         * Repeatedly removes the tail while the map is over maxSize; stops as soon as the tail's
         * controller is busy, so the map can stay above maxSize.
         */
        private void trim() {
            boolean trimmed;
            do {
                trimmed = false;
                synchronized (this) {
                    if (size() > maxSize) {
                        Map.Entry<Long, AppDistController> tail = getTail();
                        if (tail != null) {
                            Long key = tail.getKey();
                            AppDistController controller = tail.getValue();
                            if (controller.inState(AppDistState.Off) ||
                                    controller.waitingForUserEvent()) {
                                remove(key);
                                if (callback != null) {
                                    // Called once for each evicted key, after removal.
                                    callback.onAutoTrim(key);
                                }
                                trimmed = true;
                            }
                        }
                    }
                }
            } while (trimmed);
        }
    }

    /**
     * Map被自动回收之后的回调
     */
    public interface IHashMapCallback {
        /**
         * Receives the key of a controller the map has just evicted.
         */
        void onAutoTrim(Long key);
    }
}
