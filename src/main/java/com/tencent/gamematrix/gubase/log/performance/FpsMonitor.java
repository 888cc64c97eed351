/*
 * Wraps a frame callback, by default a FrameDropStackCallback, with a started flag so that
 * repeated start or stop calls act only once.
 */
package com.tencent.gamematrix.gubase.log.performance;

import com.tencent.gamematrix.mc.app.monitor.performance.fps.BaseFrameCallback;
import com.tencent.gamematrix.mc.app.monitor.performance.fps.FpsArgs;
import com.tencent.gamematrix.mc.app.monitor.performance.fps.FrameDropStackCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public class FpsMonitor extends BaseMonitor{
    private FpsArgs mFpsArgs;
    private AtomicBoolean mIsStarted;
    private BaseFrameCallback mCustomerFrameCallback;

    public FpsMonitor(FpsArgs fpsArgs) {
        mFpsArgs = fpsArgs;
        mIsStarted = new AtomicBoolean(false);
        mCustomerFrameCallback =  new FrameDropStackCallback();
    }

    BaseFrameCallback getCustomerFrameCallback() {
        return mCustomerFrameCallback;
    }

    /**
     * Replacing the callback while started leaves the old one running; a later stop reaches only
     * the new one.
     */
    FpsMonitor setCustomerFrameCallback(BaseFrameCallback callback) {
        mCustomerFrameCallback = callback;
        return this;
    }

    @Override
    public void start() {
        if (isStarted()) {
            return;
        }

        // The flag is set before the callback starts; with a null callback, start only flips the
        // flag.
        mIsStarted.set(true);
        if (mCustomerFrameCallback != null) {
            // Args are pushed into the callback on each start, so a callback swapped in through
            // setCustomerFrameCallback receives them too.
            mCustomerFrameCallback.setFpsArgs(mFpsArgs);
            mCustomerFrameCallback.start();
        }
    }

    @Override
    void stop() {
        if (!isStarted()) {
            return;
        }
        mIsStarted.set(false);
        if (mCustomerFrameCallback != null) {
            mCustomerFrameCallback.stop();
        }
    }

    public boolean isStarted() {
        return mIsStarted.get();
    }
}
