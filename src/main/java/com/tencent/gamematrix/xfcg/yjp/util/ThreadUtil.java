/*
 * Runs a Runnable on the Android main thread, inline when the caller is already there.
 */
package com.tencent.gamematrix.xfcg.yjp.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class ThreadUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs at once on the main thread, else posts there. */
    public static void runOnMainThread(Runnable runnable) {
        // If the caller's looper is the main looper, the runnable finishes before this returns;
        // otherwise it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
