// Stand-in for the WebRTC library (renamed org.pelvoria): what a video track hands its frames to.
package org.pelvoria;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
