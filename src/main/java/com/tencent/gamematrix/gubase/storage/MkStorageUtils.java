/*
 * MMKV-backed GUStorageUtils store that writes each value to MMKV and also mirrors it in the
 * in-memory map from StorageBaseUtils, under the store name. Reads check the mirror first and use
 * its value only if the runtime type matches the getter; otherwise they read MMKV. createCache
 * must run before use. If it could not open MMKV, writes reach only the mirror and every read
 * returns the caller's default.
 */
package com.tencent.gamematrix.gubase.storage;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.mmkv.MMKV;

class MkStorageUtils extends StorageBaseUtils implements GUStorageUtils {
    public static final String TAG = "MMKVStorageUtils";
    /**
     * The typed getters below call mmkv without a null check. That code is reached only when mmkv
     * is set, because with mmkv null getCacheValue returns the boxed default, which always passes
     * the type check.
     */
    MMKV mmkv;
    /**
     * This is also the uid key into the base-class mirror; null or empty selects the default MMKV
     * instance and the default mirror map.
     */
    private String name = null;

    @Override
    public boolean createCache(String name, Context context) {
        return createCache(name, MMKV.SINGLE_PROCESS_MODE, context);
    }

    @Override
    public boolean createCache(String name, int mmkvMode, Context context) {
        // The name is recorded before the open attempt, so the mirror uses it even if opening
        // fails.
        this.name = name;
        if (!TextUtils.isEmpty(name)) {
            try {
                // Any exception is logged and leaves mmkv unset, so false is returned and
                // GUStorageManager falls back to SharedPreferences.
                mmkv = MMKV.mmkvWithID(name, mmkvMode);
            } catch (Exception e) {
                GULog.e(TAG, "mmkv error");
            }
        } else {
            try {
                mmkv = MMKV.defaultMMKV(mmkvMode, null);
            } catch (Exception e) {
                GULog.e(TAG, "mmkv error");
            }
        }
        return mmkv != null;
    }

    @Override
    public void put(String key, Object object) {
        if (object != null) {
            if (mmkv != null) {
                if (object instanceof Integer) {
                    mmkv.putInt(key, (Integer) object);
                } else if (object instanceof Long) {
                    mmkv.putLong(key, (Long) object);
                } else if (object instanceof Float) {
                    mmkv.putFloat(key, (Float) object);
                } else if (object instanceof Boolean) {
                    mmkv.putBoolean(key, (Boolean) object);
                } else if (object instanceof String) {
                    mmkv.putString(key, object.toString());
                } else {
                    throw new IllegalArgumentException("storage provider does not support this type: " + object.getClass());
                }
            }
        }
        addCache(name, key, object);
    }

    @Override
    public void removeStorage(String key) {
        if (mmkv != null) {
            mmkv.remove(key);
        }
        removeCache(name, key);
    }

    @Override
    public boolean containsStorage(String key) {
        // Only MMKV is consulted, not the mirror.
        if (mmkv == null) {
            return false;
        }
        return mmkv.contains(key);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // Example: after put("k", 1), getBoolean("k", false) finds Integer 1 in the mirror, fails
        // the Boolean check, and falls through to MMKV.
        Object value = getCacheValue(key, defaultValue);
        if (value != null && value instanceof Boolean) {
            return (boolean) value;
        }
        return mmkv.getBoolean(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        Object value = getCacheValue(key, defaultValue);
        if (value != null && value instanceof String) {
            return (String) value;
        }
        return mmkv == null ? defaultValue : mmkv.getString(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        Object value = getCacheValue(key, defaultValue);
        if (value != null && value instanceof Integer) {
            return (int) value;
        }
        return mmkv.getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        Object value = getCacheValue(key, defaultValue);
        if (value != null && value instanceof Long) {
            return (long) value;
        }
        return mmkv.getLong(key, defaultValue);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        Object value = getCacheValue(key, defaultValue);
        if (value != null && value instanceof Float) {
            return (float) value;
        }
        return mmkv.getFloat(key, defaultValue);
    }

    /**
     * Returns defaultValue when no MMKV was opened; otherwise it returns the mirrored value, or
     * null when there is none.
     */
    public Object getCacheValue(String key, Object defaultValue) {
        if (mmkv == null) {
            return defaultValue;
        }
        return getCache(name, key);
    }

    @Override
    public void clearAll() {
        if (mmkv == null) {
            return;
        }
        mmkv.clearAll();
        // The mirror maps are instance fields, so this empties only this store's mirror.
        clear();
    }
}
