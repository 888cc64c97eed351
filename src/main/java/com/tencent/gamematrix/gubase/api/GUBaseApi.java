/*
 * Static global state with no instances: init and the setters write plain static fields, and the
 * getters read them back. initUnifyDeviceInfo fills one shared GUUnifyDeviceInfo and reads device
 * identifiers through getAppContext, so init (and setAppPluginContext, where it is used) must run
 * first or the identifiers are skipped. Only initUnifyDeviceInfo is synchronized.
 */
package com.tencent.gamematrix.gubase.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.gamematrix.gubase.api.utils.GUUtils;
import com.tencent.gamematrix.gubase.util.util.MD5Util;

import java.io.IOException;

/**
 * Process-wide settings of the gubase library, set by GUFirebase.init and read by the monitor
 * reports (app biz number, channel, user id, session id, publish flag) and by everything that needs
 * the app context or the unified device info.
 */
public class GUBaseApi {

    private static final String TAG = "GUBaseApi";

    private static Context sAppContext;
    private static Context sAppPluginContext;

    /**
     * Until init runs, these getters return empty strings; init stores whatever it is given, null
     * included.
     */
    private static String sAppBizNo = "";
    private static String sAppChannel = "";
    private static String sAppSessionId = "";
    private static String sAppUserId = "";
    /**
     * No method here assigns it, so getServerEnv always returns its initial value.
     */
    private static String sServerEnv = "";
    private static boolean sIsPublish;

    /**
     * Never null: until initUnifyDeviceInfo fills it, its fields hold their empty defaults.
     */
    private static final GUUnifyDeviceInfo sUnifyDeviceInfo = new GUUnifyDeviceInfo();

    /**
     * Each call replaces all five values; the user id, the plugin context and the server
     * environment are left as they were.
     */
    public static void init(Context context, String appBizNo, String appChannel, String appSessionId, boolean isPublish) {
        sAppContext = context;
        sAppBizNo = appBizNo;
        sAppChannel = appChannel;
        sAppSessionId = appSessionId;
        sIsPublish = isPublish;
        GUBaseLog.i(TAG, "init bizNo: " + appBizNo + ", channel: " + appChannel
                + ", sessionId: " + appSessionId + ", isPublish: " + isPublish);
    }

    /**
     * Fills the unified device info from Build and, unless onlyDif is set, from the device
     * identifiers (Android ID, IMEI, IMSI); with hashId those identifiers are stored as MD5 hex
     * digests instead of the raw values. An identifier that cannot be read stays empty. OAID, XID
     * and the MAC address are fetched by GUUnifyDeviceInfo itself when first asked for.
     */
    public static synchronized void initUnifyDeviceInfo(boolean onlyDif, boolean hashId) {
        // Build values are read again on every call; the lock keeps two calls from interleaving
        // their writes to the shared info.
        GUUnifyDeviceInfo info = sUnifyDeviceInfo;
        info.setBuildModel(Build.MODEL);
        info.setBuildBrand(Build.BRAND);
        info.setBuildDevice(Build.DEVICE);
        info.setBuildManufacturer(Build.MANUFACTURER);
        info.setBuildCpuAbi(Build.CPU_ABI);
        info.setBuildHardware(Build.HARDWARE);
        info.setBuildBoard(Build.BOARD);
        info.setBuildSupportAbis(Build.SUPPORTED_ABIS);

        Context context = getAppContext();
        // When onlyDif is set or there is no context yet, the three identifiers keep what an
        // earlier call stored, or their defaults.
        if (!onlyDif && context != null) {
            info.setAndroidID(idValue(GUUtils.getAndroidId(context), hashId));
            info.setIMEI(idValue(GUUtils.getIMEI(context), hashId));
            info.setIMSI(idValue(GUUtils.getIMSI(context), hashId));
        }
        GUBaseLog.i(TAG, "initUnifyDeviceInfo onlyDif: " + onlyDif + ", hashId: " + hashId
                + ", model: " + info.getBuildModel());
    }

    public static GUUnifyDeviceInfo getUnifyDeviceInfo() {
        // Returns the shared instance itself, so callers see later updates made by
        // initUnifyDeviceInfo.
        return sUnifyDeviceInfo;
    }

    /**
     * The plugin context once one is set, since package name and version lookups must see the
     * plugin; otherwise the context given to init.
     */
    public static Context getAppContext() {
        // E.g. after init(ctxA) and setAppPluginContext(ctxB) this returns ctxB; setting the
        // plugin context back to null falls back to ctxA.
        if (sAppPluginContext != null) {
            return sAppPluginContext;
        }
        return sAppContext;
    }

    public static void setAppPluginContext(Context pluginContext) {
        sAppPluginContext = pluginContext;
    }

    public static void setAppUserId(String userId) {
        sAppUserId = userId;
    }

    public static String getAppUserId() {
        return sAppUserId;
    }

    public static String getAppBizNo() {
        return sAppBizNo;
    }

    public static String getAppChannel() {
        return sAppChannel;
    }

    public static String getServerEnv() {
        return sServerEnv;
    }

    public static String getAppSessionId() {
        return sAppSessionId;
    }

    public static boolean isPublish() {
        return sIsPublish;
    }

    // Nothing turns the library's own reports off: both channels are always on.
    public static boolean isEnableInternalReportByTdm() {
        return true;
    }

    public static boolean isEnableInternalReportByBeacon() {
        return true;
    }

    /**
     * Null and empty values become ""; others are returned as they are or, with hash, as their
     * MD5 hex digest.
     */
    private static String idValue(String value, boolean hash) {
        // E.g. idValue(null, true) and idValue("", false) both give "", and nothing is hashed.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (!hash) {
            return value;
        }
        try {
            return MD5Util.stringMD5(value);
        } catch (IOException e) {
            GUBaseLog.e(TAG, "hash id failed: " + e.getMessage());
            return "";
        }
    }
}
