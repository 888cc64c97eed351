/*
 * Classifies the active network as WiFi, cellular or unknown, using ConnectivityManager's active
 * NetworkInfo.
 */
package com.tencent.gamematrix.gubase.util.deviceinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络信息。
 */
public class EasyNetworkMod {

    /**
     * getNetworkType 的取值
     */
    private static final int NETWORK_TYPE_UNKNOWN = 0;
    private static final int NETWORK_TYPE_WIFI = 1;
    private static final int NETWORK_TYPE_CELLULAR = 2;

    private final Context mContext;

    public EasyNetworkMod(Context context) {
        mContext = context;
    }

    /**
     * 当前已连接网络的类型：WiFi 为 1，移动数据为 2，无连接或其他为 0
     */
    public int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both end in 0, the same as a
        // network that exists but is not yet connected.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE_UNKNOWN;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_TYPE_CELLULAR;
            // Any other transport, such as ethernet, VPN or Bluetooth, also reports 0.
            default:
                return NETWORK_TYPE_UNKNOWN;
        }
    }
}
