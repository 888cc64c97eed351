/*
 * Static helpers for monitoring: closing a stream without throwing, asking for the overlay
 * permission, reading the display refresh rate, making a report tag, and reading the CPU core
 * count and memory sizes. The core count and total memory are read once and kept in static fields,
 * where zero means "not read yet". Both memory methods return kilobytes, so their values can be
 * compared directly.
 */
package com.tencent.gamematrix.mc.app.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.shadow.core.runtime.UriConverter;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

public class MonitorUtils {
    private static final String TAG = "MonitorUtils";
    public static final  String AREA_SEPARATOR = "******************************";
    public static final  String LINE_SEPARATOR = "\r\n";
    public static final  String MONITOR_TAG = "Monitor_Tag";

    public static final SimpleDateFormat TIME_FORMATTER =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Holds the total memory in kB once read; it stays -1 if the read failed.
     */
    private  static long sTotalMemo = 0;
    private static int sCoreNum = 0;

    /**
     * IOException from close is printed rather than thrown, and null is ignored.
     */
    public static void quietClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when it opened the settings screen, i.e. on API 23 or higher with the
     * permission not yet granted; otherwise returns false.
     */
    public static boolean requestOverlayPermission(Context context) {
        //判断是否有悬浮窗权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    UriConverter.parse("package:" + context.getPackageName()));
            // NEW_TASK is needed for startActivity when context is not an Activity, such as an
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    public static float getRefreshRate(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRefreshRate();
    }

    public static String generateTag() {
        // Gives the current milliseconds, an underscore and a random number from 0 to 999; calls
        // in the same millisecond can produce the same tag.
        return System.currentTimeMillis() + "_" + (int)(Math.random() * 1000);
    }

    public static int getNumCores() {
        // The count is cached after the first call; if listFiles returns null, files.length
        // throws, the exception is caught and the count becomes 1.
        if(sCoreNum == 0){
            try {
                //Get directory containing CPU info
                File dir = new File("/sys/devices/system/cpu/");
                //Filter to only list the devices we care about
                File[] files = dir.listFiles(new CpuFilter());
                //Return the number of cores (virtual CPU devices)
                sCoreNum = files.length;
            } catch(Exception e) {
                Log.e(TAG, "getNumCores exception", e);
                sCoreNum = 1;
            }
        }
        return sCoreNum;
    }

    public static long getFreeMemory() {
        Context context = LibraryHelper.getAppContext();
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is in bytes; dividing by 1024 gives kB, the unit getTotalMemory uses.
        return memoryInfo.availMem / 1024L;
    }

    public static long getTotalMemory() {
        if (sTotalMemo == 0) {
            long result = -1L;
            FileReader localFileReader = null;
            try {
                localFileReader = new FileReader("/proc/meminfo");
                BufferedReader localBufferedReader =
                        new BufferedReader(localFileReader, 8192);
                String firstLine = localBufferedReader.readLine();
                if (null != firstLine) {
                    // The first line of /proc/meminfo looks like "MemTotal:   N kB", so splitting
                    // on whitespace puts N, in kB, at fields[1].
                    String[] fields = firstLine.split("\\s+");
                    result = Integer.valueOf(fields[1]);
                }
                localBufferedReader.close();

            } catch (IOException e) {
                Log.e(TAG, "getTotalMemory exception = ", e);
            } finally {
                if (null != localFileReader) {
                    try {
                        localFileReader.close();
                    } catch (IOException e) {
                        Log.e(TAG, "close localFileReader exception = ", e);
                    }
                }
            }
            // Stored even when it is -1, and since -1 is not 0, a failed read is never tried
            // again.
            sTotalMemo = result;
        }
        return sTotalMemo;
    }

    /**
     * Lets through the per-core directories and leaves out other entries under the cpu directory,
     * such as cpufreq or cpuidle.
     */
    private static class CpuFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            //Check if filename is "cpu", followed by a single digit number
            return Pattern.matches("cpu[0-9]", pathname.getName());
        }
    }
}
