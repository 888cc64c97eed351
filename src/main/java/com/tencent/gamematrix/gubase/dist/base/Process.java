/*
 * Base class for a step that reports progress, success and failure while also acting as its own
 * observer. Each callback records its state, then forwards to the single observer set with
 * setObserver, if one is set. A run starts with action, which stores the metadata, clears the last
 * error and progress, and only then calls the subclass's doAction.
 */
package com.tencent.gamematrix.gubase.dist.base;

import com.tencent.gamematrix.mc.host.download.base.IProcessObserver;
import com.tencent.gamematrix.mc.host.download.base.MetaData;
import com.tencent.gamematrix.mc.host.download.base.ProcessException;

/**
 * @brief: 处理流程基类，记录进度与异常并转发给观察者
 */
public abstract class Process<T extends MetaData> implements IProcessObserver {
    private IProcessObserver mObserver;
    private volatile int mProgress;
    private ProcessException mException;
    private T mMetaData;

    public void setObserver(IProcessObserver observer) {
        this.mObserver = observer;
    }

    public void clearObserver() {
        this.mObserver = null;
    }

    @Override
    public void onProgress(boolean once, int current, int total, long sameDataLen) {
        // Stores the raw current count, not a percentage: 300 of 1200 leaves getProgress at 300.
        mProgress = current;
        // Read into a local so a concurrent clearObserver cannot null the reference between the
        // check and the call.
        IProcessObserver observer = mObserver;
        if (observer != null) {
            observer.onProgress(once, current, total, sameDataLen);
        }
    }

    @Override
    public void onSuccess(boolean once) {
        IProcessObserver observer = mObserver;
        if (observer != null) {
            observer.onSuccess(once);
        }
    }

    @Override
    public void onFailure(boolean once, ProcessException exception) {
        mException = exception;
        IProcessObserver observer = mObserver;
        if (observer != null) {
            observer.onFailure(once, exception);
        }
    }

    public void action(T metaData) {
        this.mMetaData = metaData;
        init();
        doAction();
    }

    private void init() {
        mException = null;
        mProgress = 0;
    }

    public abstract void doAction();

    public T getMetaData() {
        return mMetaData;
    }

    public int getProgress() {
        return mProgress;
    }

    public ProcessException getException() {
        return mException;
    }
}
