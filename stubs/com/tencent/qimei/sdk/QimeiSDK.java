// Stand-in for the Qimei device-id SDK: one instance per app key that keeps its settings; the id is issued by
// Qimei's server, which the stand-in never calls, so getQimei stays "".
package com.tencent.qimei.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QimeiSDK implements IQimeiSDK {
    private static final Map<String, QimeiSDK> sInstances = new HashMap<>();

    private final String mAppKey;
    private final Strategy mStrategy = new Strategy();
    private Context mContext;

    private QimeiSDK(String appKey) {
        mAppKey = appKey;
    }

    public static synchronized IQimeiSDK getInstance(String appKey) {
        QimeiSDK sdk = sInstances.get(appKey);
        if (sdk == null) {
            sdk = new QimeiSDK(appKey);
            sInstances.put(appKey, sdk);
        }
        return sdk;
    }

    @Override
    public IQimeiStrategy getStrategy() {
        return mStrategy;
    }

    @Override
    public synchronized boolean init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return true;
    }

    /**
     * No id has been issued: that takes Qimei's server, which the stand-in does not call.
     */
    @Override
    public String getQimei() {
        return "";
    }

    /**
     * Each setting is kept, but nothing here reads it, unlike the Qimei SDK, whose strategy
     * decides which identifiers it reads.
     */
    static class Strategy implements IQimeiStrategy {
        boolean androidIdEnabled = true;
        boolean imeiEnabled = true;
        boolean imsiEnabled = true;
        boolean macEnabled = true;
        boolean buildModelEnabled = true;
        String androidId = "";
        boolean userAgreePrivacy = false;

        @Override
        public IQimeiStrategy enableAndroidId(boolean enable) {
            androidIdEnabled = enable;
            return this;
        }

        @Override
        public IQimeiStrategy enableIMEI(boolean enable) {
            imeiEnabled = enable;
            return this;
        }

        @Override
        public IQimeiStrategy enableIMSI(boolean enable) {
            imsiEnabled = enable;
            return this;
        }

        @Override
        public IQimeiStrategy enableMAC(boolean enable) {
            macEnabled = enable;
            return this;
        }

        @Override
        public IQimeiStrategy enableBuildModel(boolean enable) {
            buildModelEnabled = enable;
            return this;
        }

        @Override
        public IQimeiStrategy setAndroidId(String id) {
            androidId = id;
            return this;
        }

        @Override
        public IQimeiStrategy setUserAgreePrivacy(boolean agree) {
            userAgreePrivacy = agree;
            return this;
        }
    }
}
