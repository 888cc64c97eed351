/*
 * Process-wide singleton that timestamps the stages of one start with SystemClock.elapsedRealtime
 * and hands them to the Reporter. The allocate pair times the first stage and sends a checkpoint
 * at its end. recordPlayStart clears the session marks; offer, connecting and connected then each
 * keep only their first timestamp. The first rendered frame turns those marks into both stage
 * reports and closes the start. reset clears the game and the start marks but leaves detection and
 * the reporter in place.
 */
package com.tencent.gamematrix.gmcg.base.delaycount;

import android.os.SystemClock;

/**
 * Measures the stages of a cloud-game start and hands them to the Reporter: the allocation, then
 * the play session's link preparing (to its offer), signalling (to connecting), ICE (to connected)
 * and decode-render (to the first frame). Nothing is measured until enableDetect.
 */
public class GmCgDelayCounter {

    /**
     * Checkpoint name sent to reportCheckpoint when the allocation stage ends.
     */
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

    /**
     * Once set it stays true; nothing in this class turns detection off.
     */
    private boolean mEnabled;
    /**
     * May stay null; reports are then skipped while stage timing continues.
     */
    private Reporter mReporter;
    private String mGameId = "";
    /**
     * Zero means no allocation is being timed.
     */
    private long mAllocateStartMs;
    /**
     * Zero until the allocation ends; Math.max keeps an ended stage at 1 ms or more, so it never
     * reads as unended.
     */
    private long mAllocateCostMs;
    // the session's events come from the client's threads
    private volatile long mPlayStartMs;
    /**
     * Each of these three marks is set at most once per start; zero means not reached yet.
     */
    private volatile long mOfferMs;
    private volatile long mConnectingMs;
    private volatile long mConnectedMs;

    public static GmCgDelayCounter getInstance() {
        return INSTANCE;
    }

    public void enableDetect() {
        mEnabled = true;
    }

    public void setReporter(Reporter reporter) {
        mReporter = reporter;
    }

    /**
     * Leaves the offer, connecting and connected marks alone, since recordPlayStart clears those;
     * mEnabled and mReporter also survive.
     */
    public void reset() {
        mGameId = "";
        mAllocateStartMs = 0;
        mAllocateCostMs = 0;
        mPlayStartMs = 0;
    }

    /**
     * Clears the previous cost so the next recordAllocateProcessEnd counts again; the game id
     * stays until reset or the next start.
     */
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
        // Returns when detection is off, no start was timed, or this start's cost is already
        // taken.
        if (!mEnabled || mAllocateStartMs == 0 || mAllocateCostMs != 0) {
            return;
        }
        // Example: start at 5000 ms and first update at 5000 ms give 0, raised to 1 so the guard
        // above sees the stage as ended.
        mAllocateCostMs = Math.max(1, SystemClock.elapsedRealtime() - mAllocateStartMs);
        if (mReporter != null) {
            mReporter.reportCheckpoint(CHECKPOINT_ALLOCATE_END, mGameId, "", "", "", "", "", "");
        }
    }

    /**
     * Clears the later marks so a new start is not measured against the previous start's offer or
     * connection.
     */
    public void recordPlayStart() {
        if (mEnabled) {
            mPlayStartMs = SystemClock.elapsedRealtime();
            mOfferMs = 0;
            mConnectingMs = 0;
            mConnectedMs = 0;
        }
    }

    public void recordOfferCreated() {
        // Needs a timed start and keeps only the first offer; a second offer in the same start
        // leaves the mark unchanged.
        if (mEnabled && mPlayStartMs != 0 && mOfferMs == 0) {
            mOfferMs = SystemClock.elapsedRealtime();
        }
    }

    public void recordRtcConnecting() {
        // Both connecting and connected depend on the offer, not on each other, so connected can
        // be set without any connecting mark.
        if (mEnabled && mOfferMs != 0 && mConnectingMs == 0) {
            mConnectingMs = SystemClock.elapsedRealtime();
        }
    }

    public void recordRtcConnected() {
        if (mEnabled && mOfferMs != 0 && mConnectedMs == 0) {
            mConnectedMs = SystemClock.elapsedRealtime();
        }
    }

    /**
     * The first frame ends the start: its main-process and WebRTC-process reports, once a start.
     */
    public void recordFirstFrameRendered(String deviceId) {
        // A frame before the connection, or any frame after the report cleared mPlayStartMs, is
        // ignored.
        if (!mEnabled || mPlayStartMs == 0 || mConnectedMs == 0) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Example: start 1000, offer 1300, connecting 1500, connected 1900, frame 2100 give
        // prepare 300, link gate 200, ICE 400, WebRTC link 600, decode-render 200 and main link
        // 800.
        long prepare = mOfferMs - mPlayStartMs;
        // Without a connecting mark the connected time is used, so the link-gate cost spans offer
        // to connected and ICE is zero.
        long connecting = mConnectingMs != 0 ? mConnectingMs : mConnectedMs;
        long decodeRender = now - mConnectedMs;
        // Cleared before reporting, so the next frame fails the guard and the reports go out once
        // per start.
        mPlayStartMs = 0;
        if (mReporter != null) {
            // The business cost is passed as 0, and the location and version fields as empty
            // strings.
            mReporter.reportMainProcess(0, mAllocateCostMs, prepare, now - mOfferMs,
                    mGameId, deviceId, "", "", "", "", "");
            mReporter.reportWebrtcProcess(prepare, connecting - mOfferMs, mConnectedMs - connecting,
                    mConnectedMs - mOfferMs, decodeRender, mGameId, deviceId, "", "", "", "", "");
        }
    }
}
