/*
 * Static checks on the active network through ConnectivityManager. isNetworkConnected reads
 * NetworkCapabilities on Android Q and later and NetworkInfo below; the Wi‑Fi and mobile checks
 * compare the active NetworkInfo type. Each returns false for a null context or when no active
 * network is found.
 */
package com.tencent.gamematrix.mc.app.netstate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

class GmMcNetUtils {

    /**
     * 判断网络是否已连接
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On Q and later, connected means the active network has internet capability; validation
        // is not required.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Network network = connectivity == null ? null : connectivity.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities networkCapabilities = connectivity == null ? null : connectivity.getNetworkCapabilities(network);
                return networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            } else {
                return false;
            }
        } else {
            NetworkInfo networkInfo = connectivity == null ? null : connectivity.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
    }


    /**
     * 判断WiFi是否可用
     */
    public static boolean isWifiConnected (Context context) {
        if (context == null) {
            return false;
        }
        // getActiveNetworkInfo returns null on any failure, which this check turns into false.
        NetworkInfo mWiFiNetworkInfo = getActiveNetworkInfo(context);
        return mWiFiNetworkInfo != null && mWiFiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 判断移动数据是否可用
     */
    public static boolean isMobileConnected(Context context){
        if (context == null) {
            return false;
        }
        NetworkInfo mMobileNetworkInfo = getActiveNetworkInfo(context);
        return mMobileNetworkInfo != null && mMobileNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    //获取系统默认网络
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        // Any Throwable, such as a missing service, becomes null, so callers see no active
        // network.
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager.getActiveNetworkInfo();
        } catch (Throwable e) {
            return null;
        }
    }
}
