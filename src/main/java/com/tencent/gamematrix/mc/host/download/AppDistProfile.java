/*
 * Describes one package download task as a mutable record: where to fetch the file, where to save
 * it, the md5 values for checking it, install options, and live progress and state fields that are
 * updated during the download. Builder collects the caller's values and build() copies them into a
 * new profile. It then derives a numeric id from the file md5, or from the md5 of the download
 * URL, and uses that id's decimal text as transformDirName. getId and provideId share the cached
 * id field, and getProfileCommonInfo renders the main fields as one bracketed text line.
 */
package com.tencent.gamematrix.mc.host.download;

import android.text.TextUtils;

import com.tencent.gamematrix.gubase.util.util.MD5Util;
import com.tencent.gamematrix.mc.host.download.base.DownloadFileState;
import com.tencent.gamematrix.mc.host.download.base.ProcessException;

import java.io.IOException;

public class AppDistProfile implements IAppDistIdProvider<Long> {

    /** 授权安装类型-默认策略 */
    public static final int TYPE_VERSION = 0;

    /**
     * download url
     */
    public String downloadUrl;
    /**
     * file name
     */
    public String saveName;
    /**
     * directory path the file is downloaded to
     */
    public String savePath;
    /**
     * parent dir path
     */
    public String saveDir;
    /**
     * cloud gaming app package name
     */
    public String packageName;
    /**
     * cloud gaming app version(name)
     */
    public String apkVersion;
    /**
     * cloud gaming app icon
     * 云游戏App图标
     */
    public String gameIcon;
    /**
     * cloud gaming app task(name)
     * 任务(app)的名字
     */
    public String taskName;
    /**
     * cloud gaming app size，default value 0
     * 云游戏App大小
     */
    public float gameSize;
    /**
     * cloud gaming app file md5
     * 云game app文件md5
     */
    public String fileMd5;
    /**
     * cloud gaming app original apk md5
     */
    public String originApkMd5;

    /**
     * 授权安装类型
     */
    public int installMode;
    /**
     * 任务ID，由fileMd5（为空时为下载链接的md5）的hashCode得到
     */
    private Long id = 0L;

    /**
     * build() sets this to the id's decimal text, e.g. id 5 gives "5"; transformDirPath and
     * apkPath are not set by Builder and stay null until assigned.
     */
    public String transformDirName;
    public String transformDirPath;
    public String apkPath;
    /**
     * Both flags default to true, both for direct construction and in Builder.
     */
    public boolean autoInstall = true;
    public boolean enableNotify = true;
    /**
     * Opaque caller object that build() copies by reference without inspecting it.
     */
    public Object tag;

    /**
     * Neither fileState nor exception is set by Builder, so both start as null.
     */
    public DownloadFileState fileState;

    public ProcessException exception;

    /**
     * totalLength is a float while receiveSize is a long, so comparing them mixes the two types.
     */
    public float totalLength;
    public long receiveSize;
    /**
     * 文件下载实体：文件是否下载完成
     */
    public boolean finishLoad;
    /**
     * 文件下载实体：文件下载速度
     */
    public int speed;
    public int transformPercentage;
    public int downloadPercentage;

    /**
     * @return id
     */
    public Long getId() {
        // If id is still 0, provideId computes it and also stores it, so later calls return the
        // cached value.
        return id != 0 ? id : provideId();
    }

    @Override
    public Long provideId() {
        // Once an id is stored, it is returned without recomputing; a computed hash of exactly 0
        // is not distinguishable from unset, so it is recomputed on each call.
        if (id != 0) {
            return id;
        }
        // fileMd5 is preferred as the id source; TextUtils.isEmpty treats null and "" alike, so
        // either falls back to the URL.
        String iForId = fileMd5;
        if (TextUtils.isEmpty(iForId)) {
            try {
                iForId = MD5Util.stringMD5(downloadUrl);
            } catch (IOException e) {
                e.printStackTrace();
                // If hashing the URL throws IOException, the raw URL string itself becomes the id
                // source.
                iForId = downloadUrl;
            }
        }
        // Masking with Integer.MAX_VALUE clears the sign bit so the id is never negative, e.g. a
        // hashCode of -1 becomes 2147483647 while 5 stays 5.
        id = (long) (iForId.hashCode() & Integer.MAX_VALUE);
        return id;
    }

