/*
 * Static entry point over GUApiProviderHolder: register stores or replaces a provider under its
 * API class, and ofMonitor returns the registered GUMonitorProvider, or null if none.
 */
package com.tencent.gamematrix.gubase.api;

import com.tencent.gamematrix.gubase.api.provider.GUMonitorProvider;

public class GUApiManager {

    /**
     * 注册/替换api实现类
     */
    public static void register(Class<? extends GUApiProvider> apiClass, GUApiProvider provider) {
        GUApiProviderHolder.put(apiClass, provider);
    }

    /**
     * 获取Monitor实现类
     */
    public static GUMonitorProvider ofMonitor() {
        return GUApiProviderHolder.get(GUMonitorProvider.class);
    }

}
