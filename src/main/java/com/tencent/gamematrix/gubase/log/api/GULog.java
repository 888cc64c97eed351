/*
 * Static logger that mirrors every accepted line to logcat and, after init, queues it to the
 * single writer thread from HandlerThreadFactory, which appends it to the current segment file and
 * rolls to a new segment after a set number of lines. All file state is owned by that thread;
 * public calls that need it (init, zipping, a sync flush, deleting all logs) go through
 * callOnWriter, which queues behind lines already posted and waits, so their effects follow
 * earlier logging in order. Lines logged before init reach logcat only.
 */
package com.tencent.gamematrix.gubase.log.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.tencent.gamematrix.gubase.log.performance.HandlerThreadFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's file logger. Every line goes to android.util.Log and, once init has run, to a log file
 * under getXlogPath(); files are written on the log writer thread, split into segments of
 * setMaxLogSementSize lines, and the newest setMaxSplitLogSize segments of each file name are
 * kept. getZipLogPath packs them into one zip for upload or sharing.
 */
public class GULog {
    /**
     * Default name prefix when init gets no fileName.
     */
    public static final String XY_FILE_NAME = "xyglog";

    private static final String TAG = "GULog";
    private static final String LOG_DIR_NAME = "xlog";
    private static final String ZIP_DIR_NAME = "xlog_zip";
    private static final String LOG_SUFFIX = ".log";
    private static final String ZIP_SUFFIX = ".zip";
    /**
     * How long callOnWriter waits for the writer thread; after 10 seconds the caller gets null
     * while the task may still run later.
     */
    private static final long WAIT_WRITER_TIMEOUT_MS = 10_000L;

    /**
     * Gates file output and zipping; it is set only inside init's writer task, after the directory
     * and prefix fields.
     */
    private static volatile boolean sInited = false;
    private static volatile boolean sIsDebug = false;
    private static volatile File sLogDir;
    private static volatile File sZipDir;
    private static volatile String sFilePrefix = XY_FILE_NAME;
    /**
     * Defaults of 10 segments of 1000 lines keep about 10,000 lines per prefix on disk.
     */
    private static volatile int sMaxSplitLogSize = 10;
    private static volatile int sMaxLogSegmentSize = 1000;

