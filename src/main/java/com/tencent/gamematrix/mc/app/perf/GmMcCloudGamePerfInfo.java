/*
 * Holds one snapshot of cloud-game performance figures (round-trip time, packet loss, stutter
 * latency and count, download speeds and a freeze value) as public mutable fields, with a toString
 * for logging.
 */
package com.tencent.gamematrix.mc.app.perf;

public class GmMcCloudGamePerfInfo {

    public long mCGRtt;

    public int mCGPackageLost;

    public long mCGStutterLatency;

    public int mCGStutterCountLast1Min;

    public int mLimitDownloadSpeed;

    public int mDownloadSpeed;

    public double mCGFreezeDuringLast10s;

    @Override
    public String toString() {
        return "GmMcCloudGamePerfInfo{" + "mCGRtt=" + mCGRtt + ", mCGPackageLost=" + mCGPackageLost
                + ", mCGStutterLatency=" + mCGStutterLatency + ", mCGStutterCountLast1Min=" + mCGStutterCountLast1Min
                + ", mCGFreezeDuringLast10s=" + mCGFreezeDuringLast10s + '}';
    }

}
