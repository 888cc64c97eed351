/*
 * Input for InstallProcess: package name, APK path and install mode, with contextId stored as the
 * inherited id.
 */
package com.tencent.gamematrix.mc.host.download.install;

import com.tencent.gamematrix.mc.host.download.base.MetaData;

public class InstallMetaData extends MetaData {
    public String packageName;
    public String appPath;

    /**
     * InstallProcess acts only on mode 0, the system installer.
     */
    public int installMode;

    public static InstallMetaData create(String packageName, String appPath, int installMode, Long contextId) {
        InstallMetaData metaData = new InstallMetaData();
        metaData.packageName = packageName;
        metaData.appPath = appPath;
        metaData.installMode = installMode;
        metaData.id = contextId;
        return metaData;
    }
}
