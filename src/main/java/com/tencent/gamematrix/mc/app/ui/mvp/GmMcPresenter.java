/*
 * Base presenter that collects RxJava subscriptions in one CompositeSubscription so they can be
 * cancelled together.
 */
package com.tencent.gamematrix.mc.app.ui.mvp;

import com.tencent.gamematrix.gubase.log.api.GULog;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter基类,给订阅的进行管理, 一般在最后销毁的时候{@link #unsubscribe()}.
 */
public class GmMcPresenter {
    private CompositeSubscription mSubscription = new CompositeSubscription();

    public void unsubscribe() {
        GULog.d("ufo", "GamerPresenter unsubscribe");
        if (null != mSubscription) {
            // clear unsubscribes everything added so far but leaves the composite usable, so
            // addSubscription still works afterwards.
            mSubscription.clear();
        }
    }

    public void addSubscription(Subscription s) {
        mSubscription.add(s);
    }

    protected CompositeSubscription getCompSubscription() {
        return mSubscription;
    }
}
