// Stand-in for Tencent's MMKV key-value store: each MMKV id is kept in one SharedPreferences file.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static final String DEFAULT_ID = "default";
    private static final String FILE_PREFIX = "mmkv_";

    private static Context sContext;
    private static final Map<String, MMKV> sInstances = new HashMap<>();

    private final SharedPreferences mPrefs;

    private MMKV(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    /**
     * Keeps the application context, through which every store is opened; stores opened before are
     * forgotten, so the next open uses the new context.
     */
    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        synchronized (sInstances) {
            sContext = app != null ? app : context;
            sInstances.clear();
        }
    }

    /**
     * mode is ignored: each store is a private SharedPreferences file, which is not kept in step
     * across processes as MMKV's multi-process mode is.
     */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        return open(mmapID);
    }

    public static MMKV defaultMMKV() {
        return open(DEFAULT_ID);
    }

    /**
     * mode and cryptKey are ignored, so nothing is encrypted, unlike MMKV, which encrypts the
     * store with cryptKey.
     */
    public static MMKV defaultMMKV(int mode, String cryptKey) {
        return open(DEFAULT_ID);
    }

    private static MMKV open(String id) {
        synchronized (sInstances) {
            if (sContext == null) {
                throw new IllegalStateException("MMKV is not initialized: call MMKV.initialize(context) before opening a store.");
            }
            MMKV kv = sInstances.get(id);
            if (kv == null) {
                kv = new MMKV(sContext.getSharedPreferences(FILE_PREFIX + id, Context.MODE_PRIVATE));
                sInstances.put(id, kv);
            }
            return kv;
        }
    }

    public boolean encode(String key, boolean value) {
        return mPrefs.edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return mPrefs.edit().putInt(key, value).commit();
    }

    public boolean encode(String key, String value) {
        return mPrefs.edit().putString(key, value).commit();
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return mPrefs.getBoolean(key, defaultValue);
    }

    public int decodeInt(String key, int defaultValue) {
        return mPrefs.getInt(key, defaultValue);
    }

    public String decodeString(String key, String defaultValue) {
        return mPrefs.getString(key, defaultValue);
    }

    public MMKV putBoolean(String key, boolean value) {
        encode(key, value);
        return this;
    }

    public MMKV putInt(String key, int value) {
        encode(key, value);
        return this;
    }

    public MMKV putLong(String key, long value) {
        mPrefs.edit().putLong(key, value).commit();
        return this;
    }

    public MMKV putFloat(String key, float value) {
        mPrefs.edit().putFloat(key, value).commit();
        return this;
    }

    public MMKV putString(String key, String value) {
        encode(key, value);
        return this;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return decodeBool(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return decodeInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return mPrefs.getLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return mPrefs.getFloat(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return decodeString(key, defaultValue);
    }

    public MMKV remove(String key) {
        mPrefs.edit().remove(key).commit();
        return this;
    }

    public boolean contains(String key) {
        return mPrefs.contains(key);
    }

    public MMKV clear() {
        clearAll();
        return this;
    }

    public void clearAll() {
        mPrefs.edit().clear().commit();
    }

    /**
     * Writes are committed as they happen, so there is nothing left to flush.
     */
    public void sync() {
    }
}
