/*
 * Holds the input and output of the profile step that inspects a download target before it is
 * fetched. create fills Input with the URL, file name, optional save directory, package identity
 * and expected hashes, plus the inherited id. ProfileThread later fills Output with the resolved
 * directory, the file state and, when the file exists, its path and length. Input and Output are
 * inner non-static classes, so they are built through meta.new on an existing instance.
 */
package com.tencent.gamematrix.mc.host.download.profile;

import com.tencent.gamematrix.mc.host.download.base.DownloadFileState;
import com.tencent.gamematrix.mc.host.download.base.MetaData;

public class ProfileMetaData extends MetaData {

    public class Input {
        public String downloadUrl;
        public String saveName; //保存名
        public String transformDirName;
        public String packageName;
        public String apkVersion;
        public String fileMd5;
        public String originApkMd5;
        /**
         * When null, ProfileThread falls back to the app cache directory.
         */
        public String savePath; //外部有传入保存目录就是用传入的目录
    }

    public class Output {
        public String saveDir;
        public String transformDirPath;
        public String apkPath;
        /**
         * Set by ProfileThread to Installed, Not_Download, Completed or Not_Completed.
         */
        public DownloadFileState fileState;
        public long totalLength;
    }

    public Input input;
    public Output output;


    /**
     * Output starts with every field at its default; nothing here validates the arguments, so an
     * empty URL is only rejected later by ProfileThread.
     */
    public static ProfileMetaData create(String url, String saveName, String savePath, String transformDirName,String packageName,String apkVersion,String fileMd5,String originApkMd5,Long id) {
        ProfileMetaData meta = new ProfileMetaData();
        meta.input = meta.new Input();
        meta.output = meta.new Output();
        meta.input.downloadUrl = url;
        meta.input.saveName = saveName;
        meta.input.savePath = savePath;
        meta.input.transformDirName = transformDirName;
        meta.input.packageName = packageName;
        meta.input.apkVersion = apkVersion;
        meta.input.fileMd5 = fileMd5;
        meta.input.originApkMd5 = originApkMd5;
        meta.id = id;

        return meta;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Calls name() on output.fileState, so this expects the profile step to have set fileState
        // first.
        sb.append("downloadUrl: ").append(input.downloadUrl)
                .append(" saveName: ").append(input.saveName)
                .append(" transformDirName: ").append(input.transformDirName)
                .append(" packageName: ").append(input.packageName)
                .append(" apkVersion: ").append(input.apkVersion)
                .append(" fileMd5: ").append(input.fileMd5)
                .append(" originApkMd5: ").append(input.originApkMd5)
                .append(" savePath: ").append(input.savePath)
                .append(" saveDir: ").append(output.saveDir)
                .append(" transformDirPath: ").append(output.transformDirPath)
                .append(" fileState: ").append(output.fileState.name())
                .append(" apkPath: ").append(output.apkPath)
                .append(" totalLength: ").append(output.totalLength);
        return sb.toString();
    }
}
