/*
 * Reads a map value as the caller's type, with a fallback.
 */
package com.tencent.gamematrix.xfcg.yjp;

import java.util.Map;

/**
 * Typed reads of a parameter map.
 */
public class MapCompat {

    /** The value under key, or defaultValue when there is none (or the map is null). */
    @SuppressWarnings("unchecked")
    public static <T> T get(Map<String, ?> map, String key, T defaultValue) {
        Object value = map == null ? null : map.get(key);
        // A key that is missing, or whose value is null, gives the default. The cast is unchecked,
        // so a value of another type is returned as is and fails only where the caller uses it as
        // T.
        return value == null ? defaultValue : (T) value;
    }
}
