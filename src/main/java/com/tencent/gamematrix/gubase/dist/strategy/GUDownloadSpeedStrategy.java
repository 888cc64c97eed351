/*
 * Adjusts a download's speed limit from cloud-game stutter reports. startDownloadSpeedStrategy
 * stores the controller, applies the start speed as the limit and starts a background handler
 * thread. onUpdatePerfInfo queues each report on that thread, and every getPollIntervalTime()
 * reports adjustDownloadSpeed raises, lowers or floors the limit based on that batch.
 * stopDownloadSpeedStrategy removes the limit and quits the thread. Speeds here are divided by
 * 1024 before being passed to setSpeedLimit, so 50 * 1024 matches setSpeedLimit(50). The report
 * list and counter are touched only on the work thread.
 */
package com.tencent.gamematrix.gubase.dist.strategy;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.tencent.gamematrix.gubase.dist.controller.AppDistController;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.mc.host.download.base.AppDistState;

import java.util.ArrayList;
import java.util.List;

public class GUDownloadSpeedStrategy {

    public static final String TAG = "GUDownloadSpeedStrategy";
    private Context mContext;
    private HandlerThread mWorkThread;
    private Handler mWorkHandler;

    private List<GUStrategyPerfInfo> mCloudGamePerfInfoList = new ArrayList<>();
    private int mUpdatePrefInfoCount = 0;
    private AppDistController mDowningController;
    private GUStrategyConfig mDownloadConfig;
    private int mCurrentDownloadLimitSpeed;

    /**
     * Stores the application context rather than the one passed in; a null context falls back to
     * LibraryHelper.getAppContext().
     */
    private GUDownloadSpeedStrategy(Context context){
        if (context == null) {
            mContext = LibraryHelper.getAppContext();
        } else {
            mContext = context.getApplicationContext();
        }
    }

    private static GUDownloadSpeedStrategy sInstance;

    private void startWorkThread() {
        // A repeated start reuses the existing thread and handler.
        if (mWorkThread == null) {
            mWorkThread = new HandlerThread("DownloadSpeedStrategy.workThread", Process.THREAD_PRIORITY_BACKGROUND);
            mWorkThread.start();
            mWorkHandler = new Handler(mWorkThread.getLooper());
        }
    }

    /**
     * Lazy double-checked creation. Only the first call's context is used, and later arguments are
     * ignored.
     */
    public static GUDownloadSpeedStrategy getInstance(Context context) {
        if (sInstance == null) {
            synchronized (GUDownloadSpeedStrategy.class) {
                if (sInstance == null) {
                    sInstance = new GUDownloadSpeedStrategy(context);
                }
            }
        }
        return sInstance;
    }

    public void startDownloadSpeedStrategy(AppDistController downing){
        mDowningController = downing;

        if (downing != null) {
            // With the default start speed of 50 * 1024, the limit passed is 50.
            downing.setSpeedLimit(getStartDownloadSpeed() / 1024);
        }

        startWorkThread();
    }

