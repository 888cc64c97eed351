/*
 * Works out on a worker thread what state a download is in and reports it to the owning
 * ProfileProcess. It checks the URL and the storage root, picks the save directory, then checks
 * whether the package is installed, whether the file exists, and whether its MD5 matches. Results
 * are written into the shared metadata's output before onSuccess; failures go to onFailure with a
 * ProfileException. Each path ends in exactly one callback.
 */
package com.tencent.gamematrix.gubase.dist.profile;

import android.text.TextUtils;

import com.tencent.gamematrix.gubase.dist.AppDistUtil;
import com.tencent.gamematrix.gubase.dist.transform.FileType;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.helper.PackageManagerHelper;
import com.tencent.gamematrix.gubase.util.util.MD5Util;
import com.tencent.gamematrix.gubase.util.util.Md5Exception;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.mc.host.download.base.DownloadFileState;

import java.io.File;
import java.io.IOException;

/**
 * ProfileThread: 解析流程中的子线程
 *
 */
public class ProfileThread implements Runnable {
    private ProfileProcess mProfileProcess = null;

    public ProfileThread(final ProfileProcess profileProcess) {
        this.mProfileProcess = profileProcess;
    }

    @Override
    public void run() {
        ProfileMetaData profileMetaData = mProfileProcess.getMetaData();
        // An empty or null URL stops the step here, before any file access.
        if (TextUtils.isEmpty(profileMetaData.input.downloadUrl)) {

            mProfileProcess.onFailure(false,
                    new ProfileException(ProfileException.ERR_URL_EMPTY, "下载链接为空", "下载链接为空"));
            return;
        }


        // A null root means no usable storage, and the check below fails the step.
        String halleyRootPath = AppDistUtil.getAppDistRootDirPath();
        if (halleyRootPath == null) {

            mProfileProcess.onFailure(false,
                    new ProfileException(ProfileException.ERR_EXTERNAL_STORAGE_INVALID, "外部存储不可用", "外部存储不可用"));
        } else {
            // A caller's directory is used only with installMode 4; mkdir creates just the last
            // level, so its parent must already exist.
            if (!StringUtil.isEmpty(profileMetaData.input.saveDir)
                    && profileMetaData.input.installMode == 4) {
                GULog.i("download", "input saveDir: " + profileMetaData.input.saveDir);
                File saveDir = new File(profileMetaData.input.saveDir);
                if(!saveDir.exists()){
                    saveDir.mkdir();
                }
                profileMetaData.output.saveDir = profileMetaData.input.saveDir;
            } else {
                // For any other mode, or an empty saveDir, the file goes under the root path.
                profileMetaData.output.saveDir = halleyRootPath;
            }
            // 文件类型
            final FileType fileType = FileType.ApkFile;
            // 判断是否已安装
            if (PackageManagerHelper.checkAPKInstalled(
                    profileMetaData.input.packageName,
                    profileMetaData.input.apkVersion,
                    profileMetaData.input.installMode)) {

                profileMetaData.output.fileState = DownloadFileState.Installed;
                mProfileProcess.onSuccess(false);
            } else {
                // 判断下载目录下是否存在
                File downloadFile = new File(profileMetaData.output.saveDir, profileMetaData.input.saveName);

                File targetFile = null;
                switch (fileType) {
                    case ApkFile:
                        // apk类型的文件直接判断路径
                        targetFile = downloadFile;
                        break;
                    default:
                        targetFile = null;
                        break;
                }
                if (targetFile != null) {
                    targetFile.exists();
                }
                GULog.w("cjc", "profileThread, downloadFile: " + downloadFile.getAbsolutePath()
                        + ", isexit: " + downloadFile.exists()
                        + ", profileMetaData: " + profileMetaData);
                // Only an existing file gets apkPath and totalLength; otherwise they stay null and
                // 0.
                if (downloadFile.exists()) {
                    // 判断md5是否一致
                    if ((LibraryHelper.getAppContext().getPackageName().equals(profileMetaData.input.packageName)
                            && profileMetaData.input.installMode == 0)
                            || !TextUtils.isEmpty(profileMetaData.input.fileMd5)) {
                        String actualFileMd5 = null;
                        // Any failure while hashing leaves actualFileMd5 null, which is then
                        // treated as a mismatch and gives Not_Completed.
                        try {
                            actualFileMd5 = MD5Util.fileMD5(downloadFile.getAbsolutePath());
                        } catch (IOException e) {
                            GULog.w(ProfileThread.class.getSimpleName(), "file md5 failed!");
                        } catch (Md5Exception e1) {
                            GULog.w(ProfileThread.class.getSimpleName(), "file md5 failed! error: " + e1.getMessage());
                        } catch (Exception e) {
                            GULog.w(ProfileThread.class.getSimpleName(), "file md5 failed! error: " + e.getMessage());
                        }
                        GULog.i("cjc","actualFileMa5: " + actualFileMd5 + ", input md5: " + profileMetaData.input.fileMd5);
                        // Expected "abc" and computed "abc" give Completed, then Transformed
                        // because the type is ApkFile; any difference or a null hash gives
                        // Not_Completed.
                        if (actualFileMd5 != null && actualFileMd5.equals(profileMetaData.input.fileMd5)) {
                            profileMetaData.output.fileState = DownloadFileState.Completed;
                            // apk类文件直接当做已转化
                            if (fileType == FileType.ApkFile || fileType == FileType.UnknownFile) {
                                profileMetaData.output.fileState = DownloadFileState.Transformed;
                            }
                        } else {
                            profileMetaData.output.fileState = DownloadFileState.Not_Completed;
                        }
                    } else {
                        // 其他app安装未提供md5时不进行md5的验证
                        profileMetaData.output.fileState = DownloadFileState.Exists;
                        // Because fileType is always ApkFile here, Exists is at once replaced by
                        // Transformed.
                        if (fileType == FileType.ApkFile || fileType == FileType.UnknownFile) {
                            profileMetaData.output.fileState = DownloadFileState.Transformed;
                        }
                    }

                    // Path and length are filled for every existing file, including one whose MD5
                    // did not match.
                    profileMetaData.output.apkPath = downloadFile.getAbsolutePath();
                    // 填充totalLength
                    profileMetaData.output.totalLength = downloadFile.length();
                    // Every outcome that is not a failure ends in onSuccess(false); the state in
                    // output tells the caller which case was found.
                    mProfileProcess.onSuccess(false);
                } else {
                    // No file at the expected path gives Not_Download; leftover temp or config
                    // files from an earlier download are not looked at here.
                    profileMetaData.output.fileState = DownloadFileState.Not_Download;
                    mProfileProcess.onSuccess(false);
                }
            }
        }
    }
}
