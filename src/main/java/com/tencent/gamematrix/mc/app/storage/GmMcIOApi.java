/*
 * Static key-value store over one MMKV instance with ID "plugin", opened in multi-process mode.
 * init must run before any getter or putter, because every method dereferences the shared field it
 * sets. Each put and remove writes the value and then calls sync, so the change is flushed before
 * the method returns.
 */
package com.tencent.gamematrix.mc.app.storage;

import android.content.Context;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.mmkv.MMKV;

public class GmMcIOApi {

    private static final String TAG = GmMcIOApi.class.getSimpleName();

    /**
     * Null until init runs, and shared by every static method here.
     */
    private static MMKV mPluginMMKV;

    public static void init(Context context) {
        GULog.i(TAG, "init context:  " + context.getClass().getName());
        // The context is only logged; it is not passed to MMKV.
        mPluginMMKV = MMKV.mmkvWithID("plugin", MMKV.MULTI_PROCESS_MODE);
    }

    public static boolean getKVasBoolean(String key, boolean def) {
        // Returns def when the key is absent; the int and string getters behave the same way.
        return mPluginMMKV.decodeBool(key, def);
    }

    public static void putKVasBoolean(String key, boolean value) {
        GULog.i(TAG, "putKVasBoolean key: " + key + ", value: " + value);
        mPluginMMKV.encode(key, value);
        mPluginMMKV.sync();
    }

    public static String getKVasString(String key, String def) {
        return mPluginMMKV.decodeString(key, def);
    }

    public static void putKVasString(String key, String value) {
        GULog.i("gmmc", "GmMcIOApi putKVasString: " + key + "|" + value);
        mPluginMMKV.encode(key, value);
        mPluginMMKV.sync();
    }

    public static int getKVasInt(String key, int def) {
        return mPluginMMKV.decodeInt(key, def);
    }

    public static void putKVasInt(String key, int value) {
        mPluginMMKV.encode(key, value);
        mPluginMMKV.sync();
    }

    public static void removeKV(String key) {
        GULog.i(TAG, "removeKV key: " + key);
        mPluginMMKV.remove(key);
        mPluginMMKV.sync();
    }

    public static void clearKV() {
        // Removes every key in the "plugin" store. Unlike the other writers here, it is not
        // followed by a sync call.
        mPluginMMKV.clear();
    }
}
