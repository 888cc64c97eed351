/*
 * A LiveData that hands each set value to observers at most once: setValue raises a pending flag,
 * and the wrapper registered in observe clears it atomically before forwarding. Once a value is
 * consumed, an observer that subscribes again is not replayed the stale value, and with several
 * observers only the first to run receives it.
 */
package com.tencent.gamematrix.mc.app.LiveData

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.tencent.gamematrix.gubase.log.api.GULog

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 通过这个把 Activity/Fragment 的一些事件传递到 ViewModel，再由 ViewModel LiveData 通知给 Activity/Fragment
 */

open class SingleLiveEvent<T>() :
    MutableLiveData<T>() {
    private val TAG = "SingleLiveEvent"
    /**
     * True from a setValue until one wrapped observer consumes it.
     */
    private val mPending = AtomicBoolean(false)
    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Only warns; the extra observer is still registered, but the shared flag lets just one
        // receive each value.
        if (hasActiveObservers()) {
            GULog.w(
                TAG,
                "Multiple observers registered but only one will be notified of changes."
            )
        }

        // Observe the internal MutableLiveData
        super.observe(owner, Observer { o ->
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(o)
            }
        })
    }

    @MainThread
    override fun setValue(t: T?) {
        // Must come before super.setValue, which dispatches synchronously; otherwise the wrappers
        // would see false and drop the value.
        mPending.set(true)
        super.setValue(t)
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    @MainThread
    fun call() {
        // Goes through setValue, so null still counts as a pending event delivered once.
        value = null
    }

}
