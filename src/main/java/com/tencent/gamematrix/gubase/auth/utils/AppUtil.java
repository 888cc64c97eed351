/*
 * Auth-module helpers: install and version lookups go to the gubase.util AppUtil, plus one check
 * for an unusable activity.
 */
package com.tencent.gamematrix.gubase.auth.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 授权模块用到的应用工具，安装与版本的查询交给 gubase.util 的 AppUtil
 */
public class AppUtil {

    public static String getVersionByPackageName(Context context, String packageName) {
        return com.tencent.gamematrix.gubase.util.util.AppUtil.getVersionByPackageName(packageName);
    }

    /**
     * 是否安装了 version 及以上版本的应用
     */
    public static boolean checkAPKInstalled(Context context, String packageName, String version) {
        return com.tencent.gamematrix.gubase.util.util.AppUtil.checkAPKInstalled(packageName, version);
    }

    /**
     * 判断activity是否null或者finish
     */
    public static boolean checkActivityNullOrFinished(Activity activity) {
        // null is tested first so the later calls never run on null; a finishing or destroyed
        // activity counts as unusable too.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
