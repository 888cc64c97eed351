/*
 * In-memory mirror of written values used by both store classes. Values are grouped by uid (the
 * store name), and a null or empty uid goes to a separate default map. Maps are created on the
 * first add. Add, remove and get lock on the instance and swallow any exception, so a failure acts
 * as a no-op or a cache miss. The maps are instance fields, so two store objects with the same
 * name keep separate mirrors.
 */
package com.tencent.gamematrix.gubase.storage;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.Map;

public abstract class StorageBaseUtils {
    /**
     * Holds the values for a null or empty uid.
     */
    private Map<String, Object> sDefaultPersistenceMap;
    /**
     * Maps each uid to its own key-to-value map, created on that uid's first add.
     */
    private Map<String, Map<String,Object>> sUidPersistenceCacheIndex;

    protected void removeCache(String uid, String key) {
        try {
            synchronized (this) {
                // Nothing happens when the relevant map was never created.
                if (TextUtils.isEmpty(uid)) {
                    if (sDefaultPersistenceMap != null) {
                        sDefaultPersistenceMap.remove(key);
                    }
                } else {
                    if (sUidPersistenceCacheIndex != null) {
                        Map<String, Object> map = sUidPersistenceCacheIndex.get(uid);
                        if (map != null) {
                            map.remove(key);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    protected void addCache(String uid, String key, Object object) {
        try {
            synchronized (this) {
                if (TextUtils.isEmpty(uid)) {
                    if (sDefaultPersistenceMap == null) {
                        sDefaultPersistenceMap = new ArrayMap<>();
                    }
                    sDefaultPersistenceMap.put(key, object);
                } else {
                    if (sUidPersistenceCacheIndex == null) {
                        sUidPersistenceCacheIndex = new ArrayMap<>();
                    }
                    Map<String, Object> uidToKeyMap = sUidPersistenceCacheIndex.get(uid);
                    if (uidToKeyMap == null) {
                        uidToKeyMap = new ArrayMap<>();
                        sUidPersistenceCacheIndex.put(uid, uidToKeyMap);
                    }
                    // A null object is stored as a real entry, which getCache cannot tell apart
                    // from a missing key.
                    uidToKeyMap.put(key, object);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns null for a missing map, a missing key, or a key stored with null.
     */
    protected Object getCache(String uid, String key) {
        try {
            synchronized (this) {
                if (TextUtils.isEmpty(uid)) {
                    if (sDefaultPersistenceMap != null) {
                        return sDefaultPersistenceMap.get(key);
                    }
                } else {
                    if (sUidPersistenceCacheIndex != null) {
                        Map<String, Object> uidToKeyMap = sUidPersistenceCacheIndex.get(uid);
                        if (uidToKeyMap != null) {
                            return uidToKeyMap.get(key);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * The maps are emptied but kept; per-uid inner maps are dropped along with the index entries.
     */
    protected void clear() {
        if (sDefaultPersistenceMap != null) {
            sDefaultPersistenceMap.clear();
        }
        if (null != sUidPersistenceCacheIndex) {
            sUidPersistenceCacheIndex.clear();
        }
    }
}
