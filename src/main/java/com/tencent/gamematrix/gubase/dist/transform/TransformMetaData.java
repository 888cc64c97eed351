/*
 * Inputs and output of the transform step: create fills what the downloader already knows, and
 * TransformProcess later sets apkPath.
 */
package com.tencent.gamematrix.gubase.dist.transform;

import com.tencent.gamematrix.mc.host.download.base.MetaData;

/**
 * TransformProcess: 把下载的文件转换为安装包的元数据
 */
public class TransformMetaData extends MetaData {
    public String savePath;
    public String transformDirPath;
    public String packageName;
    public String apkVersion;
    public String originApkMd5;
    /**
     * 要安装的apk路径，由TransformProcess填写
     */
    public String apkPath;

    /**
     * apkPath is left null here and stays null until TransformProcess succeeds; id goes into the
     * inherited MetaData field, which TransformProcess prints in its log line.
     */
    public static TransformMetaData create(String savePath, String transformDirPath, String packageName,
                                           String apkVersion, String originApkMd5, Long id) {
        TransformMetaData data = new TransformMetaData();
        data.savePath = savePath;
        data.transformDirPath = transformDirPath;
        data.packageName = packageName;
        data.apkVersion = apkVersion;
        data.originApkMd5 = originApkMd5;
        data.id = id;
        return data;
    }
}
