/*
 * Drives one download for a profile through the Halley downloader. doAction either creates,
 * configures, registers and starts a new task, or resumes a paused or failed task already linked
 * to the profile id in McHalleyDownloadManager. Each new task gets a listener that forwards every
 * callback to the optional listener in the metadata input. That listener also reports progress and
 * failures back to this process and records the total length once the task detects it. On
 * completion it checks the saved file against the expected MD5 with up to five attempts, then
 * reports success or a coded failure and unregisters the task. setNetwork must run before doAction
 * for the chosen Network to reach the task, because the field is only read when a task is created
 * or resumed.
 */
package com.tencent.gamematrix.mc.host.download.running;

import android.net.Network;
import android.text.TextUtils;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.util.FileUtil;
import com.tencent.gamematrix.gubase.util.util.MD5Util;
import com.tencent.gamematrix.gubase.util.util.Md5Exception;
import com.tencent.gamematrix.gubase.util.util.NetworkUtil;
import com.tencent.gamematrix.mc.host.GmMcHostApplication;
import com.tencent.gamematrix.mc.host.download.DownloadException;
import com.tencent.gamematrix.mc.host.download.base.McHalleyDownloadManager;
import com.tencent.halley.common.HalleyException;
import com.tencent.halley.downloader.DownloaderTask;
import com.tencent.halley.downloader.DownloaderTaskListener;

import java.io.File;
import java.io.IOException;

/**
 * Works on DownloadMetaData. The input supplies url, directory, file name, profile id, expected
 * MD5 and an optional listener. The output receives savePath and totalLength.
 */
public class DownloadRunningProcess extends com.tencent.gamematrix.mc.host.download.base.Process<DownloadMetaData> {

    private int mLastUploadPercentage = 0;
    /**
     * Network handed as is to the task's setNetwork on create or resume; it stays null unless
     * setNetwork was called first.
     */
    private Network mNetwork;

    private static final int UPLOAD_PERCENTAGE_THRESHOLD = 20;
    private static final String TAG = "net_" + DownloadRunningProcess.class.getSimpleName();

    public void setNetwork(Network network) {
        this.mNetwork = network;
    }

