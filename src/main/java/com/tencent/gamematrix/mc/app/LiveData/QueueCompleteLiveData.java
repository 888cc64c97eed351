/*
 * Exposes one shared MutableLiveData, created on the first get() and returned as a raw type, so
 * every caller posts and observes the same value.
 */
package com.tencent.gamematrix.mc.app.LiveData;

import androidx.lifecycle.MutableLiveData;

public class QueueCompleteLiveData<T> extends MutableLiveData<T> {
    private static class StaticSingletonHolder {
        private final static QueueCompleteLiveData DEFAULT_BUS = new QueueCompleteLiveData();
    }
    public static QueueCompleteLiveData get(){
        return StaticSingletonHolder.DEFAULT_BUS;
    }

}
