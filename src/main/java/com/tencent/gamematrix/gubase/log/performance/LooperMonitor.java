/*
 * Times main-thread messages by installing a LooperPrinter as the main Looper's message logger,
 * which Looper calls before and after each dispatched message. A started flag makes start and stop
 * act only once.
 */
package com.tencent.gamematrix.gubase.log.performance;

import android.os.Looper;

import com.tencent.gamematrix.mc.app.monitor.performance.looper.LooperArgs;
import com.tencent.gamematrix.mc.app.monitor.performance.looper.LooperPrinter;

import java.util.concurrent.atomic.AtomicBoolean;

public class LooperMonitor extends BaseMonitor{
    private LooperArgs mLooperArgs;
    private LooperPrinter mLooperPrinter;
    private AtomicBoolean mIsStarted;
    public LooperMonitor(LooperArgs looperArgs) {
        mLooperArgs = looperArgs;
        mIsStarted = new AtomicBoolean(false);
        mLooperPrinter = new LooperPrinter(mLooperArgs);
    }

    @Override
    public void start() {
        if (isStarted()) {
            return;
        }
        mIsStarted.set(true);
        if (mLooperPrinter != null) {
            Looper.getMainLooper().setMessageLogging(mLooperPrinter);
        }
    }

    @Override
    void stop() {
        if (!isStarted()) {
            return;
        }
        mIsStarted.set(false);
        if (mLooperPrinter != null) {
            // Setting null removes any printer on the main Looper, including one installed by
            // other code; stopDump then ends the printer's dumping.
            Looper.getMainLooper().setMessageLogging(null);
            mLooperPrinter.stopDump();
        }
    }

    public boolean isStarted() {
        return mIsStarted.get();
    }
}
