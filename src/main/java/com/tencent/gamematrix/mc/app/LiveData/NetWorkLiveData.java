/*
 * Holds one shared BaseLiveData instance for network events, created on the first get() and
 * returned as a raw type. It also defines three int codes: network error, network recovery and
 * server error.
 */
package com.tencent.gamematrix.mc.app.LiveData;

import com.tencent.gamematrix.gubase.util.LocalBus.BaseLiveData;

public class NetWorkLiveData<T> extends BaseLiveData<T> {
    private static class StaticSingletonHolder {
        private final static NetWorkLiveData DEFAULT_BUS = new NetWorkLiveData();
    }
    public static NetWorkLiveData get(){
        return StaticSingletonHolder.DEFAULT_BUS;
    }

    public static final int EVT_COMMON_NET_ERROR = 1;
    public static final int EVT_COMMON_NET_RECOVER = 2;
    public static final int EVT_COMMON_SERVER_ERROR = 3;
}
