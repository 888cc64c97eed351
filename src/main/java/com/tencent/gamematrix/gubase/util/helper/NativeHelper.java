/*
 * Declares four static JNI entry points, two turning a byte array into a byte array and two
 * returning a string, all bound only once a matching native library is loaded.
 */
package com.tencent.gamematrix.gubase.util.helper;

/**
 * Native methods of the gubase util library (AES with the key and IV kept in native code). Only
 * the declarations live here; no library ships with this build, so a call throws
 * UnsatisfiedLinkError.
 */
public class NativeHelper {

    public static native byte[] nativeZxAesCrypt(byte[] data);

    public static native byte[] nativeZxAesDecrypt(byte[] data);

    public static native String nativeGetZxAesIv();

    public static native String nativeGetZxAesKey();
}
