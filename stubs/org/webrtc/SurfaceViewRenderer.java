// Stand-in for the WebRTC library (org.webrtc): a SurfaceView that renders a video track
// through its EglRenderer (see there: no drawing, the events and SEI are real).
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements SurfaceHolder.Callback, VideoSink {

    private final EglRenderer mEglRenderer = new EglRenderer();

    public SurfaceViewRenderer(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        init(sharedContext, rendererEvents, EglBase.CONFIG_PLAIN, new GlRectDrawer());
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents,
                     int[] configAttributes, RendererCommon.GlDrawer drawer) {
        mEglRenderer.init(rendererEvents);
    }

    public void release() {
        mEglRenderer.release();
    }

    public void setSEIParser(EglRenderer.SEIParser parser) {
        mEglRenderer.setSEIParser(parser);
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
    }

    /**
     * The flag is ignored and the surface always takes the layout size; WebRTC with the scaler on
     * fixes it to the frame size.
     */
    public void setEnableHardwareScaler(boolean enabled) {
        getHolder().setSizeFromLayout();
    }

    @Override
    public void onFrame(VideoFrame frame) {
        mEglRenderer.onFrame(frame);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
