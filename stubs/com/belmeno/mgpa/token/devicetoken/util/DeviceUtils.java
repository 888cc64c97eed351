// Stand-in for the MGPA device-token library: system property and installed-package checks.
package com.belmeno.mgpa.token.devicetoken.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemProperties;

public class DeviceUtils {

    public static String getSystemProperty(String key, String defaultValue) {
        return SystemProperties.get(key, defaultValue);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
