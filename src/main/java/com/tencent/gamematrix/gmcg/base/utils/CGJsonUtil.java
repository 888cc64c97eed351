/*
 * Wraps org.json lookups so that callers get null or a default instead of exceptions. String
 * lookups pass through to gubase's JsonUtil; the rest use JSONObject's opt methods behind a
 * null-parent check.
 */
package com.tencent.gamematrix.gmcg.base.utils;

import com.tencent.gamematrix.gubase.util.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject lookups that give null or the default instead of throwing.
 */
public class CGJsonUtil {

    /**
     * null for null or malformed text.
     */
    public static JSONObject getJsonObjectFromString(String json) {
        if (json == null) {
            return null;
        }
        try {
            // Text that parses but is not an object, such as a JSON array, also throws
            // JSONException and so gives null.
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The nested object under key; null when missing, not an object or the parent is null.
     */
    public static JSONObject getJsonObjectFromJsonObject(JSONObject jsonObject, String key) {
        return jsonObject == null ? null : jsonObject.optJSONObject(key);
    }

    public static String getStringFromJsonObject(JSONObject jsonObject, String key) {
        return JsonUtil.getStringFromJsonObject(jsonObject, key);
    }

    public static String getStringFromJsonObject(JSONObject jsonObject, String key, String defaultValue) {
        return JsonUtil.getStringFromJsonObject(jsonObject, key, defaultValue);
    }

    public static int getIntFromJsonObject(JSONObject jsonObject, String key, int defaultValue) {
        // optInt coerces numbers and numeric strings, so "12" gives 12 and 12.7 gives 12; any
        // other value gives defaultValue.
        return jsonObject == null ? defaultValue : jsonObject.optInt(key, defaultValue);
    }
}
