/*
 * Holds one snapshot of the cumulative counters, round-trip figures and addresses taken from a
 * WebRTC RTCStatsReport. init walks every stats entry and picks members by entry type and kind:
 * video and audio inbound-rtp, transport, video and audio track, and candidate-pair. It assigns a
 * field only when its member is present, so a record cloned from the previous one keeps older
 * values for anything the new report lacks. After the loop, it resolves the selected candidate
 * pair to local and remote ip through lookup maps. Each member is cast to one exact boxed type,
 * and any other type makes the cast throw ClassCastException.
 */
package com.tencent.gamematrix.xfcg.webrtc.peerconnection;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;

class XfRtcStatsRecord implements Cloneable {
    /**
     * Report time in microseconds, truncated from the report's double value.
     */
    long timestamp;
    long framesReceived;
    long framesDecoded;
    long framesDropped;
    long packetsReceived;
    long packetsRecovered;
    /**
     * Byte count for the whole transport, kept separate from the per-stream video and audio byte
     * counts below.
     */
    long bytesReceived;
    long videoBytesReceived;
    long audioBytesReceived;
    /**
     * An int because the packetsLost member is cast as Integer; the other packet counters are
     * long.
     */
    int packetsLost;
    int audioPacketsLost;
    double videoJitter;
    double totalFreezesDuration;
    long freezeCount;
    double perfdogStutter;
    double perfdogJankDuration;
    double perfdogPotentialJankDuration;
    long nackCount;
    long nackPacketsRecovered;
    long pliCount;
    long audioPacketsReceived;
    long packetsFec;
    long packetsMedia;
    long maxMediaSeq;
    // Audio=ps.track.audioPacketsFec
    long audioPacketsFec;
    long audioPacketsRecovered;
    long audioPacketsMedia;
    long audioMaxMediaSeq;
    long realConcealmentEvents;

    /**
     * Current round trip of the selected pair in milliseconds; totalRoundTripTime stays in the
     * report's seconds.
     */
    long rtt;
    double totalRoundTripTime;
    long responsesReceived;
    long frameHeight;
    long frameWidth;
    long decodeTimeMs;

    /**
     * Resolved at the end of init, and left unchanged when the selected pair has no candidate id
     * for that side.
     */
    String localIp;
    String remoteIp;

