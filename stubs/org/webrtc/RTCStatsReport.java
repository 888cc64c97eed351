// Stand-in for the WebRTC library (org.webrtc): a stats report, its entries by id.
package org.webrtc;

import java.util.Map;

public class RTCStatsReport {
    private final double mTimestampUs;
    private final Map<String, RTCStats> mStats;

    public RTCStatsReport(double timestampUs, Map<String, RTCStats> stats) {
        mTimestampUs = timestampUs;
        mStats = stats;
    }

    public double getTimestampUs() {
        return mTimestampUs;
    }

    public Map<String, RTCStats> getStatsMap() {
        return mStats;
    }

    @Override
    public String toString() {
        // Lists only the entry ids, unlike WebRTC, whose report text shows every entry.
        return "RTCStatsReport{" + mStats.keySet() + "}";
    }
}
