// Stand-in for Meituan's Walle channel library: the file holds no zip end record to carry a channel.
package com.meituan.android.walle;

/**
 * Real Walle throws this when the APK has no APK Signing Block.
 */
public class SignatureNotFoundException extends Exception {
    public SignatureNotFoundException(String message) {
        super(message);
    }
}
