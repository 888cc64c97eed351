/*
 * All samplers share one lazily created HandlerThread, so samples from every sampler run one after
 * another there. start, stop and the task's rescheduling all synchronize on the sampler itself,
 * and mStarted is read only under that lock. That is why a task already taken off the queue
 * returns without sampling once stop has run.
 */
package com.tencent.gamematrix.mc.app.monitor.performance.sampler;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs a sampler on the shared sampler thread: between start and stop, doSample first after the
 * delay, then every interval. onStart runs in start, on the caller's thread. One task per sampler:
 * start replaces it in the queue and stop takes it out, so nothing of an earlier run stays queued.
 */
abstract class AbstractSampler {
    private static final String SAMPLER_THREAD_NAME = "gmmc-monitor-sampler";
    private static Handler sSamplerHandler;

    protected final long mSampleInterval;
    private final long mSampleDelay;
    private final Handler mHandler = getSamplerHandler();
    private boolean mStarted = false;

    private final Runnable mSampleTask = new Runnable() {
        @Override
        public void run() {
            synchronized (AbstractSampler.this) {
                if (!mStarted) {
                    return;
                }
                // Queued again before sampling and under the lock, so stop always takes it out; a
                // copy that start queued meanwhile is replaced, so one at most is queued.
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, mSampleInterval);
            }
            // doSample runs outside the lock, so a slow sample does not hold up start or stop. A
            // stop that comes after the lock is released still lets this one sample run.
            doSample();
        }
    };

    AbstractSampler(long sampleInterval, long sampleDelay) {
        mSampleInterval = sampleInterval;
        mSampleDelay = sampleDelay;
    }

    static synchronized Handler getSamplerHandler() {
        if (sSamplerHandler == null) {
            HandlerThread samplerThread = new HandlerThread(SAMPLER_THREAD_NAME);
            samplerThread.start();
            sSamplerHandler = new Handler(samplerThread.getLooper());
        }
        return sSamplerHandler;
    }

    public synchronized void start() {
        mStarted = true;
        mHandler.removeCallbacks(mSampleTask);
        onStart();
        mHandler.postDelayed(mSampleTask, mSampleDelay);
    }

    public synchronized void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mSampleTask);
    }

    void onStart() {
    }

    abstract void doSample();
}
