// Stand-in for the WebRTC library (renamed org.pelvoria): the encoder factory of a receive-only
// client, wrapping the decoder factory.
package org.pelvoria;

public class FakeVideoEncoderFactory {
    final VideoDecoderFactory decoderFactory;

    public FakeVideoEncoderFactory(VideoDecoderFactory decoderFactory) {
        this.decoderFactory = decoderFactory;
    }
}
