/*
 * One lazily started HandlerThread serves every caller: the synchronized getter builds the thread
 * and its Handler on the first call, so two concurrent first calls can not start two threads.
 */
package com.tencent.gamematrix.mc.app;

import android.os.Handler;
import android.os.HandlerThread;

/** The plugin's one background worker thread, for timed work such as heartbeats and speed limits. */
public class GmMcWorkThreadFactory {

    private static Handler sWorkHandler;

    public static synchronized Handler getWorkHandler() {
        if (sWorkHandler == null) {
            HandlerThread thread = new HandlerThread("GmMcWorkThread");
            thread.start();
            sWorkHandler = new Handler(thread.getLooper());
        }
        return sWorkHandler;
    }
}
