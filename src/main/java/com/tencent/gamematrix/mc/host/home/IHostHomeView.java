/*
 * Callbacks the home view model drives on its screen: plugin loading, progress and outcome, plus
 * host and plugin download state and readiness. getActivity supplies the activity used to install
 * and enter the plugin.
 */
package com.tencent.gamematrix.mc.host.home;

import android.app.Activity;

import com.tencent.gamematrix.mc.host.download.interfaces.DownLoadStateInfo;

public interface IHostHomeView {
    Activity getActivity();

    void showPluginLoading(boolean show, String version);

    void updateLoadProgress(int progress, String msg);

    void loadPluginError(String err);

    void loadPluginComplete(String finalPluginVersionName);

    void handleMcHostPrepared(DownLoadStateInfo readyDownLoadState);

    void handleMcPluginPrepared(DownLoadStateInfo readyDownLoadState);

    void showMcHostDownload(DownLoadStateInfo downLoadStateInfo);

    void showMcPluginDownload(DownLoadStateInfo downLoadStateInfo);
}
