/*
 * A sample is the target thread's getStackTrace, one frame per line, stored under the wall-clock
 * ms at which it was taken; the oldest entry is dropped beyond 100. onStart runs from
 * AbstractSampler.start under the sampler lock and clears the map, so a restart throws away stacks
 * that were never read.
 */
package com.tencent.gamematrix.mc.app.monitor.performance.sampler;

import com.tencent.gamematrix.gubase.log.performance.BlockInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Takes the stack of one thread while started: the first sample at four fifths of the interval,
 * so a task that runs longer than the interval has at least one, then one every interval. Each
 * start begins a new window; samples stay until taken with getThreadStackEntriesAndClear.
 */
public class StackSampler extends AbstractSampler {
    private static final int MAX_ENTRY_COUNT = 100;

    private final Thread mThread;
    private final LinkedHashMap<Long, String> mStackEntries = new LinkedHashMap<>();
    // Used under the mStackEntries lock only.
    private final SimpleDateFormat mTimeFormatter = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    public StackSampler(Thread thread, long sampleInterval) {
        // With a 500 ms interval the first sample comes 400 ms after start; the math is integer,
        // so an interval of 7 ms gives a delay of 5.
        super(sampleInterval, sampleInterval * 4 / 5);
        mThread = thread;
    }

    @Override
    void onStart() {
        synchronized (mStackEntries) {
            mStackEntries.clear();
        }
    }

    @Override
    void doSample() {
        StringBuilder stack = new StringBuilder();
        for (StackTraceElement element : mThread.getStackTrace()) {
            stack.append(element.toString()).append(BlockInfo.SEPARATOR);
        }
        synchronized (mStackEntries) {
            if (mStackEntries.size() >= MAX_ENTRY_COUNT) {
                mStackEntries.remove(mStackEntries.keySet().iterator().next());
            }
            // Two samples taken in the same millisecond share a key, and the later one replaces
            // the earlier.
            mStackEntries.put(System.currentTimeMillis(), stack.toString());
        }
    }

    /**
     * Each entry is the sample time, a line break and the stack, oldest first.
     */
    public List<String> getThreadStackEntriesAndClear() {
        List<String> entries = new ArrayList<>();
        synchronized (mStackEntries) {
            for (Map.Entry<Long, String> entry : mStackEntries.entrySet()) {
                entries.add(mTimeFormatter.format(entry.getKey()) + BlockInfo.SEPARATOR + entry.getValue());
            }
            // The copy and the clear happen under the same lock that doSample uses, so a
            // concurrent sample lands either in this result or in the next one and is never lost
            // in between.
            mStackEntries.clear();
        }
        return entries;
    }
}
