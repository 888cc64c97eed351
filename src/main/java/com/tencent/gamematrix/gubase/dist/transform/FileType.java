/*
 * Classifies a downloaded file by the suffix of its path or URL path; both constants save and
 * install as apk, so every input ends up handled as an apk.
 */
package com.tencent.gamematrix.gubase.dist.transform;

import android.net.Uri;
import android.text.TextUtils;

/**
 * @brief: 下载文件的类型，由文件路径或下载地址的后缀得出
 */
public enum FileType {
    ApkFile("apk"),
    /**
     * 没有可识别后缀的文件按apk保存和安装
     */
    UnknownFile("apk");

    private final String mFileSuffix;

    FileType(String fileSuffix) {
        mFileSuffix = fileSuffix;
    }

    public String getFileSuffix() {
        return mFileSuffix;
    }

    /**
     * @param filePath 文件路径或下载地址，地址的参数不计入后缀
     */
    public static FileType parseFilePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return UnknownFile;
        }
        String path = filePath.contains("://") ? Uri.parse(filePath).getPath() : filePath;
        if (path != null && path.toLowerCase().endsWith("." + ApkFile.mFileSuffix)) {
            return ApkFile;
        }
        return UnknownFile;
    }
}
