/*
 * Writes string values into the SDK's persistent key-value store, which gubase's storage manager
 * opens by the store id in single-process mode with the SDK's app context.
 */
package com.tencent.gamematrix.gmcg.base.helper;

import com.tencent.gamematrix.gubase.storage.GUStorageManager;
import com.tencent.mmkv.MMKV;

/**
 * The SDK's own key-value store ("gmcg"), kept by gubase's storage.
 */
public class CGPersistHelper {

    private static final String STORE_ID = "gmcg";

    public static void putKVasString(String key, String value) {
        GUStorageManager.getInstance()
                .getStorageUtils(STORE_ID, MMKV.SINGLE_PROCESS_MODE, CGBaseHelper.getAppContext(), false)
                .put(key, value);
    }
}
