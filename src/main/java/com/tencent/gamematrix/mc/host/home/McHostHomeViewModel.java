/*
 * Drives the home screen's start-up: it installs the local plugin zip when one is present, asks
 * the server for host and plugin versions, offers a host update, then a plugin update, and finally
 * enters the plugin. Control moves along chained callbacks: getVersionInfo leads to startOrUpdate,
 * then afterCheckMcAppVersion, then afterCheckMcPluginVersion and realStartPlugin. When a download
 * is needed the chain pauses at the view's prepared handlers, and the public start-download and
 * afterCheck methods let callers resume it. Install and enter work is queued on PluginHelper's
 * singlePool. The installed uuid and name are kept in fields so a start without an update reuses
 * them.
 */
package com.tencent.gamematrix.mc.host.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.AppUtil;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.mc.host.GmMcHostApplication;
import com.tencent.gamematrix.mc.host.McHostIOApi;
import com.tencent.gamematrix.mc.host.PluginHelper;
import com.tencent.gamematrix.mc.host.data.net.GmMcHostModel;
import com.tencent.gamematrix.mc.host.data.net.services.resp.HostVersion;
import com.tencent.gamematrix.mc.host.data.net.services.resp.McHostVersionInfo;
import com.tencent.gamematrix.mc.host.data.net.services.resp.PluginVersion;
import com.tencent.gamematrix.mc.host.download.McHostDownloadManager;
import com.tencent.gamematrix.mc.host.download.interfaces.DownLoadStateInfo;
import com.tencent.gamematrix.mc.host.download.interfaces.IDownLoadCallback;
import com.tencent.gamematrix.mc.host.error.GmHostMcErrorMsg;
import com.tencent.gamematrix.mc.host.monitor.McHostMonitorReport;
import com.tencent.gamematrix.mc.host.viewmodel.GmMcHostViewModel;
import com.tencent.shadow.dynamic.host.EnterCallback;
import com.tencent.shadow.dynamic.host.InstallPluginCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public class McHostHomeViewModel extends GmMcHostViewModel<IHostHomeView> {
    static final String TAG = McHostHomeViewModel.class.getSimpleName();

    /**
     * Set only around the plugin enter in realStartPlugin; the installPlugin calls never read or
     * set it.
     */
    private AtomicBoolean mIsPluginInstalling = new AtomicBoolean(false);
    /**
     * Server version data from the last successful getVersionInfo reply. It stays null until then,
     * or after a null reply; a null mPluginVersion makes afterCheckMcAppVersion skip the plugin
     * download and getCurrentServerPluginVersion return an empty string.
     */
    public HostVersion mHostVersion;
    public PluginVersion mPluginVersion;
    /**
     * Name and uuid from the last successful installPlugin. mUuid stays null and mUuidName empty
     * until then, and realStartPlugin treats a null or empty uuid as a request to use the last
     * plugin zip.
     */
    String mUuidName = "";
    String mUuid;

    /**
     * On success it stores both versions and checks the host. On failure it skips straight to the
     * plugin check, so a network error still leads to a plugin start. A null reply stores nothing
     * and ends the chain here.
     */
    public void getVersionInfo(final String pluginVersion, final String curHostVersion) {
        GULog.i(TAG, "getVersionInfo pluginVersion: " + pluginVersion + ", " + "hostVersion: "
                + curHostVersion);
        GmMcHostModel.Companion.getInstance()
                .getHostAndPluginVersion(pluginVersion, curHostVersion,
                        new GmMcHostModel.ModelResultListener<McHostVersionInfo>() {
                            @Override
                            public void onResultSuccess(McHostVersionInfo data) {
                                GULog.i(TAG, "getVersionInfo: " + data);
                                if (data != null) {
                                    mHostVersion = data.getVersion();
                                    mPluginVersion = data.getPlugin_version();
                                    startOrUpdate(data.getVersion());
                                }
                            }

                            @Override
                            public void onResultFail(GmHostMcErrorMsg errorMsg) {
                                afterCheckMcAppVersion();
                            }
                        });
    }

    private void startOrUpdate(HostVersion hostVersion) {
        // is_new() == 1 means a host update exists. Any other value, or no host entry, moves on to
        // the plugin check.
        if (hostVersion != null && hostVersion.is_new() == 1) {
            //1.查看 是否按照版本进行更新
            McHostDownloadManager.getInstance()
                    .prepareMcHostVersionDownload(hostVersion, createDownloadListener());
        } else {
            // 网络问题或最新版本
            afterCheckMcAppVersion();
        }
    }

    /**
     * Created on first use and then reused, so repeated host checks hand the download manager the
     * same listener object.
     */
    private IDownLoadCallback mObserverDownLoadListener;

    private IDownLoadCallback createDownloadListener() {
        if (mObserverDownLoadListener == null) {
            mObserverDownLoadListener = new IDownLoadCallback() {
                @Override
                public void downLoadCallback(DownLoadStateInfo downLoadStateInfo) {
                    // Each callback re-reads getView, so a view detached during the download
                    // simply stops receiving updates.
                    if (getView() != null) {
                        getView().showMcHostDownload(downLoadStateInfo);
                    }
                }

                @Override
                public void onPreParedReady(DownLoadStateInfo readyDownLoadState) {
                    if (getView() != null) {
                        getView().handleMcHostPrepared(readyDownLoadState);
                    }
                }
            };
        }
        return mObserverDownLoadListener;
    }

    /**
     * Picks the install input. When a plugin download is flagged, no local zip is installed and
     * the version check runs with 0.0.0. Otherwise the current zip is installed first and its name
     * becomes the reported plugin version.
     */
    public void startPlugin() {
        Log.i(TAG, "startPlugin mIsNeedDownloadPlugin: " +
                PluginHelper.getInstance().mIsNeedDownloadPlugin);
        if (PluginHelper.getInstance().mIsNeedDownloadPlugin) {
            startInstallPlugin("");
        } else {// 插件无需更新
            startInstallPlugin(PluginHelper.getInstance().mCurrentPluginZipFile.getAbsolutePath());
        }
    }

    /**
     * 安装插件
     * @param pluginZipFile pluginZipFile
     */
    private void startInstallPlugin(final String pluginZipFile) {
        // Install runs on the single-thread pool, so it is ordered with realStartPlugin and
        // afterCheckMcPluginVersion work; a detached view is handled like an install failure.
        if (StringUtil.notEmpty(pluginZipFile)) {
            // The plugin manager is loaded from pluginManagerFile before getPluginManager is used
            // below.
            PluginHelper.getInstance().singlePool.execute(() -> {
                Log.i("cjc_shadow", "startInstallPlugin file path: "
                        + PluginHelper.getInstance().mCurrentPluginZipPath);
                GULog.i(TAG, "startInstallPlugin file path: "
                        + PluginHelper.getInstance().mCurrentPluginZipPath);
                GmMcHostApplication.getApp()
                        .loadPluginManager(PluginHelper.getInstance().pluginManagerFile);
                long startTime = System.currentTimeMillis();
                final IHostHomeView view = getView();
                if (view == null) {
                    realStartPlugin("", "");
                    return;
                }
                GmMcHostApplication.getApp().getPluginManager()
                        .installPlugin(view.getActivity(),
                                pluginZipFile, null, true,
                                new InstallPluginCallback() {
                                    @Override
                                    public void onSuccess(String uuid,
                                                          final String uuidName) {
                                        // startTime is taken after the manager load, so cost
                                        // covers only installPlugin up to its callback; it is
                                        // reported with code 1 and the uuid name.
                                        long cost = System.currentTimeMillis() - startTime;
                                        mUuidName = uuidName;
                                        mUuid = uuid;
                                        McHostMonitorReport.INSTANCE.reportPerf("start_load_use_plugin", new Long[] {1L,cost}, new String[]{"success", uuidName});
                                        // The installed name is sent as the current plugin
                                        // version, next to the app's own version as the host
                                        // version.
                                        getVersionInfo(uuidName,
                                                AppUtil.getCurrentVersion(GmMcHostApplication
                                                .getApp()));
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        long cost = System.currentTimeMillis() - startTime;
                                        GULog.e(TAG,
                                                "installPlugin failed, msg: " + msg);
                                        McHostMonitorReport.INSTANCE.reportPerf("start_load_use_plugin", new Long[] {0L,cost}, new String[]{"failed", msg});
                                        // An install error skips the version check entirely and
                                        // enters with an empty uuid, which realStartPlugin maps to
                                        // the last plugin zip.
                                        realStartPlugin("", "");
                                    }
                                });
            });
        } else {
            // With nothing to install, 0.0.0 is sent as the plugin version.
            getVersionInfo("0.0.0",
                    AppUtil.getCurrentVersion(GmMcHostApplication.getApp()));
        }
    }

    /**
     * 跳转启动插件
     *  @param uuid:       Uuid
     * @param uuidName:   UuidName
     */
    final void realStartPlugin(final String uuid,
                               final String uuidName) {
        // Builds the enter extras and calls enter on the pool thread. For example,
        // realStartPlugin("", "") after a failed install enters mLastPluginZipFile with an empty
        // uuid name, while realStartPlugin(uuid, name) after a fresh install enters
        // mCurrentPluginZipFile.
        GULog.i(TAG, "realStartPlugin uuid: " + uuid + ", uuidName: " + uuidName +
                ", isInstalling: " + mIsPluginInstalling.get());
        PluginHelper.getInstance().singlePool.execute(new Runnable() {
            @Override
            public void run() {
                // Only one enter runs at a time: the flag is cleared in onEnterComplete or
                // onEnterError, so a call
                // made while one is running is dropped, not queued.
                if (mIsPluginInstalling.compareAndSet(false, true)) {
                    // 启动插件
                    Bundle mExtras = new Bundle();
                    // A null or empty uuid means no fresh install succeeded, so the previous zip
                    // is used; null reaches here when mUuid was never set.
                    String finalPluginZipPath = (uuid == null || uuid.equals("")) ?
                            PluginHelper.getInstance().mLastPluginZipFile.getAbsolutePath() :
                            PluginHelper.getInstance().mCurrentPluginZipFile.getAbsolutePath();
                    // The extras carry the zip path, the activity class to open inside the plugin,
                    // and the uuid and name; the part key is always empty.
                    mExtras.putString("pluginZipPath",
                            finalPluginZipPath);
                    mExtras.putString("KEY_PLUGIN_PART_KEY",
                            "");
                    mExtras.putString("KEY_ACTIVITY_CLASSNAME",
                            "com.tencent.gamematrix.mc.app.home.GmMcHomeActivity");
                    mExtras.putString("KEY_PLUGIN_PART_UUID",
                            uuid);
                    mExtras.putString("KEY_PLUGIN_PART_UUID_NAME",
                            uuidName);
                    if (getView() != null)
                        getView().showPluginLoading(true, uuidName);
                    Log.i(TAG, "ConfigBuild.PLUGIN_VERSION: " + uuidName);
                    // The name is stored before enter runs, so it is saved even if enter later
                    // fails.
                    McHostIOApi.putKVasString(".gmmc.key.current.plugin.version", uuidName);
                    final long start = System.currentTimeMillis();
                    // Falls back to the application context when the view is gone, so enter still
                    // runs without an activity.
                    GmMcHostApplication.getApp().getPluginManager()
                            .enter(getView() != null ? getView().getActivity() :
                                            LibraryHelper.getAppContext(),
                                    1002L, mExtras, new EnterCallback() {
                                        @Override
                                        public void onShowLoadingView(View view,int progress) {
                                            Log.i(TAG,"onShowLoadingView progress: " + progress);
                                            // Progress comes straight from the plugin manager,
                                            // while the label shown with it is fixed.
                                            if (getView() != null) {
                                                getView().updateLoadProgress(progress, "游戏资源解压中");
                                            }
                                        }

                                        @Override
                                        public void onCloseLoadingView(String versionName) {
                                            Log.i(TAG,"onCloseLoadingView: " + versionName);
                                            // Progress is forced to 100 when the loading view
                                            // closes, and the time elapsed since enter began is
                                            // reported.
                                            if (getView() != null) {
                                                // 先更新进度条
                                                getView().updateLoadProgress(100, "游戏资源解压中");
                                            }
                                            long cost = System.currentTimeMillis() - start;
                                            McHostMonitorReport.INSTANCE.reportPerf("load_plugin_cost_time", new Long[] {cost}, new String[]{"5.2.4.6000104"});
                                        }

                                        @Override
                                        public void onEnterComplete(String finalPluginVersionName) {
                                            Log.i(TAG,"onEnterComplete currentPlugin: " +
                                                    PluginHelper.getInstance()
                                                            .mCurrentPluginZipPath);
                                            // The flag is cleared here and in onEnterError, so a
                                            // later realStartPlugin call can enter again.
                                            mIsPluginInstalling.set(false);
                                            // 最后一次插件路径
                                            McHostIOApi.putKVasString(".gmmc.key.current.plugin.path", PluginHelper.getInstance()
                                                    .mCurrentPluginZipPath);
                                            // finish_load_use_plugin reports 0 on completion and 1
                                            // on error, while start_load_use_plugin uses 1 for
                                            // success and 0 for failure.
                                            McHostMonitorReport.INSTANCE.reportPerf("finish_load_use_plugin", new Long[] {0L}, new String[]{uuidName});
                                            if (getView() != null)
                                                getView().loadPluginComplete(finalPluginVersionName);
                                        }

                                        @Override
                                        public void onEnterError(String errorMsg) {
                                            GULog.i(TAG,"onEnterError currentPlugin: " + PluginHelper.getInstance().mCurrentPluginZipPath + ", " +
                                                    "err: " + errorMsg);
                                            mIsPluginInstalling.set(false);
                                            McHostMonitorReport.INSTANCE.reportPerf("finish_load_use_plugin", new Long[] {1L}, new String[]{uuidName, errorMsg});
                                            if (getView() != null)
                                                getView().loadPluginError(errorMsg);
                                        }
                                    });
                } else {
                    // A dropped request is only logged, and the caller gets no signal.
                    GULog.i(TAG, "plugin is cannot install, " +
                            "because installing");
                }
            }
        });
    }

    /**
     * The version string the server offered for the plugin, or empty before any successful version
     * reply.
     */
    public String getCurrentServerPluginVersion() {
        return mPluginVersion != null ? mPluginVersion.getVersion() : "";
    }

    /**
     * Resumes after the plugin download decision. true installs the newly downloaded zip and
     * enters it. false enters with the stored mUuid and mUuidName, which may still be null and
     * empty if no install has succeeded yet.
     */
    public void afterCheckMcPluginVersion(boolean startDownload) {
        GULog.i(TAG, "afterCheckMcPluginVersion needInstallPlugin: " + startDownload);

        if (startDownload) {
            PluginHelper.getInstance().singlePool.execute(
                    () -> {
                        // PluginHelper's path switch runs before mCurrentPluginZipFile is read for
                        // the install below.
                        PluginHelper.getInstance().changeCurrentPluginPath();

                        final IHostHomeView view = getView();
                        // As in startInstallPlugin, a detached view skips the install and enters
                        // the last zip.
                        if (view == null) {
                            realStartPlugin("", "");
                            return;
                        }
                        GmMcHostApplication.getApp().getPluginManager().installPlugin(view.getActivity(),
                                PluginHelper.getInstance().mCurrentPluginZipFile
                                        .getAbsolutePath(),
                                null, true,
                                new InstallPluginCallback() {
                                    @Override
                                    public void onSuccess(String uuid,
                                                          final String uuidName) {
                                        mUuidName = uuidName;
                                        mUuid = uuid;
                                        // A fresh install enters with its uuid, so realStartPlugin
                                        // opens mCurrentPluginZipFile. An error passes an empty
                                        // uuid, and the last zip is entered.
                                        realStartPlugin(uuid, uuidName);
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        realStartPlugin("", "");
                                    }
                                });
                    });
        } else {
            // 不更新插件
            realStartPlugin(mUuid, mUuidName);
        }
    }

    /**
     * The name from the last successful install, empty until one succeeds.
     */
    public String getPluginVersion() {
        return mUuidName;
    }

    /**
     * This is the second step of the chain. When the server marks its plugin version new, it
     * downloads the plugin zip to mLatestPluginZipPath; otherwise it enters the plugin with the
     * stored install. Unlike the host listener, this listener is built fresh on each call.
     */
    public void afterCheckMcAppVersion() {
        GULog.i(TAG, "afterCheckMcAppVersion " + mPluginVersion + ", " +
                "mLatestPluginZipPath: " + PluginHelper.getInstance().mLatestPluginZipPath + ", currentPath: "
                + PluginHelper.getInstance().mCurrentPluginZipPath);
        if (mPluginVersion != null && mPluginVersion.is_new() == 1) {
            McHostDownloadManager.getInstance().preparePluginZipDownload(mPluginVersion,
                    PluginHelper.sPluginZip,
                    PluginHelper.getInstance().mLatestPluginZipPath,
                    new IDownLoadCallback() {
                        @Override
                        public void downLoadCallback(DownLoadStateInfo downLoadStateInfo) {
                            if (getView() != null) {
                                getView().showMcPluginDownload(downLoadStateInfo);
                            }
                        }

                        @Override
                        public void onPreParedReady(DownLoadStateInfo readyDownLoadState) {
                            if (getView() != null) {
                                getView().handleMcPluginPrepared(readyDownLoadState);
                            }
                        }
                    });
        } else {
            // 启动插件
            afterCheckMcPluginVersion(false);
        }
    }

    /**
     * Starts the host download through the download manager and returns its result as is.
     */
    public boolean startMCVersionDownLoad() {
        return McHostDownloadManager.getInstance().startMCHostDownLoad();
    }

    /**
     * Starts the plugin zip download, with no result returned to the caller.
     */
    public void startMcPluginVersionDownload() {
        McHostDownloadManager.getInstance().startDownloadPluginZip();
    }
}
