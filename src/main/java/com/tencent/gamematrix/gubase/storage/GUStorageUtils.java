/*
 * Defines the store that GUStorageManager hands out. A caller opens a named store through
 * createCache, whose boolean result tells whether it opened, and then reads and writes typed
 * values by key through the same calls whichever backing it got.
 */
package com.tencent.gamematrix.gubase.storage;

import android.content.Context;

/**
 * A named key-value store handed out by GUStorageManager: MMKV-backed (MkStorageUtils) or, when
 * MMKV cannot be opened or is not wanted, SharedPreferences-backed (SpStorageUtils).
 */
public interface GUStorageUtils {

    /**
     * Opens the store with the implementation's default mode; a null or empty name opens the
     * default store. Returns false when it could not be opened.
     */
    boolean createCache(String name, Context context);

    /**
     * mode is the MMKV mode for MMKV stores and the SharedPreferences mode for SharedPreferences
     * ones.
     */
    boolean createCache(String name, int mode, Context context);

    /**
     * Stores an Integer, Long, Float, Boolean or String under key.
     */
    void put(String key, Object object);

    void removeStorage(String key);

    boolean containsStorage(String key);

    boolean getBoolean(String key, boolean defaultValue);

    String getString(String key, String defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    float getFloat(String key, float defaultValue);

    void clearAll();

}
