// Stand-in for the WebRTC library (org.webrtc): a decoded frame: its size and the SEI bytes
// the decoder's SEI parser made of it (null without one).
package org.webrtc;

public class VideoFrame {
    public final int width;
    public final int height;
    public final byte[] sei;

    public VideoFrame(int width, int height, byte[] sei) {
        this.width = width;
        this.height = height;
        this.sei = sei;
    }
}
