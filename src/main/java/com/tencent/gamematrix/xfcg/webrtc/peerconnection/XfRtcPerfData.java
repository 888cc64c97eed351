/*
 * Holds one snapshot of receive-side video, audio and network metrics. The static calculate builds
 * a snapshot from stats records: cumulative counters are copied from the current record, rates and
 * loss ratios come from differences between the current and the last record divided by their
 * timestamp gap, play time comes from the first record, and a caller-owned array carries freeze
 * totals from one call to the next. Existing snapshots can then take in later ones through update,
 * which copies values, calculateBound, which widens the min/max bounds, and calculateAverages,
 * which recomputes rates from cumulative counters.
 */
package com.tencent.gamematrix.xfcg.webrtc.peerconnection;

/**
 * Performance related parameters will be carried while the client receive
 * video messages from the cloud peer.
 */
@SuppressWarnings("unused")
public class XfRtcPerfData {
    public long firstFrameRenderDelay;

    public int decodeTimeMs; // avg decode time

    public double decodeRate; // decode fps

    public long bitrate;

    public long videoBitrate;

    public long framesDecoded;

    public long framesDropped;

    public long framesReceived;

    public int packetsLost;

    public int accuPacketsLost;

    public long packetsRecoveryByFec;

    public long packetsRecoveryByNack;

    public long packetsReceived;

    public long pliCount;

    public long frameWidth;

    public long frameHeight;

    public long rtt;

    /**
     * Nothing in this class assigns it except update, so a snapshot from calculate keeps -1.
     */
    public int webrtcNetworkBandwidth = -1; // default -1

    /**
     * calculate does not set it, so it stays 5 unless update copies in another value.
     */
    public double webrtcNetworkQuality = 5; // default 5

    public double perfdogStutter = 0; // default 0

    public double perfdogJankDuration = 0;

    public double perfdogPotentialJankDuration = 0;

    public double fecRate = 0.0;

    public double fecEff = 0.0;

    public double recoverRateByFec = 0.0;

    public double recoverRateByNack = 0.0;

    public double lostRateNet = 0.0;

    public double lostRateFinal = 0.0;

    public double averageFrameRate;

    public long averageDecodeTimeMs;

    public long averageBitRate;

    public long averageRtt;

    public long bytesReceived;

    public long videoBytesReceived; // video get bytes

    public long playTime;

    public long freezeCount; // Total sum

    public double totalFreezesDuration;

    /**
     * Freeze time gained since the total stored in lastFreezes ten calculate calls earlier.
     */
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

    public int tag;

    /**
     * Comes from the codecType argument of calculate, not from a stats record.
     */
    public String codecType;

    public String localIp;
    public String remoteIp;

    public short roundTripLatency;

    public double nackRate;

    private long minVideoJitter;

    private long maxVideoJitter;

    /**
     * Seeded by calculate with the snapshot's own rate and then widened by calculateBound.
     */
    public double minDecodeRate;
    public double maxDecodeRate;

    public long minVideoBitrate;

    public long maxVideoBitrate;

    /**
     * Private, so within this class instances come only from calculate.
     */
    private XfRtcPerfData() {
    }

