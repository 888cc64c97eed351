/*
 * Stops a new observer from receiving the value that LiveData replays to it on registration.
 * setValue counts every change; observe wraps the caller's observer in one that forwards only
 * values set after it registered; removeObserver uses the wrapper map to unregister the wrapper,
 * which the caller never saw.
 */
package com.tencent.gamematrix.gubase.util.LocalBus;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's event holders (AccountLiveData, NetWorkLiveData, ...): a MutableLiveData that
 * observers watch and posters set. They carry events (a command, an error code), so a page that
 * starts watching hears only what is set after it, not an event that was meant for an earlier page.
 */
public class BaseLiveData<T> extends MutableLiveData<T> {

    private int mVersion;

    private final Map<Observer<? super T>, Observer<? super T>> mWrappers = new HashMap<>();

    @Override
    public void setValue(T value) {
        // Raised before dispatch because super.setValue calls active observers at once and each
        // wrapper compares against this count; postValue also ends in this method on the main
        // thread.
        mVersion++;
        super.setValue(value);
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        final int since = mVersion;
        Observer<T> wrapper = value -> {
            // Example: two values set before observe leave since at 2; the replay of the current
            // value sees 2 and is dropped, while the next setValue makes the count 3 and is
            // delivered.
            if (mVersion > since) {
                observer.onChanged(value);
            }
        };
        mWrappers.put(observer, wrapper);
        super.observe(owner, wrapper);
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        Observer<? super T> wrapper = mWrappers.remove(observer);
        mWrappers.values().remove(observer);
        super.removeObserver(wrapper != null ? wrapper : observer);
    }
}
