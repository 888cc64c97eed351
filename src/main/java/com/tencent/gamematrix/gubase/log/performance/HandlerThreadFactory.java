/*
 * Lazily creates one background-priority HandlerThread and hands out a Handler on its looper;
 * GULog posts every file write and writer task to it, so those run one at a time in posting order.
 */
package com.tencent.gamematrix.gubase.log.performance;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/**
 * Holds the one background thread on which log lines are written to file; monitor callbacks that
 * must not run on the main thread are posted there too.
 */
public class HandlerThreadFactory {
    private static final String LOG_WRITER_THREAD_NAME = "com.tencent.xyglog.writerThread";

    /**
     * The synchronized getter guards this field, so concurrent first calls start only one thread.
     */
    private static Handler sLogWriterHandler;

    private HandlerThreadFactory() {
    }

    /**
     * Created on first use; nothing quits the thread, so it serves for the life of the process.
     */
    public static synchronized Handler getLogWriterHandler() {
        if (sLogWriterHandler == null) {
            HandlerThread logWriterThread = new HandlerThread(LOG_WRITER_THREAD_NAME, Process.THREAD_PRIORITY_BACKGROUND);
            logWriterThread.start();
            sLogWriterHandler = new Handler(logWriterThread.getLooper());
        }
        return sLogWriterHandler;
    }
}
