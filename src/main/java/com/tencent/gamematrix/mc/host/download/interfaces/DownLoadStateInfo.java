/*
 * Mutable value object that carries one download's state, package and received sizes, progress,
 * source type and display text to listeners. All fields are public and set directly by callers,
 * and toString dumps every field for logging.
 */
package com.tencent.gamematrix.mc.host.download.interfaces;

import android.text.SpannableString;

public class DownLoadStateInfo {
    public DownLoadState mDownLoadState = DownLoadState.None;
    public float pkgSize;
    public float receiveSize;
    public int progress;
    public static final int PLUGIN_ZIP_DOWNLOAD_TYPE = 0; //插件zip下载类型标识
    public static final int MICRO_CLIENT_HOST_DOWNLOAD_TYPE = 1; //MicroClientHost下载类型标识


    /**
     * Expected to hold PLUGIN_ZIP_DOWNLOAD_TYPE or MICRO_CLIENT_HOST_DOWNLOAD_TYPE; the
     * no-argument constructor leaves it at 0, which equals the plugin zip type.
     */
    public int downloadType;  //根据该分类 区分下载来源

    public SpannableString downloadStateText;

    public DownLoadStateInfo() {
    }

    public DownLoadStateInfo(int downloadType) {
        this.downloadType = downloadType;
    }

    @Override
    public String toString() {
        return "DownLoadStateInfo{" +
                "mDownLoadState=" + mDownLoadState +
                ", pkgSize=" + pkgSize +
                ", receiveSize=" + receiveSize +
                ", progress=" + progress +
                ", downloadType=" + downloadType +
                ", downloadStateText=" + downloadStateText +
                '}';
    }
}
