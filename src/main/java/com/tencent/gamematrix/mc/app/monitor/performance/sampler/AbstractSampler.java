package com.tencent.gamematrix.mc.app.monitor.performance.sampler;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs a sampler on the shared sampler thread: between start and stop, doSample first after the
 * delay, then every interval. onStart runs on that thread at once when sampling starts.
 */
abstract class AbstractSampler {
    private static final String SAMPLER_THREAD_NAME = "gmmc-monitor-sampler";
    private static HandlerThread sSamplerThread;
    private static Handler sSamplerHandler;

    protected final long mSampleInterval;
    private final long mSampleDelay;
    // Each start opens a new run; tasks of an earlier run see another number and end.
    private int mRun = 0;
    private boolean mStarted = false;

    AbstractSampler(long sampleInterval, long sampleDelay) {
        mSampleInterval = sampleInterval;
        mSampleDelay = sampleDelay;
    }

    static synchronized Handler getSamplerHandler() {
        if (sSamplerHandler == null || !sSamplerThread.isAlive()) {
            sSamplerThread = new HandlerThread(SAMPLER_THREAD_NAME);
            sSamplerThread.start();
            sSamplerHandler = new Handler(sSamplerThread.getLooper());
        }
        return sSamplerHandler;
    }

    public synchronized void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        final int run = ++mRun;
        final Handler handler = getSamplerHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isRunning(run)) {
                    return;
                }
                onStart();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isRunning(run)) {
                            return;
                        }
                        doSample();
                        handler.postDelayed(this, mSampleInterval);
                    }
                }, mSampleDelay);
            }
        });
    }

    public synchronized void stop() {
        mStarted = false;
        mRun++;
    }

    private synchronized boolean isRunning(int run) {
        return mStarted && run == mRun;
    }

    void onStart() {
    }

    abstract void doSample();
}
