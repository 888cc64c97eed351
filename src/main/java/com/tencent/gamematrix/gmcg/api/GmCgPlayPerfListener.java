/*
 * Callbacks for stream performance: periodic stats, stutter events, stutter latency samples, and
 * quality changes with a flag for automatic adjustment and the quality now in use.
 */
package com.tencent.gamematrix.gmcg.api;

import com.tencent.gamematrix.gmcg.api.model.GmCgGameStreamQualityCfg;
import com.tencent.gamematrix.gmcg.api.model.GmCgPlayPerfInfo;

/**
 * Stream performance of a play session.
 */
public interface GmCgPlayPerfListener {
    void onGmCgPlayPerfUpdate(GmCgPlayPerfInfo perfInfo);

    void onGmCgPlayPerfStreamStutterHappen();

    void onGmCgPlayPerfStreamShutterLatency(int state, long value, int networkType);

    void onGmCgPlayPerfStreamQualityAdjust(boolean autoAdjust, GmCgGameStreamQualityCfg newStreamQuality);
}
