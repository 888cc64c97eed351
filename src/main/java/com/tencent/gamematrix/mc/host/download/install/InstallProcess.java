/*
 * Checks the install input and hands a system install to InstallHelper. doAction copies the
 * metadata id into controlId, fails with an InstallException when the path is null or the file is
 * absent, logs the currently installed version if the package exists, and for install mode 0
 * starts the system installer.
 */
package com.tencent.gamematrix.mc.host.download.install;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.SystemUtil;
import com.tencent.gamematrix.mc.host.download.base.AppDistState;

import java.io.File;

public class InstallProcess extends com.tencent.gamematrix.mc.host.download.base.Process<InstallMetaData> {
    private static final String TAG = "net_" + InstallProcess.class.getSimpleName();
    // 控制流id
    public Long controlId = 0L;
    private AppDistState currentState = AppDistState.Installing;

    @Override
    public void doAction() {
        InstallMetaData metaData = getMetaData();
        // controlId is public and is passed to InstallHelper as the install task id.
        controlId = metaData.id;
        GULog.i(TAG, "control id: " +
                controlId + ", 安装路径: " + metaData.appPath);
        if (metaData.appPath == null) { // 安装路径为空
            onFailure(true, new InstallException(
                    InstallException.E_APPPATH_NULL_INSTALL_FAIL, "安装路径为空", "安装路径为空"));
        } else {
            File file = new File(metaData.appPath);
            if (!file.exists()) {
                onFailure(true, new InstallException(InstallException.E_EMPTY_PATH_INSTALL_FAIL, "安装包文件不存在", "文件不存在,请重新下载"));
                return;
            } else {
                // An already installed package only produces a log line; installation still
                // proceeds.
                if (SystemUtil.isAppInstalled(LibraryHelper.getAppContext(), metaData.packageName)) {
                    GULog.i(TAG, "control id: " +
                            controlId + ", 本地已安装: " + metaData.packageName + " 版本号:" +
                            SystemUtil.getApkVersion(LibraryHelper.getAppContext(), metaData.packageName));
                }
            }
            // 0: 系统安装
            if (metaData.installMode == 0) {
                // Other modes do nothing, and a started system install reports neither success nor
                // failure to the observer.
                systemInstall(metaData.appPath, metaData.packageName);
            }
        }
    }

    private void systemInstall(String appPath, String packageName) {
        GULog.i(TAG, "start system install!!!");

        InstallHelper.systemInstallApp(appPath, packageName, controlId);
    }
}
