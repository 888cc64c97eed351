/*
 * Static helpers that read device and app identity on Android: a UUID derived from ANDROID_ID, the
 * host package name and version name through the application context from GUBaseApi, telephony and
 * Wi-Fi identifiers, and package info resolved through the Shadow runtime's
 * PackageManagerInvokeRedirect. Most lookups swallow their failure and return a fallback (an empty
 * string, a random UUID or "0.0.0"), so callers get a value rather than an exception.
 * getSelfPackageName does not catch anything, and getPackageInfo_shadow declares
 * NameNotFoundException.
 */
package com.tencent.gamematrix.gubase.api.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tencent.gamematrix.gubase.api.GUBaseApi;
import com.tencent.shadow.core.runtime.PackageManagerInvokeRedirect;

import java.util.UUID;

public class GUUtils {

    /**
     * 根据设备信息 ANDROID_ID 生成设备唯一标识字符串，无效时随机生成
     * @param context
     * @return
     */
    public static String generateDeviceUUID(Context context) {

        String deviceUuid = "";
        try {

            //硬件标识符
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // An empty id, or the one fixed value listed here, gives a random UUID that differs on
            // every call. Any other id gives a name-based (MD5, version 3) UUID of its UTF-8
            // bytes, which stays the same for the same id.
            if ("".equals(androidId) || "9774d56d682e549c".equals(androidId)) {
                deviceUuid = UUID.randomUUID().toString();
            } else {
                deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
            }
        } catch (Exception e) {
            // This branch is also reached when ANDROID_ID is null, because getBytes then throws,
            // so a null id also yields a random UUID.
            deviceUuid = UUID.randomUUID().toString();
        }

        return deviceUuid;
    }

    /**
     * 获取 self package name
     */
    public static String getSelfPackageName() {
        Context context = GUBaseApi.getAppContext();
        return context.getPackageName();
    }

    /**
     * 获取 Self Version
     */
    public static String getVersion() {
        Context context = GUBaseApi.getAppContext();
        try {
            // The PackageManager passed here is ignored by getPackageInfo_shadow; flags 0 request
            // only basic package info.
            PackageInfo info = getPackageInfo_shadow(context.getPackageManager(), context.getPackageName(), 0);
            if (info != null && info.versionName != null) {
                return info.versionName;
            }
        } catch (Exception e) {
            // nothing
        }
        // Returned when the lookup throws, returns null, or has no versionName.
        return "0.0.0";
    }

    /**
     * 获取手机唯一号码
     */
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // A SecurityException from the call, or a NullPointerException from a null manager,
            // gives an empty string; a null return from getDeviceId is passed through unchanged.
            return tm.getDeviceId();
        } catch (RuntimeException ex) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.getSubscriberId();
        } catch (RuntimeException ex) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String android_id = "";
        try {
            // Only a thrown exception leaves the empty default; a null from getString is returned
            // as null.
            android_id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return android_id;
    }

    /**
     * 获取Mac地址
     */
    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // Any failure, including a missing Wi-Fi service or null connection info, yields an
            // empty string.
            return info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The packageManager argument is unused; the lookup goes through the redirect with this
     * class's class loader, the package name and the flags.
     */
    public static PackageInfo getPackageInfo_shadow(PackageManager packageManager, String str, int i) throws PackageManager.NameNotFoundException {
        return PackageManagerInvokeRedirect.getPackageInfo(GUUtils.class.getClassLoader(), str, i);
    }

}
