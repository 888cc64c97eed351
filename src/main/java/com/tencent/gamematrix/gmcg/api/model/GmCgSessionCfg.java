/*
 * Options for a play session: game auto login, screen orientation, the info overlay, stream
 * quality and transport, loading, input, clipboard, session keeping, RTC debugging and in-game
 * payment. The Builder writes into one instance and build returns it as is, so every option left
 * unset keeps its Java default of 0, false or null.
 */
package com.tencent.gamematrix.gmcg.api.model;

/**
 * How a play session runs (GmCgSdk.createPlaySessionFromDevice).
 */
public class GmCgSessionCfg {
    /** Channel of the game's auto login: 1 WeChat, 2 QQ; 0 for none. */
    public int pAutoLoginChannel;
    /**
     * configAutoLoginForDelegateCode fills the delegate code and user id; configAutoLogin fills
     * the app id, open id and token below.
     */
    public String pAutoLoginDelegateCode;
    public String pAutoLoginUserId;
    public String pAutoLoginAppId;
    public String pAutoLoginOpenId;
    public String pAutoLoginToken;
    /** 1 portrait, 2 landscape. */
    public int pGameScreenOrientation;
    public boolean pShowExtraInfoOverlay;
    public boolean pExtraInfoOverlayNetwork;
    public boolean pExtraInfoOverlayPerf;
    public boolean pAllowWorkIfNoGameConfig;
    public boolean pEnableAdaptiveStreamQuality;
    public boolean pEnableQuic;
    public boolean pUseCustomLoadingView;
    public boolean pEnablePinchFace;
    public boolean pUseV2CloudGameLogin;
    public boolean pEnableRtcDump;
    public String pRtcDumpPath;
    public long pLoadingDelayTimeMillis;
    public int pFeatSwitchForLocalImeInput;
    public boolean pEnableClipboard;
    public int pNoTouchEventTimeSeconds;
    public boolean pEnableKeepSession;
    public String pArchiveSessionId;
    public boolean pEnableViewConfigCallback;
    public boolean pEnableLocalRtcEventLog;
    public String pMidasLinkId;
    public String pMidasOfferId;
    public String pMidasOpenId;
    public String pMidasPlatformId;
    public String pMidasDeviceType;

    public static class Builder {
        private final GmCgSessionCfg mCfg = new GmCgSessionCfg();

        /**
         * Sets the channel together with the delegate code and leaves configAutoLogin's fields
         * untouched, so calling both keeps both sets of fields.
         */
        public Builder configAutoLoginForDelegateCode(int channel, String delegateCode, String userId) {
            mCfg.pAutoLoginChannel = channel;
            mCfg.pAutoLoginDelegateCode = delegateCode;
            mCfg.pAutoLoginUserId = userId;
            return this;
        }

        /**
         * Shares pAutoLoginChannel with configAutoLoginForDelegateCode, so whichever method runs
         * last decides the channel.
         */
        public Builder configAutoLogin(int channel, String appId, String openId, String token) {
            mCfg.pAutoLoginChannel = channel;
            mCfg.pAutoLoginAppId = appId;
            mCfg.pAutoLoginOpenId = openId;
            mCfg.pAutoLoginToken = token;
            return this;
        }

        /**
         * Stored as given; values other than 1 and 2 are not rejected.
         */
        public Builder setGameScreenOrientation(int orientation) {
            mCfg.pGameScreenOrientation = orientation;
            return this;
        }

        /**
         * Writes all three overlay flags at once, so network and perf are overwritten even when
         * show is false.
         */
        public Builder configExtraInfoOverlay(boolean show, boolean network, boolean perf) {
            mCfg.pShowExtraInfoOverlay = show;
            mCfg.pExtraInfoOverlayNetwork = network;
            mCfg.pExtraInfoOverlayPerf = perf;
            return this;
        }

        public Builder allowWorkIfNoGameConfig(boolean allow) {
            mCfg.pAllowWorkIfNoGameConfig = allow;
            return this;
        }

        public Builder enableAdaptiveStreamQuality(boolean enable) {
            mCfg.pEnableAdaptiveStreamQuality = enable;
            return this;
        }

        public Builder enableQuic(boolean enable) {
            mCfg.pEnableQuic = enable;
            return this;
        }

        public Builder useCustomLoadingView(boolean use) {
            mCfg.pUseCustomLoadingView = use;
            return this;
        }

        public Builder enablePinchFace(boolean enable) {
            mCfg.pEnablePinchFace = enable;
            return this;
        }

        public Builder useV2CloudGameLogin(boolean use) {
            mCfg.pUseV2CloudGameLogin = use;
            return this;
        }

        /**
         * The dump switch and path are set separately; enabling the dump without calling
         * setRtcDumpPath leaves the path null.
         */
        public Builder enableRtcDump(boolean enable) {
            mCfg.pEnableRtcDump = enable;
            return this;
        }

        public Builder setRtcDumpPath(String path) {
            mCfg.pRtcDumpPath = path;
            return this;
        }

        /**
         * Negative values are not rejected.
         */
        public Builder setLoadingDelayTimeMillis(long millis) {
            mCfg.pLoadingDelayTimeMillis = millis;
            return this;
        }

        public Builder setFeatSwitchForLocalImeInput(int featSwitch) {
            mCfg.pFeatSwitchForLocalImeInput = featSwitch;
            return this;
        }

        public Builder enableClipboard(boolean enable) {
            mCfg.pEnableClipboard = enable;
            return this;
        }

        /**
         * Takes seconds, whereas setLoadingDelayTimeMillis takes milliseconds.
         */
        public Builder setNoTouchEventTimeSeconds(int seconds) {
            mCfg.pNoTouchEventTimeSeconds = seconds;
            return this;
        }

        public Builder enableKeepSession(boolean enable) {
            mCfg.pEnableKeepSession = enable;
            return this;
        }

        /**
         * Stored as given; passing null clears any id set earlier.
         */
        public Builder setArchiveSessionId(String sessionId) {
            mCfg.pArchiveSessionId = sessionId;
            return this;
        }

        public Builder enableViewConfigCallback(boolean enable) {
            mCfg.pEnableViewConfigCallback = enable;
            return this;
        }

        public Builder enableLocalRtcEventLog(boolean enable) {
            mCfg.pEnableLocalRtcEventLog = enable;
            return this;
        }

        /**
         * Writes all five payment fields together, so passing null for one clears it.
         */
        public Builder configMidasPay(String linkId, String offerId, String openId, String platformId, String deviceType) {
            mCfg.pMidasLinkId = linkId;
            mCfg.pMidasOfferId = offerId;
            mCfg.pMidasOpenId = openId;
            mCfg.pMidasPlatformId = platformId;
            mCfg.pMidasDeviceType = deviceType;
            return this;
        }

        /**
         * Returns the builder's own instance, so setters called after build still change the
         * returned config.
         */
        public GmCgSessionCfg build() {
            return mCfg;
        }
    }
}
