/*
 * Every key lives in the one private file named by FILE_NAME; put dispatches on the value's
 * runtime class and get on the default's, so the two must agree for a key.
 */
package com.tencent.gamematrix.gubase.util.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 键值存储：值的类型由写入的值（put）或默认值（get）决定，支持 String、Integer、Boolean、
 * Float、Long。
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "gubase_util_shared_data";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, such as Double, is stored as its toString text, so put(k, 1.5d)
            // stores "1.5", which reads back only as a String; value must be non-null.
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory copy at once and writes the file in the background, so an
        // immediately following get already sees the value.
        editor.apply();
    }

    /**
     * Returns the stored value as the default value's type, or the default when the key is absent.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getSp(context);
        // A default of a different type from the stored one makes SharedPreferences throw
        // ClassCastException, for example put(k, 5L) followed by get(k, 0).
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else {
            // A null default lands here and reads as getString with a null default.
            return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
        }
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
