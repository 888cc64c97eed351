/*
 * Builds a dynamic plugin manager around a plugin APK file through a fixed-path updater, returning
 * null when no file is given or the updater reports no latest version.
 */
package com.tencent.gamematrix.mc.host.manager;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.shadow.dynamic.host.DynamicPluginManager;
import com.tencent.shadow.dynamic.host.PluginManager;

import java.io.File;

public class Shadow {

    public static PluginManager getPluginManager(File pluginApk) {
        if (pluginApk == null) {
            GULog.w("PluginManager", "getPluginManager failed, apk == null");
            return null;
        }
        FixedPathPmUpdater updater = new FixedPathPmUpdater(pluginApk);
        // The manager is created only when getLatest() is non-null, so callers must handle a null
        // result in both failure cases.
        return null != updater.getLatest() ? new DynamicPluginManager(updater) : null;
    }

}
