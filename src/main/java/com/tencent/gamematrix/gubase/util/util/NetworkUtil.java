/*
 * Classifies the active network from ConnectivityManager: the connection's type picks WiFi or
 * mobile, and for mobile the telephony subtype is bucketed into 2G to 5G. getActiveNetworkType
 * produces the int code, getNetworkTypeSymbol turns that code into text, and both boolean checks
 * require a connected network, not just an active one.
 */
package com.tencent.gamematrix.gubase.util.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态：读取 ConnectivityManager 的当前网络。
 */
public class NetworkUtil {

    /**
     * getActiveNetworkType 的取值；上报方按这些数字换成 "NONE"、"2G" 等文字。
     */
    public static final int NETWORK_TYPE_NONE = -1;
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_2G = 3;
    public static final int NETWORK_TYPE_3G = 4;
    public static final int NETWORK_TYPE_4G = 5;
    public static final int NETWORK_TYPE_5G = 6;
    public static final int NETWORK_TYPE_WIFI = 10;

    /**
     * 当前网络是否为已连接的 WiFi
     */
    public static boolean isWifiConnected(Context context) {
        // A null context or missing manager gives null info, so the result is false.
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前网络是否为已连接的移动数据
     */
    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 当前网络类型：NETWORK_TYPE_NONE（无连接）、NETWORK_TYPE_WIFI、移动数据的 2G/3G/4G/5G，
     * 其余为 NETWORK_TYPE_UNKNOWN。
     */
    public static int getActiveNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // An active network that is not yet connected, such as one still connecting, counts as
        // NONE.
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return getMobileNetworkType(info.getSubtype());
            default:
                // Types other than WiFi and mobile, such as Ethernet or Bluetooth, give UNKNOWN.
                return NETWORK_TYPE_UNKNOWN;
        }
    }

    /**
     * 当前网络类型的文字："WIFI"、"2G"、"3G"、"4G"、"5G"、"NONE" 或 "UNKNOWN"。
     */
    public static String getNetworkTypeSymbol(Context context) {
        // Built on getActiveNetworkType, so each code maps to one label, and UNKNOWN covers any
        // code not listed.
        switch (getActiveNetworkType(context)) {
            case NETWORK_TYPE_NONE:
                return "NONE";
            case NETWORK_TYPE_WIFI:
                return "WIFI";
            case NETWORK_TYPE_2G:
                return "2G";
            case NETWORK_TYPE_3G:
                return "3G";
            case NETWORK_TYPE_4G:
                return "4G";
            case NETWORK_TYPE_5G:
                return "5G";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Maps a TelephonyManager subtype to a generation bucket; for example NETWORK_TYPE_HSPAP gives
     * 3G and NETWORK_TYPE_NR gives 5G.
     */
    private static int getMobileNetworkType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is grouped with LTE as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NETWORK_TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_TYPE_5G;
            default:
                // Unlisted subtypes, including NETWORK_TYPE_UNKNOWN and any newer value, give
                // UNKNOWN.
                return NETWORK_TYPE_UNKNOWN;
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // A null context is allowed and reads as no network.
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, which is also treated as no network.
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }
}
