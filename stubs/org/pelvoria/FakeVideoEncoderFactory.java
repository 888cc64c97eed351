// Stand-in for the WebRTC library (renamed org.pelvoria): the encoder factory of a receive-only
// client; it encodes nothing.
package org.pelvoria;

public class FakeVideoEncoderFactory {
    public FakeVideoEncoderFactory(VideoDecoderFactory decoderFactory) {
    }
}
