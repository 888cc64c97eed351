/*
 * Utility functions for the app's UI and storage: they decide whether red dots should show from a
 * stored timestamp and user level, share a file through a chosen app's send target, keep the
 * navigation bar hidden, and save downloaded images to the gallery. The red-dot checks read saved
 * timestamp strings through GmMcIOApi in the "yyyy-MM-dd HH:mm:ss" pattern and compare them using
 * the two day/second difference helpers. Image saving runs Glide's asynchronous load first, then
 * hands the bitmap to saveImageToGallery, which writes it and always recycles it. Package lookups
 * go through the shadow runtime redirect rather than the PackageManager passed in.
 */
package com.tencent.gamematrix.mc.app.utls;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.TimeUtil;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;
import com.tencent.gamematrix.mc.app.ui.widget.GmMcTopToast;
import com.tencent.shadow.core.runtime.PackageManagerInvokeRedirect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

public class GmMcUtils {

    private static final String TAG = "GmMcUtils";

    /**
     * 活动中心红点数量
     */
    public static int activityCenterRedDotCount;

    /**
     * 判断是否显示红点：用户等级为1时不显示；未记录过或距上次记录超过7天时显示
     */
    public static boolean checkShouldShowRedDot() {
        int level = GmMcModel.get().getUserLevel();
        // Level 1 users never see the dot, whatever the stored time says.
        if (level == 1) {
            return false;
        }

        // An empty default means no time was ever recorded, so the dot is shown.
        String strTime = GmMcIOApi.getKVasString(".gmmc.key.show.red.dot", "");
        if (strTime.equals("")) {
            return true;
        } else {
            Date nowDate = new Date();
            Date oldDate = TimeUtil.getDateFromString(strTime, "yyyy-MM-dd HH:mm:ss");
            // Whole days are truncated, so diff > 7 needs at least 8 full days: 7 days 23 hours
            // gives 7 and returns false.
            int diff = calcDiffBetweenDays(oldDate, nowDate);
            if (diff > 7) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when no time has been stored yet, even if startDate is missing. Otherwise it
     * returns true only if startDate is after the stored time. With stored 10:00:00 and start
     * 10:00:05, diff is 5 and the result is true. Equal times give 0 and false.
     */
    public static boolean calculateActivityCenterTime(String startDate) {
        String strTime = GmMcIOApi.getKVasString(".gmmc.key.show.activity.red.dot", "");
        GULog.i(TAG, "KEY_MC_SHOW_ACTIVITY_CENTER_RED_DOT= " + strTime + ", startDate= " + startDate);
        boolean result = false;
        if (strTime.equals("")) {
            result = true;
        } else {
            if (startDate == null || startDate.equals("")) {
                return false;
            }
            Date nowDate = TimeUtil.getDateFromString(strTime, "yyyy-MM-dd HH:mm:ss");
            Date startTime = TimeUtil.getDateFromString(startDate, "yyyy-MM-dd HH:mm:ss");
            // Argument order makes diff equal to startTime minus the stored time.
            int diff = calcDiffBetweenSec(nowDate, startTime);
            GULog.i(TAG, "calculateActivityCenterTime diff=" + diff);
            result = diff > 0 ? true : false;
        }
        return result;
    }

    public static boolean showActivityCenterRedDot() {
        GULog.i(TAG, "showActivityCenterRedDot activityCenterRedDotCount= " + activityCenterRedDotCount);
        return activityCenterRedDotCount > 0;
    }

    /**
     * End minus start in milliseconds, truncated toward zero to seconds; negative when end
     * precedes start. An int holds about 68 years of seconds.
     */
    public static int calcDiffBetweenSec(Date startDate, Date endDate) {
        long diff = endDate.getTime() - startDate.getTime();
        return (int) (diff / 1000);
    }

    public static int calcDiffBetweenDays(Date fileTime, Date nowTime) {
        long diff = nowTime.getTime() - fileTime.getTime();//这样得到的差值是毫秒级别
        // The divisor is 86,400,000 ms, which fits in an int. Truncation means 36 hours gives 1.
        int days = (int) (diff / (1000 * 60 * 60 * 24));
        return days;
    }

    /**
     * Re-reads each char as one ISO-8859-1 byte and decodes those bytes as UTF-8, which restores
     * text whose UTF-8 bytes were decoded one byte per char. Null or empty input returns "".
     */
    public static String toUTF8(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                byte[] bytes = str.getBytes("ISO_8859_1");
                return new String(bytes, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
        }
        return "";
    }

    public static boolean isApplicationAvilible(Context context, String appPackageName) {
        PackageInfo packageInfo = null;

        try {
            // 获取指定包名的包信息
            packageInfo = getPackageInfo_shadow(context.getPackageManager(), appPackageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo == null ? false : true;
    }

    public static void shareLogFile(Context context, String packageName, String channelName) {
        // The log flush is called before the zip log path is read and shared.
        GULog.logFlush(true);
        String fileName = GULog.getZipLogPath();
        shareFile(context, fileName, packageName, channelName);
    }

    /**
     * packageName 目标应用包名，channelName 按分享入口名称过滤，取第一个匹配的入口分享
     */
    public static void shareFile(Context context, String fileName, String packageName, String channelName) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // Wildcard MIME type so the query matches handlers of any content type.
            intent.setType("*/*");
            if (packageName != null) {
                intent.setPackage(packageName);
            }
            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo ri : resInfo) {
                String channel = ri.loadLabel(context.getPackageManager()).toString();
                if (channel.contains(channelName)) {
                    intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
                    startShareIntent(context, intent, fileName);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void startShareIntent(Context context, Intent intent, String fileName) {
        try {
            File file = new File(fileName);
            if (file.exists()) {
                intent.setType("*/*");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.tencent.gamematrix.tmgp.sgame.fileprovider", file));//传输图片或者文件 采用流的方式
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }
                // setFlags replaces every flag set so far, which is why the read grant is added
                // again on the next line.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击虚拟按键后引起的界面大小改变问题，且大小改变后的界面无法自动恢复，需要手动再次隐藏
     * 隐藏底部虚拟按键，且 点击屏幕其他区域不会唤起
     * setSystemUiVisibility 设置的值 是UI标识{@link android.view.View}
     * @param window
     */
    public static void hideNavigationBar(final Window window) {
        // The flag set is chosen by SDK level and applied once here, then applied again on each
        // change.
        int uiFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? flag_immersive_sticky : flag_immersive;

        if (window != null) {
            GULog.i(TAG, "hideNavigationBar setSystemUiVisibility.");
            // 初次设置
            window.getDecorView().setSystemUiVisibility(uiFlags);
            // 手动点击虚拟按键可能会改变显示状态，那么监听到后需要重新设置
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    int uiFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? flag_immersive_sticky : flag_immersive;
                    window.getDecorView().setSystemUiVisibility(uiFlags);
                }
            });
        }
    }

    private static final int flag_immersive_sticky = 5894;
    private static final int flag_immersive = 1799;

    /**
     * Glide loads asynchronously with the application context. The decoded bitmap goes to
     * saveImageToGallery, which recycles it, so nothing keeps a reference to it.
     */
    public static void saveImageFromUrl(String imageUrl) {
        GULog.i(TAG, "saveImageFromUrl imageUrl: " + imageUrl);

        Glide.with(LibraryHelper.getAppContext())
                .asBitmap()
                .load(imageUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        GULog.i(TAG, "saveImageFromUrl onResourceReady, go to save image!");
                        saveImageToGallery(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    /**
     * The file name uses the current milliseconds, so two saves in the same millisecond share a
     * name. The bitmap is recycled in every outcome, so callers must not use it afterwards.
     */
    public static void saveImageToGallery(Bitmap bitmap) {
        GULog.i(TAG, "saveImageToGallery");
        OutputStream fos = null;
        File imageFile = null;
        String filename = "IMG_" + System.currentTimeMillis() + ".jpg";

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ 使用 MediaStore API
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // Places the image under the shared Pictures collection without needing a file
                // path.
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                // insert can return null. In that case nothing is written and the failure toast is
                // shown.
                Uri uri = LibraryHelper.getAppContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                if (uri != null) {
                    fos = LibraryHelper.getAppContext().getContentResolver().openOutputStream(uri);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    GmMcTopToast.makeText(LibraryHelper.getAppContext(), LibraryHelper.getAppContext().getString(R.string.save_photo_success), Toast.LENGTH_SHORT).show();
                } else {
                    GmMcTopToast.makeText(LibraryHelper.getAppContext(), LibraryHelper.getAppContext().getString(R.string.save_group_photo_failed), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Android 10 以下直接写入外部存储
                String imagesDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).getAbsolutePath();
                // Writes directly into the public Pictures directory.
                imageFile = new File(imagesDir, filename);
                fos = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                // 通知媒体扫描
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(imageFile);
                mediaScanIntent.setData(contentUri);
                LibraryHelper.getAppContext().sendBroadcast(mediaScanIntent);

                GmMcTopToast.makeText(LibraryHelper.getAppContext(), LibraryHelper.getAppContext().getString(R.string.save_photo_success), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            GULog.i(TAG, "saveImageToGallery caught error! error: " + e.getMessage());
            e.printStackTrace();
            GmMcTopToast.makeText(LibraryHelper.getAppContext(), LibraryHelper.getAppContext().getString(R.string.save_group_photo_failed), Toast.LENGTH_SHORT).show();
        } finally {
            // Runs after success or failure, so the passed bitmap is always recycled.
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static public PackageInfo getPackageInfo_shadow(PackageManager packageManager, String packageName, int flags) throws PackageManager.NameNotFoundException {
        // Ignores the packageManager argument and resolves through PackageManagerInvokeRedirect
        // with this class's loader.
        return PackageManagerInvokeRedirect.getPackageInfo(GmMcUtils.class.getClassLoader(), packageName, flags);
    }
}
