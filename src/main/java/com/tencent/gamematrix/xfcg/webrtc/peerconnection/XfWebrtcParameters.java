/*
 * Holds WebRTC session settings in an object built once through its nested Builder. Callers chain
 * setters on Builder, and build() copies the builder's values into a new instance that exposes
 * only getters. Super-resolution is stored as a single integer mode, and isEnableSGSR and
 * isEnableTegSR each test for one value, so at most one of them is true. Setting a custom Loggable
 * on the builder also installs it into CGLog immediately, before build is called.
 */
package com.tencent.gamematrix.xfcg.webrtc.peerconnection;

import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;

import org.webrtc.Loggable;
import org.webrtc.Logging;

public class XfWebrtcParameters {
    private Logging.Severity loggingSeverity = Logging.Severity.LS_NONE;
    private boolean rtcEventLog = true;
    private boolean rtcEventLogOutput = false;
    private boolean hwDecode = true;
    private boolean preferH265;
    private boolean dumpReceivedBitstream = false;
    private int dumpSize = 512 << 20;
    private String dumpPath = "/storage/emulated/0/Movies";
    private int currAudioVolume = 0;
    private int maxAudioVolume = 10;
    private int connectionTimeOut = 10;
    private boolean imgQualityPreferred = false;
    private int networkIgnoreMask;
    private Loggable customLoggable = null;
    private boolean mFrameFeedbackOn = false;
    private int mSuperResolution;
    private boolean mEnableCollectTouchEvent;
    private boolean mEnableVoice;
    private boolean mOpenVoicePermissions;

    /**
     * Private, so instances come only from Builder.build. Values are copied at build time, so
     * later setter calls on the builder do not affect an object already built.
     */
    private XfWebrtcParameters(Builder builder){
        this.loggingSeverity = builder.bLoggingSeverity;
        this.rtcEventLog = builder.bRtcEventLog;
        this.rtcEventLogOutput = builder.bRtcEventLogOutput;
        this.hwDecode = builder.bHwDecode;
        this.preferH265 = builder.bPreferH265;
        this.dumpReceivedBitstream = builder.bDumpReceivedBitstream;
        this.currAudioVolume = builder.bCurrAudioVolume;
        this.maxAudioVolume = builder.bMaxAudioVolume;
        this.connectionTimeOut = builder.bConnectionTimeOut;
        this.imgQualityPreferred = builder.bImgQualityPreferred;
        this.networkIgnoreMask = builder.bNetworkIgnoreMask;
        this.customLoggable = builder.bCustomLoggable;
        this.mFrameFeedbackOn = builder.bFrameFeedbackOn;
        this.mSuperResolution = builder.bSuperResolution;
        this.mEnableCollectTouchEvent = builder.bEnableCollectTouchEvent;
        this.mEnableVoice = builder.bEnableVoice;
        this.mOpenVoicePermissions = builder.bOpenVoicePermissions;
    }

    public boolean isHwDecode() {
        return hwDecode;
    }

    /**
     * 是否开启关键帧反馈机制
     */
    public boolean isFrameFeedbackOn() {
        return mFrameFeedbackOn;
    }

    public int getNetworkIgnoreMask() {
        return networkIgnoreMask;
    }

    public Loggable getCustomLoggable() {
        return customLoggable;
    }

    public Logging.Severity getLoggingSeverity() {
        return loggingSeverity;
    }

    public boolean isEnableCollectTouchEvent() {
        return mEnableCollectTouchEvent;
    }

    /**
     * 是否优先使用H265
     */
    public boolean isPreferH265() {
        return preferH265;
    }

    /**
     * 是否开启高清画质SGSR超分
     */
    public boolean isEnableSGSR() {
        // Mode 2, as set through setSuperResolution(2) or the deprecated setEnableSGSR(true).
        return mSuperResolution == 2;
    }

