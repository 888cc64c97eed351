// Stand-in for the WebRTC library (org.webrtc): base of the decoders made natively.
package org.webrtc;

public abstract class WrappedNativeVideoDecoder {
    public abstract long createNativeVideoDecoder();
}
