/*
 * Plain carrier for the inputs of an app distribution task: URL, save name, package, version,
 * checksum, icon, task name, size, install and notify flags, and an opaque tag. It can be filled
 * field by field or through the nested Builder. Unlike AppDistProfile it holds no paths, progress
 * values or id, and toString prints every field for logging.
 */
package com.tencent.gamematrix.gubase.dist.controller;

public class AppDistProfileParams {
    public String mDownloadUrl;
    public String mSaveName;
    public String mPackageName;
    public String mApkVersion;
    public String mFileMd5;
    public int mInstallMode;
    /**
     * mAutoInstall and mEnableNotify default to true and mInstallMode to 0, the same values the
     * Builder starts from. Objects made with new and with an untouched Builder therefore agree.
     */
    public boolean mAutoInstall = true;
    public String mGameIcon;
    public String mTaskName;
    public float mGameSize;
    public boolean mEnableNotify = true;
    /**
     * Opaque caller object; it is only carried along and printed through its own toString.
     */
    public Object mTag;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so an empty value shows as '' and leading or
        // trailing spaces stay visible. Numbers, flags and the tag are printed bare.
        return "AppDistProfileParams{" +
                "mDownloadUrl='" + mDownloadUrl + '\'' +
                ", mSaveName='" + mSaveName + '\'' +
                ", mPackageName='" + mPackageName + '\'' +
                ", mApkVersion='" + mApkVersion + '\'' +
                ", mFileMd5='" + mFileMd5 + '\'' +
                ", mGameIcon='" + mGameIcon + '\'' +
                ", mTaskName='" + mTaskName + '\'' +
                ", mGameSize=" + mGameSize +
                ", mInstallMode=" + mInstallMode +
                ", mAutoInstall=" + mAutoInstall +
                ", mEnableNotify=" + mEnableNotify +
                ", mTag=" + mTag +
                '}';
    }

    /**
     * Each setter stores its value and returns the same builder, so calls can be chained in any
     * order. A later call to the same setter overwrites the earlier value.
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
        private String transformDirName;
        private float gameSize;
        private boolean enableNotify = true;
        private Object tag;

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

        public Builder setProfileTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Creates a new params object on every call and copies each stored value, leaving unset
         * strings and the tag null. One builder can therefore produce several objects, all of
         * which share the same tag reference.
         */
        public AppDistProfileParams build() {
            AppDistProfileParams params = new AppDistProfileParams();
            params.mDownloadUrl = downloadUrl;
            params.mSaveName = saveName;
            params.mPackageName = packageName;
            params.mApkVersion = apkVersion;
            params.mFileMd5 = fileMd5;
            params.mGameIcon = gameIcon;
            params.mTaskName = taskName;
            params.mGameSize = gameSize;
            params.mInstallMode = installMode;
            params.mAutoInstall = autoInstall;
            params.mEnableNotify = enableNotify;
            params.mTag = tag;
            return params;
        }
    }
}