    /**
     * 是否开启TEG超分
     */
    public boolean isEnableTegSR() {
        // Mode 3. Any other value, including the default 0, leaves both super-resolution checks
        // false.
        return mSuperResolution == 3;
    }

    /**
     * 是否开启语音互动
     * @return true开启，false关闭
     */
    public boolean isEnableVoice() {
        return mEnableVoice;
    }
    /**
     * 是否开启语音权限
     */
    public boolean isOpenVoicePermissions() {
        return mOpenVoicePermissions;
    }

    /**
     * Each setter stores one value and returns this for chaining. Fields without a setter keep
     * their initializers; for example, bRtcEventLog stays true and bConnectionTimeOut stays 10.
     */
    public static class Builder {
        private Logging.Severity bLoggingSeverity = Logging.Severity.LS_NONE;
        private boolean bRtcEventLog = true;
        private boolean bRtcEventLogOutput = false;
        /**
         * Hardware decoding is on by default, while H265 preference, frame feedback, voice and
         * touch collection default to off.
         */
        private boolean bHwDecode = true;
        private boolean bPreferH265 = false;
        private boolean bDumpReceivedBitstream = false;
        private int bDumpSize = 512 << 20;
        private String bDumpPath = "/storage/emulated/0/Movies";
        private int bCurrAudioVolume = 0;
        private int bMaxAudioVolume = 10;
        private int bConnectionTimeOut = 10;
        private boolean bImgQualityPreferred = false;
        private int bNetworkIgnoreMask;
        private Loggable bCustomLoggable = null;
        private boolean bFrameFeedbackOn;
        private int bSuperResolution;
        private boolean bEnableCollectTouchEvent;
        private boolean bEnableVoice;
        private boolean bOpenVoicePermissions;

        public Builder setLoggingSeverity(Logging.Severity loggingSeverity){
            this.bLoggingSeverity = loggingSeverity;
            return this;
        }

        public Builder setHwDecode(boolean hwDecode){
            this.bHwDecode = hwDecode;
            return this;
        }

        public Builder setPreferH265(boolean preferH265){
            this.bPreferH265 = preferH265;
            return this;
        }

        public Builder setCustomLoggable(Loggable customLoggable) {
            this.bCustomLoggable = customLoggable;
            // CGLog switches to this logger as soon as the setter runs, even if build is never
            // called, and a later call replaces it.
            CGLog.setLogger(customLoggable);
            return this;
        }

        /**
         * 是否开启关键帧反馈机制
         */
        public Builder setFrameFeedbackOn(boolean frameFeedbackOn) {
            bFrameFeedbackOn = frameFeedbackOn;
            return this;
        }

        /**
         * 已废弃，使用 {@link #setSuperResolution(int)} 开启 SGSR 超分
         */
        @Deprecated
        public Builder setEnableSGSR(boolean enableSGSR) {
            // Maps true to mode 2 and false to 0, so calling this with false after
            // setSuperResolution(3) also turns TEG super-resolution off.
            return setSuperResolution(enableSGSR ? 2 : 0);
        }

        /**
         * 0: 禁用超分；2: 使用 SGSR 超分；3: 使用 TEG 超分
         */
        public Builder setSuperResolution(int type) {
            // No range check is done, so any int is stored. Values other than 2 and 3 leave both
            // getter checks false.
            bSuperResolution = type;
            return this;
        }

        public Builder setEnableCollectTouchEvent(boolean collect){
            bEnableCollectTouchEvent = collect;
            return this;
        }

        public Builder setEnableVoice(boolean enableVoice) {
            bEnableVoice = enableVoice;
            return this;
        }

        public Builder setOpenVoicePermission(boolean openVoicePermission) {
            bOpenVoicePermissions = openVoicePermission;
            return this;
        }

        public XfWebrtcParameters build(){
            // Returns a fresh instance on every call, so one builder can produce several parameter
            // objects.
            return new XfWebrtcParameters(this);
        }
    }
}
