// Stand-in for the WebRTC library (renamed org.pelvoria): makes the decoders; here it holds the SEI
// parser that each encoded frame goes through.
package org.pelvoria;

public interface VideoDecoderFactory {
    VideoDecoder.SEIParser getSEIParser();
}
