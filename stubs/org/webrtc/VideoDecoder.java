// Stand-in for the WebRTC library (org.webrtc): the decoder's hook that reads SEI out of
// an encoded frame.
package org.webrtc;

public interface VideoDecoder {
    interface SEIParser {
        byte[] onParseSEI(String mimeType, EncodedImage encodedFrame);
    }
}
