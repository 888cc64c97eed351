/*
 * Process-wide singleton that hands out GUStorageUtils key-value stores backed by MMKV or
 * SharedPreferences, caching one store per name so later requests get the same object. init stores
 * the Context and initializes MMKV, and it must run first: the overloads without a Context pass
 * the saved one, and MMKV is opened through it. A null or empty name selects the default store,
 * which is cached under a fixed map key. When MMKV cannot be opened, a SharedPreferences store is
 * used instead.
 */
package com.tencent.gamematrix.gubase.storage;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

public class GUStorageManager {
    /**
     * This is the map key for the unnamed store, so a store requested with the literal name
     * "defaultCache" shares its slot.
     */
    private static final String KEY_DEFAULT_CACHE = "defaultCache";
    private static final Object obj = new Object();
    private static volatile GUStorageManager mGUStorageManager = null;
    /**
     * Keys are store names, or KEY_DEFAULT_CACHE for the unnamed store; nothing in this class
     * removes an entry.
     */
    private Map<String, GUStorageUtils> cacheStorage = new HashMap<>();
    private Context mContext;

    private GUStorageManager() {
        cacheStorage.clear();
    }

    /**
     * Double-checked locking: the volatile field lets threads that skip the lock on the first
     * check see the instance built inside it.
     */
    public static GUStorageManager getInstance() {
        if (mGUStorageManager == null) {
            synchronized (obj) {
                if (mGUStorageManager == null) {
                    mGUStorageManager = new GUStorageManager();
                }
            }
        }
        return mGUStorageManager;
    }

    /**
     * Stores the Context for the shorthand overloads and initializes MMKV; MkStorageUtils opens
     * MMKV instances only after this has run.
     */
    public void init(Context context) {
        this.mContext = context;

        MMKV.initialize(context);
    }

    public GUStorageUtils getStorageUtils(String name) {
        return getStorageUtils(name, MMKV.SINGLE_PROCESS_MODE, mContext, false);
    }

    public GUStorageUtils getStorageUtils(String name, int mmkvMode) {
        return getStorageUtils(name, mmkvMode, mContext, false);
    }

    public GUStorageUtils getStorageUtils() {
        return getStorageUtils(null, MMKV.SINGLE_PROCESS_MODE, mContext, false);
    }

    /**
     * A cached store for id is returned whatever isUseSP or mmkvMode say, so the first request for
     * a name fixes its backend and mode. Otherwise a new store is built and cached even if its
     * backend could not be opened. For example, with a null Context, SpStorageUtils.createCache
     * returns false and the cached store answers every read with the caller's default.
     */
    public GUStorageUtils getStorageUtils(String id, int mmkvMode, Context context, boolean isUseSP) {
        GUStorageUtils storage;
        if (TextUtils.isEmpty(id)) {
            if (cacheStorage.containsKey(KEY_DEFAULT_CACHE)) {
                storage = cacheStorage.get(KEY_DEFAULT_CACHE);
                if (storage != null) {
                    return storage;
                }
            }
        } else {
            if (cacheStorage.containsKey(id)) {
                storage = cacheStorage.get(id);
                if (storage != null) {
                    return storage;
                }
            }
        }

        if (isUseSP) {
            storage = new SpStorageUtils();
            storage.createCache(id, context);
        } else {
            boolean mmkvogResult = false;
            storage = new MkStorageUtils();
            mmkvogResult = storage.createCache(id, mmkvMode, context);
            if (!mmkvogResult) {
                // fall back to SharedPreferences when MMKV could not be created
                storage = new SpStorageUtils();
                storage.createCache(id, context);
            }
        }

        if (TextUtils.isEmpty(id)) {
            cacheStorage.put(KEY_DEFAULT_CACHE, storage);
        } else {
            cacheStorage.put(id, storage);
        }
        return storage;
    }

    /**
     * This is the same cache lookup as above, but the backend is chosen from config.mode bits and
     * the saved mContext is always used. Example: mode 2 skips MMKV, so isCreateSuccess stays
     * false and a SharedPreferences store is built.
     */
    public GUStorageUtils getStorageUtils(GUStorageConfig config) {
        GUStorageUtils storage = cacheStorage.get(TextUtils.isEmpty(config.name) ? KEY_DEFAULT_CACHE : config.name);
        if (storage != null) {
            return storage;
        }

        boolean isCreateSuccess = false;
        boolean isUseMmkv = (config.mode & GUStorageConfig.MODE_MMKV) == GUStorageConfig.MODE_MMKV;
        boolean isUseSp = (config.mode & GUStorageConfig.MODE_SHARED_PREFERENCES) == GUStorageConfig.MODE_SHARED_PREFERENCES;

        if (isUseMmkv) {
            storage = new MkStorageUtils();
            isCreateSuccess = storage.createCache(config.name, config.mmkvMode, mContext);
        }
        if (!isCreateSuccess) {
            if (isUseSp) {
                storage = new SpStorageUtils();
                storage.createCache(config.name, config.sharedPreferencesMode, mContext);
                // This store is returned without being put in cacheStorage, so each call with this
                // config builds a fresh SharedPreferences store.
                return storage;
            }
            // Reached for mode 1 when MMKV fails, and for any mode with neither bit set, such as
            // 0.
            throw new UnsupportedOperationException("create MMKV cache failed!");
        }

        cacheStorage.put(TextUtils.isEmpty(config.name) ? KEY_DEFAULT_CACHE : config.name, storage);
        return storage;
    }
}
