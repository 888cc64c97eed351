/*
 * Game configuration from the backend: device release time, login and codec settings, the 60 fps
 * flags and the stream qualities offered. hasStreamQualityCfg tells whether any quality is listed.
 */
package com.tencent.gamematrix.gmcg.api.model;

import java.util.List;

/**
 * A game's cloud configuration from the backend (field names are its JSON keys).
 */
public class GmCgGameConfigInfo {

    public static class GameLoginConfigInfo {
        /** The game's login SDK: 0 none, 3 ysdk. */
        public int mSdkType;
    }

    public static class GameCodecConfig {
        public String pCodecType;
    }

    /** Seconds a device is kept after the stream is lost. */
    public int pLostReleaseTime;
    public String pMidasPathOfQQ;
    public boolean pUseV2CloudGameLogin;
    /** "1" when the game streams 720p (or 1080p) at 60 fps. */
    public String pCodecs720P60Hz;
    public String pCodecs1080P60Hz;
    public List<GmCgGameStreamQualityCfg> pStreamQualityCfg;
    public GameLoginConfigInfo pGameLoginConfigInfo;
    public GameCodecConfig pGameCodecConfig;

    public boolean hasStreamQualityCfg() {
        // Null and empty lists both count as no qualities, so callers can test this before
        // indexing the list.
        return pStreamQualityCfg != null && !pStreamQualityCfg.isEmpty();
    }
}
