/*
 * Reports device maker and model: OPPO detection is handed to DeviceUtils, while model and brand
 * are read straight from android.os.Build.
 */
package com.tencent.gamematrix.gubase.util.util;

import android.os.Build;

/**
 * 厂商与机型
 */
public class RomUtils {

    /**
     * OPPO 厂商（含以 oppo 标识的 ROM 指纹）
     */
    public static boolean isOppo() {
        return DeviceUtils.isOppo();
    }

    /**
     * 机型，如 "PCLM10"
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 品牌，如 "OPPO"
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
