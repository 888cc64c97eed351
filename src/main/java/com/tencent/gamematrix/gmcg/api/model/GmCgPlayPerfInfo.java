/*
 * Snapshot of stream stats passed to onGmCgPlayPerfUpdate: round-trip time, packet loss, stutter,
 * recent freeze, decoder, network quality and super-resolution.
 */
package com.tencent.gamematrix.gmcg.api.model;

/**
 * Stream performance of a play session, from the streaming client's stats.
 */
public class GmCgPlayPerfInfo {
    public long pVideoRtt;
    /** Video packets lost since the stream started. */
    public int pVideoPacketsLost;
    public long pVideoStutterLatency;
    public double pVideoFreezeDuringLast10s;
    public String pDecodeType;
    public int pWebrtcNetworkQuality;
    /** Super-resolution in use; 0 for none. */
    public int pSrType;
}
