// Stand-in for the WebRTC library (org.webrtc): an encoded frame as the decoder gets it.
package org.webrtc;

import java.nio.ByteBuffer;

public class EncodedImage {
    public final ByteBuffer buffer;
    public final long recvToDecodeMs;

    public EncodedImage(ByteBuffer buffer, long recvToDecodeMs) {
        this.buffer = buffer;
        this.recvToDecodeMs = recvToDecodeMs;
    }
}
