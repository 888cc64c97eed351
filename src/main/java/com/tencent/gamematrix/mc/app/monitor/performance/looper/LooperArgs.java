/*
 * Holds the settings for main-looper monitoring: the Context, one threshold in milliseconds, a
 * stack-sample delay and whether CPU sampling is on. Callers fill a Builder, whose defaults are
 * 2000 ms, 1600 ms and CPU sampling off, and build() copies those values into a new LooperArgs.
 * After that the object exposes only getters, and clone() gives a separate copy of the settings.
 */
package com.tencent.gamematrix.mc.app.monitor.performance.looper;

import android.content.Context;

public class LooperArgs implements Cloneable
{
    private long blockThreshold;
    private long dropStackSampleDelayInMs;
    private boolean isOpenCpuSample;
    private Context context;


    /**
     * Package-private, so outside this package instances come only from Builder.build(); the clone
     * fallback also uses it.
     */
    LooperArgs()
    {
    }

    /**
     * Returns the same field as getLooperMonitorThreshold(), so the block threshold and the
     * sampler interval are always one value.
     */
    public long getMainLooperBlockThreshold()
    {
        return this.blockThreshold;
    }

    public Context getContext() { return this.context; }

    public long getDropStackSampleDelayInMs() { return this.dropStackSampleDelayInMs; }

    public long getLooperMonitorThreshold() { return this.blockThreshold; }

    public boolean isOpenCpuSample()
    {
        return this.isOpenCpuSample;
    }

    public LooperArgs clone()
    {
        LooperArgs looperArgs;
        try
        {
            // Object.clone gives a shallow copy, so the clone shares the same Context; the class
            // implements Cloneable, so this call returns a copy of every field.
            looperArgs = (LooperArgs) super.clone();
        } catch (CloneNotSupportedException e)
        {
            // This fallback copies nothing: the result has zero thresholds, CPU sampling off and a
            // null Context.
            looperArgs = new LooperArgs();
            e.printStackTrace();
        }
        return looperArgs;
    }

    public static class Builder
    {
        public static final long LOOPER_SAMPLE_INTERVAL_MS = 2000;
        public static final long DROP_STACK_SAMPLE_DELAY_MS = 1600;

        public static final boolean IS_OPEN_OTHER_STACK_SAMPLE = false;
        public static final boolean IS_OPEN_CPU_STACK = false;


        private Context context;
        private long looperSampleIntervalMs = LOOPER_SAMPLE_INTERVAL_MS;
        private long dropStackSampleDelayMs = DROP_STACK_SAMPLE_DELAY_MS;

        private boolean isOpenCpuStack = IS_OPEN_CPU_STACK;

        public Builder(Context context)
        {
            // Throws NullPointerException on a null context; otherwise it keeps the
            // application-wide context rather than the one passed in.
            this.context = context.getApplicationContext();
        }

        public Builder setLooperSampleIntervalMs(long sampleIntervalInMs)
        {
            this.looperSampleIntervalMs = sampleIntervalInMs;
            return this;
        }

        public Builder setDropStackSampleDelayMs(long sampleDelayMs)
        {
            this.dropStackSampleDelayMs = sampleDelayMs;
            return this;
        }

        public Builder setOpenCpuStack(boolean openCpuStack)
        {
            this.isOpenCpuStack = openCpuStack;
            return this;
        }

        public LooperArgs build()
        {
            LooperArgs looperArgs = new LooperArgs();
            looperArgs.context = context;
            // The sample interval becomes the block threshold, so with defaults a message counts
            // as blocking only past 2000 ms.
            looperArgs.blockThreshold = looperSampleIntervalMs;
            looperArgs.dropStackSampleDelayInMs = dropStackSampleDelayMs;
            looperArgs.isOpenCpuSample = isOpenCpuStack;

            return looperArgs;
        }

    }

}
