/*
 * Wraps a frame callback, by default a FrameDropStackCallback, and switches it with a started
 * flag. start passes it the FpsArgs given at construction and then starts it, while stop stops it.
 * Each call returns early when the flag already holds the wanted state, so repeated starts or
 * stops reach the callback only once.
 */
package com.tencent.gamematrix.mc.app.monitor.performance;

import com.tencent.gamematrix.mc.app.monitor.performance.fps.BaseFrameCallback;
import com.tencent.gamematrix.mc.app.monitor.performance.fps.FpsArgs;
import com.tencent.gamematrix.mc.app.monitor.performance.fps.FrameDropStackCallback;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 帧率监控
 */
public class FpsMonitor extends BaseMonitor {

    /**
     * FPS 信息参数实例
     */
    private FpsArgs mFpsArgs;

    /**
     * 自定义监控回调
     */
    private BaseFrameCallback mCustomerFrameCallback;

    /**
     * FPS 是否已经开始
     */
    private AtomicBoolean mIsStarted;

    public FpsMonitor(FpsArgs fpsArgs) {
        mFpsArgs = fpsArgs;
        mIsStarted = new AtomicBoolean(false);

        mCustomerFrameCallback = new FrameDropStackCallback();
    }

    BaseFrameCallback getCustomerFrameCallback() {
        return mCustomerFrameCallback;
    }

    /**
     * Swapping the callback while started leaves the old one running, because the next stop only
     * stops whichever callback is held then.
     */
    FpsMonitor setCustomerFrameCallback(BaseFrameCallback customerFrameCallback) {
        mCustomerFrameCallback = customerFrameCallback;
        return this;
    }

    /**
     * 停止帧率监控
     */
    @Override
    void stop() {
        if (!isStarted()) {
            return;
        }

        mIsStarted.set(false);

        if (null != mCustomerFrameCallback) {
            mCustomerFrameCallback.stop();
        }
    }

    /**
     * 开始帧率监控
     */
    @Override
    public void start() {
        // 是否已经开始帧率监控
        if (isStarted()) {
            return;
        }
        mIsStarted.set(true);


        if (null != mCustomerFrameCallback) {
            // The args are set just before each start, so a callback swapped in through the setter
            // still receives them.
            mCustomerFrameCallback.setFpsArgs(mFpsArgs);
            mCustomerFrameCallback.start();
        }

    }

    /**
     * 判断是否已经开始
     */
    public boolean isStarted() {
        return mIsStarted.get();
    }
}
