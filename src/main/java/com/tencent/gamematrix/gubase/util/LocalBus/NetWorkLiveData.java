/*
 * Supplies a shared bus through get(), together with integer event codes for a network error, a
 * network recovery and a server error. Its nested Value holds a user id and key and has no
 * constructor.
 */
package com.tencent.gamematrix.gubase.util.LocalBus;

public class NetWorkLiveData<T> extends BaseLiveData<T> {

    /**
     * 通用的网络错误
     */
    public static final int EVT_COMMON_NET_ERROR = 0x01;

    /**
     * 通用的网络恢复事件
     */
    public static final int EVT_COMMON_NET_RECOVER = 0x02;

    /**
     * 通用的服务错误
     */
    public static final int EVT_COMMON_SERVER_ERROR = 0x03;


    public static class Value {
        public String userId;
        public String userKey;
    }

    /**
     * 获得默认的事件总线对象
     */
    public static NetWorkLiveData get() {
        return StaticSingletonHolder.DEFAULT_BUS;
    }

    private static class StaticSingletonHolder {
        /**
         * The instance is raw-typed, so callers of get() receive it without a type argument for T.
         */
        private static final NetWorkLiveData DEFAULT_BUS = new NetWorkLiveData();
    }
}