    /**
     * Every field is a primitive or an immutable String, so the shallow copy is fully independent
     * of its source.
     */
    @Override
    protected XfRtcStatsRecord clone() {
        try {
            return (XfRtcStatsRecord) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public void init(RTCStatsReport rtcStatsReport) {
        // Lookup maps are rebuilt for each report: candidate-pair id to candidate ids, and
        // candidate id to ip.
        Map<String, String> mCpId2Remote = new HashMap<>();
        Map<String, String> mCpId2Local = new HashMap<>();
        Map<String, String> mRemoteId2Ip = new HashMap<>();
        Map<String, String> mLocalId2Ip = new HashMap<>();
        timestamp = (long) rtcStatsReport.getTimestampUs();
        // Keeps its initial value when no transport is in dtlsState connected; it is used only
        // after the loop.
        String dtlsSelectedPairId = ""; // default empty string.

        Map<String, RTCStats> statsMap = rtcStatsReport.getStatsMap();
        // A pre-pass over the transports; when several are connected, the last one iterated
        // supplies the id.
        String connectedPairId = "";
        for (RTCStats stats : statsMap.values()) {
            if ("transport".equalsIgnoreCase(stats.getType())
                    && "connected".equals(stats.getMembers().get("dtlsState"))) {
                connectedPairId = (String) stats.getMembers().get("selectedCandidatePairId");
            }
        }
        for (Map.Entry<String, RTCStats> entry : statsMap.entrySet()) {
            Map<String, Object> map = entry.getValue().getMembers();
            String k = entry.getValue().getType();
            String kind = (String) map.get("kind");

            // Reads the same member as the pre-pass, but this value is used only after the loop,
            // so the order of entries does not affect it.
            if ("transport".equalsIgnoreCase(k)) {
                if ("connected".equals(map.get("dtlsState"))) {
                    dtlsSelectedPairId = (String) map.get("selectedCandidatePairId");
                }
            }

            // stats.type=candidate-pair: Strip info from candidate-pair.
            {
                // A pair without a candidate id for one side is left out of that side's map, so
                // that side's ip cannot be resolved.
                if ("candidate-pair".equalsIgnoreCase(k)) {
                    String pairId = entry.getValue().getId();

                    {
                        String remoteId = (String) map.get("remoteCandidateId");
                        String localId = (String) map.get("localCandidateId");
                        if (remoteId != null) {
                            // key=candidate-pair.id, value=candidate-pair.remoteCandidateId
                            mCpId2Remote.put(pairId, remoteId);
                        }
                        if (localId != null) {
                            // key=candidate-pair.id, value=candidate-pair.localCandidateId
                            mCpId2Local.put(pairId, localId);
                        }
                    }
                }

                // Candidates without an ip member are skipped, which later makes the matching ip
                // field null when the pair points to them.
                if ("local-candidate".equalsIgnoreCase(k)) {
                    String curId = entry.getValue().getId();
                    String addr = (String) map.get("ip");
                    if (addr != null) {
                        // key=local-candidate.id, value=local-candidate.ip
                        mLocalId2Ip.put(curId, addr);
                    }
                }

                if ("remote-candidate".equalsIgnoreCase(k)) {
                    String curId = entry.getValue().getId();
                    String addr = (String) map.get("ip");
                    if (addr != null) {
                        // key=remote-candidate.id, value=remote-candidate.ip
                        mRemoteId2Ip.put(curId, addr);
                    }
                }
            }

            // If several video inbound-rtp entries exist, each one overwrites these fields and the
            // last one iterated wins.
            if ("inbound-rtp".equalsIgnoreCase(k) && "video".equalsIgnoreCase(kind)) {
                {
                    Long pr = (Long) map.get("packetsReceived");
                    if (pr != null) {
                        packetsReceived = pr;
                    }
                }
                {
                    Integer pl = (Integer) map.get("packetsLost");
                    if (pl != null) {
                        packetsLost = pl;
                    }
                }
                // bytesReceived is grouped by stats.type2: inbound-rtp.
                {
                    // longValue keeps the low 64 bits of the count.
                    BigInteger br = (BigInteger) map.get("bytesReceived");
                    if (br != null) {
                        // BigInteger -> long
                        videoBytesReceived = br.longValue();
                    }
                }
                // nackCount is grouped by stats.type2: inbound-rtp.
                {
                    Long nc = (Long) map.get("nackCount");
                    if (nc != null) {
                        nackCount = nc;
                    }
                }
                // pliCount is grouped by stats.type2: inbound-rtp.
                {
                    Long pc = (Long) map.get("pliCount");
                    if (pc != null) {
                        pliCount = pc;
                    }
                }
                // video jitter
                {
                    Double j = (Double) map.get("jitter");
                    if (j != null) {
                        videoJitter = j;
                    }
                }
            }

            // Counts the bytes received across the whole transport, not per stream.
            if ("transport".equalsIgnoreCase(k)) {
                // bytesReceived is grouped by stats.type2: transport.
                {
                    BigInteger br = (BigInteger) map.get("bytesReceived");
                    if (br != null) {
                        // BigInteger -> long
                        bytesReceived = br.longValue();
                    }
                }
            }

            // Audio writes to its own fields, so video and audio counts never mix.
            if ("inbound-rtp".equalsIgnoreCase(k) && "audio".equalsIgnoreCase(kind)) {
                {
                    Long pr = (Long) map.get("packetsReceived");
                    if (pr != null) {
                        audioPacketsReceived = pr;
                    }
                }
                {
                    Integer pl = (Integer) map.get("packetsLost");
                    if (pl != null) {
                        audioPacketsLost = pl;
                    }
                }
                // bytesReceived is grouped by stats.type2: inbound-rtp.
                {
                    BigInteger br = (BigInteger) map.get("bytesReceived");
                    if (br != null) {
                        // BigInteger -> long
                        audioBytesReceived = br.longValue();
                    }
                }
            }

            // Frame size, frame counts, decode time, freeze and jank figures come from the video
            // track entry, not from inbound-rtp.
            if ("track".equalsIgnoreCase(k) && "video".equalsIgnoreCase(kind)) {
                {
                    Long fw = (Long) map.get("frameWidth");
                    if (fw != null) {
                        frameWidth = fw;
                    }
                }
                {
                    Long fh = (Long) map.get("frameHeight");
                    if (fh != null) {
                        frameHeight = fh;
                    }
                }
                {
                    Long fr = (Long) map.get("framesReceived");
                    if (fr != null) {
                        framesReceived = fr;
                    }
                }
                {
                    Long fd = (Long) map.get("framesDecoded");
                    if (fd != null) {
                        framesDecoded = fd;
                    }
                }
                {
                    Long fd = (Long) map.get("framesDropped");
                    if (fd != null) {
                        framesDropped = fd;
                    }
                }
                {
                    Long dt = (Long) map.get("decodeTimeMs");
                    if (dt != null) {
                        decodeTimeMs = dt;
                    }
                }
                {
                    Long fc = (Long) map.get("freezeCount");
                    if (fc != null) {
                        freezeCount = fc;
                    }
                }
                {
                    Double td = (Double) map.get("totalFreezesDuration");
                    if (td != null) {
                        totalFreezesDuration = td;
                    }
                }
                {
                    Double ps = (Double) map.get("perfdogStutter");
                    if (ps != null) {
                        perfdogStutter = ps;
                    }
                }
                {
                    Double pj = (Double) map.get("perfdogJankDuration");
                    if (pj != null) {
                        perfdogJankDuration = pj;
                    }
                }
                {
                    Double pj = (Double) map.get("perfdogPotentialJankDuration");
                    if (pj != null) {
                        perfdogPotentialJankDuration = pj;
                    }
                }
                {
                    // These members are cast as BigInteger, but videoNackPacketsRecovered is cast
                    // as Long; each cast must match the type the report carries.
                    BigInteger pf = (BigInteger) map.get("videoPacketsFec");
                    if (pf != null) {
                        packetsFec = pf.longValue();
                    }
                }
                {
                    BigInteger pf = (BigInteger) map.get("videoPacketsRecovered");
                    if (pf != null) {
                        packetsRecovered = pf.longValue();
                    }
                }
                {
                    Long vnpr = (Long) map.get("videoNackPacketsRecovered");
                    if (vnpr != null) {
                        nackPacketsRecovered = vnpr;
                    }
                }
                {
                    BigInteger pm = (BigInteger) map.get("videoPacketsMedia");
                    if (pm != null) {
                        packetsMedia = pm.longValue();
                    }
                }
                {
                    BigInteger vmm = (BigInteger) map.get("videoMaxMediaSeq");
                    if (vmm != null) {
                        maxMediaSeq = vmm.longValue();
                    }
                }

            }

            // Audio FEC, recovery, media sequence and concealment counters, all read as
            // BigInteger.
            if ("track".equalsIgnoreCase(k) && "audio".equalsIgnoreCase(kind)) {
                {
                    BigInteger pf = (BigInteger) map.get("audioPacketsFec");
                    if (pf != null) {
                        audioPacketsFec = pf.longValue();
                    }
                }
                {
                    BigInteger pf = (BigInteger) map.get("audioPacketsRecovered");
                    if (pf != null) {
                        audioPacketsRecovered = pf.longValue();
                    }
                }
                {
                    BigInteger pm = (BigInteger) map.get("audioPacketsMedia");
                    if (pm != null) {
                        audioPacketsMedia = pm.longValue();
                    }
                }
                {
                    BigInteger vmm = (BigInteger) map.get("audioMaxMediaSeq");
                    if (vmm != null) {
                        audioMaxMediaSeq = vmm.longValue();
                    }
                }
                {
                    BigInteger rc = (BigInteger) map.get("realConcealmentEvents");
                    if (rc != null) {
                        realConcealmentEvents = rc.longValue();
                    }
                }
            }

            // stats.type=candidate-pair: Strip rtt.
            {
                if ("candidate-pair".equalsIgnoreCase(k)) {
                    // The pair is matched by map key, against the id found by the pass over the
                    // transports before this loop, so iteration order does not matter.
                    String travelPairId = entry.getKey();

                    // Only the pair selected by the connected transport gives the rtt values.
                    if (travelPairId.equals(connectedPairId)) {
                        {
                            // The cast truncates to whole milliseconds: 0.0456 s becomes 45 ms.
                            Double ct = (Double) map.get("currentRoundTripTime");
                            if (ct != null) {
                                // seconds -> ms
                                rtt = (long) (ct * 1000);
                            }
                        }
                        {
                            Double tt = (Double) map.get("totalRoundTripTime");
                            if (tt != null) {
                                totalRoundTripTime = tt;
                            }
                        }
                        {
                            // Read as BigInteger, unlike the Double round-trip members.
                            BigInteger rr = (BigInteger) map.get("responsesReceived");
                            if (rr != null) {
                                responsesReceived = rr.longValue();
                            }
                        }
                    }
                }
            }

        }

        // Resolve the local and remote ip of the selected candidate pair.
        {
            // Resolves in two steps: pair id to local candidate id, then candidate id to ip; if
            // that candidate had no ip member, localIp becomes null.
            String localId = mCpId2Local.get(dtlsSelectedPairId);
            if (localId != null) {
                localIp = mLocalId2Ip.get(localId);
            }
            // The remote side uses the same two steps through its own maps.
            String remoteId = mCpId2Remote.get(dtlsSelectedPairId);
            if (remoteId != null) {
                remoteIp = mRemoteId2Ip.get(remoteId);
            }
        }
    }
}
