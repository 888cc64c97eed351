// Stand-in for the WebRTC library (org.webrtc): makes the decoders; here it holds the SEI
// parser that each encoded frame goes through.
package org.webrtc;

public interface VideoDecoderFactory {
    VideoDecoder.SEIParser getSEIParser();
}
