// Stand-in for the Beacon report SDK: keeps the start settings, user ids and reported events in memory and sends nothing.
package com.tencent.beacon.event.open;

import android.content.Context;
import android.util.Log;

import com.tencent.qimei.sdk.QimeiSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeaconReport {
    private static final String TAG = "BeaconReport";
    private static final BeaconReport INSTANCE = new BeaconReport();

    private Context mContext;
    private String mAppKey;
    private BeaconConfig mConfig;
    private String mAppVersion = "";
    private String mChannelID = "";
    private boolean mLogAble = true;
    private final Map<String, String> mUserIDs = new HashMap<>();
    private final List<BeaconEvent> mEvents = new ArrayList<>();

    public static BeaconReport getInstance() {
        return INSTANCE;
    }

    /**
     * The first start sets the main app key, which events without an app key report under; a
     * later start adds nothing but its context.
     */
    public synchronized void start(Context context, String appKey, BeaconConfig config) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (mAppKey == null) {
            mAppKey = appKey;
            mConfig = config;
            if (config.isNeedInitQimei()) {
                QimeiSDK.getInstance(appKey).init(mContext);
            }
        }
        log("start appKey: " + appKey + ", model: " + config.getModel());
    }

    public synchronized void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    public synchronized void setChannelID(String channelID) {
        mChannelID = channelID;
    }

    public synchronized void setLogAble(boolean logAble) {
        mLogAble = logAble;
    }

    public synchronized void setUserID(String appKey, String userID) {
        mUserIDs.put(appKey, userID);
    }

    /**
     * Fails until start has run; afterwards keeps the event (nothing is sent) and succeeds.
     */
    public synchronized EventResult report(BeaconEvent event) {
        if (mAppKey == null) {
            return new EventResult(false, "beacon not started");
        }
        if (event.getAppKey() == null || event.getAppKey().isEmpty()) {
            event = BeaconEvent.builder().withAppKey(mAppKey).withCode(event.getCode())
                    .withType(event.getType()).withParams(event.getParams()).build();
        }
        mEvents.add(event);
        log("report " + event.getAppKey() + "/" + event.getCode() + ": " + event.getParams());
        return new EventResult(true, "");
    }

    /**
     * The Qimei id of the main app key; "" before start and while Qimei has issued none.
     */
    public synchronized String getQimei() {
        if (mAppKey == null) {
            return "";
        }
        return QimeiSDK.getInstance(mAppKey).getQimei();
    }

    public synchronized String getAppKey() {
        return mAppKey;
    }

    /** The events kept so far, oldest first. */
    public synchronized List<BeaconEvent> getReportedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(mEvents));
    }

    private void log(String msg) {
        if (mLogAble) {
            Log.d(TAG, msg);
        }
    }
}