    /**
     * Copies another snapshot's metrics field by field; the min/max bounds, jitter fields,
     * pliCount and videoBytesReceived are not copied, so bounds built with calculateBound survive
     * an update.
     */
    public void update(XfRtcPerfData rtcPerfData) {
        this.firstFrameRenderDelay = rtcPerfData.firstFrameRenderDelay;
        this.decodeTimeMs = rtcPerfData.decodeTimeMs;
        this.decodeRate = rtcPerfData.decodeRate;
        this.bitrate = rtcPerfData.bitrate;
        this.videoBitrate = rtcPerfData.videoBitrate;
        this.framesDecoded = rtcPerfData.framesDecoded;
        this.framesDropped = rtcPerfData.framesDropped;
        this.framesReceived = rtcPerfData.framesReceived;
        this.packetsLost = rtcPerfData.packetsLost;
        this.accuPacketsLost = rtcPerfData.accuPacketsLost;
        this.packetsRecoveryByFec = rtcPerfData.packetsRecoveryByFec;
        this.packetsRecoveryByNack = rtcPerfData.packetsRecoveryByNack;
        this.packetsReceived = rtcPerfData.packetsReceived;
        this.frameWidth = rtcPerfData.frameWidth;
        this.frameHeight = rtcPerfData.frameHeight;
        this.rtt = rtcPerfData.rtt;
        this.webrtcNetworkBandwidth = rtcPerfData.webrtcNetworkBandwidth;
        this.webrtcNetworkQuality = rtcPerfData.webrtcNetworkQuality;
        this.perfdogStutter = rtcPerfData.perfdogStutter;
        this.perfdogJankDuration = rtcPerfData.perfdogJankDuration;
        this.perfdogPotentialJankDuration = rtcPerfData.perfdogPotentialJankDuration;
        this.fecRate = rtcPerfData.fecRate;
        this.fecEff = rtcPerfData.fecEff;
        this.recoverRateByFec = rtcPerfData.recoverRateByFec;
        this.recoverRateByNack = rtcPerfData.recoverRateByNack;
        this.lostRateNet = rtcPerfData.lostRateNet;
        this.lostRateFinal = rtcPerfData.lostRateFinal;
        this.averageFrameRate = rtcPerfData.averageFrameRate;
        this.averageDecodeTimeMs = rtcPerfData.averageDecodeTimeMs;
        this.averageBitRate = rtcPerfData.averageBitRate;
        this.averageRtt = rtcPerfData.averageRtt;
        this.bytesReceived = rtcPerfData.bytesReceived;
        this.playTime = rtcPerfData.playTime;
        this.freezeCount = rtcPerfData.freezeCount;
        this.totalFreezesDuration = rtcPerfData.totalFreezesDuration;
        this.freezeDuringLast10s = rtcPerfData.freezeDuringLast10s;
        this.timestamp = rtcPerfData.timestamp;
        this.audioPacketsLost = rtcPerfData.audioPacketsLost;
        this.audioPacketsReceived = rtcPerfData.audioPacketsReceived;
        this.audioPacketsLossPercentage = rtcPerfData.audioPacketsLossPercentage;
        this.audioBitrate = rtcPerfData.audioBitrate;
        this.audioPacketsLost2 = rtcPerfData.audioPacketsLost2;
        this.audioPacketsRecovered = rtcPerfData.audioPacketsRecovered;
        this.audioPacketsFec = rtcPerfData.audioPacketsFec;
        this.audioPacketsMedia = rtcPerfData.audioPacketsMedia;
        this.realConcealmentEvents = rtcPerfData.realConcealmentEvents;
        this.stutterLatency = rtcPerfData.stutterLatency;
        this.tag = rtcPerfData.tag;
        this.codecType = rtcPerfData.codecType;
        this.localIp = rtcPerfData.localIp;
        this.remoteIp = rtcPerfData.remoteIp;
        this.roundTripLatency = rtcPerfData.roundTripLatency;
        this.nackRate = rtcPerfData.nackRate;
    }

    /**
     * Widens the bounds to take in the other snapshot's current rates; for example, decode bounds
     * 30..60 and a decodeRate of 25 give 25..60.
     */
    public void calculateBound(XfRtcPerfData rtcPerfData) {
        this.minDecodeRate = Math.min(rtcPerfData.decodeRate, this.minDecodeRate);
        this.maxDecodeRate = Math.max(rtcPerfData.decodeRate, this.maxDecodeRate);

        this.minVideoBitrate = Math.min(rtcPerfData.videoBitrate, this.minVideoBitrate);
        this.maxVideoBitrate = Math.max(rtcPerfData.videoBitrate, this.maxVideoBitrate);
    }

    /**
     * Replaces decodeRate and videoBitrate with rates taken from the cumulative counters of this
     * snapshot and the given one; this snapshot's own counters and timestamp serve as the base.
     */
    public void calculateAverages(XfRtcPerfData rtcPerfData) {
        // Equal timestamps would divide by zero, so the other snapshot's own rates are taken as
        // they are.
        if (rtcPerfData.timestamp - this.timestamp == 0) {
            this.decodeRate = rtcPerfData.decodeRate;
            this.videoBitrate = rtcPerfData.videoBitrate;
            return;
        }
        // With microsecond timestamps this is frames per second: 600 frames over 10,000,000 µs
        // gives 60. Math.abs makes the result non-negative.
        this.decodeRate = Math.abs(1E6 * (rtcPerfData.framesDecoded - this.framesDecoded) / (rtcPerfData.timestamp - this.timestamp));
        // Long integer math, so the result is truncated: 8000 × 1,250,000 bytes over 10,000,000 µs
        // gives 1000, which is kbit/s when timestamps are in microseconds.
        this.videoBitrate = Math.abs(8000 * (rtcPerfData.videoBytesReceived - this.videoBytesReceived) / (rtcPerfData.timestamp - this.timestamp));
    }

