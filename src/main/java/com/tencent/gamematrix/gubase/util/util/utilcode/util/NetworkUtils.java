/*
 * Wraps NetworkUtil's int codes in the NetworkType enum, always reading the application context
 * held by LibraryHelper.
 */
package com.tencent.gamematrix.gubase.util.util.utilcode.util;

import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.NetworkUtil;

/**
 * 网络类型（枚举形式），读取应用上下文的当前网络。
 */
public class NetworkUtils {

    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_5G,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }

    /**
     * Before LibraryHelper.init there is no context, which reads as NETWORK_NO.
     */
    public static NetworkType getNetworkType() {
        // Each NetworkUtil code maps to one enum value; NETWORK_TYPE_UNKNOWN and any code not
        // listed fall to NETWORK_UNKNOWN, so a code added to NetworkUtil needs its own case here
        // to surface.
        switch (NetworkUtil.getActiveNetworkType(LibraryHelper.getAppContext())) {
            case NetworkUtil.NETWORK_TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case NetworkUtil.NETWORK_TYPE_5G:
                return NetworkType.NETWORK_5G;
            case NetworkUtil.NETWORK_TYPE_4G:
                return NetworkType.NETWORK_4G;
            case NetworkUtil.NETWORK_TYPE_3G:
                return NetworkType.NETWORK_3G;
            case NetworkUtil.NETWORK_TYPE_2G:
                return NetworkType.NETWORK_2G;
            case NetworkUtil.NETWORK_TYPE_NONE:
                return NetworkType.NETWORK_NO;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }
}