    public String getProfileCommonInfo() {
        // Reads the id field directly rather than getId(), so a profile made without Builder
        // prints id=0 until getId or provideId has run; most values appear by position only,
        // without labels.
        return "[profile: " + savePath + ";"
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
     * builder to wrap up cloud gaming app params
     */
    public static class Builder {
        private String downloadUrl;
        private String saveName;
        private String savePath;
        private String packageName;
        private String apkVersion;
        private String gameIcon;
        private String taskName;
        private float gameSize;
        private String fileMd5;
        /**
         * Default 0 equals AppDistProfile.TYPE_VERSION.
         */
        private int installMode = 0;
        private String transformDirName;
        private boolean autoInstall = true;
        private boolean enableNotify = true;
        private Object tag;
        private float totalLength;
        //下载速度
        private int speed;
        //下载文件大小
        private long receiveSize;
        //是否已经下载完成
        private boolean finishLoad;
        //下载进度百分比
        private int downloadPercentage;
        //转换进度百分比
        private int transformPercentage;

        public Builder setDownloadUrl(String url) {
            this.downloadUrl = url;
            return this;
        }

        public Builder setSaveName(String saveName) {
            this.saveName = saveName;
            return this;
        }

        public Builder setSavePath(String savePath) {
            this.savePath = savePath;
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

        /**
         * 是否自动安装
         */
        public Builder setAutoInstall(boolean autoInstall) {
            this.autoInstall = autoInstall;
            return this;
        }

        /**
         * 是否开启通知
         */
        public Builder setEnableNotify(boolean enableNotify) {
            this.enableNotify = enableNotify;
            return this;
        }

        /**
         * 存放的tag
         */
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

        /**
         * Only the fields set here reach the profile; saveDir, transformDirPath, apkPath,
         * fileState and exception are left for later assignment.
         */
        public AppDistProfile build() {
            AppDistProfile cloudGamingProfile = new AppDistProfile();
            cloudGamingProfile.downloadUrl = downloadUrl;
            cloudGamingProfile.saveName = saveName;
            cloudGamingProfile.savePath = savePath;
            cloudGamingProfile.packageName = packageName;
            cloudGamingProfile.apkVersion = apkVersion;
            cloudGamingProfile.gameIcon = gameIcon;
            cloudGamingProfile.taskName = taskName;
            cloudGamingProfile.gameSize = gameSize;
            cloudGamingProfile.fileMd5 = fileMd5;
            cloudGamingProfile.installMode = installMode;
            // Must run after downloadUrl and fileMd5 are copied, because provideId derives the id
            // from them; reordering would hash null or stale values.
            cloudGamingProfile.id = cloudGamingProfile.provideId();
            // getId returns the id just cached, so the directory name is the decimal id, e.g. "5".
            cloudGamingProfile.transformDirName = "" + cloudGamingProfile.getId();
            cloudGamingProfile.enableNotify = enableNotify;
            cloudGamingProfile.autoInstall = autoInstall;
            cloudGamingProfile.tag = tag;
            cloudGamingProfile.totalLength = totalLength;
            cloudGamingProfile.downloadPercentage = downloadPercentage;
            cloudGamingProfile.transformPercentage = transformPercentage;
            cloudGamingProfile.speed = speed;
            cloudGamingProfile.receiveSize = receiveSize;
            cloudGamingProfile.finishLoad = finishLoad;
            return cloudGamingProfile;
        }
    }
}
