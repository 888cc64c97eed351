/*
 * Plain mutable holder for one download's state as callers see it. It carries the overall state,
 * the package size and progress, a styled status text, and a second set of counters for resources
 * fetched alongside the app package. Every field is public and is written directly, and no method
 * here keeps the fields consistent with each other.
 */
package com.tencent.gamematrix.gubase.dist.interfaces;

import android.text.SpannableString;

import com.tencent.gamematrix.mc.host.download.interfaces.DownLoadState;

public class DownLoadStateInfo {

    /**
     * 下载游戏时的类型
     */
    public static final int GAME_APP_DOWNLOAD_TYPE = 0;
    /**
     * 下载微端时的类型
     */
    public static final int MICRO_CLIENT_DOWNLOAD_TYPE = 1;

    /**
     * JS Bridge下载时的类型
     */
    public static final int JS_BRIDGE_DOWNLOAD_TYPE = 3;

    /**
     * 下载状态
     */
    public DownLoadState mDownLoadState = DownLoadState.None;
    /**
     * pkgSize and receiveSize are floats while the resource sizes below are longs; this class does
     * no conversion between them.
     */
    public float pkgSize;
    public float receiveSize;

    /**
     * progress and realProgress are separate ints that this class never sets, so both stay 0 until
     * a caller writes them.
     */
    public int progress;


    /**
     * 下载类型
     * 0 代表游戏
     * 1 代表微端
     */
    public int downloadType = GAME_APP_DOWNLOAD_TYPE;

    /**
     * 下载状态文字显示
     */
    public SpannableString downloadStateText;


    /**
     * 实际的进度信息
     */
    public int realProgress;

    // app包结合资源的信息
    /**
     * 资源的数量
     */
    public int totalResource;
    /**
     * 当前资源是第几个
     */
    public int curResource;
    /**
     * 资源的大小
     */
    public long appResourceSize;
    /**
     * 资源已接收的size
     */
    public long appResourceReceiveSize;
    /**
     * 资源进度
     */
    public int appResourceProgress;
    /**
     * 当前app资源下载速度
     */
    public long appResourceDownloadSpeed;
    /**
     * app下载速度
     */
    public long appDownloadSpeed;

    /**
     * Prints every field for logging; for the SpannableString only its plain characters appear,
     * without styling.
     */
    @Override
    public String toString() {
        return "DownLoadStateInfo{" +
                "mDownLoadState=" + mDownLoadState +
                ", pkgSize=" + pkgSize +
                ", receiveSize=" + receiveSize +
                ", progress=" + progress +
                ", downloadType=" + downloadType +
                ", downloadStateText=" + downloadStateText +
                ", realProgress=" + realProgress +
                ", totalResource=" + totalResource +
                ", curResource=" + curResource +
                ", appResourceSize=" + appResourceSize +
                ", appResourceReceiveSize=" + appResourceReceiveSize +
                ", appResourceProgress=" + appResourceProgress +
                ", appResourceDownloadSpeed=" + appResourceDownloadSpeed +
                ", appDownloadSpeed=" + appDownloadSpeed +
                '}';
    }

    /**
     * Leaves downloadType at GAME_APP_DOWNLOAD_TYPE and mDownLoadState at DownLoadState.None.
     */
    public DownLoadStateInfo() {
    }

    /**
     * Any int is stored as given, with no check against the type constants above, which define 0,
     * 1 and 3 but no 2.
     */
    public DownLoadStateInfo(int downloadType) {
        this.downloadType = downloadType;
    }
}
