/*
 * Captures the device and app environment at construction: model, OS version, resolution, CPU,
 * root state, network type, storage in gigabytes, RAM in megabytes, app version and SIM operator.
 * Each value is read through the context from LibraryHelper. toBriefString joins most fields into
 * one pipe-separated line. toJson serializes a fresh snapshot with Gson, and fromJson restores
 * one. szWifiSSID is transient, so Gson neither writes nor reads it.
 */
package com.tencent.gamematrix.gubase.util.base;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.tencent.gamematrix.gubase.util.deviceinfo.EasyDeviceMod;
import com.tencent.gamematrix.gubase.util.deviceinfo.EasyDisplayMod;
import com.tencent.gamematrix.gubase.util.deviceinfo.EasyMemoryMod;
import com.tencent.gamematrix.gubase.util.deviceinfo.EasyNetworkMod;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.FileUtil;
import com.tencent.gamematrix.gubase.util.util.SystemUtil;
import com.tencent.gamematrix.gubase.util.util.utilcode.util.NetworkUtils;

public class BaseEnvBean {
    public String szModel;
    public String szVersion;
    public String szResolution;
    public String szCpu;
    public boolean bRooted;
    public String szNet;
    public float iTotalStorage; // Gb
    public float iFreeStorage; // Gb
    public float iTotalExtStorage; // Gb
    public float iFreeExtStorage; // Gb
    public float iTotalIntStorage; // Gb
    public float iFreeIntStorage; // Gb
    /**
     * RAM figures are whole megabytes, and the int cast drops any fraction that convertToMb
     * returns.
     */
    public int iTotalRam;
    public int iFreeRam;
    public String szAppVersion;
    public String szOperator;
    public transient String szWifiSSID;

    public BaseEnvBean() {
        EasyDeviceMod deviceMod = new EasyDeviceMod(LibraryHelper.getAppContext());
        EasyMemoryMod memMod = new EasyMemoryMod(LibraryHelper.getAppContext());
        EasyDisplayMod displayMod = new EasyDisplayMod(LibraryHelper.getAppContext());
        new EasyNetworkMod(LibraryHelper.getAppContext());

        szModel = deviceMod.getManufacturer() + " " + deviceMod.getModel();
        szVersion = deviceMod.getOSVersion();
        szResolution = displayMod.getResolution();
        szCpu = deviceMod.getHardware();
        bRooted = deviceMod.isDeviceRooted();
        szNet = getNetType(NetworkUtils.getNetworkType());

        iTotalStorage = memMod.convertToGb(FileUtil.getTotalStorageSize());
        iFreeStorage = memMod.convertToGb(FileUtil.getAvailableStorageSize());
        iTotalExtStorage = memMod.convertToGb(FileUtil.getTotalExternalStorageSize());
        iFreeExtStorage = memMod.convertToGb(FileUtil.getAvailableExternalStorageSize());
        iTotalIntStorage = memMod.convertToGb(FileUtil.getTotalInternalStorageSize());
        iFreeIntStorage = memMod.convertToGb(FileUtil.getAvailableInternalStorageSize());

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) LibraryHelper.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Without the activity service, free RAM cannot be read, so it is reported as equal to the
        // total from getTotalRAM.
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi);
            iTotalRam = (int)memMod.convertToMb(mi.totalMem);
            iFreeRam = (int)memMod.convertToMb(mi.availMem);
        } else {
            iTotalRam = (int)memMod.convertToMb(memMod.getTotalRAM());
            iFreeRam = iTotalRam;
        }

        szAppVersion = SystemUtil.getFullVersion(LibraryHelper.getAppContext());
        TelephonyManager manager = (TelephonyManager) LibraryHelper.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Devices with no telephony service report an empty operator name.
        szOperator = manager != null ? manager.getSimOperatorName() : "";
        // The SSID is a fixed placeholder here rather than a measured value.
        szWifiSSID = "unknown";
    }

    /**
     * Maps the detected network type to a short label, and any type not listed becomes "Unknown".
     */
    private String getNetType(NetworkUtils.NetworkType netType)
    {
        switch (netType) {

            case NETWORK_WIFI:
            {
                return "WIFI";
            }

            case NETWORK_2G:
            {
                return "2G";
            }
            case NETWORK_3G:
            {
                return "3G";
            }
            case NETWORK_4G:
            {
                return "4G";
            }
            case NETWORK_5G:
            {
                return "5G";
            }
            default:
            {
                return "Unknown";
            }
        }
    }

    /**
     * Returns an empty string unless the network is Wi-Fi and the Wi-Fi service exists. In that
     * case it returns WifiInfo's SSID as the platform gives it, often wrapped in double quotes.
     */
    private String getWifiSSID() {
        EasyNetworkMod networkMod = new EasyNetworkMod(LibraryHelper.getAppContext());
        int networkType = networkMod.getNetworkType();
        String ssid = "";
        WifiManager wifiMgr = (WifiManager) LibraryHelper.getAppContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // network type 1 is Wi-Fi
        if (networkType == 1 && wifiMgr != null) {
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            ssid = wifiInfo.getSSID();
        }

        return ssid;
    }

    /**
     * RAM prints as free/total megabytes and storage as two-decimal gigabytes, so iFreeRam 1024
     * with iTotalRam 4096 gives "1024/4096", and iFreeStorage 12.5 with iTotalStorage 64 gives
     * "12.50/64.00". String.format uses the default locale, so the decimal separator can be a
     * comma. Internal storage is left out.
     */
    public String toBriefString() {
        return szModel + "|" + szVersion + "|" + szResolution + "|" + szCpu
                + "|" + bRooted + "|" + szNet
                + "|" + String.format("%d/%d", iFreeRam, iTotalRam)
                + "|" + String.format("%.2f/%.2f", iFreeStorage, iTotalStorage)
                + "|" + String.format("%.2f/%.2f", iFreeExtStorage, iTotalExtStorage)
                + "|" + szAppVersion;
    }

    /**
     * Gson runs the no-argument constructor before filling fields, so parsing also measures the
     * current device, and any field absent from the JSON keeps its measured value. Malformed JSON
     * yields a fully measured snapshot instead.
     */
    public static BaseEnvBean fromJson(String json) {
        try {
            return new Gson().fromJson(json, BaseEnvBean.class);
        } catch (JsonSyntaxException e) {
            return new BaseEnvBean();
        }
    }


    /**
     * Serializes a newly measured snapshot rather than an existing instance, and returns an empty
     * string if Gson reports an I/O failure.
     */
    public static String toJson() {
        BaseEnvBean baseEnvBean = new BaseEnvBean();
        try {
            return new Gson().toJson(baseEnvBean);
        } catch (JsonIOException e) {
            return "";
        }
    }
}
