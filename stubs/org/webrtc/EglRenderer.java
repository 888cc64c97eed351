// Stand-in for the WebRTC library (org.webrtc): the EGL renderer behind a
// SurfaceViewRenderer. It draws nothing; it reports the first frame and size changes to the
// renderer events, and runs each frame's decoded SEI through the render SEI parser to the perf
// callback that all renderers share.
package org.webrtc;

public class EglRenderer implements VideoSink {

    /** Turns the decoder's SEI record into the render record, given the render delay in ms. */
    public interface SEIParser {
        byte[] parseSEI(long delay, byte[] bytes);
    }

    /** Gets the render SEI record of each rendered frame that carried SEI. */
    public interface PerfCallback {
        void onRenderSEI(byte[] renderSei);
    }

    private static volatile PerfCallback sPerfCb;

    private RendererCommon.RendererEvents mEvents;
    private SEIParser mSEIParser;
    private boolean mFirstFrameRendered;
    private int mFrameWidth;
    private int mFrameHeight;

    public static void setPerfCb(PerfCallback perfCb) {
        sPerfCb = perfCb;
    }

    public static void enableLogToDebugOutput(boolean enable) {
    }

    public synchronized void init(RendererCommon.RendererEvents events) {
        mEvents = events;
        mFirstFrameRendered = false;
        mFrameWidth = 0;
        mFrameHeight = 0;
    }

    public synchronized void release() {
        mEvents = null;
    }

    public synchronized void setSEIParser(SEIParser parser) {
        mSEIParser = parser;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        RendererCommon.RendererEvents events;
        boolean first;
        boolean resized;
        SEIParser parser;
        synchronized (this) {
            events = mEvents;
            if (events == null) {
                return;
            }
            first = !mFirstFrameRendered;
            mFirstFrameRendered = true;
            resized = frame.width != mFrameWidth || frame.height != mFrameHeight;
            mFrameWidth = frame.width;
            mFrameHeight = frame.height;
            parser = mSEIParser;
        }
        if (resized) {
            // Rotation is always reported as 0 here; the first frame always counts as a resize,
            // since the size starts at 0x0.
            events.onFrameResolutionChanged(frame.width, frame.height, 0);
        }
        if (first) {
            events.onFirstFrameRendered();
        }
        PerfCallback perfCb = sPerfCb;
        if (frame.sei != null && parser != null && perfCb != null) {
            // The render delay is always given as 0, as nothing is drawn.
            perfCb.onRenderSEI(parser.parseSEI(0, frame.sei));
        }
    }
}
