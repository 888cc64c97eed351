/*
 * Turns strings into hex-encoded AES ciphertext and back, choosing a native routine or a Java
 * Cipher path by an int flag. Encryption always yields a hex string and decryption always takes
 * one. The Java path asks NativeHelper for the key and IV on first use and keeps them in static
 * fields shared by both directions.
 */
package com.tencent.gamematrix.gubase.util.util;

import com.tencent.gamematrix.gubase.util.helper.NativeHelper;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    /**
     * Selector values for zxEncrypt and zxDecrypt; any value other than NATIVE, not only JAVA,
     * takes the Java path.
     */
    public static final int JAVA = 0;
    public static final int NATIVE = 1;

    /**
     * Decrypt with zxDecrypt and the same method value, since each path has its own cipher
     * routine.
     */
    public static String zxEncrypt(String s, int method) {
        if (method == NATIVE) {
            return nativeZxEncrypt(s);
        } else {
            return javaZxEncrypt(s);
        }
    }

    public static String zxDecrypt(String s, int method) {
        if (method == NATIVE) {
            return nativeZxDecrypt(s);
        } else {
            return javaZxDecrypt(s);
        }
    }

    /**
     * Sends the UTF-8 bytes through the native routine and hex-encodes the result; returns "" if
     * UTF-8 encoding throws.
     */
    private static String nativeZxEncrypt(String s) {
        String ret = "";
        try {
            ret = StringUtil.bytes2HexStr(NativeHelper.nativeZxAesCrypt(s.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
        }

        return ret;
    }

    private static String nativeZxDecrypt(String s) {
        String ret = "";
        try {
            ret = new String(NativeHelper.nativeZxAesDecrypt(StringUtil.hexStr2Bytes(s)), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        return ret;
    }

    private static String javaZxEncrypt(String s) {
        byte[] encrypt = javaZxDocrypt(s.getBytes(), Cipher.ENCRYPT_MODE);
        return StringUtil.bytes2HexStr(encrypt);
    }

    private static String javaZxDecrypt(String s) {
        byte[] b = StringUtil.hexStr2Bytes(s);
        String ret = "";
        try {
            ret = new String(javaZxDocrypt(b, Cipher.DECRYPT_MODE), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        return ret;
    }

    /**
     * Filled lazily by the first Java-path call and then reused by every later encrypt and
     * decrypt.
     */
    private static String AES_IV;
    private static String AES_KEY;

    /**
     * Builds an AES/CBC/PKCS7Padding cipher from the cached key and IV strings' bytes. Any
     * exception is printed and yields an empty array, which the callers turn into an empty hex
     * string or an empty decoded string.
     */
    private static byte[] javaZxDocrypt(byte[] b, int mode) {
        byte[] ret = "".getBytes();
        try {

            if (AES_IV == null) {
                AES_IV = NativeHelper.nativeGetZxAesIv();
            }
            if (AES_KEY == null) {
                AES_KEY = NativeHelper.nativeGetZxAesKey();
            }

            SecretKeySpec secretKey = new SecretKeySpec(AES_KEY.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(mode, secretKey, new IvParameterSpec(AES_IV.getBytes()));

            ret = cipher.doFinal(b);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}
