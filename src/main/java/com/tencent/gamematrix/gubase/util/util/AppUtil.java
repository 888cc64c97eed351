/*
 * Reads package names, version names, icons and labels from APK files or from directories holding
 * them. It checks whether a package is installed and compares its version, launches apps through
 * their launcher intent, and creates image save directories under app or public storage.
 * Installed-package lookups all go through getPackageInfo_shadow, which asks
 * PackageManagerInvokeRedirect with this class's ClassLoader. Archive lookups go to the app
 * context's PackageManager.
 */
package com.tencent.gamematrix.gubase.util.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.shadow.core.runtime.PackageManagerInvokeRedirect;
import com.tencent.shadow.core.runtime.ShadowActivity;

import java.io.File;

/**
 * app工具
 */
public class AppUtil {

    private static final String TAG = "AppUtil";

    /**
     * 根据app路径获取包名
     *
     * @param apkPath
     * @return
     */
    public static String getPackageName(String apkPath) {
        // A null path returns null at once; an archive the PackageManager cannot parse also gives
        // null.
        if (apkPath == null) {
            return null;
        }

        PackageInfo info = LibraryHelper.getAppContext().getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info != null ? info.packageName : null;
    }

    /**
     * 获得当前apk包名
     *
     * @return
     */
    public static String getSelfPackageName() {
        return LibraryHelper.getAppContext().getPackageName();
    }

