/*
 * Plain mutable record of one stats sample. Every field is public and has no initializer, so any
 * value the stats don't supply stays 0, 0.0 or null. ReportPerfValue extends it for a report
 * window, and WebRTCEvents delivers both kinds.
 */
package com.tencent.gamematrix.gmcg.webrtc;

/**
 * One sample of the stream's performance, as the streaming client's stats give it (fields as in its
 * XfRtcPerfData).
 */
public class PerfValue {
    /**
     * The fields are filled one by one by whoever reads the stats; nothing here keeps them
     * consistent with each other.
     */
    public long firstFrameRenderDelay;
    public int decodeTimeMs;
    public double decodeRate;
    public long bitrate;
    public long videoBitrate;
    public long framesDecoded;
    public long framesDropped;
    public long framesReceived;
    public int packetsLost;
    public long pliCount;
    public int accuPacketsLost;
    public long packetsRecoveryByFec;
    public long packetsRecoveryByNack;
    public long packetsReceived;
    public long frameWidth;
    public long frameHeight;
    public long rtt;
    public int webrtcNetworkBandwidth;
    public double webrtcNetworkQuality;
    public double perfdogStutter;
    public double perfdogJankDuration;
    public double perfdogPotentialJankDuration;
    public double fecRate;
    public double fecEff;
    public double recoverRateByFec;
    public double recoverRateByNack;
    public double lostRateNet;
    public double lostRateFinal;
    public double averageFrameRate;
    public long averageDecodeTimeMs;
    public long averageBitRate;
    public long averageRtt;
    public long bytesReceived;
    public long videoBytesReceived;
    public long playTime;
    public long freezeCount;
    public double totalFreezesDuration;
    public double freezeDuringLast10s;
    public long timestamp;
    public int audioPacketsLost;
    public long audioPacketsReceived;
    public int audioPacketsLossPercentage;
    public long audioBitrate;
    public long audioPacketsLost2;
    public long audioPacketsRecovered;
    public long audioPacketsFec;
    public long audioPacketsMedia;
    public long realConcealmentEvents;
    public long stutterLatency;
    /**
     * Passed through as given; this class gives tag no meaning.
     */
    public int tag;
    public String codecType;
    public String localIp;
    public String remoteIp;
    /**
     * A short, so it can't hold values above 32767, unlike the long rtt field.
     */
    public short roundTripLatency;
    public double nackRate;
}
