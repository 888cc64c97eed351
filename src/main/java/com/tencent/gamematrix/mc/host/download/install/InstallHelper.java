/*
 * Starts the Android package installer for an APK. systemInstallApp stores path, package name and
 * task id in static fields that every later step reads, so each call replaces the previous call's
 * values. doInstall skips when the input is empty, the file is missing or the same version is
 * installed. Otherwise it warns on low storage and launches an ACTION_VIEW intent for the APK,
 * using a FileProvider URI with per-handler grants on Android N and later.
 */
package com.tencent.gamematrix.mc.host.download.install;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.FileUriExposedException;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.AppUtil;
import com.tencent.gamematrix.gubase.util.util.DeviceUtils;
import com.tencent.gamematrix.gubase.util.util.FileUtil;
import com.tencent.gamematrix.gubase.util.util.SystemUtil;

import java.io.File;
import java.util.List;

public class InstallHelper {

    private static final String TAG = InstallHelper.class.getSimpleName();
    //请求标记
    public int requestId = this.hashCode() % 10000;


    private static final String INSTALL_TASK_REQUEST_ID = "INSTALL_TASK_REQUEST_ID";
    private static final String PARM_INSTALL_ID = "PARM_INSTALL_ID";
    private static final String PARM_INSTALL_PATH = "PARM_INSTALL_PATH";
    private static final String PARM_PACKAGE_NAME = "PARM_PACKAGE_NAME";

    // 初始化参数
    private static String mInstallPath;
    private static String mPackageName;
    private static Long mInstallId;


    public static void systemInstallApp(
            String installPath,
            String packageName,
            Long installTaskId
    ) {
        mInstallPath = installPath;
        mPackageName = packageName;
        mInstallId = installTaskId;
        doInstall();
    }

    /**
     * True means skip: an empty path or package, a missing path, or a path that is not a regular
     * file; otherwise the version check decides.
     */
    private static boolean noNeedInstall() {
        GULog.i(TAG, "noNeedInstall mInstallPath: " + mInstallPath + ", mPackageName: " + mPackageName);
        if (TextUtils.isEmpty(mInstallPath) || TextUtils.isEmpty(mPackageName)) {
            GULog.w(TAG, "path or packageName is empty!");
            return true;
        }
        File file = new File(mInstallPath);
        if (!file.exists() || !file.isFile()) {
            GULog.w(TAG, "file is not exit or is not file!");
            return true;
        }
        return alreadyInstalled();
    }

    /**
     * Skips only when the package is installed and its version string equals the APK's; installed
     * 1.2.0 with an APK of 1.2.1 gives false, so installation goes ahead.
     */
    private static boolean alreadyInstalled() {
        String currentVersion = SystemUtil.getApkVersion(LibraryHelper.getAppContext(), mPackageName);
        String needInstallVersion = AppUtil.getVersionFromApk(LibraryHelper.getAppContext(), mInstallPath);
        GULog.i(TAG, "currentVersion: " + currentVersion + ", needInstallVersion: " + needInstallVersion);
        return SystemUtil.isAppInstalled(LibraryHelper.getAppContext(), mPackageName)
                && needInstallVersion.equals(currentVersion);
    }

    public static void doInstall() {
        if (noNeedInstall()) {
            GULog.w(TAG, "no Need install!");
            return;
        }
        startInstall();
    }

    private static void startInstall() {
        // Low storage only raises a toast; the installer is started either way.
        if (!storageIsEnough()) {
            LibraryHelper.showToast("手机存储空间不足, 可能导致安装失败");
        }
        doStartInstall();
    }

    private static boolean storageIsEnough() {
        float free = FileUtil.getAvailableInternalStorageSize();
        float needSize = FileUtil.getFileSize(mInstallPath);
        // Both tests must pass: with free 2,000,000,000 and needSize 1,000,000,000 the first
        // passes (above 1,073,741,824), but the second needs more than 2,200,000,000, so the toast
        // is shown.
        return free > 1024 * 1024 * 1024 && free > needSize * 2.2F;
    }

    private static void doStartInstall() {

        GULog.w("dbg" ,"doStartInstall!");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri;
        // Before N a plain file URI works; from N on, file URIs in intents are rejected, so a
        // FileProvider URI under the authority from FileUtil.getPackageName is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.parse("file://" + mInstallPath);
        } else {
            String pkg = FileUtil.getPackageName(LibraryHelper.getAppContext());
            GULog.w("dbg", "pkg: " + pkg + ", path: " + mInstallPath);
            uri = FileProvider.getUriForFile(LibraryHelper.getAppContext(),
                    FileUtil.getPackageName(LibraryHelper.getAppContext()),
                    new File(mInstallPath));
            // Data and type are set before this query, so it matches only activities that handle
            // the APK, i.e. package installers.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            PackageManager pm = LibraryHelper.getAppContext().getPackageManager();
            List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            // Each matching installer gets read and write access to the content URI, since it runs
            // in another app.
            for (ResolveInfo info : infos) {
                String appPackageName = info.activityInfo.packageName;
                LibraryHelper.getAppContext().grantUriPermission(appPackageName, uri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // Applied on every version so the pre-N branch also carries the APK data and type.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        // Device-specific referer extra, added only when DeviceUtils reports a matching device.
        if (DeviceUtils.isOppo()) {
            intent.putExtra("refererHost", "m.store.oppomobile.com");
        }
        try {
            // 若安装包为host本身, 则需要携带临时权限安装
            if (!TextUtils.isEmpty(mPackageName) && mPackageName.equals(LibraryHelper.getAppContext().getPackageName())) {
                // For the host's own package a fresh intent is sent with just the URI, the read
                // grant and the new-task flag, so the return-result and referer extras are left
                // out.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LibraryHelper.getAppContext().startActivity(intent);
            } else {
                LibraryHelper.getAppContext().startActivity(intent);
            }
        } catch (Exception e) {
            // Android 7.0+ 遇到 FileUriExposedException 时改用 FileProvider 重试
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Only a FileUriExposedException on N or later is retried: the provider URI is
                // granted to every handler of the current intent and the activity is started
                // again; any other Exception is dropped silently.
                if (e instanceof FileUriExposedException) {
                    Uri providerUri = FileProvider.getUriForFile(LibraryHelper.getAppContext(),
                            FileUtil.getPackageName(LibraryHelper.getAppContext()),
                            new File(mInstallPath));
                    PackageManager pm = LibraryHelper.getAppContext().getPackageManager();
                    List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                    for (ResolveInfo info : infos) {
                        String appPackageName = info.activityInfo.packageName;
                        LibraryHelper.getAppContext().grantUriPermission(appPackageName, providerUri,
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.setDataAndType(providerUri, "application/vnd.android.package-archive");
                    intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                    LibraryHelper.getAppContext().startActivity(intent);
                }
            }
        } catch (Throwable e) {
            // Reached only by Throwables that are not Exceptions, such as Errors; they are printed
            // and the install is abandoned.
            e.printStackTrace();
        }
    }

}