    public void stopDownloadSpeedStrategy(){
        if (mDowningController != null) {
            // 0 表示不限速
            mDowningController.setSpeedLimit(0);
        }

        if (mWorkThread != null) {
            // On API 18 and above, quitSafely lets messages already due run before the looper
            // stops; older versions use quit, which drops pending messages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mWorkThread.getLooper().quitSafely();
            } else {
                mWorkThread.getLooper().quit();
            }

            // Cleared so a later start creates a new thread and onUpdatePerfInfo stops posting
            // meanwhile.
            mWorkThread = null;
            mWorkHandler = null;
        }
    }

    public void setDownloadConfig(GUStrategyConfig config){
        mDownloadConfig = config;

        GULog.i(TAG, "setDownloadConfig getPollIntervalTime: " +getPollIntervalTime()
            + ", getMinDownloadSpeed: " + getMinDownloadSpeed() +
            ", getStutterThreshold: " +getStutterThreshold() + ", getSpeedChangeRate: " + getSpeedChangeRate());
    }

    public void onUpdatePerfInfo(GUStrategyPerfInfo info){
        // Reports are dropped unless the controller is downloading and the strategy has been
        // started.
        if (mDowningController == null || mDowningController.currentState() != AppDistState.Downloading) {
            GULog.w(TAG, "can not start download strategy, not in downing state");
            return;
        }

        if (mWorkHandler == null) {
            GULog.w(TAG, "can not start download strategy, not start");
            return;
        }

        mWorkHandler.post(() -> {
            mCloudGamePerfInfoList.add(info);

            mUpdatePrefInfoCount += 1;
            // With the default interval of 6, every sixth report triggers one adjustment over the
            // six collected reports, after which the batch is cleared.
            if (mUpdatePrefInfoCount % getPollIntervalTime() == 0){
                mUpdatePrefInfoCount = 0;
                adjustDownloadSpeed();

                mCloudGamePerfInfoList.clear();
            }
        });
    }

    public int getPollIntervalTime(){
        // A configured 0 counts as unset, the same as a missing config; each getter below follows
        // this rule.
        if (mDownloadConfig == null || mDownloadConfig.poll_interval == 0) {
            return 6;
        }
        return mDownloadConfig.poll_interval;
    }

    public int getMinDownloadSpeed(){
        // Returns the same value as getStartDownloadSpeed, since both read start_speed with the
        // same default.
        if (mDownloadConfig == null || mDownloadConfig.start_speed == 0) {
            return 50 * 1024;
        }
        return mDownloadConfig.start_speed;
    }

    public int getStutterThreshold(){
        if (mDownloadConfig == null || mDownloadConfig.stutter_threshold == 0) {
            return 30;
        }
        return mDownloadConfig.stutter_threshold;
    }

    public int getSpeedChangeRate(){
        if (mDownloadConfig == null || mDownloadConfig.rate_change == 0) {
            return 2;
        }
        return mDownloadConfig.rate_change;
    }

    public int getStartDownloadSpeed(){
        if (mDownloadConfig == null || mDownloadConfig.start_speed == 0) {
            return 50 * 1024;
        }
        return mDownloadConfig.start_speed;
    }

    /**
     * Counts whole 50 * 1024 steps, so 120 * 1024 gives 2 and anything below 50 * 1024 gives 0.
     */
    public int getSpeedLevel(int speed) {
        if (speed == 0) {
            return 0;
        }

        return speed / (50 * 1024);
    }


    private void adjustDownloadSpeed() {
        int warningPerformanceCount = 0;
        int poorPerformanceCount = 0;
        for (GUStrategyPerfInfo info: mCloudGamePerfInfoList) {
            // Latency from the stutter threshold up to, but not including, 200 counts as a
            // warning; 200 or more counts as poor.
            if (info.mGUStutterLatency >= getStutterThreshold() && info.mGUStutterLatency < 200) {
                warningPerformanceCount += 1;
            } else if (info.mGUStutterLatency >= 200){
                poorPerformanceCount += 1;
            }
        }

        if (mDowningController != null) {
            int currentDownloadSpeed = mDowningController.getDownLoadSpeed();
            // The limit is reread from the controller each round, so the step below starts from
            // the controller's current value.
            mCurrentDownloadLimitSpeed = mDowningController.getLimitDownLoadSpeed();
            GULog.i(TAG, "currentDownloadSpeed: " + currentDownloadSpeed +
                ", mCurrentDownloadLimitSpeed: " + mCurrentDownloadLimitSpeed +
                ", warningPerformanceCount: " + warningPerformanceCount + ", " +
                "poorPerformanceCount: " + poorPerformanceCount);

            // No stutter in the batch: the limit is multiplied by the rate, but only if the
            // download already reaches it. For example, limit 100 * 1024, speed 120 * 1024 and
            // rate 2 give 200 * 1024, passed as 200. A limit of 0 stays 0.
            if (poorPerformanceCount == 0 && warningPerformanceCount == 0) {
                if (mCurrentDownloadLimitSpeed <= currentDownloadSpeed) {
                    mCurrentDownloadLimitSpeed *= getSpeedChangeRate();
                    mDowningController.setSpeedLimit(mCurrentDownloadLimitSpeed / 1024);
                }
            } else if (poorPerformanceCount == getPollIntervalTime()) {
                if (mCurrentDownloadLimitSpeed > 50 * 1024) {
                    mDowningController.setSpeedLimit(50);
                }
            } else {
                // Poor plus warning fill the whole interval: the limit is divided by the rate and
                // clamped at 50 * 1024. For example, 150 * 1024 with rate 2 gives 75 * 1024,
                // passed as 75. If any report in the batch was below the threshold, nothing
                // changes.
                if (poorPerformanceCount + warningPerformanceCount == getPollIntervalTime()) {
                    if (mCurrentDownloadLimitSpeed > 50 * 1024) {
                        mCurrentDownloadLimitSpeed /= getSpeedChangeRate();
                        mCurrentDownloadLimitSpeed = Math.max(mCurrentDownloadLimitSpeed, 50 * 1024);
                        mDowningController.setSpeedLimit(mCurrentDownloadLimitSpeed / 1024);
                    }
                }
            }
        }
    }
}
