/*
 * Reads device facts from android.os.Build fields; the context passed in is not kept.
 * isDeviceRooted checks the build tags first, then probes a fixed list of file paths.
 */
package com.tencent.gamematrix.gubase.util.deviceinfo;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * 设备信息：厂商、机型、系统版本、硬件、是否 root。
 */
public class EasyDeviceMod {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/su/bin/su", "/system/app/Superuser.apk"
    };

    public EasyDeviceMod(Context context) {
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本号，如 "13"
     */
    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getHardware() {
        return Build.HARDWARE;
    }

    /**
     * Rooted when the system is signed with test keys or an su binary (or Superuser app) is found.
     */
    public boolean isDeviceRooted() {
        // test-keys in the build tags marks a system image signed with development keys rather
        // than release keys.
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        // Stops at the first path that exists; each check touches the file system, so this call
        // does disk work on the calling thread.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
