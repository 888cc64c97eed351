/*
 * Reports device facts: the processor count visible to the runtime, total RAM in gigabytes through
 * gubase's EasyMemoryMod, and the Android release string.
 */
package com.tencent.gamematrix.gmcg.base.utils;

import android.content.Context;
import android.os.Build;

import com.tencent.gamematrix.gubase.util.deviceinfo.EasyMemoryMod;

public class CGSystemUtil {

    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static float getTotalMemoryInGb(Context context) {
        EasyMemoryMod memoryMod = new EasyMemoryMod(context);
        return memoryMod.convertToGb(memoryMod.getTotalRAM());
    }

    public static String getAndroidVersionString() {
        return Build.VERSION.RELEASE;
    }
}
