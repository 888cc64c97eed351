/*
 * Records play-performance snapshots to a per-session log file while dumping is on. startDump
 * prepares the dump directory and a timestamped file, opens a stream and starts a background
 * HandlerThread. onPerfUpdate posts each snapshot to that thread, where it is serialized to JSON
 * and appended as one line. stopDump clears the flag, flushes and closes the stream, and quits the
 * thread. The volatile mInDumping flag is shared by caller threads and the dump thread, and a
 * failed write clears it so later snapshots are dropped; status text goes to the optional
 * ResultListener.
 */
package com.tencent.gamematrix.gubase.cloudgame.perf;

import static android.os.Process.THREAD_PRIORITY_DEFAULT;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.gson.Gson;
import com.tencent.gamematrix.gmcg.api.model.GmCgPlayPerfInfo;
import com.tencent.gamematrix.gmcg.base.helper.CGBaseHelper;
import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;
import com.tencent.gamematrix.gmcg.base.utils.CGTimeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GmCgBizPerfHelper {

    public interface ResultListener {
        void onPerfDumpResult(String dumpTip);
    }

    /**
     * Read by the calling thread in onPerfUpdate and by the dump thread in dumpPerfToFile;
     * volatile so a stop or a write failure on one thread is seen by the other.
     */
    private volatile boolean mInDumping = false;

    private long mGameId;
    private String mGameTag;
    private Context mContext;
    private ResultListener mResultListener;

    private static final int MSG_WHAT_PERF_UPDATE = 1;
    /**
     * Computed once at construction from the app-wide context's external files directory, not from
     * mContext.
     */
    private String mDumpDir = CGBaseHelper.getAppContext().getExternalFilesDir(null) + File.separator + "gmcg" + File.separator + "perflogs";
    private String mDumpFilePath = "";
    /**
     * Written by startDump and stopDump and read on the dump thread; dumpPerfToFile copies it to a
     * local so the null check and the writes use the same reference.
     */
    private volatile FileOutputStream mDumpFileOutputStream;
    private HandlerThread mPerfDumpHandlerThread;
    private Handler mPerfUpdateHandler;

    public GmCgBizPerfHelper(Context context, long gameId, String gameTag, ResultListener resultListener) {
        mContext = context;
        mGameId = gameId;
        mGameTag = gameTag;
        mResultListener = resultListener;
    }

    public boolean isInDumping() {
        return mInDumping;
    }

    private void onResult(String tip) {
        if (mResultListener != null) {
            mResultListener.onPerfDumpResult(tip);
        }
    }

    /**
     * Returns true if the directory already exists or mkdirs succeeds; only a failed creation
     * notifies the listener.
     */
    private boolean checkPermissionAndDir() {
        File file = new File(mDumpDir);
        if (!file.exists()) {
            CGLog.d("GmCgBizPerfHelper checkPermissionAndDir: no dir, create it");
            boolean res = file.mkdirs();
            if (!res) {
                CGLog.d("GmCgBizPerfHelper checkPermissionAndDir: create dir fail");
                onResult("创建日志目录失败");
            }
            return res;
        } else {
            return true;
        }
    }

    /**
     * The handler is bound to the new thread's looper, so JSON serialization and file writes run
     * off the caller's thread.
     */
    private void startPerfDumpHandlerThread() {
        mPerfDumpHandlerThread = new HandlerThread("perf-dump-thread", THREAD_PRIORITY_DEFAULT);
        mPerfDumpHandlerThread.start();
        mPerfUpdateHandler = new Handler(mPerfDumpHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_WHAT_PERF_UPDATE) {
                    GmCgPlayPerfInfo perfInfo = (GmCgPlayPerfInfo) msg.obj;
                    dumpPerfToFile(perfInfo);
                }
            }
        };
    }

    /**
     * Looper.quit discards messages not yet handled; nulling the handler makes onPerfUpdate stop
     * posting.
     */
    private void stopPerfDumpHandlerThread() {
        if (mPerfDumpHandlerThread != null) {
            mPerfDumpHandlerThread.quit();
            mPerfDumpHandlerThread = null;
            mPerfUpdateHandler = null;
        }
    }

    private void dumpPerfToFile(GmCgPlayPerfInfo playPerfInfo) {
        // Checked again here because messages queued before stopDump can still be handled
        // afterwards.
        if (!isInDumping()) {
            return;
        }

        boolean result = false;
        FileOutputStream outputStream = mDumpFileOutputStream;
        if (outputStream != null) {
            try {
                String perfJsonStr = new Gson().toJson(playPerfInfo);
                // Each snapshot becomes one line, JSON followed by CRLF, encoded with the platform
                // default charset.
                outputStream.write(perfJsonStr.getBytes());
                outputStream.write("\r\n".getBytes());
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A null stream and an IOException both end dumping; the thread keeps running until
        // stopDump.
        if (!result) {
            onResult("写入文件失败");
            mInDumping = false;
            return;
        }
    }

    public void startDump() {
        CGLog.d("GmCgBizPerfHelper startDump");
        // The flag is set before any checks; every failure path below resets it, and its final
        // value decides whether the thread starts.
        mInDumping = true;
        if (!checkPermissionAndDir()) {
            mInDumping = false;
            return;
        }
        // For game id 42 and tag abc this gives perf_dump_42_abc_<current time>.log inside
        // mDumpDir.
        mDumpFilePath = mDumpDir + File.separator + "perf_dump_" + mGameId + "_" + mGameTag + "_" + CGTimeUtil.getCurrentInString() + ".log";
        onResult("开始Dump性能日志: " + mDumpFilePath);
        File fileRef = new File(mDumpFilePath);
        // An existing file with the same name is reused, and FileOutputStream without append
        // truncates it.
        if (!fileRef.exists()) {
            try {
                if (!fileRef.createNewFile()) {
                    CGLog.d("GmCgBizPerfHelper startDump: create file fail");
                    onResult("创建日志文件失败");
                    mInDumping = false;
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                mInDumping = false;
                return;
            }
        }
        try {
            mDumpFileOutputStream = new FileOutputStream(fileRef);
        } catch (FileNotFoundException e) {
            mInDumping = false;
            e.printStackTrace();
        }

        if (mInDumping) {
            startPerfDumpHandlerThread();
        } else {
            stopPerfDumpHandlerThread();
        }
    }

    public void stopDump() {
        CGLog.d("GmCgBizPerfHelper stopDump");
        // Cleared first so snapshots still queued on the dump thread are skipped by
        // dumpPerfToFile.
        mInDumping = false;
        onResult("停止Dump性能日志: " + mDumpFilePath);

        if (mDumpFileOutputStream != null) {
            try {
                mDumpFileOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream and path are reset only when close succeeds.
                if (mDumpFileOutputStream != null) {
                    try {
                        mDumpFileOutputStream.close();
                        mDumpFileOutputStream = null;
                        mDumpFilePath = "";
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        stopPerfDumpHandlerThread();
    }

    public void onPerfUpdate(GmCgPlayPerfInfo playPerfInfo) {
        if (!isInDumping()) {
            return;
        }

        // Null snapshots and calls made before the thread starts are ignored; msg.obj holds the
        // same object, which the dump thread serializes later.
        if (mPerfUpdateHandler != null && playPerfInfo != null) {
            Message msg = mPerfUpdateHandler.obtainMessage();
            msg.what = MSG_WHAT_PERF_UPDATE;
            msg.obj = playPerfInfo;
            mPerfUpdateHandler.sendMessage(msg);
        }
    }
}
