/*
 * A process-wide registry that maps each API class to one provider instance, and a later put for
 * the same class replaces the earlier one.
 */
package com.tencent.gamematrix.gubase.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GUApiProviderHolder {

    private final static Map<Class<? extends GUApiProvider>, GUApiProvider> sApiImpls =
            new ConcurrentHashMap<Class<? extends GUApiProvider>, GUApiProvider>();

    public static void put(Class<? extends GUApiProvider> apiClass, GUApiProvider provider) {
        // A null provider is skipped, because ConcurrentHashMap rejects null values, so any
        // earlier registration stays in place.
        if (provider != null) {
            sApiImpls.put(apiClass, provider);
        }
    }

    public static <T extends GUApiProvider> T get(Class<T> apiClass) {
        return (T) sApiImpls.get(apiClass);
    }

}
