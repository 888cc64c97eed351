/*
 * ViewModel base that holds its view only weakly; setView must run before getView, which returns
 * null once the view is collected.
 */
package com.tencent.gamematrix.mc.host.viewmodel;

import androidx.lifecycle.ViewModel;

import java.lang.ref.WeakReference;

public abstract class GmMcHostViewModel<T> extends ViewModel {
    private WeakReference<T> mView;

    public T getView() {
        return mView.get();
    }

    public void setView(T view) {
        this.mView = new WeakReference<T>(view);
    }
}
