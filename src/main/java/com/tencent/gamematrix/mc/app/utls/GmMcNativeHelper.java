/*
 * Static JNI bridge to the mccgnative library, exposing native string and byte-array methods.
 */
package com.tencent.gamematrix.mc.app.utls;

public class GmMcNativeHelper {

    static {
        // A load failure is only printed, so class init succeeds; native calls then throw
        // UnsatisfiedLinkError.
        try {
            System.loadLibrary("mccgnative");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static native String stringFromJNI();

    public static native String nativeMcTest(String reqStr);

    public static native byte[] nativeMcAesCrypt(byte[] data);
    public static native byte[] nativeMcAesDecrypt(byte[] data);

}
