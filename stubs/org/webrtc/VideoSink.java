// Stand-in for the WebRTC library (org.webrtc): what a video track hands its frames to.
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
