/*
 * Supplies the native VP8 decoder handle to the wrapped native decoder base.
 */
package org.webrtc;

public class LibvpxVp8Decoder extends WrappedNativeVideoDecoder {
  @Override
  public long createNativeVideoDecoder() {
    return nativeCreateDecoder();
  }

  static native long nativeCreateDecoder();
}
