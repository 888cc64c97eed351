// Stand-in for the WebRTC library (renamed org.pelvoria): the decoder's hook that reads SEI out of
// an encoded frame.
package org.pelvoria;

public interface VideoDecoder {
    interface SEIParser {
        byte[] onParseSEI(String mimeType, EncodedImage encodedFrame);
    }
}
