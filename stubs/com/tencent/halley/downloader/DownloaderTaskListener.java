// Stand-in for Tencent's Halley downloader SDK: task events; *Subloop on the download thread, *Mainloop on the main thread.
package com.tencent.halley.downloader;

public interface DownloaderTaskListener {
    void onTaskPendingMainloop(DownloaderTask downloaderTask);

    void onTaskStartedMainloop(DownloaderTask downloaderTask);

    void onTaskStartedSubloop(DownloaderTask downloaderTask);

    void onTaskDetectedMainloop(DownloaderTask downloaderTask);

    void onTaskDetectedSubloop(DownloaderTask downloaderTask);

    void onTaskReceivedMainloop(DownloaderTask downloaderTask);

    void onTaskReceivedSubloop(DownloaderTask downloaderTask);

    void onTaskPausedMainloop(DownloaderTask downloaderTask);

    void onTaskPausedSubloop(DownloaderTask downloaderTask);

    void onTaskFailedMainloop(DownloaderTask downloaderTask);

    void onTaskFailedSubloop(DownloaderTask downloaderTask);

    void onTaskCompletedMainloop(DownloaderTask downloaderTask);

    void onTaskCompletedSubloop(DownloaderTask downloaderTask);
}
