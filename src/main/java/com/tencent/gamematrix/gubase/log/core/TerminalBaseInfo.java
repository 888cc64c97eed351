/*
 * Builds a report header once, in the private constructor, as "key = value" lines ending in CRLF:
 * app fields from GULogConfig when one is set, then process and device fields from Build and
 * Runtime, then system memory when an app context is available, and last the heap use. toString
 * returns the text as built, so a fresh snapshot needs another newInstance.
 */
package com.tencent.gamematrix.gubase.log.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.tencent.gamematrix.gubase.log.api.GULogConfig;
import com.tencent.gamematrix.gubase.log.api.GULogTask;
import com.tencent.gamematrix.gubase.log.utils.MonitorUtils;

/**
 * Snapshot of the device and app at the moment it is made, printed as "key = value" lines; it
 * heads block reports and upload logs.
 */
public class TerminalBaseInfo {
    private static final String KV = " = ";
    private static final String SEPARATOR = "\r\n";

    private final StringBuilder mInfo = new StringBuilder();

    public static TerminalBaseInfo newInstance() {
        return new TerminalBaseInfo();
    }

    private TerminalBaseInfo() {
        GULogConfig config = GULogTask.getInstance().getGLConfig();
        // Without a config the app fields are left out rather than printed empty.
        if (config != null) {
            append("package", config.appPackageName);
            append("version", config.appVersion);
            append("channel", config.appChannel);
            append("uid", config.uid);
        }
        append("pid", Process.myPid());
        append("model", Build.MODEL);
        append("brand", Build.BRAND);
        append("manufacturer", Build.MANUFACTURER);
        append("os-version", Build.VERSION.RELEASE);
        append("api-level", Build.VERSION.SDK_INT);
        // The first entry is the preferred ABI; an empty array gives an empty value.
        append("abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        append("cpu-core", Runtime.getRuntime().availableProcessors());

        Context context = MonitorUtils.getAppContext();
        if (context != null) {
            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                // Bytes to kilobytes.
                append("total-memory", memoryInfo.totalMem / 1024L + "KB");
                // Division truncates, so 3,000,000,000 bytes prints as 2929687KB.
                append("free-memory", memoryInfo.availMem / 1024L + "KB");
                append("low-memory", memoryInfo.lowMemory);
            }
        }
        Runtime runtime = Runtime.getRuntime();
        // Heap in use is the heap allocated so far minus its free part; heap-max is the limit it
        // may grow to.
        append("heap-used", (runtime.totalMemory() - runtime.freeMemory()) / 1024L + "KB");
        append("heap-max", runtime.maxMemory() / 1024L + "KB");
    }

    private void append(String key, Object value) {
        // Values go through StringBuilder.append(Object), so a null field prints as "null".
        mInfo.append(key).append(KV).append(value).append(SEPARATOR);
    }

    @Override
    public String toString() {
        return mInfo.toString();
    }
}
