/*
 * Builder reads the default display's refresh rate once, at build time. It falls back to 60 Hz
 * when there is no window manager, no display or no positive rate, and turns the rate into a
 * per-frame interval in nanoseconds. The threshold is fixed at 30 frames. The fields are private
 * and are written only by Builder, so a built FpsArgs never changes.
 */
package com.tencent.gamematrix.mc.app.monitor.performance.fps;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

/**
 * Settings for frame-drop monitoring, created only through Builder: the display's frame
 * interval, how many frames in a row must be dropped to count as a block, and whether the main
 * thread's stack is sampled to show what held the frame up.
 */
public class FpsArgs {
    private long frameIntervalNanos;
    private int dropFrameThreshold;
    private boolean isOpenDropStack;

    FpsArgs() {
    }

    public long getFrameIntervalNanos() {
        return frameIntervalNanos;
    }

    public int getDropFrameThreshold() {
        return dropFrameThreshold;
    }

    /**
     * The time a block lasts at least: the threshold's frames.
     */
    public long getDropThresholdMs() {
        // At 60 Hz the interval is 16,666,667 ns, so 30 frames give 500,000,010 ns, which integer
        // division turns into 500 ms.
        return frameIntervalNanos * dropFrameThreshold / 1_000_000L;
    }

    public boolean isOpenDropStack() {
        return isOpenDropStack;
    }

    public static class Builder {
        private static final int DROP_FRAME_THRESHOLD = 30;
        private static final float DEFAULT_REFRESH_RATE = 60f;

        private Context context;
        private boolean isOpenDropStack;

        /**
         * Keeps the application context; isOpenDropStack turns on stack sampling for blocks.
         */
        public Builder(Context context, boolean isOpenDropStack) {
            // Only the application context is kept, so a builder held for a long time does not
            // keep an activity alive.
            this.context = context.getApplicationContext();
            this.isOpenDropStack = isOpenDropStack;
        }

        public FpsArgs build() {
            FpsArgs fpsArgs = new FpsArgs();
            float refreshRate = DEFAULT_REFRESH_RATE;
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager == null ? null : windowManager.getDefaultDisplay();
            if (display != null && display.getRefreshRate() > 0) {
                refreshRate = display.getRefreshRate();
            }
            // The division is done in float and then truncated: 1e9 / 60f gives 16,666,667 ns, and
            // 90 Hz would give 11,111,111 ns.
            fpsArgs.frameIntervalNanos = (long) (1_000_000_000L / refreshRate);
            fpsArgs.dropFrameThreshold = DROP_FRAME_THRESHOLD;
            fpsArgs.isOpenDropStack = isOpenDropStack;
            return fpsArgs;
        }
    }
}
