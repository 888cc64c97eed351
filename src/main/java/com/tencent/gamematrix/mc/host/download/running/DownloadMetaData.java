/*
 * Holds the input and output of the download-running step. create records the profile id used to
 * look up the downloader task, the URL, target directory and name, the expected MD5 and the
 * inherited id. It also attaches a DownloaderTaskListener whose callbacks all have empty bodies,
 * so events delivered to that listener have no effect. Output holds the saved path and total
 * length, which create leaves at their defaults.
 */
package com.tencent.gamematrix.mc.host.download.running;

import com.tencent.gamematrix.mc.host.download.base.MetaData;
import com.tencent.halley.downloader.DownloaderTask;
import com.tencent.halley.downloader.DownloaderTaskListener;

public class DownloadMetaData extends MetaData{

    /**
     * Package-private unlike Output, so only this package can name the type, even though the input
     * field itself is public.
     */
    class Input {
        /**
         * Key that DownloadPausedProcess passes to McHalleyDownloadManager.get to find the running
         * task.
         */
        public long profileId;
        public String downloadUrl;
        public String saveDir;
        public String saveName;
        public String fileMd5;
        public DownloaderTaskListener listener;
    }

    public class Output {
        public String savePath;
        public long totalLength;
    }

    public Input input;
    public Output output;

    public static DownloadMetaData create(long profileId, String url, String saveDir, String saveName,String fileMd5,Long id) {
        DownloadMetaData meta = new DownloadMetaData();
        meta.input = meta.new Input();
        meta.output = meta.new Output();
        meta.input.profileId = profileId;
        meta.input.downloadUrl = url;
        meta.input.saveDir = saveDir;
        meta.input.saveName = saveName;
        meta.input.fileMd5 = fileMd5;
        // Every override is empty, including completion and failure; the Subloop and Mainloop sets
        // cover the same event kinds except pending, which has only a Mainloop form.
        meta.input.listener = new DownloaderTaskListener() {
            @Override
            public void onTaskDetectedSubloop(DownloaderTask downloaderTask) {

            }

            @Override
            public void onTaskStartedSubloop(DownloaderTask downloaderTask) {

            }

            @Override
            public void onTaskReceivedSubloop(DownloaderTask downloaderTask) {

            }

            @Override
            public void onTaskCompletedSubloop(DownloaderTask downloaderTask) {

            }

            @Override
            public void onTaskFailedSubloop(DownloaderTask downloaderTask) {

            }

            @Override
            public void onTaskPausedSubloop(DownloaderTask downloaderTask) {

            }

            @Override
            public void onTaskReceivedMainloop(DownloaderTask downloaderTask) {

            }

            @Override
            public void onTaskDetectedMainloop(DownloaderTask downloaderTask) {

            }

            @Override
            public void onTaskCompletedMainloop(DownloaderTask downloaderTask) {

            }

            @Override
            public void onTaskFailedMainloop(DownloaderTask downloaderTask) {

            }

            @Override
            public void onTaskStartedMainloop(DownloaderTask downloaderTask) {

            }

            @Override
            public void onTaskPausedMainloop(DownloaderTask downloaderTask) {

            }

            @Override
            public void onTaskPendingMainloop(DownloaderTask downloaderTask) {

            }
        };

        meta.id = id;
        return meta;
    }

    @Override
    public String toString() {
        // Only reads fields of input and output, both built by create, so it works right after
        // create without a prior step.
        StringBuilder sb = new StringBuilder();
        sb.append("profileId: ").append(input.profileId)
                .append(" downloadUrl: ").append(input.downloadUrl)
                .append(" saveDir: ").append(input.saveDir)
                .append(" saveName: ").append(input.saveName)
                .append(" fileMd5: ").append(input.fileMd5)
                .append(" savePath: ").append(output.savePath)
                .append(" totalLength: ").append(output.totalLength);
        return sb.toString();
    }
}