    @Override
    public void doAction() {

        DownloadMetaData metaData = getMetaData();

        long profileId = metaData.input.profileId;

        // A task already related to this profile id is reused, so a repeated doAction resumes it
        // rather than starting a second download for the same profile.
        DownloaderTask downloaderTask = McHalleyDownloadManager.getInstance().get(profileId);
        try {
            // No task is linked yet, so build one whose listener relays every callback before the
            // task is added to the downloader.
            if (downloaderTask == null) {
                //create new downloader task
                downloaderTask = McHalleyDownloadManager.getInstance().getDownloader().createNewTask(
                        metaData.input.downloadUrl,
                        metaData.input.saveDir,
                        metaData.input.saveName,
                        new DownloaderTaskListener() {
                            @Override
                            public void onTaskStartedMainloop(DownloaderTask downloaderTask) {
                                // The listener is fetched from metadata inside each callback
                                // rather than captured once, so whichever listener the input holds
                                // when the event fires receives it; a null listener simply gets
                                // nothing.
                                DownloaderTaskListener listener = getMetaData().input.listener;
                                if (listener != null) {
                                    listener.onTaskStartedMainloop(downloaderTask);
                                }
                            }

                            @Override
                            public void onTaskDetectedMainloop(DownloaderTask downloaderTask) {
                                DownloaderTaskListener listener = getMetaData().input.listener;
                                if (listener != null) {
                                    listener.onTaskDetectedMainloop(downloaderTask);
                                }
                            }

                            @Override
                            public void onTaskReceivedMainloop(DownloaderTask downloaderTask) {
                                DownloaderTaskListener listener = getMetaData().input.listener;
                                if (listener != null) {
                                    listener.onTaskReceivedMainloop(downloaderTask);
                                }
                            }

                            @Override
                            public void onTaskPausedMainloop(DownloaderTask downloaderTask) {
                                DownloaderTaskListener listener = getMetaData().input.listener;
                                if (listener != null) {
                                    listener.onTaskPausedMainloop(downloaderTask);
                                }
                            }

                            @Override
                            public void onTaskFailedMainloop(DownloaderTask downloaderTask) {
                                DownloaderTaskListener listener = getMetaData().input.listener;
                                if (listener != null) {
                                    listener.onTaskFailedMainloop(downloaderTask);
                                }
                            }

                            @Override
                            public void onTaskPendingMainloop(DownloaderTask downloaderTask) {
                                DownloaderTaskListener listener = getMetaData().input.listener;
                                if (listener != null) {
                                    listener.onTaskPendingMainloop(downloaderTask);
                                }
                            }

                            @Override
                            public void onTaskCompletedMainloop(DownloaderTask downloaderTask) {
                                DownloaderTaskListener listener = getMetaData().input.listener;
                                if (listener != null) {
                                    listener.onTaskCompletedMainloop(downloaderTask);
                                }
                            }

                            @Override
                            public void onTaskStartedSubloop(DownloaderTask downloaderTask) {
                                DownloaderTaskListener listener = getMetaData().input.listener;
                                if (listener != null) {
                                    listener.onTaskStartedSubloop(downloaderTask);
                                }
                            }

                            @Override
                            public void onTaskPausedSubloop(DownloaderTask downloaderTask) {
                                DownloadMetaData metaData = getMetaData();
                                DownloaderTaskListener listener = getMetaData().input.listener;
                                if (listener != null) {
                                    listener.onTaskPausedSubloop(downloaderTask);
                                }
                            }

                            @Override
                            public void onTaskReceivedSubloop(DownloaderTask downloaderTask) {
                                // Progress is pushed to this process first, with percentage, live
                                // speed and received bytes, and only then to the outer listener.
                                DownloadRunningProcess.this.onProgress(false, downloaderTask.getPercentage(), downloaderTask.getRealTimeSpeed(), downloaderTask.getReceivedLength());
                                DownloaderTaskListener listener = getMetaData().input.listener;
                                if (listener != null) {
                                    listener.onTaskReceivedSubloop(downloaderTask);
                                }
                            }

                            @Override
                            public void onTaskDetectedSubloop(DownloaderTask downloaderTask) {
                                DownloaderTaskListener listener = getMetaData().input.listener;
                                if (listener != null) {
                                    listener.onTaskDetectedSubloop(downloaderTask);
                                }
                                // totalLength is written after the outer listener has run, so that
                                // listener still sees the previous output value.
                                getMetaData().output.totalLength = downloaderTask.getTotalLength();
                            }

                            @Override
                            public void onTaskFailedSubloop(DownloaderTask downloaderTask) {
                                // Non-positive SDK codes are shifted into this module's range
                                // before wrapping, e.g. SDK -15 becomes -21015, the no-network
                                // constant.
                                int failCode = HalleyDownloaderConstant.convert(downloaderTask.getFailCode());
                                DownloadRunningProcess.this.onFailure(false, new DownloadException(failCode, downloaderTask.getFailInfo()));
                                DownloaderTaskListener listener = getMetaData().input.listener;
                                if (listener != null) {
                                    listener.onTaskFailedSubloop(downloaderTask);
                                }
                            }

                            @Override
                            public void onTaskCompletedSubloop(DownloaderTask downloaderTask) {
                                DownloadMetaData metaData = getMetaData();
                                GULog.i(TAG, "download complete id: " + metaData.id + ", profiledId: " + metaData.input.profileId);
                                DownloaderTaskListener listener = metaData.input.listener;
                                if (listener != null) {
                                    listener.onTaskCompletedSubloop(downloaderTask);
                                }
                                // An IOException or HalleyException raised during the check or the
                                // task removal ends as failure -20004 or -20005 respectively,
                                // instead of escaping the callback.
                                try {
                                    //执行md5校验，最多校验5次
                                    boolean isMd5Correct = false;
                                    Md5Exception lastMd5Exception = null;
                                    // Up to five passes. A hash mismatch logs the attempt and
                                    // sleeps two seconds before the next pass, while a hashing
                                    // exception skips the sleep through continue. Example: a file
                                    // that first matches on pass three reports success after two
                                    // sleeps, about four seconds.
                                    for (int i = 0; i < 5; i++) {
                                        final String fileMd5 = metaData.input.fileMd5;
                                        String savePath = metaData.output.savePath;
                                        // When the expected path is set but is not a regular file,
                                        // fall back to the path the task itself reports; only if
                                        // both are the same path is failure -20007 reported.
                                        if (!TextUtils.isEmpty(savePath) && !new File(savePath).isFile()) {
                                            String currentSavePath = downloaderTask.getSavePath();
                                            if (savePath.equals(currentSavePath)) {
                                                DownloadRunningProcess.this.onFailure(false, new DownloadException(-20007, "download task is not a file(filePath: " + savePath + ", saveDir:" + downloaderTask.getSavePath() + ", saveName:" + metaData.input.saveName + ")"));
                                            } else {
                                                GULog.i(TAG, "down load id: " + metaData.id + ", filePath: " + savePath + ", downloader.getSavePath: " + currentSavePath);
                                                savePath = currentSavePath;
                                            }
                                        }
                                        // A missing expected MD5 or save path cannot improve on
                                        // retry, so the loop stops at once with -20002 or -20003.
                                        // isMd5Correct stays false, and if no pass ran
                                        // lastMd5Exception is still null, so no -20001 follows.
                                        if (TextUtils.isEmpty(fileMd5)) {
                                            DownloadRunningProcess.this.onFailure(false, new DownloadException(-20002, "file md5 is null"));
                                            break;
                                        }
                                        if (TextUtils.isEmpty(savePath)) {
                                            DownloadRunningProcess.this.onFailure(false, new DownloadException(-20003, "file save is null"));
                                            break;
                                        }
                                        try {
                                            // Hashes the whole file at savePath and compares with
                                            // case-sensitive String.equals, so the expected MD5
                                            // must use the same letter case that fileMD5 returns.
                                            final String actualFileMd5 = MD5Util.fileMD5(savePath);
                                            GULog.w("dbg", "actualFileMd5: " + actualFileMd5 + ", md5: " + fileMd5);
                                            if (actualFileMd5.equals(fileMd5)) {
                                                isMd5Correct = true;
                                                break;
                                            } else {
                                                // Only the latest mismatch is kept, with the hash
                                                // and byte size actually seen; its message becomes
                                                // the text of the -20001 failure.
                                                lastMd5Exception = new Md5Exception("file md5 is not correct, current file md5 is " + actualFileMd5 + ", file size is " + new File(savePath).length());
                                            }
                                        } catch (Md5Exception e) {
                                            lastMd5Exception = e;
                                            continue;
                                        }
                                        try {
                                            GULog.i(TAG, "校验下载文件次数" + (i + 1));
                                            Thread.sleep(2000);
                                        } catch (InterruptedException e) {
                                            // 被中断时继续下一次校验
                                        }
                                    }
                                    // The flag decides both what the manager is told to do with
                                    // the task's file and whether the file at the task's save path
                                    // is deleted here afterwards.
                                    boolean deleteTempFile;
                                    if (isMd5Correct) {
                                        onSuccess(false);
                                        deleteTempFile = false;
                                        GULog.i(TAG, "download file(" + downloaderTask.getSavePath() + ") md5 is correct, file id: " + metaData.id);
                                    } else {
                                        deleteTempFile = true;
                                        long failId = metaData.input.profileId;
                                        // On a failed check the profile's task is removed with
                                        // true for the file flag before any -20001 failure is
                                        // reported.
                                        McHalleyDownloadManager.getInstance().removeDownloaderTask(failId, true);
                                        if (lastMd5Exception != null) {
                                            DownloadRunningProcess.this.onFailure(false, new DownloadException(-20001, lastMd5Exception.getMessage()));
                                        }
                                    }
                                    McHalleyDownloadManager.getInstance().removeDownloaderTask(metaData.input.profileId, deleteTempFile);
                                    if (deleteTempFile) {
                                        // Deletion targets the path reported by the task, not
                                        // output.savePath, and is skipped when nothing exists
                                        // there.
                                        File tempFile = new File(downloaderTask.getSavePath());
                                        if (tempFile.exists()) {
                                            //删除临时文件
                                            FileUtil.safeDelete(tempFile);
                                        }
                                    }
                                } catch (IOException e) {
                                    DownloadException downloadException = new DownloadException(-20004, e.getMessage());
                                    DownloadRunningProcess.this.onFailure(false, downloadException);
                                } catch (HalleyException e) {
                                    DownloadException downloadException = new DownloadException(-20005, e.getMessage());
                                    DownloadRunningProcess.this.onFailure(false, downloadException);
                                }
                            }
                        });
                // Configure the task before handing it to the downloader: it keeps running on
                // mobile data, writes without a temp file and is bound to the chosen Network.
                downloaderTask.setPauseTaskOnMobile(false);
                downloaderTask.setNotUseTempFile();
                downloaderTask.setNetwork(mNetwork);
                McHalleyDownloadManager.getInstance().getDownloader().addNewTask(downloaderTask);
                // Linking the profile id to the task is what lets a later doAction find it through
                // get and resume it.
                McHalleyDownloadManager.getInstance().relevance(metaData.input.profileId, downloaderTask);
                // Expected path is save dir plus separator plus saveName, e.g. dir /sdcard/dl and
                // name game.apk give /sdcard/dl/game.apk. The completion check compares this path
                // against the task's own save path.
                metaData.output.savePath = downloaderTask.getSaveDir() + File.separator + metaData.input.saveName;
                GULog.i(TAG, "start download success file id: " + metaData.id + ", network: " + mNetwork + ", isMobile" + NetworkUtil.isMobileConnected(GmMcHostApplication.getApp()) + ", isWifi: " + NetworkUtil.isWifiConnected(GmMcHostApplication.getApp()));
            } else {
                // Only paused or failed tasks are resumed. Here the output path comes from the
                // task itself, and the network is rebound before resume.
                if (downloaderTask.isPaused() || downloaderTask.isFailed()) {
                    metaData.output.savePath = downloaderTask.getSavePath();
                    GULog.i(TAG, "prepare to resume  file id: " + metaData.id);
                    downloaderTask.setNetwork(mNetwork);
                    downloaderTask.resume();
                    GULog.i(TAG, "resume download success file id: " + metaData.id + ", network: " + mNetwork + ", isMobile" + NetworkUtil.isMobileConnected(GmMcHostApplication.getApp()) + ", isWifi: " + NetworkUtil.isWifiConnected(GmMcHostApplication.getApp()));
                } else {
                    // Any other status is left untouched. The expected path is still recorded and
                    // the status is logged.
                    metaData.output.savePath = downloaderTask.getSaveDir() + File.separator + metaData.input.saveName;
                    GULog.i(TAG, "unknown state in downloading, current halley download task state: " + downloaderTask.getStatus().name() + "file id: " + metaData.id);
                }
            }
        } catch (HalleyException e) {
            // Prefer the task's own fail code, converted the same way as in onTaskFailedSubloop,
            // and fall back to -20006 with the exception text. downloaderTask is still null here
            // if createNewTask itself threw.
            if (downloaderTask != null && downloaderTask.getFailCode() != 0) {
                int failCode = HalleyDownloaderConstant.convert(downloaderTask.getFailCode());
                onFailure(false, new DownloadException(failCode, downloaderTask.getFailInfo()));
            } else {
                onFailure(false, new DownloadException(-20006, e.getMessage()));
            }
        }
    }
}
