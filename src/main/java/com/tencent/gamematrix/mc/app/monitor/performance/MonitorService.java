/*
 * Process-wide singleton, created lazily through a holder class, that keeps at most one
 * LooperMonitor and one FpsMonitor. Callers init either monitor with its args, and startMonitor
 * and stopMonitor then forward to whichever exist.
 */
package com.tencent.gamematrix.mc.app.monitor.performance;

import com.tencent.gamematrix.mc.app.monitor.performance.fps.FpsArgs;
import com.tencent.gamematrix.mc.app.monitor.performance.looper.LooperArgs;

public class MonitorService {

    private LooperMonitor mLooperMonitor;

    private FpsMonitor mFpsMonitor;

    private static class SingletonLoader {
        private static final MonitorService INSTANCE = new MonitorService();
    }

    private MonitorService() {
    }

    public static MonitorService getInstance() {
        return MonitorService.SingletonLoader.INSTANCE;
    }

    /**
     * Null args keep any earlier monitor; a second call here or in initFpsMonitor replaces the
     * monitor without stopping the old one.
     */
    public void initLooperMonitor(LooperArgs looperArgs) {
        if (null != looperArgs) {
            mLooperMonitor = new LooperMonitor(looperArgs);
        }
    }

    public void initFpsMonitor(FpsArgs fpsArgs) {
        if (null != fpsArgs) {
            mFpsMonitor = new FpsMonitor(fpsArgs);
        }

    }

    /**
     * A monitor inited after this call stays idle until startMonitor runs again.
     */
    public void startMonitor() {
        if (null != mLooperMonitor) {
            mLooperMonitor.start();
        }

        if (null != mFpsMonitor) {
            mFpsMonitor.start();
        }
    }

    public void stopMonitor() {
        if (null != mLooperMonitor) {
            mLooperMonitor.stop();
        }

        if (null != mFpsMonitor) {
            mFpsMonitor.stop();
        }
    }

}
