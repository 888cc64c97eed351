/*
 * One shared instance forwards the started, resumed, paused, stopped and destroyed callbacks of an
 * activity to the listeners registered on it. register hooks the instance into the activity's
 * Application and keeps a listener set per activity; each callback goes through dispatch, which
 * looks up that set, copies it and calls each listener's method for the event. The destroy event
 * removes the set before calling it, so its listeners hear destroy once and are then dropped.
 */
package com.tencent.gamematrix.gubase.login.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 监听 Activity 的生命周期，转给在该 Activity 上登记的 CULoginLifecycleListener；Activity 销毁后登记随之清除
 */
public class CUActivityLifecycleDetector implements Application.ActivityLifecycleCallbacks {

    /**
     * Event codes used only inside dispatch; any code other than 0 to 3 is treated as destroy by
     * its default branch.
     */
    private static final int START = 0;
    private static final int RESUME = 1;
    private static final int PAUSE = 2;
    private static final int STOP = 3;
    private static final int DESTROY = 4;

    private static final CUActivityLifecycleDetector sInstance = new CUActivityLifecycleDetector();

    /**
     * Weak keys mean this map alone does not keep an activity reachable.
     */
    private final Map<Activity, ActivityLoginLifecycle> mLifecycles = new WeakHashMap<>();
    /**
     * The Application the callbacks were last registered with, compared by identity in register.
     */
    private Application mApplication;

    public static CUActivityLifecycleDetector get() {
        return sInstance;
    }

    /**
     * A listener registered twice on one activity is called once per event.
     */
    public void register(Activity activity, CULoginLifecycleListener listener) {
        Application application = activity.getApplication();
        // Registers only when the application differs from the last one, so repeated register
        // calls do not add the callbacks twice; the first call always registers because
        // mApplication starts null.
        if (application != mApplication) {
            mApplication = application;
            application.registerActivityLifecycleCallbacks(this);
        }
        ActivityLoginLifecycle lifecycle = mLifecycles.get(activity);
        if (lifecycle == null) {
            lifecycle = new ActivityLoginLifecycle();
            mLifecycles.put(activity, lifecycle);
        }
        lifecycle.addListener(listener);
    }

    private void dispatch(Activity activity, int event) {
        // On destroy the set is taken out before its listeners run, so a register call made from
        // inside onActivityLifecycleDestroy starts a new set for that activity.
        ActivityLoginLifecycle lifecycle = DESTROY == event ? mLifecycles.remove(activity) : mLifecycles.get(activity);
        if (lifecycle == null) {
            return;
        }
        // Iterates a copy, so a listener may register another listener from inside its callback
        // without a ConcurrentModificationException; the new one hears only later events.
        for (CULoginLifecycleListener listener : new ArrayList<>(lifecycle.mListeners)) {
            switch (event) {
                case START:
                    listener.onActivityLifecycleStart();
                    break;
                case RESUME:
                    listener.onActivityLifecycleResume();
                    break;
                case PAUSE:
                    listener.onActivityLifecyclePause();
                    break;
                case STOP:
                    listener.onActivityLifecycleStop();
                    break;
                default:
                    listener.onActivityLifecycleDestroy();
                    break;
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        dispatch(activity, START);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        dispatch(activity, RESUME);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        dispatch(activity, PAUSE);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        dispatch(activity, STOP);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        dispatch(activity, DESTROY);
    }

    /**
     * 一个 Activity 上登记的登录生命周期监听
     */
    private static class ActivityLoginLifecycle implements CULoginLifecycle {
        /**
         * LinkedHashSet calls listeners in the order they were first added.
         */
        private final Set<CULoginLifecycleListener> mListeners = new LinkedHashSet<>();

        @Override
        public void addListener(CULoginLifecycleListener listener) {
            mListeners.add(listener);
        }

        @Override
        public void removeListener(CULoginLifecycleListener listener) {
            mListeners.remove(listener);
        }
    }
}
