/*
 * Watches the main thread's message loop by installing a LooperPrinter, built from the given
 * LooperArgs, as the main Looper's message logger on start and clearing it on stop. A started flag
 * makes repeated start or stop calls no-ops.
 */
package com.tencent.gamematrix.mc.app.monitor.performance;

import android.os.Looper;

import com.tencent.gamematrix.mc.app.monitor.performance.looper.LooperArgs;
import com.tencent.gamematrix.mc.app.monitor.performance.looper.LooperPrinter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 *    desc   : 主线程 Looper 监控类
 */

public class LooperMonitor extends BaseMonitor {

    /**
     * 是否已经监控
     */
    private AtomicBoolean mIsStarted;

    /**
     * {@link android.os.Looper} 执行过程中的监听器
     */
    private LooperPrinter mLooperPrinter;

    /**
     * 监控参数
     */
    private LooperArgs mLooperArgs;

    public LooperMonitor(LooperArgs looperArgs) {
        mLooperArgs = looperArgs;
        mIsStarted = new AtomicBoolean(false);

        mLooperPrinter = new LooperPrinter(mLooperArgs);
    }

    @Override
    void stop() {
        if (!isStarted()) {
            return;
        }

        mIsStarted.set(false);

        // Setting the logger to null drops whatever printer the main Looper holds, and only then
        // is the printer's dump stopped.
        if (null != mLooperPrinter) {
            // 移除主线程 Looper 的日志监听
            Looper.getMainLooper().setMessageLogging(null);
            // 停止 dump
            mLooperPrinter.stopDump();
        }
    }

    public boolean isStarted() {
        return mIsStarted.get();
    }

    @Override
    public void start() {
        if (isStarted()) {
            return;
        }
        mIsStarted.set(true);

        // From here the main Looper hands the printer one line before and one line after each
        // message it dispatches.
        if (null != mLooperPrinter) {
            // 给主线程 Looper 设置监控
            Looper.getMainLooper().setMessageLogging(mLooperPrinter);
        }

    }

}
