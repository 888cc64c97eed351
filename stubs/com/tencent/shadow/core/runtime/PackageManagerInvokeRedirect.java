// Stand-in for the Shadow plugin runtime's PackageManager redirect: host and plugin are one app here, so it asks the app's own PackageManager.
package com.tencent.shadow.core.runtime;

import android.app.ActivityThread;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

public class PackageManagerInvokeRedirect {

    /**
     * The class loader names the plugin; in one process every class loader belongs to the one
     * application of the process.
     */
    private static PackageManager getPackageManager(ClassLoader classLoader) {
        return ActivityThread.currentApplication().getPackageManager();
    }

    public static PackageInfo getPackageInfo(ClassLoader classLoader, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return getPackageManager(classLoader).getPackageInfo(packageName, flags);
    }

    public static ApplicationInfo getApplicationInfo(ClassLoader classLoader, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return getPackageManager(classLoader).getApplicationInfo(packageName, flags);
    }

    public static ResolveInfo resolveActivity(ClassLoader classLoader, Intent intent, int flags) {
        return getPackageManager(classLoader).resolveActivity(intent, flags);
    }

    public static ProviderInfo resolveContentProvider(ClassLoader classLoader, String authority, int flags) {
        return getPackageManager(classLoader).resolveContentProvider(authority, flags);
    }
}
