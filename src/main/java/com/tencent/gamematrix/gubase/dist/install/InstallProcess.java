/*
 * Runs one install step for the package described by its InstallMetaData. It copies the metadata
 * id into controlId and reports an InstallException through onFailure when the path is empty or
 * names nothing on disk. With installMode 0 it hands the path, package name and control id to the
 * registered Callback, or to InstallHelper when no callback is set. Mode 3 always goes to
 * InstallHelper, which then reinstalls even when the same version is present, and any other mode
 * does nothing. setCallback has to be called before doAction for the callback to take effect.
 */
package com.tencent.gamematrix.gubase.dist.install;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.DeviceUtils;
import com.tencent.gamematrix.gubase.util.util.FileUtil;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.gubase.util.util.SystemUtil;
import com.tencent.gamematrix.mc.host.download.base.AppDistState;
import com.tencent.gamematrix.mc.host.download.install.InstallMetaData;
import com.tencent.shadow.core.runtime.UriConverter;

import java.io.File;
import java.util.List;

public class InstallProcess extends com.tencent.gamematrix.gubase.dist.base.Process<InstallMetaData> {
    private static final String TAG = "apkdist" + InstallProcess.class.getSimpleName();
    private Callback mCallback;
    private AppDistState currentState;

    public Long controlId;

    /**
     * controlId stays 0 until doAction copies the metadata id into it.
     */
    public InstallProcess() {
        controlId = 0L;
        currentState = AppDistState.Installing;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    public void doAction() {
        InstallMetaData metaData = getMetaData();
        controlId = metaData.id;
        GULog.i(TAG, "control id: " + controlId + ", InstallMetaData: " + metaData);
        if (StringUtil.isEmpty(metaData.appPath)) {
            // An empty path fails with -40004; both log and display texts are passed, so the
            // default retry prompt is not used.
            onFailure(true, new InstallException(InstallException.E_APPPATH_NULL_INSTALL_FAIL, "安装路径为空", "安装路径为空"));
            return;
        }
        File file = new File(metaData.appPath);
        if (!file.exists()) {
            // A missing file fails with -40003 and asks the user to download again. A directory
            // passes this check, and InstallHelper later skips it with only a log line.
            onFailure(true, new InstallException(InstallException.E_EMPTY_PATH_INSTALL_FAIL, "安装包文件不存在", "文件不存在,请重新下载"));
            return;
        }

        // The installed check only feeds this log line; it does not affect which branch runs
        // below.
        boolean result = SystemUtil.isAppInstalled(LibraryHelper.getAppContext(), metaData.packageName);
        if (result) {
            GULog.i(TAG, "control id: " + controlId + ", 本地已安装: " + metaData.packageName +
                    " 版本号:" + SystemUtil.getApkVersion(LibraryHelper.getAppContext(), metaData.packageName));
        }

        // Mode 0 prefers the host's callback and falls back to the platform installer; mode 3
        // bypasses the callback.
        if (metaData.installMode == 0) {
            if (mCallback != null) {
                mCallback.onSystemInstall(metaData.appPath, metaData.packageName, controlId);
            } else {
                systemInstall(metaData.appPath, metaData.packageName, metaData.installMode);
            }
        } else if (metaData.installMode == 3) {
            systemInstall(metaData.appPath, metaData.packageName, metaData.installMode);
        }
    }

    /**
     * The third argument is the install mode, which InstallHelper uses to decide whether to
     * reinstall an equal version.
     */
    private void systemInstall(String appPath, String packageName, int metaData) {
        GULog.i(TAG, "start system install!!!");
        InstallHelper.systemInstallApp(appPath, packageName, metaData);
    }

    private void startInstall(String appPath, String packageName) {
        doStartInstall(appPath, packageName);
    }

    /**
     * Takes the path and package name as parameters instead of shared static state, and builds an
     * ACTION_INSTALL_PACKAGE intent; the content URI is granted read and write to each activity
     * found for it.
     */
    private void doStartInstall(String appPath, String packageName) {
        Uri data;

        Intent installIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            data = UriConverter.parse("file://" + appPath);
        } else {
            data = FileProvider.getUriForFile(LibraryHelper.getAppContext(), FileUtil.getPackageName(LibraryHelper.getAppContext()), new File(appPath));
            List<ResolveInfo> resInfoList = LibraryHelper.getAppContext().getPackageManager().queryIntentActivities(installIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageNameT = resolveInfo.activityInfo.packageName;
                LibraryHelper.getAppContext().grantUriPermission(packageNameT, data, Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        installIntent.setDataAndType(data, "application/vnd.android.package-archive");
        installIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        if (DeviceUtils.isOppo()) {
            installIntent.putExtra("refererHost","m.store.oppomobile.com");
        }
        try {
            // Installing this app's own package uses a separate VIEW intent with a read grant and
            // a new-task flag.
            if (!TextUtils.isEmpty(packageName) && packageName.equals(LibraryHelper.getAppContext().getPackageName())) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(data, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LibraryHelper.getAppContext().startActivity(intent);
            } else {
                LibraryHelper.getAppContext().startActivity(installIntent);
            }
        } catch (Exception ex) {
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the host take over a mode 0 install; it receives the control id copied from the
     * metadata along with the path and package name.
     */
    public interface Callback {
        void onSystemInstall(String appPath, String packageName, long controlId);
    }
}
