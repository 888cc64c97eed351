/*
 * Holds at most one looper monitor and one FPS monitor for the process and starts or stops them
 * together, skipping any monitor that was never initialized.
 */
package com.tencent.gamematrix.gubase.log.performance;

import com.tencent.gamematrix.mc.app.monitor.performance.fps.FpsArgs;
import com.tencent.gamematrix.mc.app.monitor.performance.looper.LooperArgs;

public class MonitorService {
    private LooperMonitor mLooperMonitor;
    private FpsMonitor mFpsMonitor;

    public static MonitorService getInstance() {
        return MonitorService.SingletonLoader.INSTANCE;
    }

    /**
     * Holder-class idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonLoader {
        private static final MonitorService INSTANCE = new MonitorService();
    }

    private MonitorService() {

    }

    /**
     * A null argument keeps any existing monitor; a new monitor replaces the old reference without
     * stopping it.
     */
    public void initLooperMonitor(LooperArgs looperArgs) {
        if (looperArgs != null) {
            mLooperMonitor = new LooperMonitor(looperArgs);
        }
    }

    public void initFpsMonitor(FpsArgs fpsArgs) {
        if (fpsArgs != null) {
            mFpsMonitor = new FpsMonitor(fpsArgs);
        }
    }

    public void startMonitor() {
        if (mLooperMonitor != null) {
            mLooperMonitor.start();
        }

        if (mFpsMonitor != null) {
            mFpsMonitor.start();
        }
    }

    public void stopMonitor() {
        if (mLooperMonitor != null) {
            mLooperMonitor.stop();
        }

        if (mFpsMonitor != null) {
            mFpsMonitor.stop();
        }
    }
}
