/*
 * Null-tolerant string helpers: emptiness checks, dotted version comparison, hex and Base64
 * encoding, and extracting a file suffix or base name from a URL after stripQuery cuts off its
 * query and fragment.
 */
package com.tencent.gamematrix.gubase.util.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 字符串工具
 */
public class StringUtil {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * null or "" counts as empty; a string of spaces does not.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean notEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * Compares dotted versions part by part as numbers, so "1.10" is above "1.9" and a missing
     * part counts as 0 ("1.0" equals "1"). A part that is not a number is compared as text.
     *
     * @return a negative number, 0 or a positive number as version1 is below, equal to or above
     * version2; a null version is below any other
     */
    public static int versionCompare(String version1, String version2) {
        if (version1 == null || version2 == null) {
            if (version1 == null && version2 == null) {
                return 0;
            }
            return version1 == null ? -1 : 1;
        }
        // Trailing empty parts vanish in split, so "1.2." reads as "1.2"; an empty part in the
        // middle, as in "1..2", reads as 0.
        String[] parts1 = version1.trim().split("\\.");
        String[] parts2 = version2.trim().split("\\.");
        int count = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < count; i++) {
            // The shorter version is padded with "0" parts: "1.0" against "1" compares 1 to 1,
            // then 0 to the padded 0, giving 0.
            String p1 = i < parts1.length ? parts1[i].trim() : "0";
            String p2 = i < parts2.length ? parts2[i].trim() : "0";
            int result;
            try {
                // For "1.10" against "1.9" the second parts compare as 10 and 9, so the result is
                // 1.
                result = Long.compare(Long.parseLong(p1.isEmpty() ? "0" : p1), Long.parseLong(p2.isEmpty() ? "0" : p2));
            } catch (NumberFormatException e) {
                // If either side is not a number, both are compared as text: "1.a" against "1.2"
                // compares "a" to "2" and returns 1, since 'a' sorts after '2'.
                result = p1.compareTo(p2);
            }
            if (result != 0) {
                return result < 0 ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Two lower-case hex digits per byte; null gives "".
     */
    public static String bytes2HexStr(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Bytes are signed, so >> copies the sign bit, and masking with 0x0f keeps four bits:
            // -1 (0xff) gives 15 and 15, that is "ff".
            out[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(out);
    }

    /**
     * Reverse of bytes2HexStr, either letter case. Null or an odd length or a non-hex character
     * gives an empty array.
     */
    public static byte[] hexStr2Bytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                return new byte[0];
            }
            // For "1A", high is 1 and low is 10, giving 26; values above 127 wrap to negative
            // bytes in the cast.
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }

    /**
     * 获取文件后缀：最后一个点之后的部分，如 "a.apk" 为 "apk"；没有后缀时为 ""。
     */
    public static String getSuffixFromUri(String uri) {
        if (uri == null) {
            return "";
        }
        String name = stripQuery(uri);
        int slash = name.lastIndexOf('/');
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        int dot = name.lastIndexOf('.');
        // A leading dot still counts, so ".nomedia" gives "nomedia".
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /**
     * 从url中获取标识：最后一段路径去掉后缀，如 "https://host/dir/a_b_c.apk?x=1" 为 "a_b_c"；
     * null 为 ""。
     */
    public static String getUUIDFromUrl(String url) {
        if (url == null) {
            return "";
        }
        String name = stripQuery(url);
        int slash = name.lastIndexOf('/');
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name starting with a dot whole: ".nomedia" gives ".nomedia", and a name
        // without a dot is returned as is.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Base64 of the UTF-8 bytes, on one line; null gives "".
     */
    public static String encodeToBase64(String s) {
        if (s == null) {
            return "";
        }
        // NO_WRAP keeps the output free of the line breaks Base64.DEFAULT would insert.
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static String stripQuery(String uri) {
        int end = uri.length();
        int query = uri.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = uri.indexOf('#');
        // A '#' before the '?' ends the path there, because the question mark then belongs to the
        // fragment.
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return uri.substring(0, end);
    }
}
