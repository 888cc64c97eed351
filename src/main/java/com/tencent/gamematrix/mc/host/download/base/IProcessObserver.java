/*
 * Callbacks for a step's progress, success and failure; each call carries an isMain flag.
 */
package com.tencent.gamematrix.mc.host.download.base;

public interface IProcessObserver
{
    void onProgress(boolean isMain, int progress, int loadSpeed, long downLoadSize);
    void onSuccess(boolean isMain);
    void onFailure(boolean isMain, ProcessException e);
}
