/*
 * Runs the profile check for one download off the calling thread. doAction hands a ProfileThread
 * to a new executor, and that thread decides whether the app is installed or its file is present,
 * then reports back to this process.
 */
package com.tencent.gamematrix.gubase.dist.profile;

import java.io.File;
import java.io.FilenameFilter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ProfileProcess: 解析要下载流程的流程
 *
 */
public class ProfileProcess extends com.tencent.gamematrix.gubase.dist.base.Process<ProfileMetaData> {
    private static final String SUFFIX_HALLEY_DOWNLOAD_FILE_BDCFG = ".bdcfg";
    private static final String SUFFIX_HALLEY_DOWNLOAD_FILE_TEMP = ".temp";

    @Override public void doAction() {

        // A new pool is made on each call; shutdown right after execute lets the submitted task
        // run to the end and the threads stop afterwards, while refusing further tasks.
        final ExecutorService poolExecutor = Executors.newFixedThreadPool(5);
        poolExecutor.execute(new ProfileThread(this));
        // 任务执行完后释放线程
        poolExecutor.shutdown();
    }

    /**
     * Reads output.saveDir, so it must be set first. Returns true only when exactly two names
     * match; for saveName "game.apk", "game.apk.temp" and "game.apk.bdcfg" count, and since
     * contains is used, longer names holding these also match.
     */
    private boolean downloadFileNotCompleted() {
        final ProfileMetaData profileMetaData = getMetaData();
        File downloadDir = new File(profileMetaData.output.saveDir);
        if (!downloadDir.isDirectory()) {
            return false;
        }

        String[] files = downloadDir.list(new FilenameFilter() {
            @Override public boolean accept(final File dir, final String name) {
                return name.contains(profileMetaData.input.saveName + SUFFIX_HALLEY_DOWNLOAD_FILE_TEMP)
                        || name.contains(profileMetaData.input.saveName + SUFFIX_HALLEY_DOWNLOAD_FILE_BDCFG);
            }
        });
        return files.length == 2 ? true : false;
    }
}
