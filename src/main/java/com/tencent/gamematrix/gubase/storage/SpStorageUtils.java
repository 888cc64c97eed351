/*
 * SharedPreferences-backed GUStorageUtils store that mirrors written values in the
 * StorageBaseUtils in-memory map under the store name. Reads use the mirror only when the stored
 * object's type matches the getter, and otherwise read SharedPreferences. If createCache got no
 * Context, writes are ignored and reads return the caller's default.
 */
package com.tencent.gamematrix.gubase.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

class SpStorageUtils extends StorageBaseUtils implements GUStorageUtils {
    SharedPreferences sp;
    private String name = null;

    @Override
    public boolean createCache(String name, Context context) {
        return createCache(name, Context.MODE_PRIVATE, context);
    }

    /**
     * With an empty name the default preferences file is used and spModel is ignored. A null
     * Context returns false before anything is opened, but the name is still recorded.
     */
    @Override
    public boolean createCache(String name, int spModel, Context context) {
        this.name = name;
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(this.name)) {
            sp = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            sp = context.getSharedPreferences(this.name, spModel);
        }
        return true;
    }

    @Override
    public void put(String key, Object object) {
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else {
            // Other types are stored as their toString() while the mirror keeps the original
            // object. Example: put("k", 2.5d) stores "2.5" in preferences and Double 2.5 in the
            // mirror, so getString("k", "") misses the type check and reads "2.5" from
            // preferences.
            editor.putString(key, object.toString());
        }
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so
        // reads right after see the new value.
        editor.apply();
        addCache(name, key, object);
    }

    @Override
    public void removeStorage(String key) {
        if (sp == null) {
            return;
        }
        removeCache(name, key);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

    @Override
    public boolean containsStorage(String key) {
        if (sp == null) {
            return false;
        }
        return sp.contains(key);
    }

    @Override
    public String getString(String key, String defaultValue) {
        // The null check covers a null defaultValue, which getCacheValue passes back unchanged and
        // which fails the String check.
        Object value = getCacheValue(key, defaultValue);
        if (value != null && value instanceof String) {
            return (String) value;
        }
        return sp == null ? defaultValue : sp.getString(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // With sp null, the boxed default passes the check below, so sp is non-null whenever the
        // final line runs. SharedPreferences.getInt throws ClassCastException if the key holds
        // another type, for example a String written by put.
        Object value = getCacheValue(key, defaultValue);
        if (value != null && value instanceof Integer) {
            return (int) value;
        }
        return sp.getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        Object value = getCacheValue(key, defaultValue);
        if (value != null && value instanceof Long) {
            return (long) value;
        }
        return sp.getLong(key, defaultValue);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        Object value = getCacheValue(key, defaultValue);
        if (value != null && value instanceof Float) {
            return (float) value;
        }
        return sp.getFloat(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = getCacheValue(key, defaultValue);
        if (value != null && value instanceof Boolean) {
            return (boolean) value;
        }
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * Returns defaultValue when no preferences were opened; otherwise it returns the mirrored
     * value, or null.
     */
    public Object getCacheValue(String key, Object defaultValue) {
        if (sp == null) {
            return defaultValue;
        }
        return getCache(name, key);
    }

    @Override
    public void clearAll() {
        if (sp == null) {
            return;
        }
        // The mirror is emptied only after preferences are cleared, and only when sp was opened.
        sp.edit().clear().apply();
        clear();
    }
}
