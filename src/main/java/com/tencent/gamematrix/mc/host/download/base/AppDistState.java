/*
 * Lists the states of the app distribution flow, from Off through download, transform, install and
 * launch, plus cleanup and waiting.
 */
package com.tencent.gamematrix.mc.host.download.base;

public enum AppDistState {
    Off,
    Profiling,
    ProfileReady,
    Downloading,
    DownloadPaused,
    DownloadFileReady,
    Transforming,
    AppFileReady,
    Installing,
    InstalledReady,
    Launching,
    Cleaning,
    ExceptionGot,
    WaitDownload,
    RemoveDownload,
    WaitResumeDownload
}
