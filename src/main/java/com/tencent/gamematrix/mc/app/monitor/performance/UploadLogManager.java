/*
 * Counts reported blocks, and once more than five have built up and over half an hour has passed
 * since the last upload, resets the count and posts an upload request to the log writer thread's
 * handler. Without a listener nothing fires and the count is never reset.
 */
package com.tencent.gamematrix.mc.app.monitor.performance;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.log.performance.HandlerThreadFactory;

/**
 *    desc   : 日志上传管理器，符合条件必须满足一个规则时才上传日志
 */

public class UploadLogManager {

    /**
     * 日志上传时间间隔，半小时
     */
    private static final long UPLOAD_LOG_INTERVAL_TIME = 1800000;

    /**
     * 触发上传的卡顿次数阈值
     */
    private static final int MAX_BLOCK_COUNT = 5;

    private UploadLogListener mUploadLogListener;

    private int mBlockCount = 0;

    /**
     * At zero, the time condition holds from process start, so only the block count gates the
     * first upload.
     */
    private long mLastUploadTime = 0;

    private static class SingletonLoader {
        private static final UploadLogManager INSTANCE = new UploadLogManager();
    }

    private UploadLogManager() {

    }

    public static UploadLogManager getInstance() {
        return SingletonLoader.INSTANCE;
    }

    public interface UploadLogListener {

        void onStartUploadLog();

    }

    public void setUploadLogListener(UploadLogListener listener) {
        mUploadLogListener = listener;

    }

    public void markBlockCount() {
        mBlockCount++;
        // Example: the sixth call since a reset gives a count of 6, above 5; if 31 minutes have
        // passed, the upload fires and the count restarts at 0.
        if (isNeedUploadLog() && null != mUploadLogListener) {
            GULog.i("Monitor_Tag", "mBlockCount: " + mBlockCount);

            mLastUploadTime = System.currentTimeMillis();
            mBlockCount = 0;

            // 在日志写入线程上回调
            HandlerThreadFactory.getLogWriterHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the writer thread, so a listener cleared before the post
                    // runs gets no callback.
                    if (null != mUploadLogListener) {
                        mUploadLogListener.onStartUploadLog();
                    }
                }
            });
        }

    }

    private boolean isNeedUploadLog() {
        long current = System.currentTimeMillis();
        long uploadIntervalTime = current - mLastUploadTime;
        if (mBlockCount > MAX_BLOCK_COUNT && uploadIntervalTime > UPLOAD_LOG_INTERVAL_TIME) {
            return true;
        }
        return false;
    }

}
