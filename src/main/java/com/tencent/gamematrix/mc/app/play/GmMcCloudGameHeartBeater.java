/*
 * Keeps a cloud-game session heartbeat going through GmMcModel and passes any server instructions
 * to a Listener. start() sends a start beat (type 11) at once. Each successful reply schedules a
 * continue beat (type 12) after the server's interval, unless the end beat (type 13) has been
 * sent. Failed beats are retried up to ten times with a growing delay. stop() removes the queued
 * beat and sends an end beat with the elapsed seconds, capped at 300. The fact type, retry count,
 * timestamp and pending runnable are shared between the public calls and the work-handler
 * callbacks.
 */
package com.tencent.gamematrix.mc.app.play;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.mc.app.GmMcWorkThreadFactory;
import com.tencent.gamematrix.mc.app.error.GmMcErrorMsg;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcHeartBeatResult;
import com.tencent.gamematrix.mc.app.network.service.resp.Instruction;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;

import java.util.Locale;

public class GmMcCloudGameHeartBeater {
    /**
     * Fact type codes sent with each beat; the methods below use the literal values 11, 12 and 13.
     */
    private static final int FACT_TYPE_END = 13;
    private static final int FACT_TYPE_HEARTBEAT = 12;
    private static final int FACT_TYPE_START = 11;
    private static final int MAX_RETRY_COUNT = 10;
    public static final String TAG = "CloudGameHeartbeater";
    /**
     * Set each time a beat is scheduled, so stop() measures its duration from the last scheduling,
     * not from the last send.
     */
    private long mCurrentTimeStamp;
    /**
     * Type of the most recently scheduled beat; once it is 13, no further continue beat is
     * scheduled and logout is not passed to the listener.
     */
    private int mFactType = 11;
    private Listener mListener;
    /**
     * Consecutive failed beats. It is set to zero on success, when retries are given up, and in
     * stop().
     */
    int mRetryCount;
    /**
     * Kept so that stop() can take a queued beat off the work handler before it runs.
     */
    private Runnable mPendingBeat;

    public interface Listener {
        void onLogout(String title, String content, boolean forceOffline);

        default void onPass() {
        }

        void onTips(String title, String content);

        void onWebUrl(String title, String content, String url);
    }

    public GmMcCloudGameHeartBeater(Listener listener) {
        this.mListener = listener;
    }

    public void start() {
        heartbeat(11, 0, 0);
    }

    /**
     * Records the type and time, then posts a runnable that sends the beat and sends either
     * outcome to processResult. The delay is in seconds, so a delay of 30 posts after 30000 ms.
     * duration is the number of seconds this beat reports.
     */
    private void heartbeat(final int factType, int delaySec, final int duration) {
        this.mFactType = factType;
        this.mCurrentTimeStamp = System.currentTimeMillis();
        GULog.i(TAG, String.format(Locale.getDefault(), "factType=%d delay=%d duration=%d", Integer.valueOf(factType), Integer.valueOf(delaySec), Integer.valueOf(duration)));
        Runnable beat = () -> GmMcModel.get().postGameHeartBeatProxy(factType, duration, new GmMcModel.ModelResultListener<GmMcHeartBeatResult>() {
            @Override
            public void onResultSuccess(GmMcHeartBeatResult data) {
                GmMcCloudGameHeartBeater.this.mRetryCount = 0;
                GmMcCloudGameHeartBeater.this.processResult(data, Integer.valueOf(duration));
            }

            @Override
            public void onResultFail(GmMcErrorMsg errorMsg) {
                // The count goes up before processResult, so the first failure retries after 1 s
                // and the ninth after 9 s. At the tenth failure the count reaches 10 and retrying
                // stops.
                GmMcCloudGameHeartBeater.this.mRetryCount++;
                GmMcCloudGameHeartBeater.this.processResult(null, Integer.valueOf(duration));
            }
        });
        this.mPendingBeat = beat;
        GmMcWorkThreadFactory.getWorkHandler().postDelayed(beat, delaySec * 1000);
    }

