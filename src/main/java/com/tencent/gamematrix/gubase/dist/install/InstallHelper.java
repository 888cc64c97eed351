/*
 * Launches the platform package installer for a package file after deciding whether an install is
 * needed. systemInstallApp stores the path, package name and mode in static fields, and every
 * later step reads those fields instead of parameters, so a second call overwrites the first
 * call's target. doInstall skips when the path or name is empty, the file is missing or is not a
 * regular file, or the same version name is already installed and the mode is not 3. Otherwise it
 * warns on low storage and starts an install activity, catching errors from that launch instead of
 * passing them to the caller.
 */
package com.tencent.gamematrix.gubase.dist.install;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.FileUriExposedException;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.monitor.GUMonitorReporter;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.AppUtil;
import com.tencent.gamematrix.gubase.util.util.DeviceUtils;
import com.tencent.gamematrix.gubase.util.util.FileUtil;
import com.tencent.gamematrix.gubase.util.util.SharedPreferencesUtil;
import com.tencent.gamematrix.gubase.util.util.SystemUtil;
import com.tencent.shadow.core.runtime.UriConverter;

import java.io.File;
import java.util.List;

public class InstallHelper {
    private static final String TAG = InstallHelper.class.getSimpleName();

    /**
     * Instance value taken from the identity hash; because hashCode may be negative, the result
     * lies in -9999..9999, e.g. a hash of 123456 gives 3456 and -123456 gives -3456.
     */
    public int requestId = hashCode() % 10000;
    /**
     * Install target shared by all static methods and written only by systemInstallApp, so calling
     * doInstall on its own reuses the previous call's values, or nulls before any call.
     */
    private static String mInstallPath;
    private static String mPackageName;
    private static int mInstallMode;

    private static final String PARM_INSTALL_ID = "PARM_INSTALL_ID";
    private static final String PARM_INSTALL_PATH = "PARM_INSTALL_PATH";
    private static final String PARM_PACKAGE_NAME = "PARM_PACKAGE_NAME";
    private static final String INSTALL_TASK_REQUEST_ID = "INSTALL_TASK_REQUEST_ID";

    /**
     * Records the target first because doInstall and everything it calls read only the static
     * fields; the check and the launch then run on the calling thread.
     */
    public static void systemInstallApp(String appPath, String pkgName, int mode) {
        mInstallPath = appPath;
        mPackageName = pkgName;
        mInstallMode = mode;
        doInstall();
    }

    /**
     * Returns true, meaning skip, for an empty path or package name, a path that does not exist,
     * or a path that is a directory; only a real file reaches the installed-version check.
     */
    private static boolean noNeedInstall() {
        GULog.i(TAG, "noNeedInstall install path: " + ((TextUtils.isEmpty(mInstallPath)) ? "null" : mInstallPath) +
                " package name: " + ((TextUtils.isEmpty(mPackageName)) ? "null" : mPackageName));
        if (TextUtils.isEmpty(mInstallPath) || TextUtils.isEmpty(mPackageName)) {
            return true;
        }
        File file = new File(mInstallPath);
        if (!file.exists()) {
            GULog.i(TAG, file.getAbsolutePath() + "不存在");
            return true;
        }
        if (!file.isFile()) {
            GULog.i(TAG, file.getAbsolutePath() + "不是文件");
            return true;
        }
        return alreadyInstalled();
    }

    /**
     * The installed flag and the version codes are only logged; the decision uses the installed
     * flag, the version name strings and the mode.
     */
    private static boolean alreadyInstalled() {
        boolean result = SystemUtil.isAppInstalled(LibraryHelper.getAppContext(), mPackageName);
        if (!TextUtils.isEmpty(mPackageName)) {
            GULog.i(TAG, mPackageName + (result ? "已安装" : "未安装"));
        }

        String instllPkgVer = AppUtil.getVersionFromApk(LibraryHelper.getAppContext(), mInstallPath);
        String localPkgVer = SystemUtil.getApkVersion(LibraryHelper.getAppContext(), mPackageName);
        int instllPkgVerCode = AppUtil.getVersionCodeFromApk(LibraryHelper.getAppContext(), mInstallPath);
        int localPkgVerCode = SystemUtil.getApkVersionCode(LibraryHelper.getAppContext(), mPackageName);

        GULog.i(TAG, "安装文件版本: "+ (TextUtils.isEmpty(instllPkgVer) ? "null" : (instllPkgVer + ", 版本号: " + instllPkgVerCode)) +
                ", 当前安装版本: " + (TextUtils.isEmpty(localPkgVer) ? "null" : (localPkgVer + ", 版本号: " + localPkgVerCode)) +
                ", 当前安装模式: " + mInstallMode);

        // Skips only when the app is installed with an equal version name and the mode is not 3.
        // Example: installed 1.2.0, file 1.2.0, mode 0 gives true (skip); the same with mode 3
        // gives false (reinstall); installed 1.1.0 against file 1.2.0 gives false, and so would an
        // older file.
        return (result && (TextUtils.equals(instllPkgVer, localPkgVer))) && (mInstallMode != 3);
    }

