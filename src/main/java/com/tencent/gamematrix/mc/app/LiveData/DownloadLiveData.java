/*
 * Provides one process-wide MutableLiveData of DownLoadStateInfo. The holder class creates it on
 * the first get(), so every poster and observer of download state shares that same instance.
 */
package com.tencent.gamematrix.mc.app.LiveData;

import androidx.lifecycle.MutableLiveData;

import com.tencent.gamematrix.gubase.dist.interfaces.DownLoadStateInfo;

public class DownloadLiveData extends MutableLiveData<DownLoadStateInfo> {
    private static class StaticSingletonHolder {
        private final static DownloadLiveData DEFAULT_BUS = new DownloadLiveData();
    }
    public static DownloadLiveData get(){
        return StaticSingletonHolder.DEFAULT_BUS;
    }
}
