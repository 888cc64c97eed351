/*
 * Collects the measurements of one main-thread stall through chained setters: looper, thread and
 * frame time, start and end timestamps, CPU state and stack lines. flushString then renders these
 * into key = value lines ending in CRLF. The getters and toString read those rendered buffers, so
 * flushString must run first. toString joins the terminal info, time, CPU and stack sections in
 * that order.
 */
package com.tencent.gamematrix.gubase.log.performance;

import com.tencent.gamematrix.gubase.log.core.TerminalBaseInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * BlockInfo
 * <p/>
 * 采集堆栈时需要的信息
 */
public class BlockInfo {

    private static final String EMPTY_IMEI = "empty_imei";
    private static final String TAG = "BlockInfo";

    public static final String NEW_INSTANCE_METHOD = "newInstance: ";
    public static final String KV = " = ";
    public static final String SEPARATOR = "\r\n";
    public static final String KEY_TIME_COST_START = "time-start";
    public static final String KEY_TIME_COST_END = "time-end";
    public static final String KEY_LOOPER_TIME_COST = "looper-time-cost";
    public static final String KEY_THREAD_TIME_COST = "thread-time";
    public static final String KEY_FPS_TIME_COST = "FPS-time-cost";

    public static final String KEY_STACK = "stack";
    public static final String KEY_OTHER_STACK = "other_stack";
    public static final String KEY_CPU_BUSY = "cpu-busy";
    public static final String KEY_CPU_RATE = "cpu-rate";


    /**
     * Shared by every instance; the long values passed to format are read as epoch milliseconds in
     * the default time zone.
     */
    public static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("MM-dd HH:mm:ss.SSS",
            Locale.US);
    /**
     * Null until flushString assigns it, so getBasicString throws NullPointerException before
     * that.
     */
    private TerminalBaseInfo basicSb;
    private StringBuilder cpuSb;
    private StringBuilder timeSb;
    private StringBuilder stackSb;
    private StringBuilder otherStackSb;

    /**
     * 卡顿查询 接口调用耗时
     */
    public long timeCost;   //Looper耗时
    public long fpsTimeCost;  //FPS 刷帧耗时
    public long threadTimeCost;  //线程耗时

    /**
     * 卡顿查询 msg执行开始时间和结束时间
     */
    public String timeStart;
    public String timeEnd;

    /**
     * 主线程 卡顿时间内，CPU是否繁忙及CPU占用信息
     */
    public boolean cpuBusy;
    public String cpuRateInfo;

    /**
     * 主线程 卡顿时间内的调用堆栈
     */
    public List<String> threadStackEntries;

    public static BlockInfo newInstance() {
        return new BlockInfo();
    }

    public BlockInfo() {
        this.threadStackEntries = new ArrayList<>();
        cpuSb = new StringBuilder();
        timeSb = new StringBuilder();
        stackSb = new StringBuilder();
        otherStackSb = new StringBuilder();
    }

    public BlockInfo setCpuBusyFlag(boolean cpuBusy) {
        this.cpuBusy = cpuBusy;
        return this;
    }

    public BlockInfo setRecentCpuRate(String rate) {
        this.cpuRateInfo = rate;
        return this;
    }

    public BlockInfo setThreadStackEntries(List<String> stackEntries) {
        this.threadStackEntries = stackEntries;
        return this;
    }

    /**
     * Appends to the same stack buffer that flushString writes to, under the same stack key, so
     * calling this before or after flushString decides which block comes first.
     */
    public BlockInfo setOtherThreadStackInfo(StringBuilder stackInfo) {
        stackSb.append(KEY_STACK)
                .append(KV).append(stackInfo.toString()).append(SEPARATOR);
        return this;
    }

    /**
     * For example, start 1000 and end 1250 give timeCost 250, and the two thread values are
     * subtracted the same way; start and end are also formatted as timestamps, so they must be
     * epoch milliseconds.
     */
    public BlockInfo setMainThreadTimeCost(long start, long end, long threadStartCost, long threadEndCost) {
        this.timeCost = end - start;
        this.threadTimeCost = threadEndCost - threadStartCost;
        this.timeStart = TIME_FORMATTER.format(start);
        this.timeEnd = TIME_FORMATTER.format(end);
        return this;
    }

    /**
     * Overwrites the timeStart and timeEnd set by setMainThreadTimeCost; whichever setter runs
     * last supplies the timestamps.
     */
    public BlockInfo setDoFrameTimeCost(long start, long end) {
        this.fpsTimeCost = end - start;
        this.timeStart = TIME_FORMATTER.format(start);
        this.timeEnd = TIME_FORMATTER.format(end);
        return this;
    }

    /**
     * Appends on every call without clearing, so a second call repeats the time, CPU and stack
     * sections, while basicSb is replaced each time.
     */
    public BlockInfo flushString() {
        basicSb = TerminalBaseInfo.newInstance();

        //flushTime
        timeSb.append(KEY_LOOPER_TIME_COST)
                .append(KV).append(this.timeCost).append(SEPARATOR);
        timeSb.append(KEY_THREAD_TIME_COST)
                .append(KV).append(this.threadTimeCost).append(SEPARATOR);
        timeSb.append(KEY_FPS_TIME_COST)
                .append(KV).append(this.fpsTimeCost).append(SEPARATOR);
        timeSb.append(KEY_TIME_COST_START)
                .append(KV).append(this.timeStart).append(SEPARATOR);
        timeSb.append(KEY_TIME_COST_END)
                .append(KV).append(this.timeEnd).append(SEPARATOR);

        //flush Cpu info
        cpuSb.append(KEY_CPU_BUSY)
                .append(KV).append(this.cpuBusy).append(SEPARATOR);
        cpuSb.append(KEY_CPU_RATE)
                .append(KV).append(this.cpuRateInfo).append(SEPARATOR);

        //flush Stack info
        if (this.threadStackEntries != null && !this.threadStackEntries.isEmpty()) {
            StringBuilder threadStackSb = new StringBuilder();
            for (String ste : this.threadStackEntries) {
                threadStackSb.append(ste).append(SEPARATOR);
            }
            stackSb.append(KEY_STACK)
                    .append(KV).append(threadStackSb.toString()).append(SEPARATOR);
        }
        return this;
    }

    public String getBasicString() {
        return basicSb.toString();
    }

    public String getCpuString() {
        return cpuSb.toString();
    }

    public String getTimeString() {
        return timeSb.toString();
    }

    @Override
    public String toString() {
        return basicSb + timeSb.toString() + cpuSb + stackSb + otherStackSb;
    }
}
