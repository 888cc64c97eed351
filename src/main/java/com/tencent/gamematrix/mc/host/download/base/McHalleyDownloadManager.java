/*
 * Holds one shared Halley downloader setup and binds each numeric profile id to one Halley
 * download task. init must run first: it creates the init parameters once and configures the
 * downloader, and getDownloader throws before that. relevance records a task under its unique key
 * in three maps, get looks a task up by profile id, and removeDownloaderTask deletes the task
 * through the downloader and then drops all three entries.
 */
package com.tencent.gamematrix.mc.host.download.base;

import android.content.Context;

import androidx.collection.LongSparseArray;

import com.tencent.halley.HalleyAgent;
import com.tencent.halley.HalleyInitParam;
import com.tencent.halley.common.HalleyException;
import com.tencent.halley.downloader.Downloader;
import com.tencent.halley.downloader.DownloaderTask;
import com.tencent.halley.downloader.DownloaderTaskCategory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class McHalleyDownloadManager {

    private static final int APP_ID = 5216;
    private static final String DEFAULT_UUID = "1000";

    /**
     * The three maps are kept in step: task key to task, profile id to task key, and task key back
     * to profile id.
     */
    private Map<String, DownloaderTask> mDownloaderTaskMap = new ConcurrentHashMap<>();
    private LongSparseArray<String> mApp2HalleyMap = new LongSparseArray<>();
    private Map<String, Long> mHalley2AppMap = new ConcurrentHashMap<>();
    private HalleyInitParam mHalleyInitParam;

    private McHalleyDownloadManager() {
    }

    public static McHalleyDownloadManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Holder class: the instance is built when getInstance first touches it, and class
     * initialisation makes that happen once.
     */
    private static class Singleton {
        private static final McHalleyDownloadManager INSTANCE = new McHalleyDownloadManager();
    }

    public void init(Context context, String uuid) {
        // Only the first call builds the parameters, so a later context or uuid is ignored; the
        // task limit below is applied again on every call.
        if (mHalleyInitParam == null) {
            mHalleyInitParam = new HalleyInitParam(context, APP_ID, uuid, DEFAULT_UUID);
            HalleyAgent.init(mHalleyInitParam);
        }
        HalleyAgent.getDownloader(mHalleyInitParam).setTaskNumForCategory(DownloaderTaskCategory.Cate_DefaultMass, 3);
    }

    public Downloader getDownloader() throws HalleyException {
        if (mHalleyInitParam == null) {
            throw new HalleyException("please call init function first");
        }
        return HalleyAgent.getDownloader(mHalleyInitParam);
    }


    /**
     * 绑定任务
     */
    public void relevance(long profileId, DownloaderTask downloaderTask) {
        mDownloaderTaskMap.put(downloaderTask.getUniqueKey(), downloaderTask);
        mApp2HalleyMap.put(profileId, downloaderTask.getUniqueKey());
        mHalley2AppMap.put(downloaderTask.getUniqueKey(), profileId);
    }

    public DownloaderTask get(long profileId) {
        String taskKey = mApp2HalleyMap.get(profileId);
        if (taskKey != null) {
            return mDownloaderTaskMap.get(taskKey);
        }
        return null;
    }

    public void removeDownloaderTask(long profileId, boolean isDeleteFile) throws HalleyException {
        DownloaderTask downloaderTask = get(profileId);
        if (downloaderTask == null) {
            return;
        }

        // The task is deleted before the bindings are removed, so if getDownloader or deleteTask
        // throws, the profile stays bound.
        getDownloader().deleteTask(downloaderTask, isDeleteFile);
        removeRelevance(profileId);
    }

    private void removeRelevance(long profileId) {
        // Reached only after get found a key, so the key is non-null, which
        // ConcurrentHashMap.remove requires.
        String key = mApp2HalleyMap.get(profileId);
        mApp2HalleyMap.remove(profileId);
        mHalley2AppMap.remove(key);
        mDownloaderTaskMap.remove(key);
    }

}
