/*
 * Fluent settings object: each setter stores its values and returns this so calls chain, and the
 * client reads them back through the getters. Only bitrate, H.265 preference and touch-to-mouse
 * have setters; the other fields keep their initial values.
 */
package com.tencent.gamematrix.gmcg.webrtc;

import org.webrtc.Loggable;
import org.webrtc.Logging;

/**
 * Stream parameters of a streaming client: bitrate range (kbps), decoding, resolution and its log.
 * A resolution of 0 takes the renderer's size.
 */
public class WebRTCParameters {
    private int mStartBitRate;
    private int mMinBitRate;
    private int mMaxBitRate;
    private boolean mPreferH265;
    /**
     * No setter exists, so isHwDecode always returns true.
     */
    private boolean mHwDecode = true;
    /**
     * Never assigned here, so both stay 0, which is the renderer-size case.
     */
    private int mResWidth;
    private int mResHeight;
    private boolean mNeedTouchToMouse;
    /**
     * Also never set here: getCustomLoggable returns null and the severity stays LS_WARNING.
     */
    private Loggable mCustomLoggable;
    private Logging.Severity mLoggingSeverity = Logging.Severity.LS_WARNING;

    /**
     * Values are stored unchecked, so keeping min <= start <= max is up to the caller.
     */
    public WebRTCParameters setBitRate(int startBitRate, int minBitRate, int maxBitRate) {
        mStartBitRate = startBitRate;
        mMinBitRate = minBitRate;
        mMaxBitRate = maxBitRate;
        return this;
    }

    public WebRTCParameters setPreferH265(boolean preferH265) {
        mPreferH265 = preferH265;
        return this;
    }

    public WebRTCParameters setNeedTouchToMouse(boolean needTouchToMouse) {
        mNeedTouchToMouse = needTouchToMouse;
        return this;
    }


    public int getStartBitRate() {
        return mStartBitRate;
    }

    public int getMinBitRate() {
        return mMinBitRate;
    }

    public int getMaxBitRate() {
        return mMaxBitRate;
    }

    public boolean isPreferH265() {
        return mPreferH265;
    }

    public boolean isHwDecode() {
        return mHwDecode;
    }

    public int getResWidth() {
        return mResWidth;
    }

    public int getResHeight() {
        return mResHeight;
    }

    public boolean getNeedTouchToMouse() {
        return mNeedTouchToMouse;
    }

    public Loggable getCustomLoggable() {
        return mCustomLoggable;
    }

    public Logging.Severity getLoggingSeverity() {
        return mLoggingSeverity;
    }
}
