/*
 * Static helpers for the app's file and package work: they open the system installer for an APK,
 * look up installed package versions through the Shadow runtime's PackageManager redirect, measure
 * and delete directory trees, format byte counts, copy a file and then delete the source, and read
 * storage sizes through EasyMemoryMod. Every deletion here, whether from clearDir, deleteDir,
 * deleteFile, cleanPath or moveFile, goes through safeDelete, which renames a file before deleting
 * it. needUpdate calls getVerCodeFromPackageName, which calls getPackageInfo_shadow. The version
 * and storage lookups need LibraryHelper.getAppContext() to return a usable context. No mutable
 * state is shared between calls.
 */
package com.tencent.gamematrix.gubase.util.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.tencent.gamematrix.gubase.util.deviceinfo.EasyMemoryMod;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.shadow.core.runtime.PackageManagerInvokeRedirect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 文件操作工具类
 * */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * 安装对应的apk
     */
    public static boolean installAPK(Context context, @Nullable String filepath) {
        // A null path returns false before the context or a File is touched.
        if(filepath != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri apk = Uri.fromFile(new File(filepath));
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
                apk =  FileProvider.getUriForFile(context,getPackageName(context),new File(filepath));
            }
            intent.setDataAndType(apk, "application/vnd.android.package-archive");
            // NEW_TASK lets a non-Activity context start the installer, and the read grant lets
            // the installer open the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }else
            return false;
    }

    /**
     * Builds the FileProvider authority from the app's own package, for example "com.example.app"
     * becomes "com.example.app.fileprovider".
     */
    public static String getPackageName(@NonNull Context context){
        return context.getPackageName() + ".fileprovider";
    }

    /**
     * 根据url得到的标识，在指定目录下找到文件名包含该标识第三段的文件后安装；
     * 找不到时安装目录下文件名包含apk的文件
     *
     * targetDir 目标文件所在目录
     * packageName 用于获取标识的url
     */
    public static boolean installApkFromDir(@NonNull Context context, @NonNull String targetDir, @NonNull String packageName) {
        File file = new File(targetDir);
        // The identifier is split on underscores and its third segment is the match key. For
        // example, "a_b_c" makes any entry whose name contains "c" a match; with fewer than three
        // segments this pass is skipped.
        String packageNamePrefix = StringUtil.getUUIDFromUrl(packageName);
        String strs[] = packageNamePrefix.split("_");
        if (file.isDirectory()&&strs.length>2) {
            // The first match in listFiles order wins, and its install result is returned
            // directly, so a failed install here never falls through to the "apk" search.
            for (File child : file.listFiles() ) {
                if (child.getName().contains(strs[2])){
                    return installAPK(context, child.getAbsolutePath());
                }
            }
        }
        // Fallback: the first entry whose name contains "apk" anywhere. This is not limited to the
        // suffix, and directories can match too.
        if (file.isDirectory()) {
            for (File child : file.listFiles() ) {
                if (child.getName().contains("apk")){
                    return installAPK(context, child.getAbsolutePath());
                }
            }
        }
        return false;
    }


    @Deprecated
    /**
     * 检查包名对应的apk是否已安装
     * @param pkgName unique pkg id
     */
    public static boolean checkAPKInstalled(@Nullable String pkgName) {
        PackageManager pm = LibraryHelper.getAppContext().getPackageManager();
        try {
            // GET_ACTIVITIES is requested but the PackageInfo is thrown away; only whether the
            // lookup throws decides the result.
            getPackageInfo_shadow(pm, pkgName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 检查包名对应apk的版本号，如果apk未安装，返回null
     * @param pkgName unique pkg id
     */
    public static String getVerCodeFromPackageName(@Nullable String pkgName) {
        PackageManager pm = LibraryHelper.getAppContext().getPackageManager();
        PackageInfo pkgInfo;
        try {
            pkgInfo = getPackageInfo_shadow(pm, pkgName, 0);
            // Returns the versionName string, not the numeric versionCode.
            return pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 检查pkgName包名对应的版本，是否要升级到verCode
     * @param verCode 升级版本号
     * @param pkgName unique pkg id
     */
    public static boolean needUpdate(@Nullable String verCode, @Nullable String pkgName) {
        // A null argument or an uninstalled package gives false, so a package that is not
        // installed never counts as needing an update.
        if(verCode == null || pkgName == null) {
            return false;
        }
        String version = getVerCodeFromPackageName(pkgName);
        if(version == null) {
            return false;
        }
        // True only when StringUtil.versionCompare(verCode, installed) is positive.
        return StringUtil.versionCompare(verCode, version) > 0;
    }

    /**
     * 检查外部存储(sdcard)是否可用
     */
    public static boolean checkExternalStorageAvaiable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 根据url获取mimetype类型
     */
    public static String getMimeType(@Nullable String url) {
        // The extension is read from the URL text alone, and the result is null when there is no
        // extension or MimeTypeMap has no mapping for it.
        String suffix = MimeTypeMap.getFileExtensionFromUrl(url);
        return suffix != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix) : null;
    }

    /**
     * 获取文件夹大小
     * @param file File实例
     * @return long
     */
    public static long getDirSize(File file) {
        // Sums the lengths of regular files, recursing into subdirectories. A missing path gives
        // 0. If a plain file is passed, listFiles returns null, the loop throws, and the catch
        // returns 0.
        long dirSize = 0L;
        try {
            if (file.exists()) {
                File[] children = file.listFiles();
                for (int i = 0; i < children.length; i++) {
                    if (children[i].isDirectory()) {
                        dirSize += getDirSize(children[i]);
                    } else {
                        dirSize += children[i].length();
                    }
                }
                return dirSize;
            } else {
                return 0;
            }
        } catch (Exception e) {
            // On any exception the sum gathered so far is returned, so the result can be too
            // small.
            return dirSize;
        }
    }

    /**
     * 删除指定文件夹下所有文件
     */
    public static int clearDir(File directory) {
        // Only files are deleted. Subdirectories are emptied recursively but not removed, so a
        // tree of empty folders stays behind.
        try {
            if (directory.exists()) {
                File[] children = directory.listFiles();
                for (int i = 0; i < children.length; i++) {
                    if (children[i].isDirectory()) {
                        clearDir(children[i]);
                    } else {
                        safeDelete(children[i]);
                    }
                }
            }
        } catch (Exception e) {
        }
        // Always returns 0, whatever was or wasn't deleted.
        return 0;
    }

    public static void deleteDir(File directory) {
        // The contents are cleared first, then the directory itself goes through safeDelete, whose
        // result is ignored.
        clearDir(directory);
        if (directory.exists())
            safeDelete(directory);
    }

    public static void deleteFile(String filePath){
        File file = new File(filePath);
        if (file.exists()) {
            safeDelete(file);
        }
    }

    /**
     * 转换文件大小
     *
     * @return B/KB/MB/GB
     */
    public static String formatFileSize(long size) {
        // Values under 1024 are printed as bytes, and negative sizes land here too, for example -5
        // gives "-5 B".
        if (size < 1024) {
            return size + " B";
        }
        double value = size;
        // The exponent of 1024 is taken with logarithms. For example, 1536 gives log1024 ≈ 1.06,
        // so 1 group, 'K' and "1.5 KB"; 1048576 gives 2 groups and "1.0 MB".
        int digitGroups = (int) (Math.log(value) / Math.log(1024));
        String suffix = "";
        // digitGroups is at least 1 here because size is at least 1024. Even Long.MAX_VALUE only
        // reaches 6, which is 'E', so the index stays inside "KMGTPE".
        suffix += "KMGTPE".charAt(digitGroups - 1);
        // Uses the default locale, so the decimal separator may be a comma.
        return String.format(Locale.getDefault(), "%.1f %sB", value / Math.pow(1024, digitGroups), suffix);
    }

    /**
     * 获取文件大小
     */
    public static long getFileSize(String dir) {
        File file = new File(dir);
        // A missing path or a directory gives 0.
        if (file.exists() && file.isFile()) {
            return file.length();
        }
        return 0;
    }

    /**
     * 获取格式化后的文件大小
     */
    public static String getFormatFileSize(String dir) {
        return formatFileSize(getFileSize(dir));
    }

    /**
     * 移动文件
     */
    public static boolean moveFile(File sourceFile, File targetFileDir, String targetFileName) {
        try {
            if (!targetFileDir.exists()) {
                // The mkdirs result is not checked; if the directory still can't be created,
                // opening the output throws and the method returns false.
                targetFileDir.mkdirs();
            }
            InputStream inputStream = new FileInputStream(sourceFile);
            // An existing file with the target name is overwritten.
            OutputStream fileOutputStream = new FileOutputStream(new File(targetFileDir, targetFileName));
            byte[] cache = new byte[1024];
            int len;
            while ((len = inputStream.read(cache)) != -1) {
                fileOutputStream.write(cache, 0, len);
            }
            inputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            // The source is deleted only after a full copy, but the safeDelete result is ignored,
            // so true comes back even if the source remains.
            safeDelete(sourceFile);
        } catch (IOException e) {
            return false;
        }
        return true;
    }


    /**
     * 获取可用空间大小
     */
    public static long getUsableSpace() {
        // "Usable" space means only the available external storage.
        return getAvailableExternalStorageSize();
    }

    /**
     * 获取存储总大小
     */
    public static long getTotalStorageSize() {
        // Emulated external storage lives on the internal partition, so it is left out to avoid
        // counting the same space twice.
        return (Environment.isExternalStorageEmulated() ? 0 : getTotalExternalStorageSize()) + getTotalInternalStorageSize();
    }

    /**
     * 获取可用存储大小
     */
    public static long getAvailableStorageSize() {
        // Same emulated-storage rule as getTotalStorageSize, applied to free space.
        return (Environment.isExternalStorageEmulated() ? 0 : getAvailableExternalStorageSize()) + getAvailableInternalStorageSize();
    }


    /**
     * 获取内部存储总大小
     */
    public static long getTotalInternalStorageSize() {
        // A new EasyMemoryMod is made per call, and any failure becomes 0. The three methods below
        // follow the same pattern.
        EasyMemoryMod mod = new EasyMemoryMod(LibraryHelper.getAppContext());
        try {
            return mod.getTotalInternalMemorySize();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取可用内部存储大小
     */
    public static long getAvailableInternalStorageSize() {
        EasyMemoryMod mod = new EasyMemoryMod(LibraryHelper.getAppContext());
        try {
            return mod.getAvailableInternalMemorySize();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取外部存储总大小
     */
    public static long getTotalExternalStorageSize() {
        EasyMemoryMod mod = new EasyMemoryMod(LibraryHelper.getAppContext());
        try {
            return mod.getTotalExternalMemorySize();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取可用外部存储大小
     */
    public static long getAvailableExternalStorageSize() {
        EasyMemoryMod mod = new EasyMemoryMod(LibraryHelper.getAppContext());
        try {
            return mod.getAvailableExternalMemorySize();
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * 无论path 代表文件还是文件夹都直接删除
     *
     */
    @NonNull
    public static Boolean cleanPath(@Nullable String path) {
        // A directory keeps itself and only has its files removed, while a file is deleted. True
        // comes back unless something throws, even when a deletion fails.
        if (path == null)
            return false;
        try {
            File file = new File(path);
            if (file.isDirectory()) {
                clearDir(file);
            } else {
                deleteFile(path);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检查可用存储空间是否可以负担
     *
     * @param bytes 文件大小
     */
    public static boolean checkFreeSpaceAfford(float bytes) {
        // The long from getUsableSpace is widened to float for the comparison, so very large sizes
        // lose precision.
        return getUsableSpace() >= bytes;
    }

    /**
     * 删除文件，会先将文件重命名为 原路径_时间戳_deleted，然后删除重命名后的文件。
     */
    public static Boolean safeDelete(@NonNull String path) {
        File file = new File(path);
        if (file.exists()) {
            // For example, "/a/b.apk" is renamed to "/a/b.apk_<millis>_deleted". If the rename
            // fails, the original file is deleted directly. A missing path counts as success.
            String delFileName = path + "_" + System.currentTimeMillis() + "_deleted";
            File rename = new File(delFileName);
            if (file.renameTo(rename)) {
                return rename.delete();
            } else
                return file.delete();
        } else
            return true;
    }

    /**
     * Unlike the String overload, there is no existence check: for a missing file both the rename
     * and the delete fail, so the result is false.
     */
    public static Boolean safeDelete(File file) {
        String delFileName = file.getAbsolutePath() + "_" + System.currentTimeMillis() + "_deleted";
        File rename = new File(delFileName);
        if (file.renameTo(rename)) {
            return rename.delete();
        } else
            return file.delete();
    }


    public static boolean isSDCardExistAndCanWrite() {
        boolean isExist = false;
        try {
            isExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().canWrite();
        } catch (Throwable throwable) {
            isExist = false;
        }
        return isExist;
    }

    /**
     * 检查文件是否存在
     */
    public static boolean isFileExist(String path) {
        // Paths rejected by StringUtil.isEmpty return false without touching the file system.
        if (StringUtil.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * Tencent shadow：获取绑定的APK的PackageInfo
     * <p>
     * 使用{@link FileUtil}的类加载器进行查询
     *
     * @param pm              {@link PackageManager}的对象
     * @param pkgName         包名
     * @param PackageInfoFlag {@link PackageManager#getPackageArchiveInfo(String, int)}
     * @return {@link PackageInfo} 如果没找到，将会抛异常{@link PackageManager.NameNotFoundException}
     * @throws PackageManager.NameNotFoundException
     */
    public static PackageInfo getPackageInfo_shadow(PackageManager pm,
                                                    @Nullable String pkgName, int PackageInfoFlag) throws PackageManager.NameNotFoundException {
        // The lookup goes through the Shadow runtime's redirect, keyed by FileUtil's class loader.
        // A miss surfaces as NameNotFoundException, which the callers above turn into false or
        // null.
        return PackageManagerInvokeRedirect.getPackageInfo(FileUtil.class.getClassLoader(),
                pkgName, PackageInfoFlag);
    }
}
