// Stand-in for Tencent's Halley downloader SDK: entry point that hands out the process's one Downloader.
package com.tencent.halley;

import com.tencent.halley.downloader.Downloader;

public class HalleyAgent {
    private static Downloader sDownloader;

    public static synchronized void init(HalleyInitParam param) {
        if (sDownloader == null) {
            sDownloader = new Downloader(param.getContext());
        }
    }

    public static synchronized Downloader getDownloader(HalleyInitParam param) {
        init(param);
        return sDownloader;
    }
}
