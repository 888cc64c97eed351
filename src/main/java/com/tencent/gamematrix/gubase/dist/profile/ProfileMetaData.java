/*
 * Carries the input and output of the profile step. A create overload fills Input with the
 * download URL, file name, checksums, package details and install mode, sets the inherited id, and
 * builds an empty Output. ProfileThread later fills Output with the save directory, file state,
 * file path and length. Both inner objects are set by each create overload, and toString depends
 * on that.
 */
package com.tencent.gamematrix.gubase.dist.profile;

import com.tencent.gamematrix.mc.host.download.base.DownloadFileState;
import com.tencent.gamematrix.mc.host.download.base.MetaData;

/**
 * ProfileProcess: 解析流程的元数据
 *
 */
public class ProfileMetaData extends MetaData {
    public Input input;
    public Output output;

    /**
     * This overload leaves input.saveDir null, so ProfileThread then saves under the shared root
     * directory.
     */
    public static ProfileMetaData create(final String downloadUrl,
            final String saveName,
            final String transformDirName,
            final String packageName,
            final String apkVersion,
            final String fileMd5,
            final String originApkMd5,
            final int installMode,
            final Long id) {
        ProfileMetaData data = new ProfileMetaData();
        data.input = data.new Input();
        data.output = data.new Output();
        data.input.downloadUrl = downloadUrl;
        data.input.saveName = saveName;
        data.input.transformDirName = transformDirName;
        data.input.packageName = packageName;
        data.input.apkVersion = apkVersion;
        data.input.fileMd5 = fileMd5;
        data.input.originApkMd5 = originApkMd5;
        data.input.installMode = installMode;
        data.id = id;
        return data;
    }

    /**
     * ProfileThread uses the given saveDir only when installMode is 4 and the string is not empty;
     * for any other mode it uses the root path.
     */
    public static ProfileMetaData create(final String downloadUrl,
            final String saveName,
            final String saveDir,
            final String transformDirName,
            final String packageName,
            final String apkVersion,
            final String fileMd5,
            final String originApkMd5,
            final int installMode,
            final Long id) {
        ProfileMetaData data = new ProfileMetaData();
        data.input = data.new Input();
        data.output = data.new Output();
        data.input.downloadUrl = downloadUrl;
        data.input.saveName = saveName;
        data.input.saveDir = saveDir;
        data.input.transformDirName = transformDirName;
        data.input.packageName = packageName;
        data.input.apkVersion = apkVersion;
        data.input.fileMd5 = fileMd5;
        data.input.originApkMd5 = originApkMd5;
        data.input.installMode = installMode;
        data.id = id;
        return data;
    }

    /**
     * Inner, non-static class; create makes it through data.new Input().
     */
    public class Input {
        public String downloadUrl;
        public String saveName;
        public String saveDir;
        public String transformDirName;
        public String packageName;
        public String apkVersion;
        public String fileMd5;
        public String originApkMd5;
        public int installMode;
    }

    /**
     * Every field stays null or 0 until ProfileThread writes it, and apkPath and totalLength are
     * set only when the file already exists.
     */
    public class Output {
        public String saveDir;
        public DownloadFileState fileState;
        public String apkPath;
        public long totalLength;
        public String transformDirPath;
    }

    /**
     * Reads through input and output without null checks, so it needs an object built by create;
     * only output.saveDir is printed, not input.saveDir.
     */
    @Override
    public String toString(){
        return "downloadUrl: " + input.downloadUrl
                + " saveName: " + input.saveName
                + " transformDirName: " + input.transformDirName
                + " packageName: " + input.packageName
                + " apkVersion: " + input.apkVersion
                + " fileMd5: " + input.fileMd5
                + " originApkMd5: " + input.originApkMd5
                + " installMode: " + input.installMode
                + " saveDir: " + output.saveDir
                + " transformDirPath: " + output.transformDirPath
                + " fileState: " + output.fileState
                + " apkPath: " + output.apkPath
                + " totalLength: " + output.totalLength;


    }
}
