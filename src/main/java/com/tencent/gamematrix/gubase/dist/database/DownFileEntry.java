/*
 * Row type for the down_file table, holding one download task's identity, directory name, request
 * key, checksums, progress and state. Each public field becomes a column of the same name.
 */
package com.tencent.gamematrix.gubase.dist.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "down_file")
public class DownFileEntry {

    // 主键
    @PrimaryKey
    @NonNull
    public long id;

    // 游戏明名
    public String saveName;

    // 反编译目录
    public String transformDirName;

    //  请求token
    public String requestKey;

    // 下载地址
    public String downloadUrl;

    // 下载百分比
    public int downloadPercentage;

    // 转换百分比
    public int transformPercentage;

    // md5
    public String fileMd5;

    // 原包md5
    public String originApkMd5;

    // 包名
    public String packageName;

    // 版本号
    public String apkVersion;

    // 安装模式
    public int installMode;

    // 下载状态
    public int state;

    // Icon 下载地址
    public String iconUrl;

    // 任务名
    public String taskName;

    // apk大小
    public float apkSize;

    // 接收包大小
    public long receiveSize;

    // 是否下载完成
    public boolean finishload = false;

    /**
     * Needed because getAllDownFile creates each row with new DownFileEntry() and then fills in
     * the fields.
     */
    public DownFileEntry() {}

    public static DownFileEntry create(long id, String downloadUrl, String saveName, String packageName,
                                       String apkVersion, String fileMD5, String originApkMD5, int installMode, String gameIcon, String taskName,
                                       float gameSize, String requestKey) {
        DownFileEntry entry = new DownFileEntry();
        entry.downloadUrl = downloadUrl;
        entry.saveName = saveName;
        entry.packageName = packageName;
        entry.apkVersion = apkVersion;
        entry.fileMd5 = fileMD5;
        entry.originApkMd5 = originApkMD5;
        entry.installMode = installMode;
        entry.id = id;
        entry.transformDirName = id + "";
        entry.iconUrl = gameIcon;
        entry.taskName = taskName;
        entry.apkSize = gameSize;
        entry.requestKey = requestKey;
        return entry;
    }

}
