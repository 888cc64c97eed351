/*
 * Describes one app download-and-install task: where the APK is saved, its transformed directory
 * and repacked path, the source URL, checksums, package identity, install flags and live progress
 * counters. Instances are normally made by the nested Builder. The Builder copies its inputs and
 * then derives the numeric id, and from it transformDirName, using fileMd5 or downloadUrl. The id
 * is computed once and cached in the private id field, with 0 meaning not yet computed. Fields the
 * Builder never sets, such as savePath, apkPath, originApkMd5 and fileState, stay null until other
 * code assigns them.
 */
package com.tencent.gamematrix.gubase.dist.controller;

import android.text.TextUtils;

import com.tencent.gamematrix.gubase.util.util.MD5Util;
import com.tencent.gamematrix.mc.host.download.IAppDistIdProvider;
import com.tencent.gamematrix.mc.host.download.base.DownloadFileState;
import com.tencent.gamematrix.mc.host.download.base.ProcessException;

import java.io.IOException;

public class AppDistProfile implements IAppDistIdProvider<Long> {

    public static final int TYPE_VERSION = 0;

    /**
     * APK文件所在目录
     */
    public String savePath;

    public String saveDir;

    /**
     * 反编译后所在目录
     */
    public String transformDirPath;

    /**
     * 重新打包后的APK路径
     */
    public String apkPath;

    /**
     * 下载地址
     */
    public String downloadUrl;

    /**
     * 最终apk的md5
     */
    public String fileMd5;

    /**
     * 原始apk的md5（下载得到的apk）
     */
    public String originApkMd5;

    /**
     * 包名
     */
    public String packageName;

    /**
     * 版本号
     */
    public String apkVersion;

   /**
     * 安装模式
     */
    public int installMode;

    /**
     * 是否自动安装
     */
    public boolean autoInstall = true;

    /**
     * 是否在抽屉上面显示安装按钮
     */
    public boolean needInstallInDrawer() {
        // Returns a constant, so no field of the profile affects the answer.
        return false;
    }

    public String saveName;

    public String transformDirName;

    public boolean enableNotify = true;

    public boolean enableUpdateNotify = false;

    public String gameIcon;

    public String taskName;

    public float gameSize;

    public Object tag;

    public float totalLength;

    public int downloadPercentage;

    public int transformPercentage;

    public int speed;

    public long receiveSize;

    public boolean finishLoad;

    public ProcessException exception;

    public DownloadFileState fileState;

    /**
     * Cached id, where 0 marks it as not yet computed. Once it is non-zero, getId and provideId
     * return it without reading fileMd5 or downloadUrl again, so changing those later does not
     * change the id.
     */
    private Long id = 0L;

    /**
     * Gives the same result as provideId: the cached id when it is non-zero, otherwise a freshly
     * computed and cached one.
     */
    public Long getId() {
        if (id != 0)
            return id;
        return provideId();
    }

    @Override
    public Long provideId() {
        if (id != 0)
            return id;
        // A non-empty fileMd5 takes priority, so two profiles with the same checksum get the same
        // id even if their URLs differ; otherwise the id comes from the MD5 of downloadUrl.
        String ret = fileMd5;
        if (TextUtils.isEmpty(ret))
            try {
                ret = MD5Util.stringMD5(downloadUrl);
            } catch (IOException e) {
                e.printStackTrace();
                // If hashing the URL fails, the raw URL string is hashed instead, so an id is
                // still produced.
                ret = downloadUrl;
            }
        // Masking with 0x7fffffff clears the sign bit, giving 0 to 2147483647; for example a
        // hashCode of -5 (0xFFFFFFFB) becomes 0x7FFFFFFB, which is 2147483643. A result of 0 looks
        // uncomputed, so it is recomputed on every call.
        id = (long) (ret.hashCode() & 0x7fffffff);
        return id;
    }

    /**
     * 获得Profile基本信息
     *
     * @return Profile基本信息
     */
    public String getProfileCommonInfo() {
        // Reads the id field directly instead of calling getId, so a profile not made by the
        // Builder shows id=0 until an id has been requested. Only some values carry labels; the
        // rest appear by position, separated by semicolons.
        return "["
                + "profile: " + savePath + ";"
                + transformDirPath + ";"
                + apkPath + ";"
                + "downloadUrl=" + downloadUrl + ";"
                + fileMd5 + ";"
                + originApkMd5 + ";"
                + packageName + ";"
                + apkVersion + ";"
                + installMode + ";"
                + "autoInstall=" + autoInstall + ";"
                + downloadPercentage + ";"
                + enableNotify + ";"
                + "id=" + id
                + "]";
    }

