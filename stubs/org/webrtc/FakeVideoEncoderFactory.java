// Stand-in for the WebRTC library (org.webrtc): the encoder factory of a receive-only
// client; it encodes nothing.
package org.webrtc;

public class FakeVideoEncoderFactory {
    public FakeVideoEncoderFactory(VideoDecoderFactory decoderFactory) {
    }
}
