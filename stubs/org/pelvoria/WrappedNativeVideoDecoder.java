// Stand-in for the WebRTC library (renamed org.pelvoria): base of the decoders made natively.
package org.pelvoria;

public abstract class WrappedNativeVideoDecoder {
    public abstract long createNativeVideoDecoder();
}
