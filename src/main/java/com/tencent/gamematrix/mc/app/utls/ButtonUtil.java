/*
 * Reports whether a tap should be dropped, based only on the previous call's button id and time.
 * For example, button 5 tapped at 0 ms and again at 600 ms returns true for the second tap.
 * Because every call records its own time, taps 600 ms apart keep being dropped, and a tap on
 * another id in between resets the check.
 */
package com.tencent.gamematrix.mc.app.utls;

import android.os.SystemClock;

/** Drops a second tap on the same button that comes within a short interval of the first. */
public class ButtonUtil {

    private static final long DOUBLE_CLICK_INTERVAL_MS = 1000;

    private static int sLastButtonId = -1;
    private static long sLastClickTime;

    public static synchronized boolean isFastDoubleClick(int buttonId) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = buttonId == sLastButtonId && now - sLastClickTime < DOUBLE_CLICK_INTERVAL_MS;
        sLastButtonId = buttonId;
        sLastClickTime = now;
        return fast;
    }
}
