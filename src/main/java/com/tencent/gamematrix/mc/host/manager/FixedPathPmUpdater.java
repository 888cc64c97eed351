/*
 * Points the plugin manager at one fixed file.
 */
package com.tencent.gamematrix.mc.host.manager;

import com.tencent.shadow.dynamic.host.PluginManagerUpdater;

import java.io.File;

/**
 * The plugin manager always comes from one fixed file; there is no latest version while it is
 * missing.
 */
public class FixedPathPmUpdater implements PluginManagerUpdater {

    private final File mApk;

    public FixedPathPmUpdater(File apk) {
        mApk = apk;
    }

    @Override
    public File getLatest() {
        // Existence is checked on every call, so the file is returned as soon as it appears.
        return mApk.exists() ? mApk : null;
    }
}
