// Stand-in for the GPU video filter controller (FSR, TEG AI and TNN super resolution on the GPU):
// it keeps which filters are open and which drawer they ask for; nothing is drawn.
package com.tencent.gamematrix.xfcg.webrtc.video;

import com.tencent.gamematrix.gmvideofilter.VideoFilter;

public class VideoFilterController {
    private static final VideoFilterController INSTANCE = new VideoFilterController();

    private boolean mOpenFsr;
    private boolean mOpenTegAiSr;
    private boolean mOpenVideoSr;
    private int mVideoFilterType;

    public static VideoFilterController get() {
        return INSTANCE;
    }

    public synchronized void setOpenFsr(boolean open, int fsrType, VideoFilter.Callback callback) {
        mOpenFsr = open;
        mVideoFilterType = open ? 2 : 0;
    }

    public synchronized void setOpenTegAiSr() {
        mOpenTegAiSr = true;
        mVideoFilterType = 8;
    }

    public synchronized void setOpenVideoSr(boolean open, VideoFilterParams params) {
        mOpenVideoSr = open;
    }

    public void videoFilterSendCallback(int ret, int type, int width, int height, String message, VideoFilter.Callback callback) {
        if (callback != null) {
            callback.OnVideoFilterCallbak(type, ret, width, height, message);
        }
    }

    public synchronized boolean isUseTegSRDrawer() {
        return mOpenTegAiSr;
    }

    public synchronized boolean isUseFilterDrawer() {
        return mOpenFsr || mOpenVideoSr;
    }

    public synchronized int getVideoFilterType() {
        return mVideoFilterType;
    }

    public synchronized boolean isOpenFsr() {
        return mOpenFsr;
    }

    public synchronized boolean isOpenVideoSr() {
        return mOpenVideoSr;
    }

    public void releaseVideoFilter() {
        releaseVideoFilter(0);
    }

    public synchronized void releaseVideoFilter(int reason) {
        mOpenFsr = false;
        mOpenTegAiSr = false;
        mOpenVideoSr = false;
        mVideoFilterType = 0;
    }
}
