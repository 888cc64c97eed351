/*
 * Resolves the download root under the app's external files directory.
 */
package com.tencent.gamematrix.gubase.dist;

import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;

import java.io.File;

/**
 * @brief: App文件分发的路径工具
 */
public class AppDistUtil {
    private static final String APP_DIST_DIR_NAME = "apkdist";

    /**
     * 下载文件的根目录，在应用的外部存储上
     *
     * @return 根目录路径，外部存储不可用时为null
     */
    public static String getAppDistRootDirPath() {
        // Needs LibraryHelper's app context set beforehand; getExternalFilesDir creates the
        // apkdist folder when it is missing and returns null when external storage is unavailable.
        File dir = LibraryHelper.getAppContext().getExternalFilesDir(APP_DIST_DIR_NAME);
        return dir == null ? null : dir.getAbsolutePath();
    }
}
