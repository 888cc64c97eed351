/*
 * Holds the progress, state and last error of one decrypt run; the worker thread writes it and the
 * caller polls it. The percent comes from completed over total work in updateWorkCompleted, and a
 * negative completed value marks failure.
 */
package com.tencent.gamematrix.gubase.dist.security.newalgo;

/**
 * 解密的进度监视器类
 */
public class ProgressMonitor {
    public static final int STATE_INIT = 0;
    public static final int STATE_WORKING = 1;
    public static final int STATE_FINISHED = 2;

    private int mPercentDone = 0;
    private long mTotalWork;
    private long mWorkCompleted;
    private int mState = STATE_INIT;
    private Exception mException;

    public void setTotalWork(long totalWork) {
        this.mTotalWork = totalWork;
    }

    public void updateWorkCompleted(long workCompleted) {
        // A negative value is the error signal: percent becomes -1 and the last completed count is
        // kept.
        if (workCompleted < 0) {
            mPercentDone = -1;
            return;
        }

        this.mWorkCompleted = workCompleted;
        // With zero total work (an empty file) the percent keeps its previous value, 0 at first.
        // Example: 300 of 1200 bytes gives 30000 / 1200 = 25.
        if (mTotalWork > 0) {
            mPercentDone = (int) ((mWorkCompleted * 100) / mTotalWork);

            if (mPercentDone > 100) {
                mPercentDone = 100;
            }
        }
    }

    public void setException(Exception exception) {
        this.mException = exception;
    }

    public Exception getException() {
        return mException;
    }

    public int getPercentDone() {
        return mPercentDone;
    }

    public void setPercentDone(int percentDone) {
        this.mPercentDone = percentDone;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public int getState() {
        return mState;
    }
}