    /**
     * Builds a new snapshot. lastRecord is the base for every per-interval rate and delta, and
     * firstRecord is used only for play time. lastFreezes must have at least ten slots and is
     * changed in place, so the caller has to pass the same array on every call.
     */
    static XfRtcPerfData calculate(XfRtcStatsRecord firstRecord, XfRtcStatsRecord lastRecord, XfRtcStatsRecord currentRecord, String codecType, double[] lastFreezes) {
        XfRtcPerfData rtcPerfCalc = new XfRtcPerfData();
        rtcPerfCalc.codecType = codecType;

        // Cumulative counters are copied from the current record as they are, without subtracting
        // the last record.
        rtcPerfCalc.framesReceived = currentRecord.framesReceived;
        rtcPerfCalc.framesDecoded = currentRecord.framesDecoded;
        rtcPerfCalc.framesDropped = currentRecord.framesDropped;
        rtcPerfCalc.packetsLost = currentRecord.packetsLost;
        rtcPerfCalc.packetsReceived = currentRecord.packetsReceived;
        rtcPerfCalc.audioPacketsLost = currentRecord.audioPacketsLost;
        rtcPerfCalc.audioPacketsReceived = currentRecord.audioPacketsReceived;
        rtcPerfCalc.frameWidth = currentRecord.frameWidth;
        rtcPerfCalc.frameHeight = currentRecord.frameHeight;
        rtcPerfCalc.pliCount = currentRecord.pliCount;

        rtcPerfCalc.bytesReceived = currentRecord.bytesReceived;
        rtcPerfCalc.videoBytesReceived = currentRecord.videoBytesReceived;
        // Whole seconds since the first record plus one, so the first sample reports 1; 2,500,000
        // µs elapsed gives 1 + 2 = 3.
        rtcPerfCalc.playTime = 1 + (currentRecord.timestamp - firstRecord.timestamp) / 1000000;

        rtcPerfCalc.freezeCount = currentRecord.freezeCount;
        rtcPerfCalc.totalFreezesDuration = currentRecord.totalFreezesDuration;
        // This is read before the shift below, so slot 9 still holds the total stored ten calls
        // ago; until ten calls have run, it holds whatever the caller put in the array.
        rtcPerfCalc.freezeDuringLast10s = rtcPerfCalc.totalFreezesDuration - lastFreezes[9];

        rtcPerfCalc.perfdogStutter = currentRecord.perfdogStutter;
        rtcPerfCalc.perfdogJankDuration = currentRecord.perfdogJankDuration;
        rtcPerfCalc.perfdogPotentialJankDuration = currentRecord.perfdogPotentialJankDuration;

        rtcPerfCalc.localIp = currentRecord.localIp;
        rtcPerfCalc.remoteIp = currentRecord.remoteIp;

        // shift the freeze history by one slot, newest first
        for (int i = 9; i > 0; --i) {
            // Moves each entry one slot older and drops slot 9; slot 0 then takes this call's
            // total.
            lastFreezes[i] = lastFreezes[i - 1];
        }
        lastFreezes[0] = rtcPerfCalc.totalFreezesDuration;

        // get avg data
        if (currentRecord.timestamp != lastRecord.timestamp) {
            // When the two timestamps are equal this block is skipped and every rate stays zero,
            // which avoids a division by zero.
            long interval = currentRecord.timestamp - lastRecord.timestamp;
            rtcPerfCalc.decodeRate = 1000000.0D * (currentRecord.framesDecoded - lastRecord.framesDecoded) / interval;
            // Bytes × 8000 over a microsecond interval gives kbit/s, truncated by long division.
            rtcPerfCalc.bitrate = 8000L * (currentRecord.bytesReceived - lastRecord.bytesReceived) / interval;
            rtcPerfCalc.videoBitrate = 8000L * (currentRecord.videoBytesReceived - lastRecord.videoBytesReceived) / interval;
            rtcPerfCalc.audioBitrate = 8000L * (currentRecord.audioBytesReceived - lastRecord.audioBytesReceived) / interval;

            // Same formula as decodeRate, and averageBitRate below matches bitrate, so each
            // average covers only this interval.
            rtcPerfCalc.averageFrameRate = 1E6 * (currentRecord.framesDecoded - lastRecord.framesDecoded) / interval;
            rtcPerfCalc.averageBitRate = 8000L * (currentRecord.bytesReceived - lastRecord.bytesReceived) / interval;
        }

        // get avg data
        if (currentRecord.framesDecoded != lastRecord.framesDecoded) {
            // Decode time delta divided by decoded frame delta, truncated to int: 300 over 30
            // frames gives 10. Skipped when no new frames were decoded, which leaves 0.
            rtcPerfCalc.decodeTimeMs = (int) ((currentRecord.decodeTimeMs - lastRecord.decodeTimeMs) / (currentRecord.framesDecoded - lastRecord.framesDecoded)); // (avg)
        }
        rtcPerfCalc.rtt = currentRecord.rtt;

        {
            long audioMediaCountDelta = currentRecord.audioPacketsReceived - lastRecord.audioPacketsReceived;
            long audioLostCountDelta = currentRecord.audioPacketsLost - lastRecord.audioPacketsLost;
            if (audioMediaCountDelta + audioLostCountDelta != 0) {
                // Lost audio packets as a share of all expected ones, in integer math: 5 lost and
                // 95 received give 5.
                rtcPerfCalc.audioPacketsLossPercentage = (int) (audioLostCountDelta * 100 / (audioMediaCountDelta + audioLostCountDelta));
            }
        }

        long packetsReceivedDelta = currentRecord.packetsReceived - lastRecord.packetsReceived;
        if (packetsReceivedDelta > 0) { // avoid div 0
            // NACKs per received packet in this interval: 20 NACKs over 1000 packets give 0.02.
            rtcPerfCalc.nackRate = 1.0f * (currentRecord.nackCount - lastRecord.nackCount) / packetsReceivedDelta;
        }

        // compute fec eff
        long packetsMediaDelta = currentRecord.packetsMedia - lastRecord.packetsMedia;
        // Worked example for the lines below: a sequence span of 100, 90 media packets, 20 FEC
        // packets and 6 recovered give a raw loss of 10 and a final loss of 4.
        long packetsMaxSeqDelta = currentRecord.maxMediaSeq - lastRecord.maxMediaSeq;
        long packetsFecDelta = currentRecord.packetsFec - lastRecord.packetsFec;
        long packetsRecoveredDelta = currentRecord.packetsRecovered - lastRecord.packetsRecovered;

        // The sequence span minus the media packets that arrived is the loss before recovery.
        long packetsLostRawDelta = packetsMaxSeqDelta - packetsMediaDelta;
        // What is still lost after FEC recovery.
        long packetsLostFinalDelta = packetsLostRawDelta - packetsRecoveredDelta;

        long mediaAndFecDelta = packetsMediaDelta + packetsFecDelta;

        // cal FEC rate
        if (mediaAndFecDelta > 0) { // avoid div 0
            // FEC share of all packets received: 20 of 110 gives about 0.18.
            rtcPerfCalc.fecRate = 1.0 * packetsFecDelta / mediaAndFecDelta;
        }

        // cal FEC efficiency
        if (packetsFecDelta > 0) { // avoid div 0
            // Packets recovered per FEC packet: 6 per 20 gives 0.3.
            rtcPerfCalc.fecEff = 1.0 * packetsRecoveredDelta / packetsFecDelta;
        }

        // calc fec recovery rate
        if (packetsLostRawDelta > 0) { // avoid div 0
            // Share of raw losses repaired: 6 of 10 gives 0.6 for FEC, and the NACK rate uses the
            // same denominator.
            rtcPerfCalc.recoverRateByFec = 1.0 * packetsRecoveredDelta / packetsLostRawDelta;
            rtcPerfCalc.recoverRateByNack = 1.0 * (currentRecord.nackPacketsRecovered - lastRecord.nackPacketsRecovered) / packetsLostRawDelta;
        }

        // calc lost rate
        if (packetsMaxSeqDelta > 0) { // avoid div 0
            // 10 raw and 4 final losses over a span of 100 give 0.1 and 0.04.
            rtcPerfCalc.lostRateNet = 1.0 * packetsLostRawDelta / packetsMaxSeqDelta;
            rtcPerfCalc.lostRateFinal = 1.0 * packetsLostFinalDelta / packetsMaxSeqDelta;
        }

        // The snapshot is new, so this line and the next hold only this interval's deltas.
        rtcPerfCalc.accuPacketsLost += packetsLostRawDelta;
        rtcPerfCalc.packetsRecoveryByFec += packetsRecoveredDelta;
        // Unlike the FEC count above, this is the current cumulative counter, not a delta.
        rtcPerfCalc.packetsRecoveryByNack = currentRecord.nackPacketsRecovered;
        // This and the audio counts below are deltas for the interval; audioPacketsLost2 uses the
        // same span-minus-media loss rule as video.
        rtcPerfCalc.realConcealmentEvents = currentRecord.realConcealmentEvents - lastRecord.realConcealmentEvents;
        rtcPerfCalc.audioPacketsMedia = currentRecord.audioPacketsMedia - lastRecord.audioPacketsMedia;
        rtcPerfCalc.audioPacketsFec = currentRecord.audioPacketsFec - lastRecord.audioPacketsFec;
        rtcPerfCalc.audioPacketsRecovered = currentRecord.audioPacketsRecovered - lastRecord.audioPacketsRecovered;
        rtcPerfCalc.audioPacketsLost2 = (currentRecord.audioMaxMediaSeq - lastRecord.audioMaxMediaSeq) - rtcPerfCalc.audioPacketsMedia;
        rtcPerfCalc.timestamp = currentRecord.timestamp;

        // Seeds the bounds with this snapshot's own rates, so calculateBound widens them from
        // here; when the timestamps were equal these are zero.
        rtcPerfCalc.maxDecodeRate = rtcPerfCalc.minDecodeRate = rtcPerfCalc.decodeRate;
        rtcPerfCalc.maxVideoBitrate = rtcPerfCalc.minVideoBitrate = rtcPerfCalc.videoBitrate;
        return rtcPerfCalc;
    }