    /**
     * Collects the task inputs and starting progress values that build copies into a new profile;
     * paths, originApkMd5, the exception and the file state cannot be set here. Its defaults match
     * the profile's own: installMode 0, autoInstall and enableNotify true, enableUpdateNotify
     * false.
     */
    public static class Builder {
        private String downloadUrl;
        private String saveName;
        private String packageName;
        private String apkVersion;
        private String fileMd5;
        private int installMode = 0;
        private boolean autoInstall = true;
        private String gameIcon;
        private String taskName;
        private float gameSize;
        private boolean enableNotify = true;
        private boolean enableUpdateNotify = false;
        private Object tag;

        private float totalLength;

        private int downloadPercentage;

        private int transformPercentage;

        private int speed;

        private long receiveSize;

        private boolean finishLoad;

        public Builder setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        public Builder setSaveName(String saveName) {
            this.saveName = saveName;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setApkVersion(String apkVersion) {
            this.apkVersion = apkVersion;
            return this;
        }

        public Builder setGameIcon(String gameIcon) {
            this.gameIcon = gameIcon;
            return this;
        }

        public Builder setTaskName(String taskName) {
            this.taskName = taskName;
            return this;
        }

        public Builder setGameSize(float gameSize) {
            this.gameSize = gameSize;
            return this;
        }

        public Builder setFileMd5(String fileMd5) {
            this.fileMd5 = fileMd5;
            return this;
        }

        public Builder setInstallMode(int installMode) {
            this.installMode = installMode;
            return this;
        }

        public Builder setAutoInstall(boolean autoInstall) {
            this.autoInstall = autoInstall;
            return this;
        }

        public Builder setEnableNotify(boolean enableNotify) {
            this.enableNotify = enableNotify;
            return this;
        }

        public Builder setEnableUpdateNotify(boolean enableUpdateNotify) {
            this.enableUpdateNotify = enableUpdateNotify;
            return this;
        }

        public Builder setProfileTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setSpeed(int speed) {
            this.speed = speed;
            return this;
        }

        public Builder setReceiverSize(long receiveSize) {
            this.receiveSize = receiveSize;
            return this;
        }

        public Builder setFinishLoad(boolean finishLoad) {
            this.finishLoad = finishLoad;
            return this;
        }

        public Builder setTotalLength(float totalLength) {
            this.totalLength = totalLength;
            return this;
        }

        public Builder setDownloadPercentage(int downloadPercentage) {
            this.downloadPercentage = downloadPercentage;
            return this;
        }

        public Builder setTransformPercentage(int transformPercentage) {
            this.transformPercentage = transformPercentage;
            return this;
        }

        public AppDistProfile build() {
            AppDistProfile profile = new AppDistProfile();
            profile.downloadUrl = downloadUrl;
            profile.saveName = saveName;
            profile.packageName = packageName;
            profile.apkVersion = apkVersion;
            profile.gameIcon = gameIcon;
            profile.taskName = taskName;
            profile.gameSize = gameSize;
            profile.fileMd5 = fileMd5;
            profile.installMode = installMode;
            // Must run after downloadUrl and fileMd5 are copied, because provideId reads them;
            // moved above those assignments it would compute the id from unset fields.
            profile.id = profile.provideId();
            // The transformed-output directory name is the id in decimal, so id 2147483643 gives
            // "2147483643"; getId only returns the value cached on the line above.
            profile.transformDirName = profile.getId() + "";
            profile.enableNotify = enableNotify;
            profile.enableUpdateNotify = enableUpdateNotify;
            profile.autoInstall = autoInstall;
            profile.tag = tag;

            profile.totalLength = totalLength;
            profile.downloadPercentage = downloadPercentage;
            profile.transformPercentage = transformPercentage;
            profile.speed = speed;
            profile.receiveSize = receiveSize;
            profile.finishLoad = finishLoad;
            return profile;
        }
    }
}
