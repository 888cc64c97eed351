/*
 * Tracks whether the plugin's activities are in the foreground and notifies registered listeners.
 * init must run before any activity is resumed: it creates a main-looper Handler and hooks the
 * lifecycle callbacks. Those callbacks keep a list of live activities and a counter of resumed
 * ones. When the counter rises to one, a pending background task is cancelled, performance
 * monitoring starts and onFront is sent. When it falls to zero, DelayPauseRunnable is posted to
 * run 700 ms later and does the background work. exitApp uses the same activity list and handler
 * to finish every activity and then end the process.
 */
package com.tencent.gamematrix.mc.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.log.performance.MonitorService;
import com.tencent.gamematrix.mc.app.monitor.performance.UploadLogManager;
import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;
import com.tencent.shadow.core.runtime.ShadowActivity;
import com.tencent.shadow.core.runtime.ShadowActivityLifecycleCallbacks;
import com.tencent.shadow.core.runtime.ShadowApplication;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AppFrontBackHelper {
    static final String TAG = AppFrontBackHelper.class.getSimpleName();

    public static final int APP_IN_BACK_STATUS = 1;
    public static final int APP_ON_FRONT_STATUS = 2;

    /**
     * Package-visible because DelayPauseRunnable iterates it too, to send onBack.
     */
    List<OnAppStatusListener> mOnAppStatusListenerList = new ArrayList<>();
    /**
     * Added on create and removed on destroy, so it holds the activities that currently exist;
     * exitApp walks it.
     */
    public LinkedList<Activity> activityLinkedList = new LinkedList();
    private Handler mHandler;

    /**
     * A single shared instance, so removeCallbacks in the resume callback cancels exactly the run
     * posted by the pause callback.
     */
    private Runnable mDelayPauseRunnable = new DelayPauseRunnable(this);

    public static AppFrontBackHelper getInstance() {
        return SingletonLoader.INSTANCE;
    }

    private AppFrontBackHelper() {
    }

    /**
     * Holder class: INSTANCE is built when getInstance first touches SingletonLoader, and class
     * initialisation guarantees this happens once.
     */
    private static class SingletonLoader {
        private static final AppFrontBackHelper INSTANCE = new AppFrontBackHelper();
    }

    /**
     * Must precede the first resume or pause callback, because both use mHandler; the handler is
     * created before registering so it exists when callbacks begin.
     */
    public void init(ShadowApplication application) {
        mHandler = new Handler(application.getMainLooper());
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }


    private ShadowActivityLifecycleCallbacks activityLifecycleCallbacks = new ShadowActivityLifecycleCallbacks() {

        // Counts resumed activities not yet paused; only its moves to one and to zero trigger
        // anything.
        private int activityStartCount = 0;
        int waitPos = 0;

        @Override
        public void onActivityCreated(ShadowActivity activity, Bundle savedInstanceState) {
            // the list actually holds ShadowActivity instances
            ((LinkedList) activityLinkedList).add(activity);
        }

        @Override
        public void onActivityStarted(ShadowActivity shadowActivity) {

        }

        @Override
        public void onActivityResumed(ShadowActivity shadowActivity) {
            activityStartCount++;
            // first resumed activity: app comes to front
            if (activityStartCount == 1) {
                // Cancels a background run still waiting from a recent pause. E.g. activity A
                // pauses (count 1 to 0, run posted) and B resumes 100 ms later (count 0 to 1):
                // onBack is never sent, although onFront is sent again below.
                mHandler.removeCallbacks(mDelayPauseRunnable);
                GULog.i(TAG, "start to front!");
                // start monitor
                MonitorService.getInstance().startMonitor();

                // The listener is replaced on every return to the front; when UploadLogManager
                // calls it, the stored flag is set so the next background run uploads the log.
                UploadLogManager.getInstance().setUploadLogListener(() -> {
                    GULog.i(TAG, "mark need upload monitor log");
                    GmMcIOApi.putKVasBoolean(".gmmc.key.need.upload.log", true);
                });

                for (OnAppStatusListener appStatusListener : mOnAppStatusListenerList) {
                    appStatusListener.onFront();
                }


            }
        }

        @Override
        public void onActivityPaused(ShadowActivity shadowActivity) {
            activityStartCount--;
            // no resumed activity left: app goes to background after a delay
            if (activityStartCount == 0) {
                GULog.i(TAG, "start to background!");
                // The 700 ms gap gives the next activity's resume time to cancel this run through
                // removeCallbacks.
                mHandler.postDelayed(mDelayPauseRunnable, 700);
            }
        }

        @Override
        public void onActivityStopped(ShadowActivity shadowActivity) {

        }

        @Override
        public void onActivitySaveInstanceState(ShadowActivity shadowActivity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(ShadowActivity shadowActivity) {
            activityLinkedList.remove(shadowActivity);
        }
    };

    /**
     * No duplicate check, so a listener registered twice is notified twice, and unRegister removes
     * one occurrence.
     */
    public void register(OnAppStatusListener appStatusListener) {
        mOnAppStatusListenerList.add(appStatusListener);
    }

    public void unRegister(OnAppStatusListener appStatusListener) {
        mOnAppStatusListenerList.remove(appStatusListener);
    }

    /**
     * Finishes each live activity, then 200 ms later flushes the log and stops the process. If
     * init never ran, mHandler is null and only the activities are finished.
     */
    public void exitApp() {
        GULog.i(TAG,"正逐步退出容器内所有Activity size: " + activityLinkedList.size());
        for (ShadowActivity activity : (LinkedList<ShadowActivity>) (LinkedList) activityLinkedList) {
            activity.finish();
        }
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GULog.logFlush(true);
                    System.exit(0);
                }
            }, 200L);
        }
    }

    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }

}
