/*
 * Throttles automatic log uploads triggered by stall counts. Each markBlockCount call counts one
 * stall. Once more than five have accumulated and over thirty minutes have passed since the last
 * trigger, the listener's onStartUploadLog is posted to the log writer handler.
 */
package com.tencent.gamematrix.gubase.log.performance;

import com.tencent.gamematrix.gubase.log.api.GULog;

public class UploadLogManager {
    private int mBlockCount = 0;
    private long mLastUploadTime = 0L;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms; because mLastUploadTime starts at 0, the elapsed-time check
     * passes on the first trigger.
     */
    private static final long UPLOAD_LOG_INTERVAL_TIME = 30 * 60 * 1000;
    private static final int MAX_BLOCK_COUNT = 5;
    private UploadLogListener mUploadLogListener;

    public static UploadLogManager getInstance() {
        return SingletonLoader.INSTANCE;
    }

    private UploadLogManager() {

    }

    public void setUploadLogListener(UploadLogListener uploadLogListener) {
        this.mUploadLogListener = uploadLogListener;
    }

    public void markBlockCount() {
        mBlockCount++;
        // With no listener set, the count keeps growing and is never reset. Starting from zero,
        // the sixth call makes the count 6, which exceeds 5, and triggers the upload.
        if (isNeedUploadLog() && mUploadLogListener != null) {
            GULog.i("Monitor_Tag", "mBlockCount: " + mBlockCount);
            // Timestamp and count are reset before posting, so stalls that arrive while the upload
            // is queued start a new window.
            mLastUploadTime = System.currentTimeMillis();
            mBlockCount = 0;
            HandlerThreadFactory.getLogWriterHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the listener may be cleared between posting and
                    // running.
                    if (mUploadLogListener != null) {
                        mUploadLogListener.onStartUploadLog();
                    }
                }
            });
        }
    }

    private boolean isNeedUploadLog() {
        long currentTime = System.currentTimeMillis();
        long intervalTime = currentTime - mLastUploadTime;
        return mBlockCount > MAX_BLOCK_COUNT && intervalTime > UPLOAD_LOG_INTERVAL_TIME;
    }
    public interface UploadLogListener {
        void onStartUploadLog();
    }

    private static class SingletonLoader {
        private static final UploadLogManager INSTANCE = new UploadLogManager();
    }
}
