/*
 * Thin wrappers over one shared Gson instance and org.json lookups that turn empty input, missing
 * keys and parse errors into null or a default value instead of an exception.
 */
package com.tencent.gamematrix.gubase.util.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json 工具：Gson 转换与 JSONObject 取值
 */
public class JsonUtil {

    /**
     * Gson is thread-safe, so one instance serves every call.
     */
    private static final Gson sGson = new Gson();

    /**
     * null, "" or malformed json gives null.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return sGson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        // A null object serializes to the text null.
        return sGson.toJson(object);
    }

    /**
     * Missing key or null object gives "".
     */
    public static String getStringFromJsonObject(JSONObject jsonObject, String key) {
        return getStringFromJsonObject(jsonObject, key, "");
    }

    /**
     * The value as text (a nested object or array gives its json text); a missing key, a json
     * null or a null object gives defaultValue.
     */
    public static String getStringFromJsonObject(JSONObject jsonObject, String key, String defaultValue) {
        // has() and isNull() are checked first because getString throws on a missing key and
        // returns the text null for a JSON null.
        if (jsonObject == null || key == null || !jsonObject.has(key) || jsonObject.isNull(key)) {
            return defaultValue;
        }
        try {
            // Non-string values are coerced to text, so 5 gives "5" and true gives "true".
            return jsonObject.getString(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }
}
