/*
 * Receives session progress: status changes with an optional payload, errors, loading percent and
 * the preferred stream quality.
 */
package com.tencent.gamematrix.gmcg.api;

import com.tencent.gamematrix.gmcg.api.model.GmCgGameStreamQualityCfg;

/**
 * Status of a play session.
 */
public interface GmCgPlayStatusListener {
    /**
     * arg: the device for StatusDeviceReadyToConnect, the game config for StatusGameConfigGot,
     * the quality list for StatusStreamQualityConfigGot, else null.
     */
    void onGmCgPlayStatusUpdate(GmCgPlayStatus status, Object arg);

    /**
     * Reports a session failure as a GmCgError.
     */
    void onGmCgPlayError(GmCgError error);

    /**
     * Loading progress in percent, tagged with the status it belongs to.
     */
    void onGmCgPlayLoadingProgressUpdate(GmCgPlayStatus status, int percent, boolean continuousSgLoginCloudGameFailed);

    void onGmCgPreferredStreamQuality(GmCgGameStreamQualityCfg streamQualityCfg);
}
