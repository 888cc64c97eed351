// Stand-in for Tencent's Halley downloader SDK: one download of a URL into saveDir/saveName over HttpURLConnection on a worker thread.
package com.tencent.halley.downloader;

import android.net.Network;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloaderTask {
    // Raw fail codes; the app's HalleyDownloaderConstant names them after adding -21000.
    private static final int E_NO_NETWORK = -15;
    private static final int E_SAVE_DIR_INVALID = -18;
    private static final int E_CONNECT = -24;
    private static final int E_SOCKET_TIMEOUT = -25;
    private static final int E_SOCKET = -26;
    private static final int E_IO = -27;
    private static final int E_EXCEPTION = -28;
    private static final int E_UNKNOWN_HOST = -29;
    private static final int E_RANGE_CHECK_FAIL = -42;
    private static final int E_HTTP = -48;
    private static final int E_CREATE_FILE = -49;
    private static final int E_WRITE_DATA = -50;
    private static final int E_READ_UNFINISH = -62;

    private static final int EVENT_PENDING = 0;
    private static final int EVENT_STARTED = 1;
    private static final int EVENT_DETECTED = 2;
    private static final int EVENT_RECEIVED = 3;
    private static final int EVENT_PAUSED = 4;
    private static final int EVENT_FAILED = 5;
    private static final int EVENT_COMPLETED = 6;

    private static final int BUFFER_SIZE = 16 * 1024;
    private static final long REPORT_INTERVAL_MS = 500;
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static final AtomicInteger sSequence = new AtomicInteger();

    private final Downloader mDownloader;
    private final String mUniqueKey;
    private final String mUrl;
    private final String mSaveDir;
    private final String mSaveName;
    private final DownloaderTaskListener mListener;
    private final DownloaderTaskCategory mCategory;

    // Guarded by mDownloader's lock.
    private DownloaderTaskStatus mStatus = DownloaderTaskStatus.PENDING;
    private int mRunId;
    private Thread mWorker;
    private boolean mDeleteFiles;

    private volatile Network mNetwork;
    private volatile int mSpeedLimit;
    private volatile HttpURLConnection mConnection;
    private volatile long mReceivedLength;
    private volatile long mTotalLength;
    private volatile int mRealTimeSpeed;
    private volatile int mFailCode;
    private volatile String mFailInfo;
    private volatile long mCostTime;
    private volatile long mRunStartTime;
    private volatile long mTransferredLength;

    DownloaderTask(Downloader downloader, String url, String saveDir, String saveName,
                   DownloaderTaskListener listener, DownloaderTaskCategory category) {
        mDownloader = downloader;
        mUrl = url;
        mSaveDir = saveDir;
        mSaveName = saveName;
        mListener = listener;
        mCategory = category;
        mUniqueKey = "halley_task_" + sSequence.incrementAndGet();
    }

    public String getUniqueKey() {
        return mUniqueKey;
    }

    public String getSaveDir() {
        return mSaveDir;
    }

    public String getSavePath() {
        return mSaveDir + File.separator + mSaveName;
    }

    public long getReceivedLength() {
        return mReceivedLength;
    }

    /**
     * -1 while the server has not told the length.
     */
    public long getTotalLength() {
        return mTotalLength;
    }

    public int getPercentage() {
        long total = mTotalLength;
        return total > 0 ? (int) (mReceivedLength * 100 / total) : 0;
    }

    /**
     * Bytes per second over the last second of downloading; 0 when not downloading.
     */
    public int getRealTimeSpeed() {
        return mRealTimeSpeed;
    }

    /**
     * Milliseconds spent downloading, over all runs of the task.
     */
    public long getCostTime() {
        long start = mRunStartTime;
        return mCostTime + (start > 0 ? System.currentTimeMillis() - start : 0);
    }

    /**
     * Bytes per second over the time spent downloading.
     */
    public long getAverageSpeed() {
        long cost = getCostTime();
        return cost > 0 ? mTransferredLength * 1000 / cost : 0;
    }

    /**
     * 0 unless the last run failed.
     */
    public int getFailCode() {
        return mFailCode;
    }

    public String getFailInfo() {
        return mFailInfo;
    }

    public DownloaderTaskStatus getStatus() {
        synchronized (mDownloader) {
            return mStatus;
        }
    }

    public boolean isPaused() {
        return getStatus() == DownloaderTaskStatus.PAUSED;
    }

    public boolean isFailed() {
        return getStatus() == DownloaderTaskStatus.FAILED;
    }

    // No-op: the stand-in never pauses on a mobile connection, which is what the caller asks for.
    public void setPauseTaskOnMobile(boolean pauseTaskOnMobile) {
    }

    // No-op: the stand-in always writes straight into the save path.
    public void setNotUseTempFile() {
    }

    /**
     * The network the next run connects through; null means the default one.
     */
    public void setNetwork(Network network) {
        mNetwork = network;
    }

    /**
     * Limit in KiB per second; 0 means no limit. Applies to the running download at once.
     */
    public void setTaskSpeedLimit(int speedLimit) {
        mSpeedLimit = Math.max(speedLimit, 0);
    }

    public int getTaskSpeedLimit() {
        return mSpeedLimit;
    }

    public void pause() {
        boolean wasPending = false;
        boolean wasRunning = false;
        synchronized (mDownloader) {
            if (mStatus == DownloaderTaskStatus.PENDING) {
                mDownloader.removePendingLocked(this);
                mStatus = DownloaderTaskStatus.PAUSED;
                wasPending = true;
            } else if (mStatus == DownloaderTaskStatus.STARTED || mStatus == DownloaderTaskStatus.DOWNLOADING) {
                mStatus = DownloaderTaskStatus.PAUSED;
                mDownloader.removeRunningLocked(this);
                wasRunning = true;
            }
        }
        if (wasRunning) {
            // The worker sees the state, stops and reports the pause itself.
            stopConnection();
            mDownloader.schedule();
        }
        if (wasPending) {
            notifyListener(EVENT_PAUSED);
        }
    }

    /**
     * Queues a paused or failed task again; it continues from what the file already holds.
     */
    public void resume() {
        synchronized (mDownloader) {
            if (mStatus != DownloaderTaskStatus.PAUSED && mStatus != DownloaderTaskStatus.FAILED) {
                return;
            }
            mStatus = DownloaderTaskStatus.PENDING;
            mFailCode = 0;
            mFailInfo = null;
            mDownloader.addPendingLocked(this);
        }
        notifyListener(EVENT_PENDING);
        mDownloader.schedule();
    }

    DownloaderTaskCategory getCategory() {
        return mCategory;
    }

    /* The *Locked calls run with mDownloader's lock held. */

    void setPendingLocked() {
        mStatus = DownloaderTaskStatus.PENDING;
    }

    void setDeletedLocked(boolean deleteFiles) {
        mStatus = DownloaderTaskStatus.DELETED;
        mDeleteFiles = deleteFiles;
    }

    void startLocked() {
        final int run = ++mRunId;
        final Thread previous = mWorker;
        mStatus = DownloaderTaskStatus.STARTED;
        mWorker = new Thread(new Runnable() {
            @Override
            public void run() {
                // A run stopped just before may still be closing the file.
                if (previous != null) {
                    try {
                        previous.join();
                    } catch (InterruptedException ignored) {
                    }
                }
                download(run);
            }
        }, "halley-" + mUniqueKey);
        mWorker.setDaemon(true);
        mWorker.start();
    }

    void notifyPending() {
        notifyListener(EVENT_PENDING);
    }

    void stopConnection() {
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    void deleteFiles() {
        new File(getSavePath()).delete();
    }

    private boolean isActiveLocked(int run) {
        return run == mRunId
                && (mStatus == DownloaderTaskStatus.STARTED || mStatus == DownloaderTaskStatus.DOWNLOADING);
    }

    private void checkStopped(int run) throws Stopped {
        synchronized (mDownloader) {
            if (!isActiveLocked(run)) {
                throw new Stopped();
            }
        }
    }

    private void download(int run) {
        mRunStartTime = System.currentTimeMillis();
        int failCode = 0;
        String failInfo = null;
        boolean stopped = false;
        HttpURLConnection connection = null;
        RandomAccessFile out = null;
        try {
            // The task may have been paused or deleted while this run waited for the previous one.
            checkStopped(run);
            notifyListener(EVENT_STARTED);
            File dir = new File(mSaveDir);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new Failure(E_SAVE_DIR_INVALID, "can not create save dir " + mSaveDir);
            }
            File target = new File(getSavePath());
            long have = target.isFile() ? target.length() : 0;
            int code;
            while (true) {
                connection = openConnection();
                if (have > 0) {
                    connection.setRequestProperty("Range", "bytes=" + have + "-");
                }
                mConnection = connection;
                checkStopped(run);
                code = connection.getResponseCode();
                if (code == 416 && have > 0) {
                    // The part on disk does not fit the file on the server: start over.
                    connection.disconnect();
                    have = 0;
                    continue;
                }
                break;
            }
            long total;
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                String contentRange = connection.getHeaderField("Content-Range");
                long[] range = parseContentRange(contentRange);
                if (range == null || range[0] != have) {
                    throw new Failure(E_RANGE_CHECK_FAIL, "unexpected Content-Range " + contentRange + ", asked from " + have);
                }
                long length = connection.getContentLengthLong();
                total = range[1] >= 0 ? range[1] : (length >= 0 ? have + length : -1);
            } else if (code == HttpURLConnection.HTTP_OK) {
                have = 0;
                total = connection.getContentLengthLong();
            } else {
                throw new Failure(E_HTTP, "http response code " + code + " for " + mUrl);
            }
            mReceivedLength = have;
            mTotalLength = total;
            synchronized (mDownloader) {
                if (!isActiveLocked(run)) {
                    throw new Stopped();
                }
                mStatus = DownloaderTaskStatus.DOWNLOADING;
            }
            notifyListener(EVENT_DETECTED);

            try {
                out = new RandomAccessFile(target, "rw");
                out.setLength(have);
                out.seek(have);
            } catch (IOException e) {
                throw new Failure(E_CREATE_FILE, "can not open " + target + ": " + e.getMessage());
            }
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            long now = System.currentTimeMillis();
            long lastReport = now;
            long reportedLength = mReceivedLength;
            int reportedPercentage = getPercentage();
            long speedStart = now;
            long speedBytes = 0;
            boolean speedMeasured = false;
            int limitOf = 0;
            long limitStart = now;
            long limitBytes = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                try {
                    out.write(buffer, 0, n);
                } catch (IOException e) {
                    throw new Failure(E_WRITE_DATA, "can not write " + target + ": " + e.getMessage());
                }
                mReceivedLength += n;
                mTransferredLength += n;
                now = System.currentTimeMillis();

                speedBytes += n;
                long elapsed = now - speedStart;
                if (elapsed > 0 && (elapsed >= 1000 || !speedMeasured)) {
                    mRealTimeSpeed = (int) (speedBytes * 1000 / elapsed);
                }
                if (elapsed >= 1000) {
                    speedStart = now;
                    speedBytes = 0;
                    speedMeasured = true;
                }

                checkStopped(run);
                if (getPercentage() != reportedPercentage || now - lastReport >= REPORT_INTERVAL_MS) {
                    reportedPercentage = getPercentage();
                    reportedLength = mReceivedLength;
                    lastReport = now;
                    notifyListener(EVENT_RECEIVED);
                }

                int limit = mSpeedLimit;
                if (limit > 0) {
                    if (limit != limitOf || now - limitStart >= 2000) {
                        limitOf = limit;
                        limitStart = now;
                        limitBytes = 0;
                    }
                    limitBytes += n;
                    long wait = limitBytes * 1000 / (limit * 1024L) - (now - limitStart);
                    if (wait > 0) {
                        try {
                            Thread.sleep(wait);
                        } catch (InterruptedException ignored) {
                        }
                    }
                }
            }
            out.close();
            out = null;
            checkStopped(run);
            if (total >= 0 && mReceivedLength != total) {
                throw new Failure(E_READ_UNFINISH, "received " + mReceivedLength + " of " + total + " bytes");
            }
            mTotalLength = mReceivedLength;
            synchronized (mDownloader) {
                if (!isActiveLocked(run)) {
                    throw new Stopped();
                }
                mStatus = DownloaderTaskStatus.COMPLETE;
                mDownloader.removeRunningLocked(this);
            }
            if (mReceivedLength != reportedLength || getPercentage() != reportedPercentage) {
                notifyListener(EVENT_RECEIVED);
            }
        } catch (Stopped e) {
            stopped = true;
        } catch (Failure e) {
            failCode = e.code;
            failInfo = e.getMessage();
        } catch (Exception e) {
            // a connection lost while the device has no network is reported as no network
            failCode = mDownloader.isNetworkConnected() ? codeOf(e) : E_NO_NETWORK;
            failInfo = e.toString();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            mConnection = null;
        }

        mCostTime += System.currentTimeMillis() - mRunStartTime;
        mRunStartTime = 0;
        mRealTimeSpeed = 0;

        boolean deleted = false;
        boolean deleteFiles = false;
        if (failCode != 0) {
            synchronized (mDownloader) {
                if (isActiveLocked(run)) {
                    mStatus = DownloaderTaskStatus.FAILED;
                    mFailCode = failCode;
                    mFailInfo = failInfo;
                    mDownloader.removeRunningLocked(this);
                } else {
                    // An error caused by pause or delete closing the connection.
                    stopped = true;
                }
            }
        }
        if (stopped) {
            synchronized (mDownloader) {
                deleted = mStatus == DownloaderTaskStatus.DELETED;
                deleteFiles = deleted && mDeleteFiles;
            }
        }

        if (stopped) {
            if (deleteFiles) {
                // The delete may have come while this run still had the file open.
                deleteFiles();
            } else if (!deleted) {
                notifyListener(EVENT_PAUSED);
            }
        } else if (failCode != 0) {
            notifyListener(EVENT_FAILED);
        } else {
            notifyListener(EVENT_COMPLETED);
        }
        mDownloader.schedule();
    }

    private HttpURLConnection openConnection() throws IOException {
        URL url = new URL(mUrl);
        Network network = mNetwork;
        HttpURLConnection connection = (HttpURLConnection) (network != null ? network.openConnection(url) : url.openConnection());
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        return connection;
    }

    /**
     * "bytes first-last/total" gives {first, total}; total is -1 when given as "*".
     */
    private static long[] parseContentRange(String value) {
        if (value == null) {
            return null;
        }
        String v = value.trim();
        if (v.startsWith("bytes")) {
            v = v.substring(5).trim();
        }
        int dash = v.indexOf('-');
        int slash = v.indexOf('/');
        if (dash <= 0 || slash < dash) {
            return null;
        }
        try {
            long first = Long.parseLong(v.substring(0, dash).trim());
            String total = v.substring(slash + 1).trim();
            return new long[]{first, "*".equals(total) ? -1 : Long.parseLong(total)};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int codeOf(Exception e) {
        if (e instanceof UnknownHostException) {
            return E_UNKNOWN_HOST;
        } else if (e instanceof SocketTimeoutException) {
            return E_SOCKET_TIMEOUT;
        } else if (e instanceof ConnectException) {
            return E_CONNECT;
        } else if (e instanceof SocketException) {
            return E_SOCKET;
        } else if (e instanceof IOException) {
            return E_IO;
        }
        return E_EXCEPTION;
    }

    /**
     * Sub-loop callbacks run on the calling (download) thread, main-loop ones on the main thread.
     */
    private void notifyListener(final int event) {
        final DownloaderTaskListener listener = mListener;
        if (listener == null) {
            return;
        }
        final DownloaderTask task = this;
        switch (event) {
            case EVENT_STARTED:
                listener.onTaskStartedSubloop(task);
                break;
            case EVENT_DETECTED:
                listener.onTaskDetectedSubloop(task);
                break;
            case EVENT_RECEIVED:
                listener.onTaskReceivedSubloop(task);
                break;
            case EVENT_PAUSED:
                listener.onTaskPausedSubloop(task);
                break;
            case EVENT_FAILED:
                listener.onTaskFailedSubloop(task);
                break;
            case EVENT_COMPLETED:
                listener.onTaskCompletedSubloop(task);
                break;
            default:
                break;
        }
        mDownloader.postMain(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    case EVENT_PENDING:
                        listener.onTaskPendingMainloop(task);
                        break;
                    case EVENT_STARTED:
                        listener.onTaskStartedMainloop(task);
                        break;
                    case EVENT_DETECTED:
                        listener.onTaskDetectedMainloop(task);
                        break;
                    case EVENT_RECEIVED:
                        listener.onTaskReceivedMainloop(task);
                        break;
                    case EVENT_PAUSED:
                        listener.onTaskPausedMainloop(task);
                        break;
                    case EVENT_FAILED:
                        listener.onTaskFailedMainloop(task);
                        break;
                    case EVENT_COMPLETED:
                        listener.onTaskCompletedMainloop(task);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private static class Stopped extends Exception {
    }

    private static class Failure extends Exception {
        final int code;

        Failure(int code, String info) {
            super(info);
            this.code = code;
        }
    }
}
