// Stand-in for Tencent's Halley downloader SDK: the states of a DownloaderTask.
package com.tencent.halley.downloader;

public enum DownloaderTaskStatus {
    PENDING,
    STARTED,
    DOWNLOADING,
    PAUSED,
    FAILED,
    COMPLETE,
    DELETED
}
