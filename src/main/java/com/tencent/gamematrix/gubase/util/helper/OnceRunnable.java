/*
 * Runnable that posts itself to a View or Handler at most once at a time: mScheduled blocks
 * further posts until the run completes or the post is removed. In async mode the runnable stays
 * scheduled after runOnce returns, until the subclass calls done. This lets the work finish
 * elsewhere before a new post is accepted.
 */
package com.tencent.gamematrix.gubase.util.helper;

import android.os.Handler;
import android.view.View;

public abstract class OnceRunnable implements Runnable {

    private boolean mAsync;
    private boolean mScheduled;


    public OnceRunnable() {
        this(false);
    }

    public OnceRunnable(boolean async) {
        mAsync = async;
    }

    @Override
    public final void run() {
        runOnce();
        // Sync mode frees the slot right after runOnce; async mode waits for done.
        if (!mAsync) {
            mScheduled = false;
        }
    }

    public void postSelf(View view) {
        postDelaySelf(view, 0);
    }

    public void postDelaySelf(View view, int delayInMill) {
        if (!mScheduled) {
            view.postDelayed(this, delayInMill);
            mScheduled = true;
        }
    }

    /**
     * Clears the flag as well as the callback, so a post right afterwards is accepted even while
     * an async run has not called done.
     */
    public void removeSelf(View view) {
        mScheduled = false;
        view.removeCallbacks(this);
    }

    public void post(View view) {
        postDelay(view, 0);
    }

    public void postDelay(View view, long delayInMill) {
        if (!mScheduled) {
            view.postDelayed(this, delayInMill);
            mScheduled = true;
        }
    }

    public void post(Handler handler) {
        postDelay(handler, 0);
    }

    public void postDelay(Handler handler, long delayInMill) {
        if (!mScheduled) {
            handler.postDelayed(this, delayInMill);
            mScheduled = true;
        }
    }

    public boolean isRunning() {
        return mScheduled;
    }

    public void remove(View view) {
        mScheduled = false;
        view.removeCallbacks(this);
    }

    public void remove(Handler handler) {
        mScheduled = false;
        handler.removeCallbacks(this);
    }

    public void done() {
        if (mAsync) {
            mScheduled = false;
        }
    }

    public abstract void runOnce();

}
