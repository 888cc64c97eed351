// Stand-in for the WebRTC library (renamed org.pelvoria): an encoded frame as the decoder gets it.
package org.pelvoria;

import java.nio.ByteBuffer;

public class EncodedImage {
    public final ByteBuffer buffer;
    public final long recvToDecodeMs;

    public EncodedImage(ByteBuffer buffer, long recvToDecodeMs) {
        this.buffer = buffer;
        this.recvToDecodeMs = recvToDecodeMs;
    }
}
