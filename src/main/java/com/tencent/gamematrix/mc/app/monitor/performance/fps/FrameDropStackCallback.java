/*
 * The frame-drop check and the stack sampler both run on the main thread's frame loop. onStart
 * creates a sampler for the main thread whose interval is the block length in ms. Each onFrame
 * checks the gap and then restarts the sampler, so its buffer only ever holds stacks taken during
 * the gap just measured. onStop stops and drops the sampler.
 */
package com.tencent.gamematrix.mc.app.monitor.performance.fps;

import android.os.Looper;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.log.performance.BlockInfo;
import com.tencent.gamematrix.mc.app.monitor.performance.UploadLogManager;
import com.tencent.gamematrix.mc.app.monitor.performance.sampler.StackSampler;

import java.util.List;

/**
 * Reports a block when the time between two frames drops the threshold's number of frames or
 * more: the frame times, the main thread's stacks sampled in that time (when FpsArgs turns it on)
 * go to the log as a BlockInfo, and the block is counted for the log upload.
 */
public class FrameDropStackCallback extends BaseFrameCallback {
    private static final String TAG = "FrameDropStackCallback";

    // Main thread only.
    private StackSampler mStackSampler;

    @Override
    protected void onStart() {
        if (mFpsArgs != null && mFpsArgs.isOpenDropStack()) {
            // The sampling interval is the block length, 500 ms at 60 Hz, so the first stack of a
            // window is taken 400 ms into a gap; shorter gaps produce no stack at all.
            mStackSampler = new StackSampler(Looper.getMainLooper().getThread(), mFpsArgs.getDropThresholdMs());
            mStackSampler.start();
        }
    }

    @Override
    protected void onStop() {
        if (mStackSampler != null) {
            mStackSampler.stop();
            mStackSampler = null;
        }
    }

    @Override
    protected void onFrame(long lastFrameTimeNanos, long frameTimeNanos) {
        if (mFpsArgs == null) {
            return;
        }
        // Whole intervals in the gap, minus the one frame that is expected: at 16,666,667 ns per
        // frame, a 550 ms gap gives 550,000,000 / 16,666,667 = 32, less 1 is 31, which meets the
        // threshold of 30.
        long droppedFrames = (frameTimeNanos - lastFrameTimeNanos) / mFpsArgs.getFrameIntervalNanos() - 1;
        if (droppedFrames >= mFpsArgs.getDropFrameThreshold()) {
            // Frame times to wall-clock ms, as BlockInfo prints them.
            long nowMs = System.currentTimeMillis();
            long nowNanos = System.nanoTime();
            // Both ends are moved back from the current wall time by how far they lie behind
            // nanoTime, since the two clocks start from different origins; start therefore
            // precedes end by exactly the gap.
            long endMs = nowMs - (nowNanos - frameTimeNanos) / 1_000_000L;
            long startMs = nowMs - (nowNanos - lastFrameTimeNanos) / 1_000_000L;
            BlockInfo blockInfo = BlockInfo.newInstance().setDoFrameTimeCost(startMs, endMs);
            if (mStackSampler != null) {
                List<String> stackEntries = mStackSampler.getThreadStackEntriesAndClear();
                if (!stackEntries.isEmpty()) {
                    blockInfo.setThreadStackEntries(stackEntries);
                }
            }
            blockInfo.flushString();
            GULog.i("Monitor_Tag" + TAG, "dropped frames: " + droppedFrames + BlockInfo.SEPARATOR + blockInfo);
            UploadLogManager.getInstance().markBlockCount();
        }
        if (mStackSampler != null) {
            // The next frame's time is a new window.
            mStackSampler.stop();
            mStackSampler.start();
        }
    }
}
