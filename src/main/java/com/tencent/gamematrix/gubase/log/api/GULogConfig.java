/*
 * Holds the logging module's settings as public fields with defaults, filled in by the nested
 * Builder. Builder keeps its own copies of every value and build() copies all of them into a fresh
 * GULogConfig. Builder fields that were never set override the class defaults. The log path,
 * version, channel and package name start as null in the builder, so an unset one arrives as null
 * rather than "" or "0". The context is stored as the application context unless the two-argument
 * constructor is asked to keep the given one.
 */
package com.tencent.gamematrix.gubase.log.api;

import android.content.Context;

public class GULogConfig {
    // Log上传地址类型
    public int uploadServerType = 0;
    // gameId
    public String appId = "";
    // 游戏token
    public String tokenId = "";
    // 当前用户id
    public String uid = "";
    // 程序上下文
    public Context context;
    // 是否输出调试log
    public boolean isDebug = false;
    // 是否需要对log进行加密
    public boolean needCrypt = true;
    /**
     * Copied from the builder's setNeedBlockMonitor value, false by default.
     */
    public boolean isNeedBlockMonitor = false;
    // log路径
    public String logPath = "";
    // 版本
    public String appVersion = "0";
    public String appChannel = "";
    public String appPackageName = "";

    // 打包Log段大小：默认 1000 行
    public int maxLogSegmentSize = 1000;

    // 上传拆分的压缩包数量：默认 10 个
    public int maxSplitLogSize = 10;

    /**
     * Chained setters each return the same builder, and nothing is checked until build(), which
     * does no validation either.
     */
    public static class Builder {
        private String bAppId = "";
        private String bTokenId = "";
        private String bUid = "";
        private Context bContext;
        private boolean bIsDebug = false;
        private boolean bNeedCrypt = true;
        private boolean bIsNeedBlockMonitor = false;
        /**
         * Unlike the appId, tokenId and uid fields, these four have no default and stay null
         * unless their setter is called.
         */
        private String bLogPath;
        private String bAppVersion;
        private String bAppChannel;
        private int bServerType;
        private String bAppPackageName;

        private int maxSplitLogSize = 10;
        private int maxLogSegmentSize = 1000;

        /**
         * Uses the application context, which lives as long as the process, so the config does not
         * hold on to a shorter-lived context passed in.
         */
        public Builder(Context context) {
            this.bContext = context.getApplicationContext();
        }

        /**
         * With useNormalContext true the caller's context is kept as is; with false this behaves
         * like the one-argument constructor.
         */
        public Builder(Context context, boolean useNormalContext) {
            if (useNormalContext) {
                this.bContext = context;
            } else {
                this.bContext = context.getApplicationContext();
            }
        }

        public Builder setAppId(String appId) {
            bAppId = appId;
            return this;
        }

        public Builder setTokenId(String tokenId) {
            bTokenId = tokenId;
            return this;
        }

        public Builder setUid(String uid) {
            bUid = uid;
            return this;
        }

        public Builder setLogPath(String logPath) {
            bLogPath = logPath;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            bAppVersion = appVersion;
            return this;
        }

        public Builder setAppChannel(String appChannel) {
            bAppChannel = appChannel;
            return this;
        }

        public Builder setIsDebug(boolean isDebug) {
            bIsDebug = isDebug;
            return this;
        }

        public Builder setNeedCrypt(boolean need) {
            bNeedCrypt = need;
            return this;
        }

        public Builder setNeedBlockMonitor(boolean isNeedBlockMonitor) {
            bIsNeedBlockMonitor = isNeedBlockMonitor;
            return this;
        }

        public Builder setServerType(int serverType) {
            bServerType = serverType;
            return this;
        }

        public Builder setPackageName(String packageName) {
            bAppPackageName = packageName;
            return this;
        }

        /**
         * Sets maxLogSegmentSize despite the method's spelling; the default of 1000 applies when
         * it is not called.
         */
        public Builder setMaxLogSementSize(int maxLogSegmentSize) {
            this.maxLogSegmentSize = maxLogSegmentSize;
            return this;
        }

        public Builder setMaxSplitLogSize(int maxSplitLogSize) {
            this.maxSplitLogSize = maxSplitLogSize;
            return this;
        }

        /**
         * Each call creates a new config, so one builder can produce several independent configs.
         */
        public GULogConfig build() {
            GULogConfig config = new GULogConfig();
            config.appId = bAppId;
            config.tokenId = bTokenId;
            config.uid = bUid;
            config.context = bContext;
            // Overwrites the "0" default with null when setAppVersion was never called.
            config.appVersion = bAppVersion;
            config.isDebug = bIsDebug;
            config.isNeedBlockMonitor = bIsNeedBlockMonitor;
            config.needCrypt = bNeedCrypt;
            config.logPath = bLogPath;
            config.appChannel = bAppChannel;
            config.uploadServerType = bServerType;
            config.appPackageName = bAppPackageName;
            config.maxSplitLogSize = maxSplitLogSize;
            config.maxLogSegmentSize = maxLogSegmentSize;
            return config;
        }

    }
}
