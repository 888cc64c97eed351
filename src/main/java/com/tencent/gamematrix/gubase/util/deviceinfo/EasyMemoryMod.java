/*
 * Reports RAM and storage sizes in bytes: RAM from ActivityManager, internal storage through
 * DeviceUtils, and external storage from StatFs on the external storage directory. A missing
 * service or unmounted storage gives 0. The convert methods scale byte counts by powers of 1024.
 */
package com.tencent.gamematrix.gubase.util.deviceinfo;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.tencent.gamematrix.gubase.util.util.DeviceUtils;

import java.io.File;

/**
 * 内存与存储信息（字节），以及换算成 MB / GB。
 */
public class EasyMemoryMod {

    /**
     * A float, so the conversions divide in floating point instead of truncating to whole units.
     */
    private static final float KB = 1024f;

    private final Context mContext;

    public EasyMemoryMod(Context context) {
        mContext = context;
    }

    /**
     * 总内存（字节）；读取不到时为 0
     */
    public long getTotalRAM() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.totalMem;
    }

    /**
     * 内部存储（data 分区）总大小（字节）
     */
    public long getTotalInternalMemorySize() {
        return DeviceUtils.getTotalInternalMemorySize();
    }

    /**
     * 内部存储可用大小（字节）
     */
    public long getAvailableInternalMemorySize() {
        return DeviceUtils.getAvailableInternalMemorySize();
    }

    /**
     * 外部存储总大小（字节）；未挂载时为 0
     */
    public long getTotalExternalMemorySize() {
        File dir = getMountedExternalDirectory();
        if (dir == null) {
            return 0;
        }
        StatFs stat = new StatFs(dir.getPath());
        // Both factors are longs, so the product of block count and block size stays exact for any
        // real volume size.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    /**
     * 外部存储可用大小（字节）；未挂载时为 0
     */
    public long getAvailableExternalMemorySize() {
        File dir = getMountedExternalDirectory();
        if (dir == null) {
            return 0;
        }
        StatFs stat = new StatFs(dir.getPath());
        // Available blocks are the ones apps may use, which can be fewer than the free blocks
        // counted for the root user.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public float convertToMb(long bytes) {
        // Example: 1,572,864 / 1,048,576 gives 1.5 MB; the long becomes a float, so very large
        // counts lose their low-order digits.
        return bytes / (KB * KB);
    }

    public float convertToGb(long bytes) {
        return bytes / (KB * KB * KB);
    }

    private File getMountedExternalDirectory() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory();
    }
}
