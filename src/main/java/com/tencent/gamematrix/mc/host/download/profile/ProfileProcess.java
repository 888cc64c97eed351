/*
 * Profile step of the download pipeline. doAction hands a ProfileThread to a newly created
 * single-thread executor, so the disk and install checks run off the caller's thread and report
 * back through this process's onSuccess and onFailure.
 */
package com.tencent.gamematrix.mc.host.download.profile;

import java.io.File;
import java.io.FilenameFilter;
import java.util.concurrent.Executors;

public class ProfileProcess extends com.tencent.gamematrix.mc.host.download.base.Process<ProfileMetaData> {
    private static final String SUFFIX_HALLEY_DOWNLOAD_FILE_TEMP = ".temp";// halley下载temp文件扩展名
    private static final String SUFFIX_HALLEY_DOWNLOAD_FILE_BDCFG = ".bdcfg";// halley下载配置文件扩展名

    public ProfileProcess() {
    }

    /**
     * 判断文件是否完成过下载
     *
     * @return 如果存在 .temp和.bdcfg 两个文件则认为是有中断过的下载任务,否者就是己完成
     */
    private boolean downloadFileNotCompleted() {
        final ProfileMetaData profileMetaData = getMetaData();
        File saveDir = new File(profileMetaData.output.saveDir);
        if (!saveDir.isDirectory()) {
            return false;
        }
        // Matches names that contain saveName followed by .temp or .bdcfg; exactly two matches
        // means both resume files are present. Returns false early when saveDir is not a
        // directory.
        String[] files = saveDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return (name.contains(profileMetaData.input.saveName + SUFFIX_HALLEY_DOWNLOAD_FILE_TEMP) ||
                        name.contains(profileMetaData.input.saveName + SUFFIX_HALLEY_DOWNLOAD_FILE_BDCFG));
            }
        });
        return files.length == 2;
    }

    @Override
    public void doAction() {
        Executors.newSingleThreadExecutor().execute(new ProfileThread(this));
    }
}