    /**
     * 根据app路径获取包名
     *
     * @param dirPath
     * @param fullPath
     * @return
     */
    public static String getPackageNameFromDir(String dirPath, String fullPath) {

        File file = new File(dirPath);
        // The third "_" segment of the UUID names the target file; for example, UUID "a_b_c" picks
        // the first entry whose name contains "c".
        String uuid = StringUtil.getUUIDFromUrl(fullPath);
        String[] uuidOfVersion = uuid.split("_");
        if (file.isDirectory() && uuidOfVersion.length > 2) {
            File[] files = file.listFiles();
            for (File da : files) {
                if (da.getName().contains(uuidOfVersion[2])) {
                    return getPackageName(da.getAbsolutePath());
                }
            }
        }
        // Fallback when no UUID match exists: the first entry whose suffix contains "apk".
        // listFiles order is not fixed, so with several APKs the pick can vary. A path that is not
        // a directory returns null.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File da : files) {
                String suffix = StringUtil.getSuffixFromUri(da.getName());
                if(suffix.contains("apk")) {
                    return getPackageName(da.getAbsolutePath());
                }
            }
        }
        return null;
    }

    /**
     * 根据app路径获取版本号
     *
     * @param apkPath
     * @return
     */
    public static String getVersionName(String apkPath) {
        if (apkPath == null) {
            return null;
        }

        PackageInfo info = LibraryHelper.getAppContext().getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info != null ? info.versionName : null;
    }

    /**
     * 根据app路径获取版本号
     *
     * @param dirPath
     * @return
     */
    public static String getVersionNameFromDir(String dirPath) {
        // Uses the first entry listFiles returns, whatever file it is; an empty directory or a
        // non-directory gives null.
        File file = new File(dirPath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if(files.length > 0){
                return getVersionName(files[0].getAbsolutePath());
            }
        }
        return null;
    }

    /**
     * 根据apk文件路径查询当前apk是否已经安装过了，用包名查
     *
     * @param apkPath
     * @return
     */
    @Deprecated
    public static boolean checkAPKInstalledByFilePath(String apkPath) {

        if (apkPath == null) {
            return false;
        }

        String packageName = getPackageName(apkPath);

        PackageManager pm = LibraryHelper.getAppContext().getPackageManager();
        try {
            // Only whether the lookup throws matters: NameNotFoundException means not installed,
            // and the returned info is discarded.
            getPackageInfo_shadow(pm, packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 查询当前包名指定的应用是否已经安装了
     *
     * @param packageName
     * @return
     */
    public static boolean checkAPKInstalled(String packageName) {
        return checkAPKInstalled(packageName, null);
    }

    /**
     * 根据包和版本号，查当前app是否已安装
     *
     * @param packageName
     * @param version
     * @return
     */
    public static boolean checkAPKInstalled(String packageName, String version) {

        // A null or empty name is reported as not installed without any lookup.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }


        boolean checkSucc = false;
        PackageManager pm = LibraryHelper.getAppContext().getPackageManager();

        try {
            PackageInfo info = getPackageInfo_shadow(pm, packageName, PackageManager.GET_META_DATA);

            // With a version, the installed versionName must compare to it at 0 or above; for
            // example, installed "2.1" against "2.0" passes if versionCompare orders them that
            // way. Any exception from the lookup or the comparison leaves the result false.
            if (version != null) {
                if (StringUtil.versionCompare(info.versionName, version) >= 0) {
                    checkSucc = true;
                }
            } else {
                checkSucc = true;
            }

        } catch (Exception e) {
            checkSucc = false;
        }

        return checkSucc;
    }

    public static String getVersionByPackageName(String packageName){

        // "0.0.0" is returned when the name is empty or the lookup throws.
        String result = "0.0.0";
        if(!TextUtils.isEmpty(packageName)) {
            PackageManager pm = LibraryHelper.getAppContext().getPackageManager();
            try {
                PackageInfo info = getPackageInfo_shadow(pm, packageName, PackageManager.GET_META_DATA);
                result = info.versionName;
            }catch (Exception e){

            }
        }

        return result;
    }

    /**
     * -1
     * 0
     * 1
     * 检查当前app的版本是否需要升级
     *
     * @param packageName
     * @param version1
     */
    public static int checkApkInstallOrUpdate(String packageName, String version1) {

        // Codes: 0 for an empty name or a package that is not installed, -1 when the installed
        // version compares below version1, and 1 when it is equal or higher.
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }

        PackageManager pm = LibraryHelper.getAppContext().getPackageManager();

        try {
            PackageInfo info = getPackageInfo_shadow(pm, packageName, PackageManager.GET_META_DATA);

            int status = StringUtil.versionCompare(info.versionName, version1);

            if(status < 0){
                return -1;
            }else {
                return 1;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 根据app路径启动app
     *
     * @param activity
     * @param apkPath
     */
    public static void launchAppFromFilePath(Context activity, String apkPath) {

        // The package name comes from parsing the archive, so the APK must still exist. Nothing
        // happens when the package has no launch intent.
        String packageName = getPackageName(apkPath);

        PackageManager packageManager = activity.getPackageManager();
        if (packageManager == null) {
            return;
        }

        Intent intent;
        intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            activity.startActivity(intent);
        }
    }

    /**
     * 启动app
     *
     * @param activity
     * @param
     */
    public static boolean launchApp(Context activity, String packageName) {

        // Returns true only when a launch intent was found and startActivity was called.
        PackageManager packageManager = activity.getPackageManager();
        if (packageManager == null) {
            return false;
        }

        Intent intent;
        intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            activity.startActivity(intent);
            return true;
        } else {

            return false;
        }
    }

    /**
     * 根据包名来启动指定游戏
     *
     * @param activity
     * @param packageName
     */
    public static void launchAppByPackageName(Context activity, String packageName) {
        if(packageName == null) {
            return;
        }
        launchApp(activity, packageName);
    }

    /**
     * app是否需要升级
     *
     * @param path
     * @return
     */
    public static boolean appNeedUpdate(String path, String filePath) {

        // Reads the package name from the archive at path and hands the decision, together with
        // filePath, to FileUtil.needUpdate.
        String filePkgName = getPackageName(path);
        return FileUtil.needUpdate(filePath, filePkgName);
    }

    /**
     * 根据包名来获取对应的icon
     *
     * @param context
     * @param apkPath
     * @return
     */
    public static Drawable getIconFromApk(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info != null) {
            // Pointing sourceDir and publicSourceDir at the archive lets loadIcon read resources
            // from an APK that is not installed; without it the icon cannot be resolved from the
            // file.
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            return appInfo.loadIcon(pm);
        } else {
            return null;
        }
    }

    /**
     * 从apk文件中获取游戏名称
     *
     * @param context
     * @param apkPath
     * @return
     */
    public static String getNameFromApk(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // Same source-path setup as getIconFromApk, so that the label resource resolves from
            // the archive.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            CharSequence appName = pm.getApplicationLabel(appInfo);
            return appName != null ? appName.toString() : null;
        } else {
            return null;
        }
    }

    /**
     * 从apk文件中获取游戏版本名称
     *
     * @param context
     * @param apkPath
     * @return
     */
    public static String getVersionFromApk(Context context, String apkPath) {

        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, 0);
        if (packageInfo != null) {
            return packageInfo.versionName;
        }
        // "" for an unparsable archive; getVersionCodeFromApk returns 0 in the same case.
        return "";
    }

    /**
     * 从apk文件中获取游戏版本号
     *
     * @param context
     * @param apkPath
     * @return
     */
    public static int getVersionCodeFromApk(Context context, String apkPath) {

        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, 0);
        if (packageInfo != null) {
            return packageInfo.versionCode;
        }
        return 0;
    }

    /* 将app中的图片保存到SD卡*/
    public static String getAppImgSaveDir() {

        // Subfolder "images" of the app's external files directory, created on first call if
        // missing.
        File file = new File(LibraryHelper.getAppContext().getExternalFilesDir(null) + File.separator + "images");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /* 获取临时图片保存目录*/
    public static String getTempAppImageSaveDir() {
        // Same as getAppImgSaveDir, but under the external cache directory.
        File file = new File(LibraryHelper.getAppContext().getExternalCacheDir() + File.separator + "images");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /* 将app中的图片保存到SD卡*/
    public static String getPubAppImgSavePath() {

        // Creates the public Pictures/GamerEva folder if needed.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "GamerEva");
        if (!file.exists()) {
            file.mkdirs();
        }
        // Only a path is returned; each call makes a new name from the current time in
        // milliseconds, and the file itself is not created.
        return file.getAbsolutePath() + File.separator + "gamerSaved" + System.currentTimeMillis() + ".jpg";

    }

    /**
     * 获取游戏宿主当前版本号
     */
    public static String getCurrentVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        // "0" is returned if the host package cannot be found.
        String version = "0";
        try {
            packageInfo = getPackageInfo_shadow(packageManager, context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 判断activity是否null或者finish
     */
    public static boolean checkActivityNullOrFinished(ShadowActivity activity) {

        if(activity != null) {
            // isDestroyed exists only from API 17 (JELLY_BEAN_MR1); older devices can test only
            // isFinishing. A null activity counts as finished.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return activity.isFinishing() || activity.isDestroyed();
            } else {
                return activity.isFinishing();
            }
        } else {
            return true;
        }
    }

    /**
     * The pm argument is not used; the lookup goes through PackageManagerInvokeRedirect with this
     * class's ClassLoader and throws NameNotFoundException when the package is unknown.
     */
    public static PackageInfo getPackageInfo_shadow(android.content.pm.PackageManager pm, java.lang.String packageName, int flags) throws android.content.pm.PackageManager.NameNotFoundException{
        return PackageManagerInvokeRedirect.getPackageInfo(AppUtil.class.getClassLoader(),packageName,flags);
    }
}
