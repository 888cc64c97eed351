// Stand-in for the WebRTC library (org.webrtc): renderer events, scaling and drawers.
package org.webrtc;

public class RendererCommon {
    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int width, int height, int rotation);
    }

    public enum ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }

    /** Draws frames with GL; the stand-in draws nothing. */
    public interface GlDrawer {
    }
}
