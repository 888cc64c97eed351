/*
 * Names the events of the app distribution flow: power-on, user clicks, network changes, the
 * success, failure and update results of the profile, download, transform, install and launch
 * steps, plus cancel, exception, wait and remove signals.
 */
package com.tencent.gamematrix.mc.host.download.base;

public enum AppDistEvent {
    PowerOn,
    AutoTransit,
    ClickDownload,
    WifiSwitchTo4G,
    NetClosed,
    ProfileProcessSuccess,
    ProfileProcessFailure,
    DownloadProcessSuccess,
    DownloadProcessFailure,
    DownloadProcessUpdate,
    DownloadPauseSuccess,
    DownloadPauseFailure,
    TransformProcessSuccess,
    TransformProcessFailure,
    TransformProcessUpdate,
    InstallProcessSuccess,
    InstallProcessFailure,
    InstallProcessUpdate,
    LaunchProcessSuccess,
    LaunchProcessFailure,
    LaunchProcessUpdate,
    Canceled,

    HandleException,
    waitDownLoad, RemoveDownload, waitResume
}
