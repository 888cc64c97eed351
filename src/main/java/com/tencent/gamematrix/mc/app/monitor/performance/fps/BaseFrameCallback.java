/*
 * Frame timing comes from re-posting this object to Choreographer on every doFrame while mRunning
 * is set. Because the flag is volatile, a stop from another thread cuts the chain at the next
 * frame, even before its posted removal has run. Subclasses get onStart and onStop on the main
 * thread, and onFrame for each pair of consecutive frame times.
 */
package com.tencent.gamematrix.mc.app.monitor.performance.fps;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

/**
 * Follows the main thread's frames through Choreographer between start and stop and hands each
 * pair of consecutive frame times to onFrame. start and stop may be called from any thread; the
 * work runs on the main thread in call order.
 */
public abstract class BaseFrameCallback implements Choreographer.FrameCallback {
    protected FpsArgs mFpsArgs;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mRunning = false;
    // Main thread only.
    private long mLastFrameTimeNanos = 0;

    public void setFpsArgs(FpsArgs fpsArgs) {
        mFpsArgs = fpsArgs;
    }

    public void start() {
        mRunning = true;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any pending callback is removed first, so a second start does not leave two
                // chains that each re-post themselves.
                Choreographer.getInstance().removeFrameCallback(BaseFrameCallback.this);
                // Reset so that the first frame after start only records its time; a stale time
                // from an earlier run would turn the whole pause into one huge gap that looks like
                // a block.
                mLastFrameTimeNanos = 0;
                onStart();
                Choreographer.getInstance().postFrameCallback(BaseFrameCallback.this);
            }
        });
    }

    public void stop() {
        mRunning = false;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Choreographer.getInstance().removeFrameCallback(BaseFrameCallback.this);
                onStop();
            }
        });
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!mRunning) {
            return;
        }
        if (mLastFrameTimeNanos != 0) {
            onFrame(mLastFrameTimeNanos, frameTimeNanos);
        }
        mLastFrameTimeNanos = frameTimeNanos;
        Choreographer.getInstance().postFrameCallback(this);
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    /**
     * Frame times are System.nanoTime() based.
     */
    protected abstract void onFrame(long lastFrameTimeNanos, long frameTimeNanos);
}
