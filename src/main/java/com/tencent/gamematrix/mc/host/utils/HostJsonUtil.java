/*
 * Offers lenient JSON parsing through one shared Gson, and a helper that reinterprets a string's
 * characters as UTF-8 bytes.
 */
package com.tencent.gamematrix.mc.host.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class HostJsonUtil {

    private static final Gson sGson = new Gson();

    /**
     * Null when the json can't be parsed into the class.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Any exception, malformed JSON included, gives null. Callers must treat null as a
            // failure.
            return sGson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads a string whose UTF-8 bytes arrived as ISO-8859-1 characters back as UTF-8.
     */
    public static String toUTF8(String str) {
        try {
            // A null or empty input, or a charset error, gives "". Otherwise each character below
            // 256 becomes one byte, and those bytes are then decoded as UTF-8.
            if (!TextUtils.isEmpty(str)) {
                return new String(str.getBytes("ISO_8859_1"), "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
        }
        return "";
    }
}
