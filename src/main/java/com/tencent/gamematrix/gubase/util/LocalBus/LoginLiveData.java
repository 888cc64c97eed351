/*
 * Provides a single shared String bus through get(), plus the public string constant FRESH_DATA
 * defined alongside it.
 */
package com.tencent.gamematrix.gubase.util.LocalBus;

public class LoginLiveData extends BaseLiveData<String> {

    /**
     * 获得默认的事件总线对象
     */
    public static LoginLiveData get() {
        return StaticSingletonHolder.DEFAULT_BUS;
    }

    private static class StaticSingletonHolder {
        private static final LoginLiveData DEFAULT_BUS = new LoginLiveData();
    }

    public static final String FRESH_DATA = "FRESH_DATA";
}
