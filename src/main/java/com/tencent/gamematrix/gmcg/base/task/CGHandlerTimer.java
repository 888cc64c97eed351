/*
 * Schedules runnables on the main looper and returns a wrapper handle, which is what cancel later
 * removes from the handler's queue.
 */
package com.tencent.gamematrix.gmcg.base.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * Runs delayed tasks on the main thread.
 */
public class CGHandlerTimer {

    /**
     * A scheduled run, to be given to cancel.
     */
    public static class TimerTask implements Runnable {
        private final Runnable mRunnable;

        TimerTask(Runnable runnable) {
            mRunnable = runnable;
        }

        @Override
        public void run() {
            mRunnable.run();
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public TimerTask schedule(Runnable runnable, long delay, TimeUnit unit) {
        // A fresh wrapper per call lets the same runnable be scheduled twice and each run be
        // cancelled on its own, because removeCallbacks matches by object identity.
        TimerTask task = new TimerTask(runnable);
        mHandler.postDelayed(task, unit.toMillis(delay));
        return task;
    }

    /**
     * A null task or one that already ran is ignored.
     */
    public void cancel(TimerTask task) {
        if (task != null) {
            mHandler.removeCallbacks(task);
        }
    }
}
