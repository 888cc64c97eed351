/*
 * Polls a PeerConnection for WebRTC stats on a timer, turns each pair of consecutive snapshots
 * into an XfRtcPerfData sample, and hands every sample to a Listener and a windowed summary to a
 * Reporter. start schedules a Timer whose task calls getStats, and the delivered report is posted
 * to a single-thread executor, so onStatsReport and the record, counter and accumulator fields it
 * touches run on one thread at a time. stop sets the stopped flag, cancels the timer and shuts the
 * executor down. A later start builds a new timer and, if the old executor was shut down, a new
 * executor.
 */
package com.tencent.gamematrix.xfcg.webrtc.peerconnection;

import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.PeerConnection;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;

/**
 * 定期获取指定 PeerConnection 的统计信息并计算上报
 *
 */
public class XfRtcStatsCollector {
    private static final String TAG = "XfRtcStatsor";

    /**
     * Both stay null until set; while null, each sample keeps the network quality and bandwidth
     * values that calculate produced.
     */
    private Double mNetworkQuality;
    private Integer mNetworkBandWidth;

    private Reporter mReporter;
    private Listener mListener;
    /**
     * Volatile because start replaces it after a stop, while the stats callback reads it to post
     * work.
     */
    private volatile ExecutorService mStatsCalculator = Executors.newSingleThreadExecutor();

    /**
     * Accumulator for the current reporting window: it is set from the first sample after a
     * report, passed each later sample through calculateBound, and handed to the Reporter and
     * cleared when the window ends.
     */
    private XfRtcPerfData mLatestXfRtcPerfData;
    /**
     * Baseline snapshot: the first record taken from the current connection, passed to every
     * calculate call.
     */
    private XfRtcStatsRecord mFirstXfRtcStatsRecord;
    private XfRtcStatsRecord mLatestXfRtcStatsRecord;
    /** The connection whose counters the records above come from. */
    private PeerConnection mStatsPeerConnection;
    /**
     * Ten-slot buffer passed to every calculate call and zeroed only when the connection changes.
     */
    private final double[] mFreezesDuration = new double[10];
    /**
     * Counts records since the last report, including the baseline record that produced no sample.
     */
    private int mSampleCounter = 0;
    /**
     * Static, so it is shared by every instance; it is the number of records per report and is set
     * by setFrequency.
     */
    public static int REPORT_THRESHOLD = 30;
    /**
     * Non-null only while a polling schedule is active.
     */
    private Timer mGetStatsTimer;


    /**
     * Null until detectCodecType settles on a value; once set, it is not detected again for the
     * same connection.
     */
    private String mCodecType;
    /**
     * Starts true so nothing runs before start; it is read through synchronized accessors from the
     * timer thread and the executor.
     */
    private volatile boolean mStopped = true;

    private synchronized boolean isStopped() {
        return mStopped;
    }

    private synchronized void setStopped(boolean stopped) {
        mStopped = stopped;
    }

    /**
     * Cancelling stops further runs, but a task that is already running finishes; caller only
     * labels the log line.
     */
    private void stopGetStatsTimerTask(String caller) {
        if (mGetStatsTimer != null) {
            CGLog.i(caller + " stop get stats timer task");
            mGetStatsTimer.cancel();
            mGetStatsTimer = null;
        }
    }

    /**
     * Uses integer division with a floor of 1: statsFreqSec 2 and rptFreqSec 60 give 30, while
     * rptFreqSec 1 gives 0, which is raised to 1. A statsFreqSec of 0 makes the division throw
     * ArithmeticException.
     */
    public static void setFrequency(int statsFreqSec, int rptFreqSec) {
        REPORT_THRESHOLD = Math.max(1, rptFreqSec / statsFreqSec);
    }

