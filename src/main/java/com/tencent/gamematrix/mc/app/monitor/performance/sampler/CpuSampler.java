/*
 * Each doSample reads the seven counters on the first line of /proc/stat and this process's utime
 * plus stime. It compares them with the values kept from the previous reading and turns the
 * differences into percentages of the total jiffies that passed. Results go into two maps keyed by
 * the same wall-clock time, one holding the text and one a busy flag, and both are trimmed
 * together to the last ten. isCpuBusy and getCpuRateInfo read them from any thread under the text
 * map's lock.
 */
package com.tencent.gamematrix.mc.app.monitor.performance.sampler;

import com.tencent.gamematrix.gubase.log.performance.BlockInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Samples the CPU load while started: /proc/stat for the whole device and /proc/self/stat for
 * this process. A reading is taken after the delay and then every interval; each gives the usage
 * since the reading before it, which for the first one of a run is the last reading of an earlier
 * run (the very first reading gives none). The last readings are kept with their times, so a
 * block's time range can be looked up. Where /proc/stat can not be read (newer Android versions
 * deny it to apps) nothing is recorded.
 */
public class CpuSampler extends AbstractSampler {
    private static final int MAX_ENTRY_COUNT = 10;
    // Device usage from this percentage up counts as busy.
    private static final int BUSY_PERCENT = 80;

    /**
     * Insertion-ordered, so the first key is always the oldest reading; the two maps always gain
     * and lose the same keys together.
     */
    private final LinkedHashMap<Long, String> mCpuInfoEntries = new LinkedHashMap<>();
    private final LinkedHashMap<Long, Boolean> mBusyEntries = new LinkedHashMap<>();
    // Used under the mCpuInfoEntries lock only.
    private final SimpleDateFormat mTimeFormatter = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    // Touched on the sampler thread only.
    private long mLastTotal = -1;
    private long mLastIdle;
    private long mLastUser;
    private long mLastSystem;
    private long mLastIoWait;
    private long mLastApp;

    public CpuSampler(long sampleInterval, long sampleDelay) {
        super(sampleInterval, sampleDelay);
    }

    @Override
    void doSample() {
        long[] cpu = readCpuStat();
        if (cpu == null) {
            return;
        }
        long app = readAppCpuTime();
        // nice is counted as user time: fields 0 and 1 of the line are added together.
        long user = cpu[0] + cpu[1];
        long system = cpu[2];
        long idle = cpu[3];
        long ioWait = cpu[4];
        long total = 0;
        for (long value : cpu) {
            total += value;
        }
        // A total that did not grow (the first reading, or counters that went backwards) records
        // nothing, which also keeps totalDelta from being zero in the divisions below; the new
        // values still become the baseline.
        if (mLastTotal >= 0 && total > mLastTotal) {
            long totalDelta = total - mLastTotal;
            long idleDelta = idle - mLastIdle;
            // For example, if the total grows by 400 jiffies and idle by 100, the result is (400 −
            // 100) × 100 / 400 = 75%, which is under the busy mark of 80.
            int cpuPercent = (int) ((totalDelta - idleDelta) * 100L / totalDelta);
            StringBuilder info = new StringBuilder();
            // app shows -1 when either this process reading or the previous one failed. The parts
            // share the total delta, and irq and softirq are not printed, so user, system and
            // ioWait need not add up to the cpu figure.
            info.append("cpu:").append(cpuPercent).append("% ")
                    .append("app:").append(app >= 0 && mLastApp >= 0 ? (app - mLastApp) * 100L / totalDelta : -1).append("% ")
                    .append("[user:").append((user - mLastUser) * 100L / totalDelta).append("% ")
                    .append("system:").append((system - mLastSystem) * 100L / totalDelta).append("% ")
                    .append("ioWait:").append((ioWait - mLastIoWait) * 100L / totalDelta).append("%]");
            long time = System.currentTimeMillis();
            synchronized (mCpuInfoEntries) {
                // Trimming before put keeps each map at ten entries at most, and the oldest key
                // leaves both maps. A reading in the same millisecond as a kept one replaces it
                // instead of adding a new entry.
                if (mCpuInfoEntries.size() >= MAX_ENTRY_COUNT) {
                    Long oldest = mCpuInfoEntries.keySet().iterator().next();
                    mCpuInfoEntries.remove(oldest);
                    mBusyEntries.remove(oldest);
                }
                mCpuInfoEntries.put(time, info.toString());
                mBusyEntries.put(time, cpuPercent >= BUSY_PERCENT);
            }
        }
        mLastTotal = total;
        mLastIdle = idle;
        mLastUser = user;
        mLastSystem = system;
        mLastIoWait = ioWait;
        // A failed process read is stored as -1, so the next reading also prints app as -1.
        mLastApp = app;
    }

    /**
     * Whether a reading taken between start and end (wall-clock ms) showed a busy device.
     */
    public boolean isCpuBusy(long start, long end) {
        synchronized (mCpuInfoEntries) {
            for (Map.Entry<Long, Boolean> entry : mBusyEntries.entrySet()) {
                // Both ends are inclusive; a range that contains no reading counts as not busy.
                if (entry.getKey() >= start && entry.getKey() <= end && entry.getValue()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The kept readings, one line each with its time, oldest first.
     */
    public String getCpuRateInfo() {
        StringBuilder info = new StringBuilder();
        synchronized (mCpuInfoEntries) {
            for (Map.Entry<Long, String> entry : mCpuInfoEntries.entrySet()) {
                info.append(mTimeFormatter.format(entry.getKey())).append(' ')
                        .append(entry.getValue()).append(BlockInfo.SEPARATOR);
            }
        }
        return info.toString();
    }

    /**
     * The "cpu" line of /proc/stat: user, nice, system, idle, iowait, irq, softirq (jiffies).
     */
    private static long[] readCpuStat() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            String line = reader.readLine();
            if (line == null || !line.startsWith("cpu ")) {
                return null;
            }
            String[] fields = line.trim().split("\\s+");
            long[] values = new long[7];
            // A line with fewer fields leaves the missing counters at 0; a non-numeric field
            // throws, is caught below, and gives null.
            for (int i = 0; i < values.length && i + 1 < fields.length; i++) {
                values[i] = Long.parseLong(fields[i + 1]);
            }
            return values;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * utime + stime of this process from /proc/self/stat (jiffies), -1 if unreadable.
     */
    private static long readAppCpuTime() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/stat"))) {
            String line = reader.readLine();
            if (line == null) {
                return -1;
            }
            // The process name in brackets may hold spaces; the fields after it start at state.
            String[] fields = line.substring(line.lastIndexOf(')') + 2).split("\\s+");
            // Cutting after the last ')' and the space that follows leaves state as field 0, so
            // utime and stime, the 14th and 15th fields of the whole line, land at indexes 11 and
            // 12.
            return Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }
}
