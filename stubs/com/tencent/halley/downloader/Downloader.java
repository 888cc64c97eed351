// Stand-in for Tencent's Halley downloader SDK: keeps the tasks and starts them, a limited number per category at a time.
package com.tencent.halley.downloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.halley.common.HalleyException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Downloader {
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<DownloaderTaskCategory, Integer> mTaskNum = new EnumMap<>(DownloaderTaskCategory.class);
    private final List<DownloaderTask> mTasks = new ArrayList<>();
    private final LinkedList<DownloaderTask> mPending = new LinkedList<>();
    private final List<DownloaderTask> mRunning = new ArrayList<>();

    public Downloader(Context context) {
        mContext = context != null && context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public DownloaderTask createNewTask(String url, String saveDir, String saveName, DownloaderTaskListener listener) throws HalleyException {
        String protocol;
        try {
            protocol = new URL(url).getProtocol();
        } catch (MalformedURLException e) {
            throw new HalleyException("url invalid: " + url);
        }
        if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
            throw new HalleyException("url invalid: " + url);
        }
        if (TextUtils.isEmpty(saveDir) || TextUtils.isEmpty(saveName)) {
            throw new HalleyException("save dir or save name is empty, saveDir: " + saveDir + ", saveName: " + saveName);
        }
        return new DownloaderTask(this, url, saveDir, saveName, listener, DownloaderTaskCategory.Cate_DefaultMass);
    }

    public void addNewTask(DownloaderTask task) throws HalleyException {
        synchronized (this) {
            if (mTasks.contains(task)) {
                throw new HalleyException("task already added: " + task.getUniqueKey());
            }
            mTasks.add(task);
            task.setPendingLocked();
            mPending.add(task);
        }
        task.notifyPending();
        schedule();
    }

    /**
     * Stops the task for good; deleteFile also removes what it has written.
     */
    public void deleteTask(DownloaderTask task, boolean deleteFile) throws HalleyException {
        synchronized (this) {
            mTasks.remove(task);
            mPending.remove(task);
            mRunning.remove(task);
            task.setDeletedLocked(deleteFile);
        }
        task.stopConnection();
        if (deleteFile) {
            task.deleteFiles();
        }
        schedule();
    }

    /**
     * At most num tasks of the category download at once; the others wait in order.
     */
    public void setTaskNumForCategory(DownloaderTaskCategory category, int num) {
        synchronized (this) {
            mTaskNum.put(category, num);
        }
        schedule();
    }

    void schedule() {
        synchronized (this) {
            Iterator<DownloaderTask> it = mPending.iterator();
            while (it.hasNext()) {
                DownloaderTask task = it.next();
                Integer limit = mTaskNum.get(task.getCategory());
                if (limit != null && runningCount(task.getCategory()) >= limit) {
                    continue;
                }
                it.remove();
                mRunning.add(task);
                task.startLocked();
            }
        }
    }

    private int runningCount(DownloaderTaskCategory category) {
        int count = 0;
        for (DownloaderTask task : mRunning) {
            if (task.getCategory() == category) {
                count++;
            }
        }
        return count;
    }

    /* The *Locked calls below run with this downloader's lock held. */

    void addPendingLocked(DownloaderTask task) {
        if (!mPending.contains(task)) {
            mPending.add(task);
        }
    }

    boolean removePendingLocked(DownloaderTask task) {
        return mPending.remove(task);
    }

    void removeRunningLocked(DownloaderTask task) {
        mRunning.remove(task);
    }

    void postMain(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    boolean isNetworkConnected() {
        if (mContext == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
