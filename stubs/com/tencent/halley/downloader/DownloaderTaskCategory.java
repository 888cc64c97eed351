// Stand-in for Tencent's Halley downloader SDK: task categories, each with its own limit of running tasks.
package com.tencent.halley.downloader;

public enum DownloaderTaskCategory {
    Cate_DefaultMass
}
