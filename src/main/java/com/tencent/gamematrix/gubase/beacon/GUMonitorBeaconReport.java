/*
 * Stateless wrapper over BeaconReport's singleton: init configures and starts it, and the other
 * methods forward to that same instance. Each event names its app key, so one started instance can
 * report for several keys.
 */
package com.tencent.gamematrix.gubase.beacon;

import android.content.Context;

import com.tencent.beacon.event.open.BeaconConfig;
import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.beacon.event.open.EventResult;
import com.tencent.gamematrix.gubase.api.GUBaseLog;

import java.util.Map;

/**
 * Static front of the Beacon report SDK: one start per process, then events and user ids go to
 * whichever app key the caller names.
 */
public class GUMonitorBeaconReport {

    private static final String TAG = "GUMonitorBeaconReport";

    /**
     * The first app key started becomes Beacon's main key, which also names the Qimei read by
     * getQimei.
     */
    public static void init(Context context, String appKey, String appVersion, String channelId, BeaconConfig config) {
        BeaconReport report = BeaconReport.getInstance();
        // Version and channel are set before start, so the started instance carries them.
        report.setAppVersion(appVersion);
        report.setChannelID(channelId);
        report.start(context, appKey, config);
        GUBaseLog.i(TAG, "init appKey: " + appKey + ", appVersion: " + appVersion + ", channelId: " + channelId);
    }

    public static void setLogAble(boolean logAble) {
        BeaconReport.getInstance().setLogAble(logAble);
    }

    /**
     * User ids are set per app key, so each key needs its own call.
     */
    public static void setUserID(String appKey, String userId) {
        BeaconReport.getInstance().setUserID(appKey, userId);
    }

    /**
     * Sends one event with code eventCode and the given params under appKey; a failed report is
     * only logged.
     */
    public static void reportDataForAppKey(String appKey, String eventCode, Map<String, String> params) {
        // params is attached as given to this one event, together with the key and the code.
        BeaconEvent event = BeaconEvent.builder()
                .withAppKey(appKey)
                .withCode(eventCode)
                .withParams(params)
                .build();
        EventResult result = BeaconReport.getInstance().report(event);
        // A null result also counts as failure; either way the event is only logged and dropped,
        // with no retry.
        if (result == null || !result.isSuccess()) {
            GUBaseLog.w(TAG, "report " + eventCode + " for " + appKey + " failed: "
                    + (result == null ? "no result" : result.getErrMsg()));
        }
    }

    public static String getQimei() {
        return BeaconReport.getInstance().getQimei();
    }
}
