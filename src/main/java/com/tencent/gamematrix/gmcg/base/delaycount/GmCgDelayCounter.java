package com.tencent.gamematrix.gmcg.base.delaycount;

import android.os.SystemClock;

/**
 * Measures the stages of a cloud-game start and hands them to the Reporter. Nothing is measured
 * until enableDetect.
 */
public class GmCgDelayCounter {

    private static final String CHECKPOINT_ALLOCATE_END = "allocate_end";

    public interface Reporter {
        void reportMainProcess(long businessCost, long allocateCost, long linkPrepareCost, long webrtcLinkCost,
                               String gameId, String deviceId, String websocketUrl, String city,
                               String cluster, String carrier, String cgSdkVersion);

        void reportWebrtcProcess(long prepareGateCost, long linkGateCost, long iceCost, long linkWebrtcCost,
                                 long decodeRenderCost, String gameId, String deviceId, String websocketUrl,
                                 String city, String cluster, String carrier, String cgSdkVersion);

        void reportCheckpoint(String checkPoint, String gameId, String deviceId, String websocketUrl,
                              String city, String cluster, String carrier, String cgSdkVersion);
    }

    private static final GmCgDelayCounter INSTANCE = new GmCgDelayCounter();

    private boolean mEnabled;
    private Reporter mReporter;
    private String mGameId = "";
    private long mAllocateStartMs;
    private long mAllocateCostMs;

    public static GmCgDelayCounter getInstance() {
        return INSTANCE;
    }

    public void enableDetect() {
        mEnabled = true;
    }

    public void setReporter(Reporter reporter) {
        mReporter = reporter;
    }

    public void reset() {
        mGameId = "";
        mAllocateStartMs = 0;
        mAllocateCostMs = 0;
    }

    public void recordAllocateProcessStart(String gameId) {
        if (mEnabled) {
            mGameId = gameId;
            mAllocateStartMs = SystemClock.elapsedRealtime();
            mAllocateCostMs = 0;
        }
    }

    /**
     * Called at every allocator update; only the first after a start ends the stage (its cost
     * kept for the start's main-process report) and reports its checkpoint.
     */
    public void recordAllocateProcessEnd() {
        if (!mEnabled || mAllocateStartMs == 0 || mAllocateCostMs != 0) {
            return;
        }
        mAllocateCostMs = Math.max(1, SystemClock.elapsedRealtime() - mAllocateStartMs);
        if (mReporter != null) {
            mReporter.reportCheckpoint(CHECKPOINT_ALLOCATE_END, mGameId, "", "", "", "", "", "");
        }
    }
}
