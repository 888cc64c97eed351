// Stand-in for the Beacon report SDK: keeps the start settings and user ids in memory and sends nothing.
package com.tencent.beacon.event.open;

import android.content.Context;
import android.util.Log;

import com.tencent.qimei.sdk.QimeiSDK;

import java.util.HashMap;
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
     * Fails until start has run; afterwards only logs the event (nothing is sent) and succeeds.
     */
    public synchronized EventResult report(BeaconEvent event) {
        if (mAppKey == null) {
            return new EventResult(false, "beacon not started");
        }
        String appKey = event.getAppKey() == null || event.getAppKey().isEmpty() ? mAppKey : event.getAppKey();
        log("report " + appKey + "/" + event.getCode() + ": " + event.getParams());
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

    private void log(String msg) {
        if (mLogAble) {
            Log.d(TAG, msg);
        }
    }
}