    @Override
    public String toString() {
        // Includes the private jitter fields as well as the public metrics and bounds.
        return "XfRtcPerfData{" +
                "firstFrameRenderDelay=" + firstFrameRenderDelay +
                ", decodeTimeMs=" + decodeTimeMs +
                ", decodeRate=" + decodeRate +
                ", bitrate=" + bitrate +
                ", videoBitrate=" + videoBitrate +
                ", framesDecoded=" + framesDecoded +
                ", framesDropped=" + framesDropped +
                ", framesReceived=" + framesReceived +
                ", packetsLost=" + packetsLost +
                ", pliCount=" + pliCount +
                ", accuPacketsLost=" + accuPacketsLost +
                ", packetsRecoveryByFec=" + packetsRecoveryByFec +
                ", packetsRecoveryByNack=" + packetsRecoveryByNack +
                ", packetsReceived=" + packetsReceived +
                ", frameWidth=" + frameWidth +
                ", frameHeight=" + frameHeight +
                ", rtt=" + rtt +
                ", webrtcNetworkBandwidth=" + webrtcNetworkBandwidth +
                ", webrtcNetworkQuality=" + webrtcNetworkQuality +
                ", perfdogStutter=" + perfdogStutter +
                ", perfdogJankDuration=" + perfdogJankDuration +
                ", perfdogPotentialJankDuration=" + perfdogPotentialJankDuration +
                ", fecRate=" + fecRate +
                ", fecEff=" + fecEff +
                ", recoverRateByFec=" + recoverRateByFec +
                ", recoverRateByNack=" + recoverRateByNack +
                ", lostRateNet=" + lostRateNet +
                ", lostRateFinal=" + lostRateFinal +
                ", averageFrameRate=" + averageFrameRate +
                ", averageDecodeTimeMs=" + averageDecodeTimeMs +
                ", averageBitRate=" + averageBitRate +
                ", averageRtt=" + averageRtt +
                ", bytesReceived=" + bytesReceived +
                ", videoBytesReceived=" + videoBytesReceived +
                ", playTime=" + playTime +
                ", freezeCount=" + freezeCount +
                ", totalFreezesDuration=" + totalFreezesDuration +
                ", freezeDuringLast10s=" + freezeDuringLast10s +
                ", timestamp=" + timestamp +
                ", audioPacketsLost=" + audioPacketsLost +
                ", audioPacketsReceived=" + audioPacketsReceived +
                ", audioPacketsLossPercentage=" + audioPacketsLossPercentage +
                ", audioBitrate=" + audioBitrate +
                ", audioPacketsLost2=" + audioPacketsLost2 +
                ", audioPacketsRecovered=" + audioPacketsRecovered +
                ", audioPacketsFec=" + audioPacketsFec +
                ", audioPacketsMedia=" + audioPacketsMedia +
                ", realConcealmentEvents=" + realConcealmentEvents +
                ", stutterLatency=" + stutterLatency +
                ", tag=" + tag +
                ", codecType='" + codecType + '\'' +
                ", localIp='" + localIp + '\'' +
                ", remoteIp='" + remoteIp + '\'' +
                ", roundTripLatency=" + roundTripLatency +
                ", nackRate=" + nackRate +
                ", minDecodeRate=" + minDecodeRate +
                ", maxDecodeRate=" + maxDecodeRate +
                ", minVideoBitrate=" + minVideoBitrate +
                ", maxVideoBitrate=" + maxVideoBitrate +
                ", minVideoJitter=" + minVideoJitter +
                ", maxVideoJitter=" + maxVideoJitter +
                '}';
    }
}