    // Touched on the writer thread only.
    private static Writer sWriter;
    private static File sCurrentFile;
    private static int sCurrentLineCount;
    /**
     * These SimpleDateFormat instances are shared, and only writer-thread code (writeLine,
     * openWriter, zipLogs) uses them.
     */
    private static final SimpleDateFormat LINE_TIME_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    /**
     * Fixed-width fields from year down to millisecond, so file names sort in time order.
     */
    private static final SimpleDateFormat FILE_TIME_FORMAT =
            new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US);

    private GULog() {
    }

    /**
     * Opens the log files under the app's files directory. The name of each file starts with
     * fileName and the package (host and plugin keep apart files in the same directory). A second
     * call switches to the new settings; the next line opens a new segment.
     */
    public static void init(Context context, boolean isDebug, boolean needCrypt, String fileName, String pkg) {
        // Directories are only named here; openWriter creates the log directory and zipLogs the
        // zip directory when first needed.
        final File logDir = new File(context.getFilesDir(), LOG_DIR_NAME);
        final File zipDir = new File(context.getFilesDir(), ZIP_DIR_NAME);
        // Example: fileName null and pkg "com.a:b" give the prefix "xyglog_com.a_b".
        String prefix = fileName == null || fileName.length() == 0 ? XY_FILE_NAME : fileName;
        if (pkg != null && pkg.length() > 0) {
            prefix = prefix + "_" + pkg.replace(':', '_');
        }
        final String filePrefix = prefix;
        sIsDebug = isDebug;
        // needCrypt is only logged; there is no key to encrypt with, so files are plain text.
        callOnWriter(new Callable<Void>() {
            @Override
            public Void call() {
                closeWriter();
                sLogDir = logDir;
                sZipDir = zipDir;
                sFilePrefix = filePrefix;
                sInited = true;
                return null;
            }
        });
        // Once the writer task has finished, sInited is true, so this line opens the first segment
        // under the new prefix.
        i(TAG, "init logDir: " + logDir.getAbsolutePath() + ", file: " + filePrefix
                + ", debug: " + isDebug + ", crypt: " + needCrypt);
    }

    /**
     * Number of segments of one file name kept on disk, and so in the zip.
     */
    public static void setMaxSplitLogSize(int maxSplitLogSize) {
        // Takes effect when the next segment opens; values below 1 still keep one segment, since
        // pruning uses at least 1.
        sMaxSplitLogSize = maxSplitLogSize;
    }

    /**
     * Lines per log file segment.
     */
    public static void setMaxLogSementSize(int maxLogSegmentSize) {
        // Checked after each written line, so a smaller value rolls at the next line; 0 or less
        // closes the segment after every line.
        sMaxLogSegmentSize = maxLogSegmentSize;
    }

    /**
     * The directory the log files are written to; "" before init.
     */
    public static String getXlogPath() {
        File logDir = sLogDir;
        return logDir == null ? "" : logDir.getAbsolutePath();
    }

    /**
     * Packs every log file into a new zip and returns its path; "" before init, when there is no
     * log yet, or when packing fails. Runs on the writer thread, after the lines already logged.
     */
    public static String getZipLogPath() {
        // Checked first so no writer task is queued before init.
        if (!sInited) {
            return "";
        }
        String path = callOnWriter(new Callable<String>() {
            @Override
            public String call() {
                return zipLogs();
            }
        });
        // callOnWriter gives null on timeout or exception, which is mapped to "" like the other
        // failures.
        return path == null ? "" : path;
    }

    /**
     * With isSync the call returns once every line logged before it is on disk; otherwise the
     * flush is only queued.
     */
    public static void logFlush(boolean isSync) {
        Callable<Void> flush = new Callable<Void>() {
            @Override
            public Void call() {
                flushWriter();
                return null;
            }
        };
        // The sync path waits up to the writer timeout; called from the writer thread itself it
        // flushes at once.
        if (isSync) {
            callOnWriter(flush);
        } else {
            // FutureTask serves only as a Runnable wrapper here; its result is never read.
            HandlerThreadFactory.getLogWriterHandler().post(new FutureTask<>(flush));
        }
    }

    /**
     * Deletes one file, e.g. a zip after its upload.
     */
    public static void deleteFile(String path) {
        if (path == null || path.length() == 0) {
            return;
        }
        File file = new File(path);
        // Runs on the caller's thread, not the writer thread; a missing file is not an error, and
        // only a failed delete is logged.
        if (file.exists() && !file.delete()) {
            w(TAG, "deleteFile failed: " + path);
        }
    }

    /**
     * Deletes all log files and zips; logging goes on in a new segment.
     */
    public static void deleteAllLog() {
        callOnWriter(new Callable<Void>() {
            @Override
            public Void call() {
                // Closing first keeps the writer from holding a deleted file; sLogDir stays set,
                // so the next line opens a new segment.
                closeWriter();
                deleteChildren(sLogDir);
                deleteChildren(sZipDir);
                return null;
            }
        });
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    /**
     * Debug and verbose lines are kept only in debug mode (isDebug of init).
     */
    private static void log(final int level, final String tag, String msg, final Throwable tr) {
        // Android priorities order VERBOSE < DEBUG < INFO, so only verbose and debug lines are
        // dropped outside debug mode, from logcat as well as the file.
        if (level < Log.INFO && !sIsDebug) {
            return;
        }
        // A null message prints as "null" in both logcat and the file.
        final String text = msg == null ? "null" : msg;
        switch (level) {
            case Log.VERBOSE:
                Log.v(tag, text, tr);
                break;
            case Log.DEBUG:
                Log.d(tag, text, tr);
                break;
            case Log.INFO:
                Log.i(tag, text, tr);
                break;
            case Log.WARN:
                Log.w(tag, text, tr);
                break;
            default:
                Log.e(tag, text, tr);
                break;
        }
        // Before init the line reaches logcat only; nothing is buffered for later.
        if (!sInited) {
            return;
        }
        // Time, pid and thread id are taken on the caller's thread; taken in writeLine, they would
        // give the writer thread's id and the time of writing.
        final long time = System.currentTimeMillis();
        final int pid = Process.myPid();
        final long tid = Thread.currentThread().getId();
        HandlerThreadFactory.getLogWriterHandler().post(new Runnable() {
            @Override
            public void run() {
                writeLine(level, time, pid, tid, tag, text, tr);
            }
        });
    }

    /**
     * Example: an info line from pid 1234, thread 5 reads "[I][<time>][1234, 5][Tag] msg",
     * followed by the stack trace when tr is set.
     */
    private static void writeLine(int level, long time, int pid, long tid, String tag, String msg, Throwable tr) {
        StringBuilder line = new StringBuilder();
        line.append('[').append(levelChar(level)).append("][")
                .append(LINE_TIME_FORMAT.format(new Date(time))).append("][")
                .append(pid).append(", ").append(tid).append("][")
                .append(tag).append("] ").append(msg).append('\n');
        if (tr != null) {
            line.append(Log.getStackTraceString(tr));
        }
        try {
            Writer writer = openWriter();
            // Null means init has not set the log directory, and the line is dropped.
            if (writer == null) {
                return;
            }
            writer.write(line.toString());
            // Flushed per line so the text reaches the file right away, not only when the segment
            // closes.
            writer.flush();
            sCurrentLineCount++;
            // With the default 1000, the segment closes after its 1000th line.
            if (sCurrentLineCount >= sMaxLogSegmentSize) {
                // The next line starts a new segment.
                closeWriter();
            }
        } catch (IOException e) {
            // Closing drops the failed writer, so the next line retries in a fresh segment; the
            // failed line itself is lost.
            Log.e(TAG, "write log failed", e);
            closeWriter();
        }
    }

    private static char levelChar(int level) {
        switch (level) {
            case Log.VERBOSE:
                return 'V';
            case Log.DEBUG:
                return 'D';
            case Log.INFO:
                return 'I';
            case Log.WARN:
                return 'W';
            default:
                return 'E';
        }
    }

    /**
     * Opens a new segment when none is open, then drops the oldest segments of this file name
     * beyond sMaxSplitLogSize.
     */
    private static Writer openWriter() throws IOException {
        if (sWriter != null) {
            return sWriter;
        }
        File logDir = sLogDir;
        if (logDir == null) {
            return null;
        }
        // Also recreates a directory removed while running; a failure here ends in writeLine's
        // catch.
        if (!logDir.isDirectory() && !logDir.mkdirs()) {
            throw new IOException("can not create " + logDir);
        }
        // Opened for append, though the millisecond timestamp normally makes the name new.
        sCurrentFile = new File(logDir, sFilePrefix + "_" + FILE_TIME_FORMAT.format(new Date()) + LOG_SUFFIX);
        sWriter = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(sCurrentFile, true), StandardCharsets.UTF_8));
        sCurrentLineCount = 0;
        // Pruning runs after the new file exists, so it counts among the kept segments.
        removeOldSegments(logDir);
        return sWriter;
    }

    private static void removeOldSegments(File logDir) {
        File[] files = logDir.listFiles();
        if (files == null) {
            return;
        }
        List<File> segments = new ArrayList<>();
        for (File file : files) {
            String name = file.getName();
            // The time part after the prefix starts with a digit, so "a" never takes "a_b"'s files.
            if (name.startsWith(sFilePrefix + "_") && name.endsWith(LOG_SUFFIX)
                    && name.length() > sFilePrefix.length() + 1
                    && Character.isDigit(name.charAt(sFilePrefix.length() + 1))) {
                segments.add(file);
            }
        }
        // Names end in the start time, so name order is age order.
        File[] sorted = segments.toArray(new File[0]);
        Arrays.sort(sorted);
        // Keeps the last max(1, n) names: with 12 segments and n = 10, indices 0 and 1 are
        // deleted.
        for (int i = 0; i < sorted.length - Math.max(1, sMaxSplitLogSize); i++) {
            // The open segment is spared even if its name does not sort last, for example after
            // the clock moved back.
            if (!sorted[i].equals(sCurrentFile)) {
                sorted[i].delete();
            }
        }
    }

    private static void flushWriter() {
        if (sWriter != null) {
            try {
                sWriter.flush();
            } catch (IOException e) {
                Log.e(TAG, "flush log failed", e);
            }
        }
    }

    private static void closeWriter() {
        if (sWriter != null) {
            try {
                sWriter.close();
            } catch (IOException e) {
                Log.e(TAG, "close log failed", e);
            }
        }
        // Fields reset even when close fails, so the next openWriter starts a new segment instead
        // of reusing a broken writer.
        sWriter = null;
        sCurrentFile = null;
        sCurrentLineCount = 0;
    }

    private static String zipLogs() {
        // Flushing first makes the zip hold every line written so far.
        flushWriter();
        File logDir = sLogDir;
        File zipDir = sZipDir;
        // Every file in the log directory is packed, including the segments of other prefixes that
        // share it.
        File[] logs = logDir == null ? null : logDir.listFiles();
        if (logs == null || logs.length == 0) {
            return "";
        }
        // Sorted so entries appear in name order, that is by prefix and then by time.
        Arrays.sort(logs);
        if (!zipDir.isDirectory() && !zipDir.mkdirs()) {
            Log.e(TAG, "can not create " + zipDir);
            return "";
        }
        // Zips are named like segments, with the zip's own creation time.
        File zip = new File(zipDir, sFilePrefix + "_" + FILE_TIME_FORMAT.format(new Date()) + ZIP_SUFFIX);
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File log : logs) {
                // Subdirectories are skipped.
                if (!log.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(log.getName()));
                try (InputStream in = new FileInputStream(log)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            Log.e(TAG, "zip log failed", e);
            // The partial zip is removed so no broken archive is left in the zip directory.
            zip.delete();
            return "";
        }
        return zip.getAbsolutePath();
    }

    /**
     * Deletes only direct children; File.delete fails on a non-empty subdirectory, which then
     * stays.
     */
    private static void deleteChildren(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    /**
     * Runs the task on the writer thread after the lines queued before it and waits for its
     * result; on the writer thread itself it runs at once. Null when it fails or takes too long.
     */
    private static <T> T callOnWriter(Callable<T> task) {
        // getLogWriterHandler creates the thread on first use, so this works even before any line
        // is logged.
        Handler handler = HandlerThreadFactory.getLogWriterHandler();
        try {
            // Posting and then waiting from the writer thread would block it on its own queue
            // until the timeout, so the task runs inline.
            if (Looper.myLooper() == handler.getLooper()) {
                return task.call();
            }
            FutureTask<T> future = new FutureTask<>(task);
            handler.post(future);
            // Any failure, whether the task's own exception, a timeout or an interruption, is
            // logged and turned into null.
            return future.get(WAIT_WRITER_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.e(TAG, "log writer task failed", e);
            return null;
        }
    }
}