    public void setReporter(Reporter reporter) {
        mReporter = reporter;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setNetworkBandWidth(int netWorkBandWidth) {
        mNetworkBandWidth = netWorkBandWidth;
    }

    public void setNetworkQuality(double quality) {
        mNetworkQuality = quality;
    }

    /**
     * 开始按 statsIntervalSec 秒的间隔获取状态
     * @param peerConnection 要持续获取状态的 PeerConnection
     */
    public void start(final PeerConnection peerConnection, int statsIntervalSec) {
        // Without this, calling start twice without stop would leave two timers polling.
        stopGetStatsTimerTask("before start");
        // A new connection's counters start at zero, so the previous one's records, freeze
        // history and codec go; the same connection connected again keeps its baseline.
        if (peerConnection != mStatsPeerConnection) {
            mStatsPeerConnection = peerConnection;
            mFirstXfRtcStatsRecord = null;
            mLatestXfRtcStatsRecord = null;
            mLatestXfRtcPerfData = null;
            mSampleCounter = 0;
            mCodecType = null;
            Arrays.fill(mFreezesDuration, 0);
        }
        if (mStatsCalculator.isShutdown()) {
            mStatsCalculator = Executors.newSingleThreadExecutor();
        }

        //get stats
        mGetStatsTimer = new Timer("stats", false);
        mGetStatsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // The stopped check repeats at each stage, because stop can happen between the
                    // poll, the callback and the executor task.
                    if (isStopped()) {
                        CGLog.w("rtc get stats ignore caused by stats collector stop");
                        return;
                    }
                    peerConnection.getStats(new RTCStatsCollectorCallback() {
                        @Override
                        public void onStatsDelivered(final RTCStatsReport rtcStatsReport) {
                            try {
                                CGLog.i(TAG, "onStatsDelivered start");
                                // After stop has shut the executor down, execute throws
                                // RejectedExecutionException, which the catch below logs.
                                mStatsCalculator.execute(new Runnable() {
                                    public void run() {
                                        try {
                                            if (isStopped()) {
                                                CGLog.w("onStatsReport ignore caused by stats collector stop");
                                                return;
                                            }
                                            onStatsReport(rtcStatsReport);
                                        } catch (Exception e) {
                                            CGLog.e("onStatsReport failed: " + e);
                                        }
                                    }
                                });
                                CGLog.i(TAG, "onStatsDelivered end");
                            } catch (Exception e) {
                                CGLog.e("onStatsDelivered failed: " + e);
                            }
                        }
                    });
                } catch (Exception e) {
                    CGLog.e("getStats failed:" + e);
                }
            }
        }, 1000L, statsIntervalSec * 1000L);
        // The flag is cleared after scheduling, and the first poll is still one second away.
        setStopped(false);
    }

    /**
     * 停止获取状态
     */
    public void stop() {
        CGLog.i(TAG, "stop");
        // The flag is set before the timer is cancelled, so tasks already queued on the executor
        // return without touching the records.
        setStopped(true);
        stopGetStatsTimerTask("stop");
        // A shut-down executor cannot accept tasks again: the next start makes a new one.
        mStatsCalculator.shutdown();
    }

    /**
     * Maps each codec entry's id to its mimeType, then looks up the codecId of each video
     * inbound-rtp entry: a mimeType such as video/H264 gives H264, and one containing H265 gives
     * H265. If several streams match, the last matching one iterated wins. When codec entries
     * exist but none resolves, the type becomes unknown, so detection runs once per connection
     * unless a report has no codec entries at all.
     */
    private void detectCodecType(RTCStatsReport rtcStatsReport) {
        if (mCodecType != null) {
            return;
        }
        Map<String,String> map = new HashMap<>();
        CGLog.w("Stats", "rtcStatsReport: " + rtcStatsReport);
        Map<String, RTCStats> statsMap = rtcStatsReport.getStatsMap();
        for (Map.Entry<String, RTCStats> entry : statsMap.entrySet()) {
            RTCStats v = entry.getValue();
            String type = v.getType();
            Map<String, Object> members = v.getMembers();
            if ("codec".equals(type)) {
                String id = v.getId();
                String mimeType = (String)members.get("mimeType");
                map.put(id, mimeType);
            }
        }
        // With no codec entries, no codecId can resolve, so the search is skipped until a later report.
        if (map.isEmpty()) {
            CGLog.w("codec id map is empty!!");
            return;
        }
        for (Map.Entry<String, RTCStats> entry : statsMap.entrySet()) {
            RTCStats v = entry.getValue();
            String type = v.getType();
            Map<String, Object> members = v.getMembers();
            String kind = (String)members.get("kind");
            if ("inbound-rtp".equalsIgnoreCase(type) && "video".equalsIgnoreCase(kind)) {
                String codecId = (String)members.get("codecId");
                String mimeType = map.get(codecId);
                if (mimeType != null) {
                    if (mimeType.contains("H264")) {
                        mCodecType = "H264";
                    } else if (mimeType.contains("H265")) {
                        mCodecType = "H265";
                    }
                }
            }
        }
        if (mCodecType == null) {
            CGLog.w("codec type is null last!");
            mCodecType = "unknown";
        }
        CGLog.i("actual use codec type: " + mCodecType);
        // The Reporter learns the codec once per detection, not once per sample.
        if (mReporter != null) {
            mReporter.setCodecType(mCodecType);
        }
    }

    /**
     * Each report becomes a new record cloned from the last one, so counters absent from this
     * report keep their earlier values. The first report only sets the baseline; from the second
     * on, calculate compares the new record with the baseline and the previous record. With
     * REPORT_THRESHOLD 30, report 1 gives no sample and report 2 opens the window. Reports 3 to 29
     * go through calculateBound, and at report 30 the counter reaches 30, so the window is
     * averaged, reported and cleared, and the counter restarts at 0.
     */
    private void onStatsReport(final RTCStatsReport rtcStatsReport) {
        CGLog.i(TAG, "onStatsReport start");
        detectCodecType(rtcStatsReport);
        XfRtcStatsRecord currStatsRecord = mLatestXfRtcStatsRecord != null ? mLatestXfRtcStatsRecord.clone() : new XfRtcStatsRecord();
        currStatsRecord.init(rtcStatsReport);

        XfRtcPerfData rtcPerfData = null;
        if (mFirstXfRtcStatsRecord == null) {
            mFirstXfRtcStatsRecord = currStatsRecord;
        }
        if (mLatestXfRtcStatsRecord != null) {
            // The string unknown is passed when detection has not settled, which happens only when
            // no report so far had codec entries.
            rtcPerfData = XfRtcPerfData.calculate(mFirstXfRtcStatsRecord, mLatestXfRtcStatsRecord, currStatsRecord,
                    mCodecType != null ? mCodecType : "unknown", mFreezesDuration);
        }
        mLatestXfRtcStatsRecord = currStatsRecord;
        mSampleCounter++;

        if (rtcPerfData != null) {
            // Externally supplied values replace the ones calculate produced.
            if (mNetworkBandWidth != null) {
                rtcPerfData.webrtcNetworkBandwidth = mNetworkBandWidth;
            }
            if (mNetworkQuality != null) {
                rtcPerfData.webrtcNetworkQuality = mNetworkQuality;
            }
            // The Listener gets every sample before any windowing, on the executor thread.
            if (mListener != null) {
                mListener.onStats(rtcPerfData);
            }
        }
        if (rtcPerfData == null) {
            return;
        }

        if (mLatestXfRtcPerfData == null) {
            mLatestXfRtcPerfData = rtcPerfData;
            return;
        }

        // calculate max, min
        mLatestXfRtcPerfData.calculateBound(rtcPerfData);

        // The counter was incremented for this record already, so the threshold counts records,
        // not samples.
        if (mSampleCounter < REPORT_THRESHOLD) {
            return;
        }
        mSampleCounter = 0;

        // calculate avg
        mLatestXfRtcPerfData.calculateAverages(rtcPerfData);

        mLatestXfRtcPerfData.update(rtcPerfData);
        XfRtcPerfData rtcPerfDataReport = mLatestXfRtcPerfData;
        // Cleared so the next sample opens a new window; this class no longer touches the reported
        // object.
        mLatestXfRtcPerfData = null;

        if (mReporter != null) {
            mReporter.reportRTCStats(rtcPerfDataReport);
        }

        CGLog.i(TAG, "onStatsReport end");
    }

    /**
     * Called on the stats executor thread.
     */
    public interface Listener {
        void onStats(XfRtcPerfData xfRtcPerfData);
    }

    /**
     * Both methods are called on the stats executor thread.
     */
    public interface Reporter {
        void reportRTCStats(XfRtcPerfData xfRtcPerfData);
        void setCodecType(String codecType);
    }
}