    /**
     * A null result means the request failed. For a reply, at most one instruction is delivered,
     * in the order URL, logout, tips, and otherwise onPass. After that the next continue beat is
     * scheduled.
     */
    final void processResult(GmMcHeartBeatResult cloudGameHeartbeat, Integer duration) {
        if (cloudGameHeartbeat != null) {
            // With no instructions the beat passes and the next continue beat is scheduled as usual.
            if (cloudGameHeartbeat.instructions == null) {
                Listener listener = this.mListener;
                if (listener != null) {
                    listener.onPass();
                }
                showDebugToast(cloudGameHeartbeat, duration);
                // The reply to an end beat schedules nothing more, so the chain of beats ends
                // after stop().
                if (this.mFactType != 13) {
                    this.mFactType = 12;
                    heartbeat(12, cloudGameHeartbeat.interval, cloudGameHeartbeat.interval);
                }
            } else {
                Instruction instruction = cloudGameHeartbeat.getUrlInstruction();
                Instruction instructionLogout = cloudGameHeartbeat.getLogoutInstruction();
                Instruction instructionTips = cloudGameHeartbeat.getTipsInstruction();
                showDebugToast(cloudGameHeartbeat, duration);
                if (instruction != null) {
                    Listener listener2 = this.mListener;
                    if (listener2 != null) {
                        listener2.onWebUrl(instruction.title, instruction.msg, instruction.url);
                    }
                } else if (instructionLogout != null) {
                    Listener listener3 = this.mListener;
                    if (listener3 != null && this.mFactType != 13) {
                        listener3.onLogout(instructionLogout.title, instructionLogout.msg, GmMcModel.get().needForceOffline());
                    }
                    // The logout rule is reported to the server even when the listener is skipped
                    // after stop().
                    reportExecute(cloudGameHeartbeat.traceId, instructionLogout.ruleName);
                } else if (instructionTips != null) {
                    Listener listener4 = this.mListener;
                    if (listener4 != null) {
                        listener4.onTips(instructionTips.title, instructionTips.msg);
                    }
                } else {
                    Listener listener5 = this.mListener;
                    if (listener5 != null) {
                        listener5.onPass();
                    }
                }
                if (this.mFactType == 11) {
                    this.mRetryCount = 0;
                }
                if (this.mFactType != 13) {
                    this.mFactType = 12;
                    // The server interval is both the delay and the next beat's duration: with an
                    // interval of 60, the next beat goes out 60 s later and reports 60 s.
                    heartbeat(12, cloudGameHeartbeat.interval, cloudGameHeartbeat.interval);
                }
            }
        } else {
            int retryCount = this.mRetryCount;
            if (retryCount < 10) {
                // Retry delay in seconds grows with the number of failed attempts
                heartbeat(this.mFactType, retryCount, duration);
            } else {
                this.mRetryCount = 0;
                // Nothing is scheduled after giving up, so no more beats go out until start() or
                // stop() is called again.
                GULog.e(TAG, "心跳已达到最大尝试次数，放弃心跳");
            }
        }
    }

    private void showDebugToast(GmMcHeartBeatResult result, Integer duration) {
        // Only in test builds. It logs the beat kind, this beat's duration and the server's total
        // duration; it shows no toast.
        if (ConfigBuild.FOR_TEST_USE && result != null) {
            StringBuilder string = new StringBuilder();
            switch (this.mFactType) {
                case 11:
                    string.append("开启心跳");
                    break;
                case 12:
                    string.append("继续心跳");
                    break;
                case 13:
                    string.append("结束心跳");
                    break;
            }
            if (duration != null) {
                string.append(" ");
                string.append("本次心跳时长：");
                string.append(duration);
                string.append("秒");
            }
            string.append(" ");
            string.append("中控计时总时长：");
            string.append(result.duration);
            string.append("秒");
            GULog.i(TAG, string.toString());
        }
    }

    private void reportExecute(String traceId, String ruleName) {
        // The null listener means the result of the report is ignored.
        GmMcModel.get().postReportExecuteGame(traceId, ruleName, null);
    }

    public void stop() {
        long cur = System.currentTimeMillis();
        // Seconds since the last beat was scheduled, capped at 300. For example, 45 s after
        // scheduling gives 45, and 420 s gives 300.
        int duration = Math.min((int) ((cur - this.mCurrentTimeStamp) / 1000), 300);
        this.mCurrentTimeStamp = cur;
        this.mRetryCount = 0;
        // The end beat goes out at once, and a beat already queued on the work handler is
        // cancelled.
        GmMcWorkThreadFactory.getWorkHandler().removeCallbacks(this.mPendingBeat);
        // The end beat is sent with no delay.
        heartbeat(13, 0, duration);
    }
}
