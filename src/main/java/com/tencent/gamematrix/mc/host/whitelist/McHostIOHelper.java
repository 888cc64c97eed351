/*
 * Static wrappers over McHostIOApi's key-value storage for boolean, string and int values; each
 * method forwards its arguments unchanged to the matching McHostIOApi call.
 */
package com.tencent.gamematrix.mc.host.whitelist;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.mc.host.McHostIOApi;

/**
 * desc   : 存储类
 */
public class McHostIOHelper {

    public static boolean getKVasBoolean(String key, boolean defaultValue) {
        return McHostIOApi.getKVasBoolean(key, defaultValue);
    }

    /**
     * The second argument is the value written under key, not a fallback.
     */
    public static void putKVasBoolean(String key, boolean defaultValue) {
        McHostIOApi.putKVasBoolean(key, defaultValue);
    }

    public static String getKVasString(String key, String defaultValue) {
        return McHostIOApi.getKVasString(key, defaultValue);
    }

    public static void putKVasString(String key, String defaultValue) {
        // Only string writes are logged, with the key and value joined by "|".
        GULog.i("gmmc", "GmMcIOApi putKVasString: " + key + "|" + defaultValue);
        McHostIOApi.putKVasString(key, defaultValue);
    }

    public static int getKVasInt(String key, int defaultValue) {
        return McHostIOApi.getKVasInt(key, defaultValue);
    }

    public static void putKVasInt(String key, int defaultValue) {
        McHostIOApi.putKVasInt(key, defaultValue);
    }
}
