/*
 * Keeps only a weak reference to its attached view of type T, so getView may return null after
 * collection.
 */
package com.tencent.gamematrix.mc.app.ui.base;

import androidx.lifecycle.ViewModel;

import java.lang.ref.WeakReference;

public abstract class GmMcViewModel<T> extends ViewModel {
    private WeakReference<T> mView; // like View

    public T getView() {
        // setView must run first, since mView starts out null.
        return mView.get();
    }

    public void setView(T view) {
        mView = new WeakReference<>(view);
    }
}
