/*
 * Adds per-window extremes and the data channel's round trip to the inherited fields, which hold
 * the window's values.
 */
package com.tencent.gamematrix.gmcg.webrtc;

/**
 * The performance of a report window (several samples): a sample with the window's bounds.
 */
public class ReportPerfValue extends PerfValue {
    public long dataChannelRtt;
    public double minDecodeRate;
    public double maxDecodeRate;
    public long minVideoBitrate;
    public long maxVideoBitrate;
}
