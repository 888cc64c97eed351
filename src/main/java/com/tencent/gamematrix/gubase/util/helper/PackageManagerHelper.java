/*
 * Routes app launch, install checks and uninstall by install-mode constant. Only SYSTEM_INSTALL
 * does anything: for every other mode, launch and uninstall return without effect and
 * checkAPKInstalled returns false. uninstall opens the system uninstall screen for a package,
 * after first checking through the Shadow runtime's PackageManagerInvokeRedirect that some
 * activity handles the delete intent. Every action uses LibraryHelper's application context, so
 * LibraryHelper.init must have run.
 */
package com.tencent.gamematrix.gubase.util.helper;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.util.AppUtil;
import com.tencent.shadow.core.runtime.PackageManagerInvokeRedirect;
import com.tencent.shadow.core.runtime.UriConverter;

public class PackageManagerHelper {
    private static final String TAG = PackageManagerHelper.class.getSimpleName();

    /**
     * 没有安装gdrawer时使用的安装方式，该模式每次都得获取下游戏信息
     */
    public static final int SYSTEM_INSTALL = 0;

    /**
     * 客户端安装的安装方式
     */
    public static final int GDRAWER_INSTALL = 1;

    /**
     * 自由安装，服务器知道要安装的那个包，客户端只透传
     */
    public static final int FREE_INSTALL = 2;

    /**
     * versionCode
     */
    public static final int SOME_PACKAGE_VERSION_INSTALL = 3;

    /**
    * 游戏资源，不判断是否安装
    */
    public static final int GAME_RESOURCE = 4;

    public static void launch(String packageName, final int installMode) {
        if (installMode == SYSTEM_INSTALL) {
            AppUtil.launchAppByPackageName(LibraryHelper.getAppContext(), packageName);
        }
    }

    public static boolean checkAPKInstalled(String packageName, String versionCode, final int installMode) {
        GULog.i(TAG, "checkAPKInstalled packageName: " + packageName + ", versionCode: " + versionCode + ", installMode: " + installMode);
        if (installMode == SYSTEM_INSTALL) {
            return AppUtil.checkAPKInstalled(packageName, versionCode);
        } else {
            return false;
        }
    }

    public static void uninstall(String packageName, final int installMode) {
        if (installMode == SYSTEM_INSTALL) {
            // UriConverter.parse builds the "package:" URI, followed by the package name, that
            // ACTION_DELETE expects.
            Uri packageUri = UriConverter.parse("package:" + packageName);

            Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
            ResolveInfo info = resolveActivity_shadow(LibraryHelper.getAppContext().getPackageManager(), intent, PackageManager.MATCH_DEFAULT_ONLY);
            // The intent is started only when resolution succeeds, so an intent no activity
            // handles is never launched; a later ActivityNotFoundException is printed, not thrown.
            if (info != null) {
                try {
                    // The intent is started from the application context, so
                    // FLAG_ACTIVITY_NEW_TASK is set here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LibraryHelper.getAppContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Resolves through PackageManagerInvokeRedirect, using this class's class loader.
     */
    public static ResolveInfo resolveActivity_shadow(PackageManager packageManager, Intent intent, int flags) {
        return PackageManagerInvokeRedirect.resolveActivity(PackageManagerHelper.class.getClassLoader(), intent, flags);
    }

}
