/*
 * Final download step: checks that savePath names an existing regular file, fails with
 * ERR_FILE_NOT_EXISTS otherwise, and on success records the file's absolute path as apkPath and
 * reports completion through the base Process callbacks.
 */
package com.tencent.gamematrix.gubase.dist.transform;

import com.tencent.gamematrix.gubase.log.api.GULog;

import java.io.File;

/**
 * TransformProcess: 下载完成后把下载的文件转换为要安装的apk
 */
public class TransformProcess extends com.tencent.gamematrix.gubase.dist.base.Process<TransformMetaData> {
    private static final String TAG = "apkdist" + TransformProcess.class.getSimpleName();

    @Override
    public void doAction() {
        TransformMetaData metaData = getMetaData();
        File file = metaData.savePath == null ? null : new File(metaData.savePath);
        // A null savePath or a directory at that path also fails here, since neither is a regular
        // file.
        if (file == null || !file.isFile()) {
            onFailure(true, new TransformException(TransformException.ERR_FILE_NOT_EXISTS,
                    "file to transform does not exist: " + metaData.savePath, "安装包文件不存在，请重新下载"));
            return;
        }
        // FileType has only apk types: an apk, or a file without a known suffix, is installed as
        // it was downloaded.
        FileType fileType = FileType.parseFilePath(metaData.savePath);
        metaData.apkPath = file.getAbsolutePath();
        GULog.i(TAG, "control id: " + metaData.id + ", " + fileType + " ready to install: " + metaData.apkPath);
        // Reports progress 100 with the file's length, because the downloaded file is used
        // unchanged and no conversion work remains.
        onProgress(false, 100, 0, file.length());
        onSuccess(false);
    }
}
