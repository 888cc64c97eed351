/*
 * Runnable that performs the profile check for a ProfileProcess and classifies the target file
 * before any download. It rejects an empty URL with ERR_URL_EMPTY, resolves the save directory,
 * then checks whether the package at the given version is already installed. If not, it looks for
 * the saved file and compares its MD5 with the expected one. Each of its three exits makes a
 * single onFailure or onSuccess call on the process, with results written into the shared
 * metadata's Output.
 */
package com.tencent.gamematrix.mc.host.download.profile;

import android.text.TextUtils;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.helper.PackageManagerHelper;
import com.tencent.gamematrix.gubase.util.util.MD5Util;
import com.tencent.gamematrix.mc.host.download.base.DownloadFileState;

import java.io.File;
import java.io.IOException;

public class ProfileThread implements Runnable{
    private static final String TAG = ProfileThread.class.getSimpleName();
    private ProfileProcess mProfileProcess = null;
    public ProfileThread(ProfileProcess profileProcess){
        this.mProfileProcess = profileProcess;
    }

    @Override
    public void run() {

        ProfileMetaData profileMetaData = mProfileProcess.getMetaData();

        if (TextUtils.isEmpty(profileMetaData.input.downloadUrl)){
            mProfileProcess.onFailure(false, new ProfileException(ProfileException.ERR_URL_EMPTY,"下载链接为空","下载链接为空"));
            return;
        }

        // A null savePath means the app cache directory is used; an empty string is not null and
        // is kept as is.
        String saveDir = profileMetaData.input.savePath;
        if (saveDir == null) {
            saveDir = LibraryHelper.getAppContext().getCacheDir().getAbsolutePath();
        }

        profileMetaData.output.saveDir = saveDir;


        // An installed package short-circuits: Output gets Installed but no apkPath or
        // totalLength.
        if (PackageManagerHelper.checkAPKInstalled(profileMetaData.input.packageName, profileMetaData.input.apkVersion, 0)) {
            profileMetaData.output.fileState = DownloadFileState.Installed;
            mProfileProcess.onSuccess(false);
            return;
        }

        File downloadFile = new File(profileMetaData.output.saveDir, profileMetaData.input.saveName);
        GULog.w(TAG, "profileThread, downloadFile: " + downloadFile.getAbsolutePath() + ", isexit: " + downloadFile.exists());
        // A missing file is Not_Download and also leaves apkPath and totalLength unset.
        if (!downloadFile.exists()) {
            profileMetaData.output.fileState = DownloadFileState.Not_Download;
        } else {
            String actualFileMd5 = null;
            // If hashing fails, actualFileMd5 stays null. The file is then marked Not_Completed
            // instead of failing the process.
            try {
                actualFileMd5 = MD5Util.fileMD5(downloadFile.getAbsolutePath());
            } catch (IOException e) {
                GULog.w(TAG, "file md5 failed!");
            }
            GULog.i(TAG, "actualFileMa5: " + actualFileMd5 + ", input.fileMd5: " + profileMetaData.input.fileMd5);
            // A null expected hash or any mismatch both give Not_Completed; in either case the
            // file path and length are still recorded below.
            if (actualFileMd5 != null && actualFileMd5.equals(profileMetaData.input.fileMd5)) {
                profileMetaData.output.fileState = DownloadFileState.Completed;
            } else {
                GULog.i(TAG, "md5 not equal!!!");
                profileMetaData.output.fileState = DownloadFileState.Not_Completed;
            }

            profileMetaData.output.apkPath = downloadFile.getAbsolutePath();
            profileMetaData.output.totalLength = downloadFile.length();

        }
        mProfileProcess.onSuccess(false);
    }
}