    /**
     * Public and parameterless, so it acts on whatever target systemInstallApp last stored.
     */
    public static void doInstall() {
        if (noNeedInstall()) {
            GULog.w(TAG, "no Need install!");
            return;
        }
        startInstall();
    }

    private static void startInstall() {
        // Low storage only shows a toast; the install is started either way.
        if (!storageIsEnough()) {
            LibraryHelper.showToast("手机存储空间不足, 可能导致安装失败");
        }
        doStartInstall();
    }

    // Requires more than 1 GiB free and more than 2.2 times the package size.
    private static boolean storageIsEnough() {
        float sdCard = FileUtil.getAvailableInternalStorageSize();
        float needSpace = FileUtil.getFileSize(mInstallPath);
        // 1.073741824E9 is 1024^3. For a 600 MB file the 2.2 factor governs (more than 1.32 GB
        // free needed); for a 300 MB file 2.2 times is 660 MB, so the 1 GiB floor governs.
        return sdCard > 1.073741824E9 && sdCard > needSpace * 2.2F;
    }

    /**
     * Below Android N the file is passed as a file URI; from N on it is shared as a FileProvider
     * content URI whose authority is the string FileUtil.getPackageName returns.
     */
    private static void doStartInstall() {
        GULog.w("dbg", "doStartInstal, mInstallPath: " + mInstallPath);
        Uri data;
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            data = UriConverter.parse("file://" + mInstallPath);
        } else {
            data = FileProvider.getUriForFile(LibraryHelper.getApp(), FileUtil.getPackageName(LibraryHelper.getAppContext()), new File(mInstallPath));
            // Read access is granted to every activity that can open the package file, since
            // the handling installer is not known in advance.
            installIntent.setDataAndType(data, "application/vnd.android.package-archive");
            List<ResolveInfo> resInfoList = LibraryHelper.getAppContext().getPackageManager().queryIntentActivities(installIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                LibraryHelper.getAppContext().grantUriPermission(packageName, data, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        // Needed for the pre-N branch, which has not set data yet; on N and later it repeats the
        // earlier call with the same URI and type.
        installIntent.setDataAndType(data, "application/vnd.android.package-archive");
        installIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        GULog.w("dbg", "pkg: " + FileUtil.getPackageName(LibraryHelper.getAppContext()) + ", path: " + mInstallPath + ", Uri: " + data + ", author: " + data.getAuthority() + ", path: " + data.getPath() + ", host: " + data.getHost());
        // On devices the utility reports as Oppo, the intent also carries a refererHost extra
        // naming the vendor store host.
        if (DeviceUtils.isOppo()) {
            installIntent.putExtra("refererHost","m.store.oppomobile.com");
        }
        try {
            // Matches only when the target package name equals the running app's own package name.
            if (!TextUtils.isEmpty(mPackageName) && mPackageName.equals(LibraryHelper.getAppContext().getPackageName())) {
                // Updating this app itself uses a plain VIEW intent
                installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.setDataAndType(data, "application/vnd.android.package-archive");
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LibraryHelper.getAppContext().startActivity(installIntent);
            } else {
                LibraryHelper.getAppContext().startActivity(installIntent);
            }
            // The instanceof test guards the cast if the stored value is not a Boolean. On a first
            // launch the default false triggers one report and stores true, so later installs are
            // not reported again.
            if (SharedPreferencesUtil.get(LibraryHelper.getAppContext(), "key.first_start_install", false) instanceof Boolean &&
                    !(Boolean) SharedPreferencesUtil.get(LibraryHelper.getAppContext(), "key.first_start_install", false)) {
                GUMonitorReporter.reportAction("action.appdist.download",
                        "startInstall", mPackageName);
                GULog.i(TAG, "start report start install");

                SharedPreferencesUtil.put(LibraryHelper.getAppContext(), "key.first_start_install", true);
            }
        } catch (Exception ex) {
            // Only a FileUriExposedException on N or later leads to a second launch with a content
            // URI granting read and write to each matching activity; any other Exception is
            // dropped without logging.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && ex instanceof FileUriExposedException) {
                Uri providerUri = FileProvider.getUriForFile(LibraryHelper.getAppContext(), FileUtil.getPackageName(LibraryHelper.getAppContext()), new File(mInstallPath));
                List<ResolveInfo> resInfoList = LibraryHelper.getAppContext().getPackageManager().queryIntentActivities(installIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    LibraryHelper.getAppContext().grantUriPermission(packageName, providerUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                installIntent.setDataAndType(providerUri, "application/vnd.android.package-archive");
                installIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);

                LibraryHelper.getAppContext().startActivity(installIntent);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

}
