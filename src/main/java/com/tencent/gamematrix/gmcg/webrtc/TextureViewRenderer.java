/*
 * TextureView that, in full-screen mode and once a frame size is known, measures itself to the
 * largest size with the video's aspect ratio that fits the space its parent offers.
 * onFrameResolutionChanged records the frame size, also into static fields of WebRTCSDK, and asks
 * for a new layout on the UI thread; that layout pass runs onMeasure, which reads the stored size.
 * setFullScreen switches between this fitted sizing and the default TextureView behaviour.
 */
package com.tencent.gamematrix.gmcg.webrtc;

import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;

import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;

/**
 * TextureView that, in full screen mode, sizes itself to the video frame's aspect ratio.
 */
public class TextureViewRenderer extends TextureView
{
    private int videoWidth = 0;
    private int videoHeight = 0;

    /**
     * Reused on every fitted measure; both coordinates are overwritten before they are read, so
     * the starting value never reaches setMeasuredDimension.
     */
    private Point actualSize = new Point(1920, 1080);

    /**
     * Read by onLayout, onMeasure and onFrameResolutionChanged.
     */
    private boolean fullScreen = true;

    public TextureViewRenderer(Context c) {
        super(c);
    }

    public TextureViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (fullScreen) {
            // In full-screen mode the superclass onLayout is deliberately skipped; the call is
            // only logged.
            CGLog.i("will not call onLayout(changed=" + changed  + ", left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom);
        } else {
            CGLog.i("onLayout(changed=" + changed  + ", left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom);
            super.onLayout(changed, left, top, right, bottom);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until both frame dimensions are nonzero, the default measurement is used, which also
        // keeps the aspect-ratio division from dividing by zero.
        if (videoWidth == 0 || videoHeight == 0 || !fullScreen) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            final int layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
            final int layoutHeight = MeasureSpec.getSize(heightMeasureSpec);
            CGLog.i("onMeasure layoutWidth=" + layoutWidth + ", layoutHeight=" + layoutHeight  + ", videoWidth=" + videoWidth + ", videoHeight=" + videoHeight);

            // All four orientation branches below apply the same rule: fill the container's height
            // if it is relatively wider than the video, else fill its width. For example, a
            // 2400x1080 container (aspect 2.22) with 1920x1080 video (1.78) gives 1920x1080, while
            // a 1080x2400 container (0.45) gives 1080x607.
            final float layoutAspect = layoutWidth / (float) layoutHeight;
            if (layoutWidth > layoutHeight) { // 横屏
                if (videoWidth > videoHeight) { // 海报，横版资源
                    float av = videoWidth / (float) videoHeight;
                    if (layoutAspect > av) { // 容器比例比资源比例更宽，以容器高度铺满
                        // The int cast truncates, so the fitted edge can come out one pixel short.
                        actualSize.x = (int) (av * layoutHeight);
                        actualSize.y = layoutHeight;
                    } else { // 容器比例比资源比例更窄，以容器宽度铺满
                        actualSize.x = layoutWidth;
                        actualSize.y = (int) (layoutWidth/av);
                    }
                } else { // 竖版资源，人像照，手机竖屏视频
                    float av = videoWidth / (float) videoHeight;
                    if (layoutAspect > av) { // 容器比例比资源比例更宽，以容器高度铺满
                        actualSize.x = (int) (av * layoutHeight);
                        actualSize.y = layoutHeight;
                    } else { // 容器比例比资源比例更窄，以容器宽度铺满
                        actualSize.x = layoutWidth;
                        actualSize.y = (int) (layoutWidth/av);
                    }
                }
            } else { // 竖屏
                if (videoHeight > videoWidth) { // 竖版资源，人像照，手机竖屏视频
                    float av = videoWidth / (float) videoHeight;
                    if (layoutAspect > av) { // 容器比例比资源比例更宽，以容器高度铺满
                        actualSize.x = (int) (av * layoutHeight);
                        actualSize.y = layoutHeight;
                    } else { // 容器比例比资源比例更窄，以容器宽度铺满
                        actualSize.x = layoutWidth;
                        actualSize.y = (int) (layoutWidth/av);
                    }
                } else {  // 横版资源，手机横屏视频
                    float av = videoWidth / (float) videoHeight;
                    if (layoutAspect > av) { // 容器比例比资源比例更宽，以容器高度铺满
                        actualSize.x = (int) (av * layoutHeight);
                        actualSize.y = layoutHeight;
                    } else { // 容器比例比资源比例更窄，以容器宽度铺满
                        actualSize.x = layoutWidth;
                        actualSize.y = (int) (layoutWidth/av);
                    }
                }
            }

            CGLog.i("onMeasure actualSize.x=" + actualSize.x + ", actualSize.y=" + actualSize.y);
            // The result ignores the measure-spec modes and can be smaller than the space offered
            // on one axis.
            setMeasuredDimension(actualSize.x, actualSize.y);
        }
    }


    public void onFrameResolutionChanged(final int videoWidth, final int videoHeight, final int rotation) {

        // Outside full-screen mode the frame size is not stored, so onMeasure keeps using the
        // previous values.
        if (fullScreen) {

            WebRTCSDK.mWidth = videoWidth;
            this.videoWidth = videoWidth;

            WebRTCSDK.mHeight = videoHeight;
            this.videoHeight = videoHeight;

            CGLog.i("TextureViewRenderer onFrameResolutionChanged, width=" + videoWidth + ", height=" + videoHeight);

            // requestLayout is a View call that has to be made on the UI thread, but this callback
            // may arrive on another thread.
            postOrRun(this::requestLayout);
        } else {
            postOrRun(this::requestLayout);
        }
    }

    /**
     * Runs {@code r} directly when already on the UI thread, otherwise posts it there.
     */
    private void postOrRun(Runnable r) {
        // Compares the calling thread with the main looper's thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            r.run();
        } else {
            post(r);
        }
    }

    /**
     * No layout is requested here; the new mode takes effect on the next layout pass.
     */
    public void setFullScreen(boolean f) {
        this.fullScreen = f;
        CGLog.i("TextureViewRenderer setFullScreen=" + f);
    }
}
