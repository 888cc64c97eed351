/*
 * Lazily created process-wide event bus for plugin notifications; the holder class builds the
 * single instance on first get(). SHOW_LAST_VERSION_APP is its only event code.
 */
package com.tencent.gamematrix.mc.host.whitelist;

import com.tencent.gamematrix.gubase.util.LocalBus.BaseLiveData;

/**
 * desc   : 插件通信事件
 */
public class PluginNotifyLiveData<Integer> extends BaseLiveData<Integer> {

    public static final int SHOW_LAST_VERSION_APP = 1;

    public static PluginNotifyLiveData get() {
        return StaticSingletonHolder.DEFAULT_BUS;
    }

    private static class StaticSingletonHolder {
        private static final PluginNotifyLiveData DEFAULT_BUS = new PluginNotifyLiveData();
    }
}
