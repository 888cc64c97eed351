/*
 * Carries the settings a renderer passes to the video filter library. The public m_ fields are
 * filled directly by the caller. The private settings go through setters and getters. The enabled
 * flag fixed at construction gates the filter type, so disabled params report no filter at all,
 * whatever type was set.
 */
package com.tencent.gamematrix.xfcg.webrtc.video;

import com.tencent.gamematrix.gmvideofilter.VideoFilter;

/**
 * Which video filter a renderer asks for and with what: the filter type is a set of bits (1 TNN
 * super resolution, 2 FSR/SGSR, 8 TEG AI super resolution), with the GL handles, scale, cache and
 * library folders the filter library takes.
 */
public class VideoFilterParams {
    public long m_glContext;
    public long m_glDisplay;
    public int m_solution;
    public int m_scale;
    public String m_strCacheDir;
    public String m_strDspLibPath;

    /**
     * Fixed at construction and read only through getVideoFilterType, so the filter can't be
     * switched on later.
     */
    private final boolean mEnabled;
    private int mVideoFilterType;
    private int mFsrType;
    private boolean mOnlyHwDecode;
    private boolean mHwDecode;
    private VideoFilter.Callback mVideoFilterCallback;

    public VideoFilterParams(boolean enabled) {
        mEnabled = enabled;
    }

    public void setVideoFilterType(int videoFilterType) {
        mVideoFilterType = videoFilterType;
    }

    /** 0 when the params are not enabled. */
    public int getVideoFilterType() {
        // Disabled params report 0 whatever type was set, so every isEnable check below returns
        // false.
        return mEnabled ? mVideoFilterType : 0;
    }

    public void setFsrType(int fsrType) {
        mFsrType = fsrType;
    }

    public int getFsrType() {
        return mFsrType;
    }

    public void setOnlyHwDecode(boolean onlyHwDecode) {
        mOnlyHwDecode = onlyHwDecode;
    }

    public boolean isOnlyHwDecode() {
        return mOnlyHwDecode;
    }

    public void setHwDecode(boolean hwDecode) {
        mHwDecode = hwDecode;
    }

    public boolean isHwDecode() {
        return mHwDecode;
    }

    public void setVideoFilterCallback(VideoFilter.Callback callback) {
        mVideoFilterCallback = callback;
    }

    public VideoFilter.Callback getVideoFilterCallback() {
        return mVideoFilterCallback;
    }

    public boolean isEnableTnnSr() {
        // The checks test single bits, so types combine. For example, type 3 turns on both TNN and
        // FSR, type 10 turns on FSR and TEG AI SR, and type 4 turns on none of them.
        return (getVideoFilterType() & 1) != 0;
    }

    public boolean isEnableFsr() {
        return (getVideoFilterType() & 2) != 0;
    }

    public boolean isEnableTegAiSr() {
        return (getVideoFilterType() & 8) != 0;
    }
}
