/*
 * Measures how long each main-looper message takes and reports the slow ones. Looper message
 * logging calls println once before and once after each dispatch, so the printer treats its calls
 * as alternating start and end markers. A start records the wall-clock and thread-CPU times and
 * starts the stack sampler, plus the CPU sampler when enabled. An end checks the elapsed wall time
 * against the threshold, builds and logs a BlockInfo, and counts the block before it stops the
 * samplers.
 */
package com.tencent.gamematrix.mc.app.monitor.performance.looper;

import android.os.Debug;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.log.performance.BlockInfo;
import com.tencent.gamematrix.mc.app.monitor.performance.UploadLogManager;
import com.tencent.gamematrix.mc.app.monitor.performance.sampler.CpuSampler;
import com.tencent.gamematrix.mc.app.monitor.performance.sampler.StackSampler;

import java.util.List;

public class LooperPrinter implements Printer
{
    private static final int DEFAULT_BLOCK_THRESHOLD_MILLIS = 3000;
    private static final String TAG = "LooperPrinter";

    private long mStartTimestamp;
    private long mStartThreadTimestamp;
    private boolean mPrintingStarted;
    private long mBlockThresholdMillis;

    StackSampler stackSampler;
    CpuSampler cpuSampler;

    public LooperPrinter(LooperArgs looperArgs)
    {
        // This default is replaced two lines below by the threshold from LooperArgs.
        mBlockThresholdMillis = DEFAULT_BLOCK_THRESHOLD_MILLIS;
        mStartTimestamp = 0;
        mStartThreadTimestamp = 0;
        mPrintingStarted = false;

        // Samples the main looper's thread, using the block threshold as its interval.
        this.stackSampler = new StackSampler(Looper.getMainLooper().getThread(), looperArgs.getLooperMonitorThreshold());
        mBlockThresholdMillis = looperArgs.getMainLooperBlockThreshold();

        if (looperArgs.isOpenCpuSample())
        {
            this.cpuSampler = new CpuSampler(looperArgs.getLooperMonitorThreshold(), looperArgs.getDropStackSampleDelayInMs());
        }
    }

    @Override
    public void println(String x)
    {
        //如果调试中直接返回，不进行监测
        if (Debug.isDebuggerConnected())
        {
            return;
        }


        // While a debugger is attached the early return above leaves this toggle unchanged, so
        // start and end markers are only paired outside debugging.
        if (!mPrintingStarted)
        {
            mStartTimestamp = System.currentTimeMillis();
            mStartThreadTimestamp = SystemClock.currentThreadTimeMillis();
            mPrintingStarted = true;

            startDump();
        } else
        {
            final long endTime = System.currentTimeMillis();
            mPrintingStarted = false;
            // The block is reported before stopDump() so the stack entries gathered during this
            // message are still there to read.
            if (isBlock(endTime))
            {
                notifyBlockEvent(endTime);
            }

            stopDump();
        }
    }

    private boolean isBlock(long endTime)
    {
        // The comparison is strict: with a 2000 ms threshold and a start of 1000, an end at 3000
        // is not a block but an end at 3001 is.
        return endTime - mStartTimestamp > mBlockThresholdMillis;
    }

    private void notifyBlockEvent(final long endTime)
    {
        final long startTime = mStartTimestamp;
        final long startThreadTime = mStartThreadTimestamp;
        // Thread time counts only the main thread's CPU time, so comparing it with wall time shows
        // how much of the delay was spent waiting.
        final long endThreadTime = SystemClock.currentThreadTimeMillis();

        // The entries are read and cleared in one call, so a later block does not report these
        // samples again.
        List<String> threadStackEntries = stackSampler.getThreadStackEntriesAndClear();

        BlockInfo blockInfo = BlockInfo.newInstance()
                .setMainThreadTimeCost(startTime, endTime, startThreadTime, endThreadTime);

        // Stack entries are attached only when some were captured during the message.
        if (!threadStackEntries.isEmpty())
        {
            blockInfo.setThreadStackEntries(threadStackEntries);
        }

        if (null != this.cpuSampler)
        {
            blockInfo.setCpuBusyFlag(cpuSampler.isCpuBusy(startTime, endTime))
                    .setRecentCpuRate(cpuSampler.getCpuRateInfo());
        }

        blockInfo.flushString();

        GULog.i("Monitor_Tag" + TAG, blockInfo.toString());

        // Each reported block adds one to the upload manager's block count.
        UploadLogManager.getInstance().markBlockCount();
    }

    private void startDump()
    {
        if (null != this.stackSampler)
        {
            this.stackSampler.start();
        }

        if (null != this.cpuSampler)
        {
            this.cpuSampler.start();
        }
    }

    public void stopDump()
    {
        if (null != this.stackSampler)
        {
            this.stackSampler.stop();
        }

        if (null != this.cpuSampler)
        {
            this.cpuSampler.stop();
        }
    }

}
