/*
 * Reads app and package facts from the Android framework. All version and install queries go
 * through getPackageInfo, which turns a null context, a null or empty package name or an
 * uninstalled package into null, and each caller turns that into its empty answer.
 */
package com.tencent.gamematrix.gubase.util.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

/**
 * 系统与应用信息
 */
public class SystemUtil {

    /**
     * 当前是否在主线程
     */
    public static boolean inMainThread() {
        // A thread with no Looper has myLooper() null, which differs from the main looper, so it
        // reads as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 应用名称（label）；读取失败时为包名
     */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        // The package-name fallback applies only if loadLabel returns null.
        return label != null ? label.toString() : context.getPackageName();
    }

    /**
     * 本应用的 versionName；读取失败时为 ""
     */
    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /**
     * 本应用的 versionName 加 versionCode，如 "5.2.4.6000104.6000104"；读取失败时为 ""
     */
    public static String getFullVersion(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        if (info == null) {
            return "";
        }
        // Joins versionName and versionCode with a dot: name "1.0" and code 12 give "1.0.12", and
        // a null name gives ".12".
        return (info.versionName != null ? info.versionName : "") + "." + info.versionCode;
    }

    /**
     * 已安装应用的 versionName；未安装时为 ""
     */
    public static String getApkVersion(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /**
     * 已安装应用的 versionCode；未安装时为 0
     */
    public static int getApkVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        // 0 also results when the package name is null or empty.
        return info != null ? info.versionCode : 0;
    }

    /**
     * 应用是否已安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || packageName == null || packageName.length() == 0) {
            return null;
        }
        try {
            // Flag 0 asks for the basic package record only, with no activities, services or
            // signatures.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
