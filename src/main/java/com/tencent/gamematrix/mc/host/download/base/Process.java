/*
 * Base for a step that runs on a metadata record and reports through IProcessObserver. action
 * stores the metadata, clears the last exception and progress, then calls the subclass's doAction;
 * the subclass reports by calling its own onProgress, onSuccess or onFailure, which record
 * progress or the exception and forward to the observer from setObserver, if one is set.
 */
package com.tencent.gamematrix.mc.host.download.base;

public abstract class Process<T extends MetaData> implements IProcessObserver
{
    private ProcessException mException;
    private IProcessObserver mObserver;
    /**
     * Volatile so getProgress from another thread sees the latest value.
     */
    private volatile int mProgress;
    private T mMetaData;

    public void setObserver(IProcessObserver observer)
    {
        mObserver = observer;
    }
    public void clearObserver()
    {
        mObserver = null;
    }

    @Override
    public void onProgress(boolean isMain, int progress, int loadSpeed, long downLoadSize)
    {
        mProgress = progress;
        // Read once into a local so a concurrent clearObserver cannot null it between the check
        // and the call.
        IProcessObserver observer = mObserver;
        if (observer != null)
        {
            observer.onProgress(isMain, progress, loadSpeed, downLoadSize);
        }
    }

    @Override
    public void onSuccess(boolean isMain)
    {
        IProcessObserver observer = mObserver;
        if (observer != null)
        {
            observer.onSuccess(isMain);
        }
    }

    @Override
    public void onFailure(boolean isMain, ProcessException e)
    {
        mException = e;
        IProcessObserver observer = mObserver;
        if (observer != null)
        {
            observer.onFailure(isMain, e);
        }
    }

    public abstract void doAction();

    public void action(T metaData)
    {
        mMetaData = metaData;
        init();
        doAction();
    }

    private void init()
    {
        mException = null;
        mProgress = 0;
    }

    public T getMetaData()
    {
        return mMetaData;
    }

    public int getProgress()
    {
        return mProgress;
    }

    public ProcessException getException()
    {
        return mException;
    }
}
